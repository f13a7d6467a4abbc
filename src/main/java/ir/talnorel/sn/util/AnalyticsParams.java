/*
 * Builds a small string map for analytics with two entries, both keyed by string resources: the
 * stored username and the installed app's version name. Each entry is filled in its own try block,
 * so a failure on one still leaves the other in place, and the map is returned either way,
 * possibly empty.
 */
package ir.talnorel.sn.util;

import android.content.Context;
import android.content.pm.PackageManager;

import ir.talnorel.sn.app.AppSettings;
import ir.talnorel.sn.shamim.R;

import java.util.HashMap;

public class AnalyticsParams {

    public static HashMap<String, String> getAnalyticsParams(Context context) {
        HashMap<String, String> tags = new HashMap<>();
        try {
            tags.put(context.getResources().getString(R.string.countly_map_username),
                    AppSettings.getInstance().getUsername());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The empty-string prefix turns the version name into text, so a null versionName is
            // stored as the word null rather than failing.
            tags.put(context.getResources().getString(R.string.countly_map_version_name), "" + context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return tags;
    }
}
