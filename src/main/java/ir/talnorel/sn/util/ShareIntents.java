/*
 * Builds Android share intents for text, one image, or one or more file URIs, and launches each
 * through a system chooser titled with the share_title string. A non-empty package name gives the
 * intent an explicit component whose class comes from getReceiverClassName. Each launch adds read
 * permission for the shared URIs and catches any exception while building or starting the intent,
 * printing its stack trace instead of throwing.
 */
package ir.talnorel.sn.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import ir.talnorel.sn.app.MyApplication;
import ir.talnorel.sn.shamim.R;

import java.util.ArrayList;
import java.util.List;

public class ShareIntents {

    public static void shareImageUri(Context context, Uri imageUri, String pkg) {
        try {
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_STREAM, imageUri);
            share.setType("image/*");
            if (pkg != null && !pkg.equals("")) {
                share.setComponent(new ComponentName(pkg, getReceiverClassName(pkg)));
            }
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(Intent.createChooser(share, context.getString(R.string.share_title)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void shareWithUris(Context context, String text, ArrayList<Uri> imageUris, String mimeType, String pkg) {

        // Without a specific mime type, guess it from the first file's extension
        if (mimeType == null || mimeType.equals("") || mimeType.equals("*/*")) {
            if (imageUris.get(0).toString().endsWith(".jpg") | imageUris.get(0).toString().endsWith(".jpeg") | imageUris.get(0).toString().endsWith(".png")) {
                mimeType = "image/*";
            } else if (imageUris.get(0).toString().endsWith(".mp4") | imageUris.get(0).toString().endsWith(".avi") |
                    imageUris.get(0).toString().endsWith(".flv") | imageUris.get(0).toString().endsWith(".3gp") |
                    imageUris.get(0).toString().endsWith(".wmv")) {
                mimeType = "video/*";
            } else if (imageUris.get(0).toString().endsWith(".mp3") | imageUris.get(0).toString().endsWith(".ogg")) {
                mimeType = "audio/*";
            }
        }

        try {
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_TEXT, text);
            share.putExtra(Intent.EXTRA_SUBJECT, "");
            // Only the first URI is attached; several files go through shareMultipleUris.
            share.putExtra(Intent.EXTRA_STREAM, imageUris.get(0));
            share.setType(mimeType);
            if (pkg != null && !pkg.equals("")) {
                share.setComponent(new ComponentName(pkg, getReceiverClassName(pkg)));
            }
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(Intent.createChooser(share, context.getString(R.string.share_title)));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void shareMultipleUris(Context context, String text, ArrayList<Uri> uris, List<String> exts, String mimeType, String pkg) {

        if (uris.size() == 1) {
            shareWithUris(context, text, uris, mimeType, pkg);
        } else {
            try {
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND_MULTIPLE);
                share.putExtra(Intent.EXTRA_TEXT, text);
                share.putExtra(Intent.EXTRA_SUBJECT, "");
                share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                share.setType(mimeType == null || mimeType.equals("") ? "*/*" : mimeType);
                if (pkg != null && !pkg.equals("")) {
                    share.setComponent(new ComponentName(pkg, getReceiverClassName(pkg)));
                }
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(Intent.createChooser(share, context.getString(R.string.share_title)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void shareText(Context context, String text, String pkg) {
        try {
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.setType("text/plain");
            if (pkg != null && !pkg.equals("")) {
                share.setComponent(new ComponentName(pkg, getReceiverClassName(pkg)));
            }
            share.putExtra(Intent.EXTRA_TEXT, text);
            // The text is sent both as body and as subject, so apps that read only one of them
            // still receive it.
            share.putExtra(Intent.EXTRA_SUBJECT, text);
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(Intent.createChooser(share, context.getString(R.string.share_title)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the receiving activity's class name only for the package named in a string resource;
     * any other package gets an empty class name.
     */
    private static String getReceiverClassName(String pkg) {
        String result = "";
        if (pkg.equals(MyApplication.getAppContext().getResources().getString(R.string.kowsarblog_app_pakage))) {
            result = "ir.whc.kowsarblog.ui.ShareIntentReceiverActivity";
        }
        return result;
    }
}
