/*
 * Uploads attendance rows stored locally after NFC reads to a web service, then deletes the rows
 * the service echoes back. The platform sync framework reaches syncAttendance through
 * onPerformSync, and AppController reaches it through the listener that the two-argument
 * constructor registers. A sync-in-progress flag held by PreferenceHelper is shared with
 * AppController. syncAttendance sets it before sending, and onTaskCompleted or onError clears it
 * when the request with service code 2 finishes, so a new upload is refused while one is
 * outstanding.
 */
package talladex.nfc.Adapters;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;
import android.util.Log;

import talladex.nfc.App.AppController;
import talladex.nfc.Entity.School_Attendance_Entity;
import talladex.nfc.Interfaces.AsyncTaskCompleteListener;
import talladex.nfc.Interfaces.SyncAttandanceListener;
import talladex.nfc.Manager.ReadNFCManager;
import talladex.nfc.Networking.HttpRequester;
import talladex.nfc.Utils.Const;
import talladex.nfc.Utils.PreferenceHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SyncAdapter extends AbstractThreadedSyncAdapter implements AsyncTaskCompleteListener, SyncAttandanceListener {

    public static final String TAG = "SyncAdapter";

    Context context;

    private static final String FEED_URL = "http://android-developers.blogspot.com/atom.xml";

    /**
     * Network connection timeout, in milliseconds.
     */
    private static final int NET_CONNECT_TIMEOUT_MILLIS = 15000;  // 15 seconds

    /**
     * Network read timeout, in milliseconds.
     */
    private static final int NET_READ_TIMEOUT_MILLIS = 10000;  // 10 seconds

    /**
     * Content resolver.
     */
    private final ContentResolver mContentResolver;

    /**
     * Constructor. Obtains handle to content resolver and registers this adapter as the attendance sync listener.
     */
    public SyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        this.context = context;

        mContentResolver = context.getContentResolver();
        // Registration replaces any listener AppController held before, so preformSyncAttendance
        // calls the adapter built most recently with this constructor.
        AppController.getInstance().registerSyncAttandanceListener(this);
    }

    /**
     * Constructor. Obtains handle to content resolver.
     */
    public SyncAdapter(Context context, boolean autoInitialize, boolean allowParallelSyncs) {
        // Unlike the two-argument constructor, this one does not register with AppController, so
        // AppController.preformSyncAttendance does not reach an adapter built here.
        super(context, autoInitialize, allowParallelSyncs);
        mContentResolver = context.getContentResolver();
        this.context = context;
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority,
                              ContentProviderClient provider, SyncResult syncResult) {
        // All arguments are ignored. The upload reads its rows from ReadNFCManager rather than the
        // provider, and reports its outcome through the listener callbacks rather than through
        // syncResult.
        syncAttendance();
    }

    @Override
    public void syncAttendance() {
        // Locking on the adapter makes the check and the set of the flag one step for callers on
        // this instance, so two threads cannot both see the flag clear and both send.
        synchronized (this) {
            if (!PreferenceHelper.getInstance().isSyncUnderProcess()) {
                // Once set, the flag is cleared by the response, onError, or an empty table.
                PreferenceHelper.getInstance().setSyncUnderProcess(true);
                Map<String, Object> params = new HashMap<String, Object>();
                JSONArray list = new JSONArray();
                List<School_Attendance_Entity> school_attendance_entityList = ReadNFCManager.getReadNFCManager().getSchoolAttandance();
                // With no stored rows, no request is sent and the flag is cleared.
                if (school_attendance_entityList != null && !school_attendance_entityList.isEmpty()) {
                    for (School_Attendance_Entity entity : school_attendance_entityList) {
                        // The same map is overwritten for each row, and a fresh JSONObject is
                        // built from it each time. Two stored rows therefore yield an sList array
                        // of two objects, each with RFID, LogTimeOffLine and ReaderId.
                        params.put("RFID", entity.getRFIDs());
                        params.put("LogTimeOffLine", entity.getReadTime());
                        params.put("ReaderId", entity.getReaderId());
                        list.put(new JSONObject(params));
                    }
                    try {
                        JSONObject jsonObject = new JSONObject();
                        // The answer arrives in onTaskCompleted or onError on this adapter, and
                        // both of those clear the flag.
                        jsonObject.put("sList", list);
                        // service code 2 identifies the offline scanned RFID upload
                        new HttpRequester(AppController.getContextInstance(), Const.POST, "https://attendance.example/Service/UpdateScannedRFIDsV2", jsonObject, 2, SyncAdapter.this);
                    } catch (Exception ignore) {

                    }
                } else {
                    PreferenceHelper.getInstance().setSyncUnderProcess(false);
                }
            } else {
                // A call made while the flag is set is refused, so uploads never overlap.
            }
        }
    }

    @Override
    public void onTaskCompleted(String response, int serviceCode, String dbId) {
        // The response is parsed as a JSON array of uploaded entries, and each entry names a
        // stored row by LogTimeOffLine and RFID. Rows the server leaves out of the array stay
        // stored and are sent again on the next sync.
        Log.e(TAG, "&&&Response is" + response);
        if (serviceCode == 2) {
            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int iteratedcount = 0; iteratedcount < jsonArray.length(); iteratedcount++) {
                    JSONObject o = jsonArray.getJSONObject(iteratedcount);
                    String logTimeOffLine = o.getString("LogTimeOffLine");
                    String RFID = o.getString("RFID");
                    String ReaderId = o.getString("ReaderId");
                    Log.e("OfflineLocations", "Inside Response");

                    // Deletes done before a malformed entry is reached stay done; the catch below
                    // only clears the flag.
                    ReadNFCManager.getReadNFCManager().deleteSchoolAttandance(logTimeOffLine, RFID);
                }
                PreferenceHelper.getInstance().setSyncUnderProcess(false);
            } catch (Exception e) {
                e.printStackTrace();
                PreferenceHelper.getInstance().setSyncUnderProcess(false);
            }
        }
    }

    @Override
    public void onError(int serviceCode, String dbId) {
        // Only failures of the upload request clear the flag; other service codes leave it
        // unchanged.
        if (serviceCode == 2) {
            PreferenceHelper.getInstance().setSyncUnderProcess(false);
        }
    }


}
