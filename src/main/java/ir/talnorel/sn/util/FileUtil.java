package ir.talnorel.sn.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import org.apache.commons.io.FilenameUtils;

import java.io.File;

/**
 * Paths, types and shareable URIs of the files the user picks or the app downloads.
 */
public class FileUtil {

    /**
     * The file path behind a picked URI: a file URI's own path, a storage or media document's
     * file, or a content URI's data column. When none is known the URI's path is returned, which
     * callers check for existence.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme()))
            return uri.getPath();

        String path = null;
        if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)) {
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1)
                    path = Environment.getExternalStorageDirectory() + File.separator + split[1];
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority()) && split.length > 1) {
                Uri contentUri;
                if ("video".equals(split[0]))
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                else if ("audio".equals(split[0]))
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                else
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                path = queryDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?", new String[]{split[1]});
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            path = queryDataColumn(context, uri, null, null);
        }
        return path != null ? path : uri.getPath();
    }

    private static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                    selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0)
                    return cursor.getString(index);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * The content resolver's type for a content URI, otherwise the type of the file extension;
     * "application/octet-stream" when neither is known.
     */
    public static String getMimeType(Context context, Uri uri) {
        String type = null;
        if ("content".equalsIgnoreCase(uri.getScheme()))
            type = context.getContentResolver().getType(uri);
        if (type == null)
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    FilenameUtils.getExtension(uri.getPath()).toLowerCase());
        return type != null ? type : "application/octet-stream";
    }

    /**
     * A URI other apps may read: from Android 7 on a content URI of the app's FileProvider.
     */
    public static Uri getFileUri(Context context, File file) {
        if (Build.VERSION.SDK_INT < 24)
            return Uri.fromFile(file);
        return FileProvider.getUriForFile(context, "ir.talnorel.sn", file);
    }
}
