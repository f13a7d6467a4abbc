/*
 * Sends a password change built from content and target through ServiceApi in the background. Only
 * failures produce text, taken from the response or from ErrorKind. A success therefore shows no
 * toast and is reported only through the Boolean that ProgressTask passes to the callback.
 */
package ir.talnorel.sn.content;

import ir.talnorel.sn.app.MyApplication;
import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.sn.service.model.BaseResponse;
import ir.talnorel.sn.util.UiUtils;

import org.apache.commons.lang3.StringUtils;

public class RequestTask extends ProgressTask {

    private String content;
    private String target;
    /**
     * Written only on failure, on the worker thread, and read in showResult; AsyncTask makes such
     * writes visible in onPostExecute.
     */
    private String errorMessage;

    public RequestTask(String content, String target) {
        this.content = content;
        this.target = target;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return sendRequest((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showResult((Boolean) result);
    }

    protected Boolean sendRequest(Void... params) {
        try {
            BaseResponse response = ServiceApi.getInstance().changePassword(content, target, target);
            if (response.isSuccess2()) {
                return true;
            } else {
                errorMessage = response.getMessage();
            }
        } catch (Exception e) {
            e.printStackTrace();
            errorMessage = ErrorKind.fromException(e).getMessage();
        }
        return false;
    }

    protected void showResult(Boolean result) {
        super.onPostExecute(result);

        if (!StringUtils.isEmpty(errorMessage)) {
            UiUtils.makeLongToast(MyApplication.getAppContext(), errorMessage).show();
        }
    }
}
