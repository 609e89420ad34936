/*
 * A new Account object is built on each call, but accounts compare equal by name and type, so
 * TriggerRefresh targets the same account that CreateSyncAccount added.
 */
package talladex.nfc.Utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;

/**
 * The sync account the attendance upload runs under, and the manual sync trigger.
 */
public class SyncUtils {
    public static final String ACCOUNT_TYPE = "talladex.nfc";
    public static final String CONTENT_AUTHORITY = "talladex.nfc.Database.NFC";
    private static final String ACCOUNT_NAME = "Attendance";

    private static Account getAccount() {
        return new Account(ACCOUNT_NAME, ACCOUNT_TYPE);
    }

    /**
     * Adds the account once and makes the authority syncable and synced automatically.
     */
    public static void CreateSyncAccount(Context context) {
        Account account = getAccount();
        AccountManager accountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
        // addAccountExplicitly returns false when the account already exists, so the sync settings
        // are set only on the first run.
        if (accountManager.addAccountExplicitly(account, null, null)) {
            ContentResolver.setIsSyncable(account, CONTENT_AUTHORITY, 1);
            ContentResolver.setSyncAutomatically(account, CONTENT_AUTHORITY, true);
        }
    }

    public static void TriggerRefresh() {
        Bundle extras = new Bundle();
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        // Manual lets the request run despite the automatic-sync setting; expedited asks for it to
        // be scheduled ahead of others.
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        ContentResolver.requestSync(getAccount(), CONTENT_AUTHORITY, extras);
    }
}
