package talladex.nfc.Service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import talladex.nfc.Adapters.SyncAdapter;

/**
 * Hosts the attendance SyncAdapter and hands its binder to the sync manager.
 */
public class SyncService extends Service {

    private SyncAdapter syncAdapter;

    @Override
    public void onCreate() {
        super.onCreate();
        // The two-argument constructor registers the adapter with AppController for manual syncs.
        syncAdapter = new SyncAdapter(getApplicationContext(), true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return syncAdapter.getSyncAdapterBinder();
    }
}
