/*
 * Shows the progress of an app update download and hands the downloaded package to the system
 * installer. onPreShow binds to UpdateService. When the connection arrives, serviceConnection
 * installs a DownloadListener and starts downloading the URL in updateInfo, so the service's
 * progress, completion and start events drive this dialog from then on. Cancelling, either here or
 * in the retry dialog, records the update as ignored. It then kills the app for a forced update,
 * or otherwise marks the update as notified. The retry dialog is built once and reused, and its
 * retry button waits until the service has stopped downloading before asking AppUpdateManager to
 * prompt again.
 */
package ir.talnorel.sn.app;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.FileProvider;

import ir.talnorel.sn.content.ChangeAction;
import ir.talnorel.sn.content.ContentRecords;
import ir.talnorel.sn.refresh.DownloadListener;
import ir.talnorel.sn.service.model.AppUpdateInfo;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.UiUtils;
import ir.talnorel.sn.util.Navigator;

import java.io.File;

/**
 * Dialog to show progress updates when downloading new app update files.
 */

public class UpdateDialog extends ProgressDialog {

    // Service that downloads the update file.
    private UpdateService updateService;
    // Information about the new app update.
    private AppUpdateInfo updateInfo;
    // Dialog shown when downloading the update fails.
    private MessageDialog errorDialog;
    /**
     * The context is kept for strings, for building the retry dialog, for the FileProvider lookup
     * and for starting the installer. It is finished afterwards when it is an Activity.
     */
    private Context context;

    /**
     * Creates dialog to show progress of downloading updates.
     *
     * @param context The context in which the dialog should run
     * @param updateInfo Information about new app update
     */
    public UpdateDialog(Context context, AppUpdateInfo updateInfo) {

        super(context, R.style.Theme_MyTheme_Dialog_Alert, true);
        this.context = context;
        this.updateInfo = updateInfo;
        // A forced update and an optional one get different message strings.
        setMessage(context.getString(updateInfo.isUpdateForce() ?
                R.string.message_receive_new_version : R.string.notification_receive_new_version));
        // The dialog stays indeterminate until the first onProgress or onComplete call switches it
        // to a percentage.
        setIndeterminate(true);

        setTypeface(UiUtils.getDefaultTypeface());
        setCancelable(false);

        // Set cancel button, the download is cancelled when this button is clicked.
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // updateService is still null if cancel is pressed before the service
                        // connection arrives, so in that case no download is cancelled.
                        if (updateService != null)
                            updateService.cancelDownload();
                        // The update is recorded as ignored in both branches, before deciding
                        // whether to kill the app.
                        AppSettings.getInstance()
                                .setLastIgnoredUpdate(UpdateDialog.this.updateInfo);

                        // For a forced update the app is killed outright, with no dismiss.
                        // Otherwise the update is marked as notified and only this dialog closes.
                        if (UpdateDialog.this.updateInfo.isUpdateForce()) {
                            DialogHelper.killApp();
                        } else {
                            AppUpdateManager.getInstance().setNotified();
                            dismiss();
                        }
                    }

                }, context.getResources().getColor(R.color.alert_dialog_btn_color));
    }

    @Override
    public void onPreShow() {
        super.onPreShow();
        // Bind to the update service.
        UpdateService.bindToService(this.serviceConnection);
    }

    /**
     * Dismisses this dialog and the retry dialog if they are showing.
     */
    public void release() {

        if (isShowing())
            dismiss();

        // The retry dialog is separate from this one, so it must be dismissed on its own.
        if (errorDialog != null && errorDialog.isShowing())
            errorDialog.dismiss();
    }

    /**
     * Responsible to show alert when some errors happen during downloading updates from
     * server and prompt to user for retrying update operation.
     */
    private void showRetryDialog() {

        // The retry dialog is created on the first failure only. Later calls reuse it with the
        // same buttons and message.
        if (errorDialog == null) {

            errorDialog = new MessageDialog(context, R.style.Theme_MyTheme_Dialog_Alert);
            errorDialog.setCancelable(false);
            errorDialog.setMessage(context.getString(R.string.message_receive_new_version_fail));
            errorDialog.setTypeface(UiUtils.getDefaultTypeface());
            errorDialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.retry),
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();

                            // The retry is posted instead of run inline, so that it can wait for
                            // the current download to finish.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {

                                    // Waiting for download operation to finish.
                                    if (updateService.isDownloading()) {
                                        // The runnable re-posts itself every 50 ms while the
                                        // service is still downloading. For example, a download
                                        // that takes 200 ms more to wind down gives about four
                                        // re-posts before promptUpdate runs.
                                        handler.postDelayed(this, 50);
                                        return;
                                    }

                                    // Try again downloading updates file.
                                    AppUpdateManager.getInstance()
                                            .promptUpdate(context, updateInfo, false);
                                }
                            });
                        }

                    }, context.getResources().getColor(R.color.alert_dialog_btn_color));

            errorDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            // Cancelling from the retry dialog mirrors the main cancel button: it
                            // records the ignored update, then either kills the app or marks it
                            // notified.
                            AppSettings.getInstance()
                                    .setLastIgnoredUpdate(UpdateDialog.this.updateInfo);
                            dialog.dismiss();
                            if (updateInfo.isUpdateForce())
                                DialogHelper.killApp();
                            else
                                AppUpdateManager.getInstance().setNotified();
                        }

                    }, context.getResources().getColor(R.color.alert_dialog_btn_color));
        }

        // The isShowing check stops a second failure from showing the same dialog again on top of
        // itself.
        if (!errorDialog.isShowing())
            errorDialog.show();
    }

    /**
     * Binder connection to receive an instance of {@link UpdateService} when the service is bound.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {

            // The binder must be UpdateService.LocalBinder, so this works only with the in-process
            // service.
            updateService = ((UpdateService.LocalBinder) service).getService();
            updateService.setListener(new DownloadListener() {

                @Override
                public void onProgress(long bytesWritten, long contentLength) {

                    setIndeterminate(false);
                    // Multiplying before dividing keeps the percentage from truncating to zero.
                    // For example, 2,500,000 of 10,000,000 bytes gives 100 * 2,500,000 /
                    // 10,000,000 = 25.
                    int progress = (int) (100 * bytesWritten / contentLength);
                    // Progress is pushed only while the dialog is visible.
                    if (isShowing())
                        setProgress(progress);
                }

                @Override
                public void onComplete(File file) {

                    setIndeterminate(false);
                    setProgress(100);


                    Uri uri;
                    // Below API 24 a file URI is used. From 24 on, a content URI comes from
                    // FileProvider under the given authority, and the read-permission flag lets
                    // the installer open it.
                    if (Build.VERSION.SDK_INT < 24)
                        uri = Uri.fromFile(file);
                    else
                        uri = FileProvider.getUriForFile(context, "ir.talnorel.sn", file);

                    Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri,
                            "application/vnd.android.package-archive");
                    // FLAG_ACTIVITY_NEW_TASK is set because the context may not be an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.startActivity(intent);

                    // The dialog closes and, when the context is an Activity, that Activity
                    // finishes after the installer has been started.
                    dismiss();
                    if (context instanceof Activity)
                        ((Activity) context).finish();
                }

                @Override
                public void onStart() {

                    // In the branch where storage permission is held, this dialog closes and the
                    // retry dialog is shown, but only if the update has not been marked as
                    // notified. Errors while doing so are only printed.
                    if (Navigator.hasStoragePermission(context)) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {

                                if (isShowing())
                                    UpdateDialog.this.dismiss();

                                try {
                                    if (!AppUpdateManager.getInstance().isNotified()) {
                                        showRetryDialog();
                                    }
                                }
                                catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        });
                    }
                    else {
                        // Without storage permission, the dialog closes and an ADD
                        // SingleContentRef is posted on the default EventBus for subscribers
                        // elsewhere.
                        if (isShowing())
                            UpdateDialog.this.dismiss();
                        de.greenrobot.event.EventBus.getDefault().post(new ContentRecords.SingleContentRef(ChangeAction.ADD));
                    }
                }
            });

            // Start the download operation
            updateService.startDownload(updateInfo.getDownloadURL());
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {}

    };
}
