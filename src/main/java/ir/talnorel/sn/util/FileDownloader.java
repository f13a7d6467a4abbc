/*
 * Downloads remote files into the app's data directory with Ion and shows a cancellable progress
 * dialog, then installs, opens, shares or hands over the result. Each public download method
 * follows one path: refresh the storage path, pick a file name, confine it to the data directory,
 * show the dialog, start the transfer with progress reporting, and on completion either act on the
 * file or offer a retry that re-enters the same method. Dismissing the dialog before completion
 * cancels the transfer, and that cancellation ends the callback silently. The ready-listener and
 * the latest callback-style task live in static fields that every instance shares.
 */
package ir.talnorel.sn.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;

import ir.talnorel.sn.app.AppSettings;
import ir.talnorel.sn.app.DialogHelper;
import ir.talnorel.sn.app.MessageDialog;
import ir.talnorel.sn.app.MyApplication;
import ir.talnorel.sn.app.ProgressDialog;
import ir.talnorel.sn.content.ChangeAction;
import ir.talnorel.sn.content.ContentRecords.SingleContentRef;
import ir.talnorel.sn.shamim.R;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;

/**
 * The static entry points need no instance; only setListener and downloadWithCallback use one, and
 * both return it for chaining.
 */
public class FileDownloader {

	/**
	 * Shared by all instances, so the last setListener call applies to every later
	 * downloadWithCallback completion.
	 */
	private static OnFileReadyListener listener;
	/**
	 * Holds the task from the most recent downloadWithCallback call; each call overwrites it, and
	 * that method's dismiss listener reads this field when it fires.
	 */
	public static Future<File> downloadTask;

	/**
	 * Stores the listener statically and returns this, so it can precede downloadWithCallback in
	 * one chain.
	 */
	public FileDownloader setListener(OnFileReadyListener fileReadyListener) {
		listener = fileReadyListener;
		return this;
	}

	/**
	 * Downloads an APK and asks the system to view it with the APK MIME type. The name falls back
	 * to the URL's last path segment when fileName is null or empty, and ".apk" is appended either
	 * way, e.g. fileName Reader becomes Reader.apk inside dataPath.
	 */
	public static void downloadApp(final Context context,
			final String downloadUrl, final CharSequence fileName,
			final CharSequence appName) {

		// Must run before the name is resolved, because resolveInDataPath builds on
		// MyApplication.dataPath.
		ensureStoragePath();

		final CharSequence actualFileName = org.apache.commons.lang3.StringUtils.isEmpty(fileName) ? org.apache.commons.io.FilenameUtils.getName(downloadUrl)
				: fileName;
		// Throws IllegalArgumentException before any dialog opens if the name resolves outside
		// dataPath.
		final File appFile = resolveInDataPath(actualFileName + ".apk");

		final ProgressDialog dialog = DialogHelper.showLoading(context,
				String.format("%s %s",
						context.getString(R.string.download_app), appName),
				null);
		// A determinate bar is needed for the percentages set below to show.
		dialog.setIndeterminate(false);
		dialog.show();

		final Future<File> future = Ion.with(context)
				.load(downloadUrl)
				.progressBar(dialog.getProgressBar())
				.progressHandler(new ProgressCallback() {

					@Override
					public void onProgress(long downloaded, long total) {
						// A total of zero or less means the length is unknown, so the bar is left
						// as is. Multiplying before dividing keeps precision in long arithmetic:
						// 512 of 2048 bytes gives 51200 / 2048 = 25.
						if (total > 0) {
							int percentage = (int) (100 * downloaded / total);
							dialog.getProgressBar().setProgress(percentage);
						}
					}
				}).write(appFile).setCallback(new FutureCallback<File>() {

					@Override
					public void onCompleted(Exception ex, File result) {
						if (ex == null) {
							// The file goes out as a FileProvider content URI; the read-grant flag
							// lets the receiving app open it, and NEW_TASK allows starting it from
							// a non-Activity context.
							Intent install = new Intent(Intent.ACTION_VIEW);
							install.setDataAndType(getFileUri(context, appFile),
									"application/vnd.android.package-archive");
							install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

							try {
								context.startActivity(install);
							} catch (ActivityNotFoundException e) {
								DialogHelper
										.showInfo(
												context,
												context.getString(R.string.download_completed))
										.show();
							}
						} else {

							// Cancellation comes from the dismiss listener below, so the progress
							// dialog is already gone and no retry prompt should appear; returning
							// here also skips the dismiss at the end.
							if (ex instanceof CancellationException) {
								// cancelled by user
								return;
							}

							// This local listener shadows the static field only inside this
							// branch.
							DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									switch (which) {
									case DialogInterface.BUTTON_POSITIVE:
										// The retry passes the already chosen base name, so ".apk"
										// is appended once again and the same file is targeted.
										downloadApp(context, downloadUrl,
												actualFileName, appName);
										break;

									case DialogInterface.BUTTON_NEGATIVE:
										// do nothing
										break;
									}
									dialog.dismiss();
								}
							};

							MessageDialog alert = DialogHelper.showDialog(
									context, R.string.downloading_failed,
									listener);
							alert.setButton(DialogInterface.BUTTON_POSITIVE,
									context.getString(R.string.retry),
									listener, context.getResources().getColor(R.color.alert_dialog_btn_color));

							alert.show();
							postAddEvent();
						}
						// Dismissing after completion fires the dismiss listener, but the future
						// is done by then, so nothing is cancelled.
						dialog.dismiss();
					}
				});

		// Registered after the transfer has started; closing the dialog early cancels the future,
		// which reaches the callback as a CancellationException.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {

				if (!future.isDone()) {
					future.cancel(true);
				}
			}
		});
	}

	public static void downloadFile(final Context context,
			final String downloadUrl, final CharSequence fileName,
			final String fileMimeType, final long fileSize) {

		ensureStoragePath();

		final CharSequence actualFileName = org.apache.commons.lang3.StringUtils.isEmpty(fileName) ? org.apache.commons.io.FilenameUtils.getName(downloadUrl)
				: fileName;
		final File appFile = resolveInDataPath(String.valueOf(actualFileName));

		final ProgressDialog dialog = DialogHelper.showLoading(context,
				String.format("%s %s",
						context.getString(R.string.download_file), fileName),
				null);
		dialog.setIndeterminate(false);
		dialog.show();

		final Future<File> future = Ion.with(context)
				.load(downloadUrl)
				.progressBar(dialog.getProgressBar())
				.progressHandler(new ProgressCallback() {

					@Override
					public void onProgress(long downloaded, long total) {
						// A positive caller-supplied fileSize takes priority over the reported
						// total; e.g. fileSize 4000 with 1000 bytes received gives 100000 / 4000 =
						// 25.
						if (fileSize > 0) {
							int percentage = (int) (downloaded * 100 / fileSize);
							dialog.getProgressBar().setProgress(percentage);
						} else if (total > 0) {
							int percentage = (int) (100 * downloaded / total);
							dialog.getProgressBar().setProgress(percentage);
						}
					}
				}).write(appFile).setCallback(new FutureCallback<File>() {

					@Override
					public void onCompleted(Exception ex, File result) {
						if (ex == null) {

							dialog.getProgressBar().setProgress(100);

							Intent install = new Intent(Intent.ACTION_VIEW);
							if (fileMimeType != null) {
								install.setDataAndType(
										getFileUri(context, result),
										fileMimeType);
							} else {
								install.setDataAndType(
										getFileUri(context, result), "*/*");
							}

							install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

							try {
								context.startActivity(install);
							} catch (ActivityNotFoundException e) {
								DialogHelper
										.showInfo(
												context,
												context.getString(R.string.download_completed))
										.show();
							}
						} else {

							if (ex instanceof CancellationException) {
								// cancelled by user
								return;
							}

							DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									switch (which) {
									case DialogInterface.BUTTON_POSITIVE:
										// Retries with the same resolved name, MIME type and size.
										downloadFile(context, downloadUrl,
												actualFileName, fileMimeType,
												fileSize);
										break;

									case DialogInterface.BUTTON_NEGATIVE:
										// do nothing
										break;
									}
									dialog.dismiss();
								}
							};

							MessageDialog alert = DialogHelper.showDialog(
									context, R.string.downloading_failed,
									listener);
							alert.setButton(DialogInterface.BUTTON_POSITIVE,
									context.getString(R.string.retry),
									listener, context.getResources().getColor(R.color.alert_dialog_btn_color));

							alert.show();
							postAddEvent();
						}
						dialog.dismiss();
					}
				});

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {

				if (!future.isDone()) {
					future.cancel(true);
				}
			}
		});
	}

	/**
	 * Same download flow as downloadFile, but on success it passes a file-scheme URI of the saved
	 * file to OMemo.openUri instead of building an intent here.
	 */
	public static void downloadAndOpen(final Context context,
			final String downloadUrl, final CharSequence fileName,
			final long fileSize) {

		ensureStoragePath();

		final CharSequence actualFileName = org.apache.commons.lang3.StringUtils.isEmpty(fileName) ? org.apache.commons.io.FilenameUtils.getName(downloadUrl)
				: fileName;
		final File appFile = resolveInDataPath(String.valueOf(actualFileName));

		final ProgressDialog dialog = DialogHelper.showLoading(context,
				String.format("%s %s",
						context.getString(R.string.download_file), fileName),
				null);
		dialog.setIndeterminate(false);
		dialog.show();

		final Future<File> future = Ion.with(context)
				.load(downloadUrl)
				.progressBar(dialog.getProgressBar())
				.progressHandler(new ProgressCallback() {

					@Override
					public void onProgress(long downloaded, long total) {
						if (fileSize > 0) {
							int percentage = (int) (downloaded * 100 / fileSize);
							dialog.getProgressBar().setProgress(percentage);
						} else if (total > 0) {
							int percentage = (int) (100 * downloaded / total);
							dialog.getProgressBar().setProgress(percentage);
						}
					}
				}).write(appFile).setCallback(new FutureCallback<File>() {

					@Override
					public void onCompleted(Exception ex, File result) {
						if (ex == null) {

							// Rebuilds the path appFile was resolved to, from dataPath plus the
							// chosen name.
							String _path = MyApplication.dataPath + actualFileName;
							File _file = new File(_path);

							try {
								OMemo.openUri(context, fileToUri(_file));
							} catch (ActivityNotFoundException e) {
								DialogHelper
										.showInfo(
												context,
												context.getString(R.string.download_completed))
										.show();
							}

						} else {

							if (ex instanceof CancellationException) {
								// cancelled by user
								return;
							}

							DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									switch (which) {
									case DialogInterface.BUTTON_POSITIVE:
										downloadAndOpen(context, downloadUrl,
												actualFileName, fileSize);
										break;

									case DialogInterface.BUTTON_NEGATIVE:
										// do nothing
										break;
									}
									dialog.dismiss();
								}
							};

							MessageDialog alert = DialogHelper.showDialog(
									context, R.string.downloading_failed,
									listener);
							alert.setButton(DialogInterface.BUTTON_POSITIVE,
									context.getString(R.string.retry),
									listener, context.getResources().getColor(R.color.alert_dialog_btn_color));

							alert.show();
							postAddEvent();
						}
						dialog.dismiss();
					}
				});

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {

				if (!future.isDone()) {
					future.cancel(true);
				}
			}
		});
	}

	/**
	 * Same flow again, ending with ShareIntents.shareImageUri on a file-scheme URI of the saved
	 * file; a missing handler only shows the completion notice.
	 */
	public static void downloadAndShare(final Context context,
			final String downloadUrl, final CharSequence fileName,
			final long fileSize) {

		ensureStoragePath();

		final CharSequence actualFileName = org.apache.commons.lang3.StringUtils.isEmpty(fileName) ? org.apache.commons.io.FilenameUtils.getName(downloadUrl)
				: fileName;
		final File appFile = resolveInDataPath(String.valueOf(actualFileName));

		final ProgressDialog dialog = DialogHelper.showLoading(context,
				String.format("%s %s",
						context.getString(R.string.download_file), fileName),
				null);
		dialog.setIndeterminate(false);
		dialog.show();

		final Future<File> future = Ion.with(context)
				.load(downloadUrl)
				.progressBar(dialog.getProgressBar())
				.progressHandler(new ProgressCallback() {

					@Override
					public void onProgress(long downloaded, long total) {
						if (fileSize > 0) {
							int percentage = (int) (downloaded * 100 / fileSize);
							dialog.getProgressBar().setProgress(percentage);
						} else if (total > 0) {
							int percentage = (int) (100 * downloaded / total);
							dialog.getProgressBar().setProgress(percentage);
						}
					}
				}).write(appFile).setCallback(new FutureCallback<File>() {

					@Override
					public void onCompleted(Exception ex, File result) {
						if (ex == null) {

							String _path = MyApplication.dataPath + actualFileName;
							File _file = new File(_path);

							try {
								ShareIntents.shareImageUri(context,
										fileToUri(_file), null);
							} catch (ActivityNotFoundException e) {
								DialogHelper
										.showInfo(
												context,
												context.getString(R.string.download_completed))
										.show();
							}
						} else {

							if (ex instanceof CancellationException) {
								// cancelled by user
								return;
							}

							DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									switch (which) {
									case DialogInterface.BUTTON_POSITIVE:
										downloadAndShare(context, downloadUrl,
												actualFileName, fileSize);
										break;

									case DialogInterface.BUTTON_NEGATIVE:
										// do nothing
										break;
									}
									dialog.dismiss();
								}
							};

							MessageDialog alert = DialogHelper.showDialog(
									context, R.string.downloading_failed,
									listener);
							alert.setButton(DialogInterface.BUTTON_POSITIVE,
									context.getString(R.string.retry),
									listener, context.getResources().getColor(R.color.alert_dialog_btn_color));

							alert.show();
							postAddEvent();
						}
						dialog.dismiss();
					}
				});

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {

				if (!future.isDone()) {
					future.cancel(true);
				}
			}
		});
	}

	/**
	 * Instance variant that reports the finished file to the static listener as a FileProvider
	 * content URI instead of acting on it; it stores its Future in downloadTask and returns this.
	 * With no listener set, success only closes the dialog.
	 */
	public FileDownloader downloadWithCallback(final Context context,
			final String downloadUrl, final CharSequence fileName,
			final String fileMimeType, final String fileSize) {

		ensureStoragePath();

		final CharSequence actualFileName = org.apache.commons.lang3.StringUtils.isEmpty(fileName) ? org.apache.commons.io.FilenameUtils.getName(downloadUrl)
				: fileName;
		final File targetFile = resolveInDataPath(String.valueOf(actualFileName));

		final ProgressDialog dialog = DialogHelper.showLoading(context,
				String.format("%s %s",
						context.getString(R.string.download_file), fileName),
				null);
		dialog.setIndeterminate(false);
		dialog.show();

		downloadTask = Ion.with(context)
				.load(downloadUrl)
				.progressBar(dialog.getProgressBar())
				.progressHandler(new ProgressCallback() {

					@Override
					public void onProgress(long downloaded, long total) {
						long size;

						// fileSize arrives as text: null or empty means unknown and falls back to
						// total; any other value must parse as a long, or Long.parseLong throws
						// NumberFormatException inside this progress callback. It is parsed again
						// on every update.
						if (fileSize != null && !fileSize.equals("")) {
							size = Long.parseLong(fileSize);
						} else {
							size = 0;
						}

						if (size > 0) {
							int percentage = (int) (downloaded * 100 / size);
							dialog.getProgressBar().setProgress(percentage);
						} else if (total > 0) {
							int percentage = (int) (100 * downloaded / total);
							dialog.getProgressBar().setProgress(percentage);
						}
					}
				}).write(targetFile).setCallback(new FutureCallback<File>() {

					@Override
					public void onCompleted(Exception ex, File result) {
						if (ex == null) {

							// The static listener is read at completion time, so one set after the
							// download started still receives the URI.
							if (listener != null) {
								listener.onFileReady(getFileUri(context,
										new File(MyApplication.dataPath
												+ String.valueOf(actualFileName))));
							}

						} else {

							if (ex instanceof CancellationException) {
								// cancelled by user
								return;
							}

							DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									switch (which) {
									case DialogInterface.BUTTON_POSITIVE:
										downloadWithCallback(context,
												downloadUrl, actualFileName,
												fileMimeType, fileSize);
										break;

									case DialogInterface.BUTTON_NEGATIVE:
										// do nothing
										break;
									}
									dialog.dismiss();
								}
							};

							MessageDialog alert = DialogHelper.showDialog(
									context, R.string.downloading_failed,
									listener);
							alert.setButton(DialogInterface.BUTTON_POSITIVE,
									context.getString(R.string.retry),
									listener, context.getResources().getColor(R.color.alert_dialog_btn_color));

							alert.show();
							postAddEvent();
						}
						dialog.dismiss();
					}
				});

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {

				// Reads the static field at dismiss time rather than a captured local.
				if (!downloadTask.isDone()) {
					downloadTask.cancel(true);
				}
			}
		});

		return this;
	}

	/**
	 * Receives the content URI of a file that downloadWithCallback finished writing.
	 */
	public interface OnFileReadyListener {
		void onFileReady(Uri uri);
	}

	/**
	 * Refreshes dataPath first, so the check uses the current app directory.
	 */
	public static boolean fileExists(String fileName) {

		ensureStoragePath();

		File f = new File(MyApplication.dataPath + fileName);
		return f.exists();
	}

	/**
	 * Whenever AppSettings reports an app directory, dataPath is reset from it, so a changed
	 * directory applies on the next call; the assigned value ends with a separator so callers can
	 * append a bare file name.
	 */
	private static void ensureStoragePath() {
		if (AppSettings.getInstance().getAppDirectory() != null
				|| MyApplication.dataPath == null) {
			MyApplication.dataPath = AppSettings.getInstance()
					.getAppDirectory().getAbsolutePath()
					+ File.separator;
		}
	}

	/**
	 * Rejects names whose canonical path lies outside dataPath; e.g. with dataPath /d/app/, the
	 * name ../x resolves to /d/x and fails. The trailing separator on the base stops a sibling
	 * such as /d/app2/x from passing as a prefix match. An IOException while resolving is also
	 * reported as IllegalArgumentException.
	 */
	private static File resolveInDataPath(String name) {
		File file = new File(MyApplication.dataPath + name);
		try {
			String basePath = new File(MyApplication.dataPath).getCanonicalPath()
					+ File.separator;
			if (!file.getCanonicalPath().startsWith(basePath)) {
				throw new IllegalArgumentException("Invalid file name: " + name);
			}
		} catch (IOException e) {
			throw new IllegalArgumentException("Invalid file name: " + name, e);
		}
		return file;
	}

	/**
	 * Posts a SingleContentRef with ChangeAction.ADD on the default EventBus; each download method
	 * calls this after showing its failure dialog.
	 */
	public static void postAddEvent() {
		de.greenrobot.event.EventBus.getDefault().post(new SingleContentRef(ChangeAction.ADD));
	}

	/**
	 * The authority must match a FileProvider declared for the app, and the file must lie in one
	 * of its configured paths, or getUriForFile throws IllegalArgumentException.
	 */
	private static Uri getFileUri(Context context, File file) {
		return FileProvider.getUriForFile(context, "ir.talnorel.sn", file);
	}

	/**
	 * A plain file-scheme URI with no permission grant, unlike getFileUri.
	 */
	public static Uri fileToUri(File file) {
		return Uri.fromFile(file);
	}
}
