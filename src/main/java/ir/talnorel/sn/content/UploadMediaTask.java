/*
 * Uploads one file behind a progress dialog the user can cancel, and reports the server's result
 * string to a callback. onPreExecute shows an indeterminate dialog, and the upload's progress
 * callback switches it to a percentage. showResult then dismisses the dialog, calls the callback
 * and toasts success or failure.
 */
package ir.talnorel.sn.content;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import ir.talnorel.sn.app.DialogHelper;
import ir.talnorel.sn.app.ProgressDialog;
import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.social.service.SocialApiService;
import ir.talnorel.sn.service.model.BaseResponse;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.UiUtils;
import org.apache.commons.lang3.StringUtils;

import java.io.File;

public class UploadMediaTask extends AsyncTask<Void, Integer, String> {

    private Context context;
    protected ProgressDialog progressDialog;
    private String errorMessage;
    /**
     * Receives (null, result) on completion, where result is null when the upload failed.
     */
    private com.koushikdutta.async.future.FutureCallback<String> callback;
    private File file;

    @Override
    protected void onPostExecute(String result) {
        showResult(result);
    }

    @Override
    protected String doInBackground(Void... params) {
        return upload();
    }

    public UploadMediaTask(Context context, File file, com.koushikdutta.async.future.FutureCallback<String> callback){
        this.context = context;
        this.file = file;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = DialogHelper.showLoading(context,R.string.upload);
        progressDialog.setIndeterminate(true);
        // With setCancelable(false), back presses and outside taps do not close the dialog; the
        // negative button cancels the task and dismisses the dialog.
        progressDialog.setCancelable(false);
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // cancel(true) may interrupt the upload thread. AsyncTask then calls
                        // onCancelled instead of onPostExecute, so showResult and the callback do
                        // not run.
                        UploadMediaTask.this.cancel(true);
                        UploadMediaTask.this.dismissDialog();
                    }
                }, context.getResources().getColor(R.color.alert_dialog_btn_color));
        progressDialog.show();
    }

    protected String upload() {
        try {
            if(SocialApiService.debugEnabled)
                Log.e("LOG", "UploadMediaTask start!!!!!!!!!!!!!!!!");
            BaseResponse<String> result = ServiceApi.getInstance().uploadMedia(file, progressListener);
            if(SocialApiService.debugEnabled)
                Log.e("LOG", "result: "+ServiceApi.getGson().toJson(result));
            // Success returns the reply's result string. A failed reply keeps its message for the
            // toast, while a thrown exception leaves errorMessage unset, so the generic failure
            // text is shown.
            if (result.isSuccess()) {
                return result.getResult();
            }
            errorMessage = result.getMessage();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private com.koushikdutta.ion.ProgressCallback progressListener = new com.koushikdutta.ion.ProgressCallback() {

        @Override
        public void onProgress(long bytesWritten, long totalSize) {
            // Multiplies before dividing so integer division keeps the value: 512 of 2048 bytes
            // gives 51200 / 2048 = 25, while 512 / 2048 * 100 would give 0.
            int percent = (int) ((100 * bytesWritten) / totalSize);
            updateProgress(percent);
        }
    };

    private void updateProgress(int percent) {
        // Skips updates once the dialog is gone, such as after the user cancelled.
        if (progressDialog.isShowing()) {
            progressDialog.setIndeterminate(false);
            progressDialog.getProgressBar().setProgress(percent);
            TextView tView = (TextView) progressDialog.findViewById(R.id.progress_percent);
            tView.setText(String.valueOf(percent)+"%");
        }
    }

    public void dismissDialog(){
        progressDialog.dismiss();
    }

    protected void showResult(String result) {
        super.onPostExecute(result);

        progressDialog.dismiss();

        if(callback != null)
            callback.onCompleted(null, result);

        // A null or empty result counts as failure, and the fallback failure text applies only
        // when no server message was kept.
        if (!StringUtils.isEmpty(result)) {
            UiUtils.makeShortToast(context, R.string.file_upload_complete).show();
        } else {
            if(StringUtils.isEmpty(errorMessage)) {
                errorMessage =  context.getString(R.string.file_upload_fail);
            }
            UiUtils.makeShortToast(context,errorMessage).show();
        }
    }
}
