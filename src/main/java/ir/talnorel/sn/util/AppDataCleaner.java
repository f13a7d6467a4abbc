package ir.talnorel.sn.util;

import android.content.Context;

import ir.talnorel.sn.app.MyApplication;

import java.io.File;

/**
 * Removes what a signed-out user leaves on the device besides the settings and the object cache,
 * which the caller clears itself: the cached images and the temporary files.
 */
public class AppDataCleaner {

    public static void clear(Context context) {
        MyApplication.clearImageCache();
        deleteFiles(new File(context.getCacheDir(), "temp"));
        File externalCache = context.getExternalCacheDir();
        if (externalCache != null)
            deleteFiles(new File(externalCache, "temp"));
    }

    private static void deleteFiles(File dir) {
        File[] files = dir.listFiles();
        if (files != null)
            for (File file : files)
                file.delete();
    }
}
