/*
 * Runs off the main thread and requests a forced sync when the app looks out of touch with the
 * server. It reads two times from AppSettings, the last connection test received and the last time
 * the device was online, and hands the stored account to SyncHelper.
 */
package ir.talnorel.sn.service.sync_adapter;

import android.accounts.Account;
import android.app.Activity;
import android.os.AsyncTask;

import ir.talnorel.sn.app.AppSettings;
import ir.talnorel.sn.service.authenticator.AuthenticatorHelper;

import java.util.Calendar;
import java.util.Date;

public class StaleSyncTask extends AsyncTask<Void, Void, Void> {
    @Override
    protected Void doInBackground(Void... voids) {
        return syncIfStale(voids);
    }

    protected Void syncIfStale(Void... voids) {
        Date connectionTestTime = AppSettings.getInstance().getLastConnectionTestReceiveTime();
        Date connectedTime = AppSettings.getInstance().getLastConnectedToNetTime();
        Calendar calendar = Calendar.getInstance();
        // At 12:00, a test last received at 09:30 is before the 10:00 limit, and a connection at
        // 11:40 is before 11:45, so a sync is requested. A connection at 11:50 would skip it.
        calendar.add(Calendar.HOUR, -2);
        Date staleTime2Hour = calendar.getTime();
        calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, -15);
        Date staleTime15Min = calendar.getTime();
        // Force a sync only when both timestamps are older than their limits
        if (connectionTestTime.compareTo(staleTime2Hour) < 0) {
            if (connectedTime.compareTo(staleTime15Min) < 0) {
                try {
                    // The cast selects the Activity overload of getAccount. With no account,
                    // nothing is requested.
                    Account account = AuthenticatorHelper.getInstance().getAccount((Activity) null);
                    if (account != null) {
                        SyncHelper.requestSync(account, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
