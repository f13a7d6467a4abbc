/*
 * Launches camera capture or a gallery pick and remembers the JPEG file reserved for the result.
 * The static factories create a picker, reserve a randomly named file under the app directory,
 * pass its URI as EXTRA_OUTPUT and start the activity with request code 10. The caller must match
 * 10 in onActivityResult and keep the returned picker to read the file back.
 */
package ir.talnorel.sn.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import ir.talnorel.sn.app.AppSettings;

import java.io.File;
import java.util.UUID;

public class ImagePicker {

	private File outputFile;
	/**
	 * Static, so it reflects only the source launched most recently by any picker.
	 */
	private static boolean fromCamera = false;

	public static ImagePicker pickImage(Activity activity) {
		ImagePicker imagePicker = new ImagePicker();
		imagePicker.pickFromGallery(activity);
		return imagePicker;
	}

	private void pickFromGallery(Activity activity) {
		launchGallery(activity);
	}

	/**
	 * Each call reserves a new random name and makes it the current outputFile; no file is created
	 * on disk.
	 */
	public File createJpegFile() {
		outputFile = new File(AppSettings.getInstance()
				.getAppDirectory().getPath() + File.separator
				+ "k_pic_" + UUID.randomUUID().toString()
				+ ".jpg");
		return outputFile;
	}

	public File createGifFile() {
		outputFile = new File(AppSettings.getInstance()
				.getAppDirectory().getPath() + File.separator
				+ "k_pic_" + UUID.randomUUID().toString()
				+ ".gif");
		return outputFile;
	}

	public static ImagePicker captureImage(Activity activity) {
		ImagePicker imagePicker = new ImagePicker();
		imagePicker.launchCamera(activity);
		return imagePicker;
	}

	public void launchCamera(Activity activity) {

		fromCamera = true;
		outputFile = createJpegFile();
		Intent intent = new Intent();
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera app writes the full image to this URI.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, toFileUri(activity, outputFile));
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

		activity.startActivityForResult(intent, 10);
	}

	public void launchGallery(Activity activity) {
		fromCamera = false;
		outputFile = createJpegFile();
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, toFileUri(activity, outputFile));
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

		activity.startActivityForResult(intent, 10);
	}

	private Uri toFileUri(Context context, File file) {
		// Above Marshmallow, i.e. API 24 and up, a FileProvider content URI is used; older
		// versions get a file-scheme URI.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
			return FileProvider.getUriForFile(context, "ir.talnorel.sn",
					file);
		}
		return Uri.fromFile(file);
	}

	public File getOutputFile() {
		return outputFile;
	}

	public File prepareGifFile() {
		return createGifFile();
	}

	public File getPendingFile() {
		return outputFile;
	}

	/**
	 * Reads the MediaStore DATA column for uri; getColumnIndexOrThrow throws
	 * IllegalArgumentException if the column is missing, and the cursor is closed either way.
	 */
	public static String getRealPath(Context context, Uri uri) {
		Cursor cursor = null;
		try {
			String[] projection = { MediaStore.Images.Media.DATA };
			cursor = context.getContentResolver().query(uri, projection, null, null, null);
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
