/*
 * Handles a broadcast that carries update info as JSON under "version_info". It parses the JSON
 * with the shared Gson and asks AppUpdateManager to prompt the user.
 */
package ir.talnorel.sn.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.sn.service.model.AppUpdateInfo;

public class VersionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String info = intent.getStringExtra("version_info");
            AppUpdateInfo ui = ServiceApi.getGson().fromJson(info, AppUpdateInfo.class);
            // Defaults to false when the extra is missing.
            boolean userOriginated = intent.getBooleanExtra("user_originated", false);
            AppUpdateManager.getInstance().promptUpdate(context, ui, userOriginated);
        } catch (Exception e) {
        }
    }
}
