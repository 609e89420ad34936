/*
 * Each getInstance call builds a new helper over the same private preferences file, so helpers
 * hold no values of their own. Writes use apply, which updates the in-memory values at once and
 * saves to disk in the background. Unset keys read as "NA" for the password, null for phone and
 * school ID, false for the sync flag, and 0 for the time offset and the last cache clear.
 */
package talladex.nfc.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import talladex.nfc.App.AppController;

/**
 * The app's settings, kept in SharedPreferences: the logged-in school and the sync state.
 */
public class PreferenceHelper {
    private static final String PREF_NAME = "talladex.nfc";
    private static final String USER_NAME = "user_name";
    private static final String PASSWORD = "password";
    private static final String ADMIN_PHONE = "admin_phone";
    private static final String SCHOOL_ID = "school_id";
    private static final String LAST_CACHE_CLEAR = "last_cache_clear";
    private static final String SYNC_UNDER_PROCESS = "sync_under_process";
    private static final String TIME_DIFFERENCE = "time_difference";

    private final SharedPreferences sharedPreferences;

    private PreferenceHelper(Context context) {
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Reads the context from AppController on every call.
     */
    public static PreferenceHelper getInstance() {
        return new PreferenceHelper(AppController.getContextInstance());
    }

    public void putUsername(String userName) {
        sharedPreferences.edit().putString(USER_NAME, userName).apply();
    }

    /**
     * "NA" when nobody has logged in.
     */
    public String getPassword() {
        return sharedPreferences.getString(PASSWORD, "NA");
    }

    public void putPassword(String password) {
        sharedPreferences.edit().putString(PASSWORD, password).apply();
    }

    public String getAdminPhone() {
        return sharedPreferences.getString(ADMIN_PHONE, null);
    }

    public void setAdminPhone(String adminPhone) {
        sharedPreferences.edit().putString(ADMIN_PHONE, adminPhone).apply();
    }

    public String getSchoolID() {
        return sharedPreferences.getString(SCHOOL_ID, null);
    }

    public void setSchoolID(String schoolID) {
        sharedPreferences.edit().putString(SCHOOL_ID, schoolID).apply();
    }

    /**
     * True when the cache was never cleared or was last cleared a day or more ago.
     */
    public boolean isCacheClearRequired() {
        // A never-set key reads as 0, so the elapsed time counts from the epoch and is far above a
        // day. Cleared at 10:00 and checked at 09:59 the next day, 86,340,000 ms have passed,
        // below DateUtils.DAY_IN_MILLIS (86,400,000), so no clear is due.
        return System.currentTimeMillis() - sharedPreferences.getLong(LAST_CACHE_CLEAR, 0) >= DateUtils.DAY_IN_MILLIS;
    }

    public void setLastCacheClear() {
        sharedPreferences.edit().putLong(LAST_CACHE_CLEAR, System.currentTimeMillis()).apply();
    }

    public boolean isSyncUnderProcess() {
        return sharedPreferences.getBoolean(SYNC_UNDER_PROCESS, false);
    }

    public void setSyncUnderProcess(boolean syncUnderProcess) {
        sharedPreferences.edit().putBoolean(SYNC_UNDER_PROCESS, syncUnderProcess).apply();
    }

    /**
     * Milliseconds between the server's clock and the device's; 0 when never set.
     */
    public long getTimeDifference() {
        return sharedPreferences.getLong(TIME_DIFFERENCE, 0);
    }
}
