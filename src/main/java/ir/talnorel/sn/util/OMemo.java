package ir.talnorel.sn.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Opens a downloaded file in an app that can show it.
 */
public class OMemo {

    /**
     * A file URI is first turned into a shareable one (FileUtil.getFileUri). Throws
     * ActivityNotFoundException when no app handles the file's type.
     */
    public static void openUri(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme()))
            uri = FileUtil.getFileUri(context, new File(uri.getPath()));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, FileUtil.getMimeType(context, uri));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
