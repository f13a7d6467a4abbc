/*
 * Runs app update checks through one shared instance. checkForUpdates starts a background
 * UpdateCheckTask only if the network is up and no earlier check is still running or still showing
 * its progress dialog. The task asks the service for update info on a worker thread and sorts the
 * reply into one of three results. Back on the main thread it either broadcasts the found version
 * as JSON, shows an error, or reports that the app is current. promptUpdate then shows a
 * confirmation or the update dialog, using the shared updateDialog field so only the newest dialog
 * is held.
 */
package ir.talnorel.sn.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.social.service.SocialApiService;
import ir.talnorel.sn.service.model.AppUpdateInfo;
import ir.talnorel.sn.service.model.BaseResponse;
import ir.talnorel.sn.util.NetworkUtils;
import ir.talnorel.sn.util.UiUtils;
import ir.talnorel.sn.shamim.R;

public class AppUpdateManager {

    private static AppUpdateManager instance;

    /**
     * Synchronized so that two threads making the first call at the same time still get the same
     * single instance.
     */
    public static synchronized AppUpdateManager getInstance() {
        if (instance == null)
            instance = new AppUpdateManager();
        return instance;
    }

    private AppUpdateManager() {

    }

    /**
     * The progress dialog, the update dialog and the task are kept across calls, so a later call
     * can see whether an earlier check is still in progress.
     */
    private Dialog progressDialog;
    private UpdateDialog updateDialog;
    /**
     * Becomes true once a check ends with no new version, or with a new version that is not
     * forced; nothing in this class sets it back to false.
     */
    private boolean notified;
    private UpdateCheckTask updateTask;

    /**
     * A check counts as running while its task has not finished, or after it finishes while its
     * progress dialog is still on screen; if no task was ever started, the result is false.
     */
    private boolean isCheckRunning() {
        return updateTask != null &&
                (updateTask.getStatus() != AsyncTask.Status.FINISHED || progressDialog != null && progressDialog.isShowing());
    }

    /**
     * A call made while a check is running is silently ignored; with no network, only a
     * user-started check shows a toast, so a background check does nothing.
     */
    public synchronized void checkForUpdates(Context context, boolean isCheckOriginatedByUser) {
        if (!isCheckRunning()) {
            if (NetworkUtils.isNetworkAvailable(context)) {
                updateTask = new UpdateCheckTask(context, isCheckOriginatedByUser);
                updateTask.execute();
            } else if (isCheckOriginatedByUser) {
                UiUtils.makeLongToast(context, R.string.message_network_error);
            }
        }
    }

    private boolean isUpdateDialogShowing() {
        return updateDialog != null && updateDialog.isShowing();
    }

    /**
     * Nothing happens if the update dialog is already showing. Background checks, forced updates
     * and info with no version name go straight to the update dialog; a user-started check of an
     * optional update first asks for confirmation, with the version name put into the message.
     */
    public synchronized void promptUpdate(final Context context, final AppUpdateInfo info, boolean isCheckOriginatedByUser) {
        if (!isUpdateDialogShowing()) {
            dismissProgress();
            if (!isCheckOriginatedByUser || info.isUpdateForce() || info.getVersionName() == null) {
                showUpdateDialog(context, info);
            } else {
                DialogHelper.showDialog(context, String.format(context.getString(R.string.message_new_version_available), info.getVersionName()), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        switch (i) {
                            case DialogInterface.BUTTON_POSITIVE:
                                dialogInterface.dismiss();
                                showUpdateDialog(context, info);
                                break;
                            // Declining stores this info as the last ignored update, which
                            // doInBackground later compares against for background checks.
                            case DialogInterface.BUTTON_NEGATIVE:
                                AppSettings.getInstance().setLastIgnoredUpdate(info);
                                dialogInterface.dismiss();
                                break;
                        }
                    }
                });
            }
        }
    }

    /**
     * The old dialog is released before the field is replaced, so only the newest instance is
     * kept; if one is still showing, nothing changes.
     */
    private void showUpdateDialog(Context context, AppUpdateInfo info) {
        if (!isUpdateDialogShowing()) {
            if (updateDialog != null)
                updateDialog.release();
            updateDialog = new UpdateDialog(context, info);
            updateDialog.show();
        }
    }

    public boolean isNotified() {
        return notified;
    }

    public void setNotified() {
        this.notified = true;
    }

    /**
     * The dialog is dismissed but the field still points to it, so isCheckRunning then finds it
     * not showing and lets a new check start.
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private enum UpdateResult {
        NEW_VERSION_NOT_EXIST, NEW_VERSION_EXIST, ERROR
    }

    /**
     * The context is kept for the whole life of the task, because onPostExecute uses it to send
     * the broadcast and show toasts.
     */
    private class UpdateCheckTask extends AsyncTask<Void, Void, UpdateResult> {

        private Context context;
        private boolean isCheckOriginatedByUser;
        private AppUpdateInfo updateInfo;
        private String errorMessage;

        public UpdateCheckTask(Context context, boolean isCheckOriginatedByUser) {
            this.context = context;
            this.isCheckOriginatedByUser = isCheckOriginatedByUser;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Only a user-started check from an Activity gets a loading dialog, because a dialog
            // needs an Activity window to attach to.
            if (isCheckOriginatedByUser && context instanceof Activity) {
                progressDialog = DialogHelper.showLoading(context, R.string.connecting);
                progressDialog.show();
            }
        }

        @Override
        protected UpdateResult doInBackground(Void... arg0) {
            UpdateResult result;
            int lastInstalledVersion = AppSettings.getInstance().getLastInstalledVersion();
            try {
                BaseResponse response = ServiceApi.getInstance().fetchAppUpdate(lastInstalledVersion, AppSettings.getInstance().getPackageName());
                if (SocialApiService.debugEnabled)
                    Log.e("LOG", "ApplicationUpdate CheckUpdateResult: " + ServiceApi.getGson().toJson(response));
                // A null response or a null result counts as no update, not as an error, so a
                // user-started check then reports that the app is up to date.
                if (response != null && response.getResult() != null) {
                    if (!response.isSuccess2()) {
                        errorMessage = response.getMessage();
                        result = UpdateResult.ERROR;
                    } else {
                        // The result is cast to AppUpdateInfo and marked as forced before the
                        // version test below reads it.
                        updateInfo = (AppUpdateInfo) response.getResult();
                        updateInfo.setUpdateForce(true);
                        // The result is no new version when isVersionBelow rejects the returned
                        // id. It is also no new version when the update is not forced, the check
                        // runs in the background, and the info either equals the last ignored
                        // update or is forced.
                        if (!AppSettings.getInstance().isVersionBelow(updateInfo.getId())
                                || !updateInfo.isUpdateForce() && !isCheckOriginatedByUser && (updateInfo.equals(AppSettings.getInstance().getLastIgnoredUpdate())
                                || updateInfo.isUpdateForce())) {
                            result = UpdateResult.NEW_VERSION_NOT_EXIST;
                        } else {
                            result = UpdateResult.NEW_VERSION_EXIST;
                        }
                    }
                } else {
                    return UpdateResult.NEW_VERSION_NOT_EXIST;
                }
            } catch (Exception e) {
                e.printStackTrace();
                errorMessage = context.getResources().getString(R.string.connection_fail);
                result = UpdateResult.ERROR;
            }
            return result;
        }

        @Override
        protected void onPostExecute(UpdateResult result) {
            // The progress dialog is dismissed before the result is handled, even for background
            // checks where none was shown.
            dismissProgress();
            switch (result) {
                case NEW_VERSION_EXIST:
                    // The found version is serialized with the service's Gson and sent with the
                    // user_originated flag; this method shows no dialog itself and only sends the
                    // broadcast.
                    Intent intent = new Intent()
                            .setAction("ir.talnorel.sn.updateBroadcast")
                            .putExtra("user_originated", isCheckOriginatedByUser)
                            .putExtra("version_info", ServiceApi.getGson().toJson(updateInfo));
                    context.sendBroadcast(intent);
                    // A forced update leaves notified false.
                    if (!updateInfo.isUpdateForce())
                        setNotified();
                    break;
                case ERROR:
                    if (isCheckOriginatedByUser)
                        UiUtils.makeLongToast(context, errorMessage);
                    break;
                case NEW_VERSION_NOT_EXIST:
                    setNotified();
                    if (isCheckOriginatedByUser)
                        UiUtils.makeLongToast(context, R.string.message_your_version_is_up_to_date);
            }
        }
    }
}
