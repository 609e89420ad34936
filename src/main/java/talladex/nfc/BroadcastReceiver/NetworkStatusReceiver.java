/*
 * Listens for Wi-Fi network-state and connectivity broadcasts and, when
 * ConnectionDetector.isConnectingToInternet reports a connection, asks the AppController singleton
 * to sync attendance. While offline, nothing happens.
 */
package talladex.nfc.BroadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import talladex.nfc.App.AppController;
import talladex.nfc.Utils.ConnectionDetector;
import talladex.nfc.Utils.PreferenceHelper;

public class NetworkStatusReceiver extends BroadcastReceiver {

    PreferenceHelper preferenceHelper;
    Context context ;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Actions are compared case-insensitively, so a network change that raises both broadcasts
        // triggers the sync once for each broadcast.
        if (intent != null && intent.getAction() != null &&
                (WifiManager.NETWORK_STATE_CHANGED_ACTION.equalsIgnoreCase(intent.getAction()) ||
                        ConnectivityManager.CONNECTIVITY_ACTION.equalsIgnoreCase(intent.getAction()))) {

            this.context = context;
            if (ConnectionDetector.isConnectingToInternet(context)) {
                AppController.getInstance().preformSyncAttendance();
            }
        }

    }
}
