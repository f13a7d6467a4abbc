/*
 * Reacts to each broadcast it receives in two independent steps. It stamps the last-connected time
 * when a network is available, then asks AppUpdateManager for an update check unless it is already
 * marked notified.
 */
package ir.talnorel.sn.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ir.talnorel.sn.app.AppSettings;
import ir.talnorel.sn.app.AppUpdateManager;
import ir.talnorel.sn.app.MyApplication;
import ir.talnorel.sn.util.NetworkUtils;

import java.util.Calendar;

public class NetworkBroadcastReceiver extends BroadcastReceiver {

    public NetworkBroadcastReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (NetworkUtils.isNetworkAvailable(MyApplication.getAppContext())) {
            AppSettings.getInstance().setLastConnectedToNetTime(Calendar.getInstance().getTime());
        }
        // This check runs whether or not the network test above passed.
        if (!AppUpdateManager.getInstance().isNotified()) {
            AppUpdateManager.getInstance().checkForUpdates(context, false);
        }
    }

}
