/*
 * Pauses a download when a notification's cancel action fires. The intent's action string is
 * parsed as the download id. A non-numeric action throws, and the exception is only printed.
 */
package ir.talnorel.sn.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CancelNotificationReceiver extends BroadcastReceiver {

    private int notificationId;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            notificationId = Integer.parseInt(intent.getAction());
            com.liulishuo.filedownloader.FileDownloader.getImpl().pause(notificationId);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
