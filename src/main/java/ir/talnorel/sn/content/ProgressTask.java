package ir.talnorel.sn.content;

import android.content.Context;
import android.os.AsyncTask;

import com.koushikdutta.async.future.FutureCallback;

import ir.talnorel.sn.app.DialogHelper;
import ir.talnorel.sn.app.MyApplication;
import ir.talnorel.sn.app.ProgressDialog;

/**
 * AsyncTask base that may show a progress dialog while running and hands the result to an optional
 * callback. The first two type arguments name the task's parameters and progress as in AsyncTask;
 * tasks here always run with none of either.
 */
public abstract class ProgressTask<Params, Progress, T> extends AsyncTask<Void, Void, T> {
    protected FutureCallback<T> callback;
    protected ProgressDialog progressDialog;

    public void execute(Context context, int messageResId, FutureCallback<T> callback) {
        execute(context,
                MyApplication.getAppContext().getString(messageResId), callback);
    }

    public void execute(Context context, String message, FutureCallback<T> callback) {
        progressDialog = DialogHelper.showLoading(context, message);
        progressDialog.show();

        this.callback = callback;

        execute();
    }

    /**
     * This variant shows no dialog; only the callback is stored.
     */
    public void execute(Context context, FutureCallback<T> callback) {
        this.callback = callback;

        execute();
    }

    public void execute(Context context, int messageResId) {
        execute(context,
                MyApplication.getAppContext().getString(messageResId));
    }

    public void execute(Context context, String message) {
        // Runs with a dialog but no callback.
        execute(context, message, null);
    }

    private void dismissDialog() {
        // The null check covers the variant that never created a dialog, and repeat calls after a
        // dismissal.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected void onCancelled(T result) {
        super.onCancelled(result);

        dismissDialog();
    }

    @Override
    protected void onPostExecute(T result) {
        super.onPostExecute(result);

        // Exceptions thrown by the callback are printed and swallowed, so they never reach the
        // main thread.
        try {
            dismissDialog();

            if (callback != null) {
                // callback.onCompleted receives null as its first argument and the task result as its
                // second.
                callback.onCompleted(null, result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
