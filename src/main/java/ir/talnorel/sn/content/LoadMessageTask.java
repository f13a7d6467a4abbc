/*
 * Accepts the user agreement on the server in a worker thread and shows the server's message as a
 * long toast either way. Both outcomes keep response.getMessage(), so the toast text does not tell
 * success from failure; only the Boolean handed to the callback through ProgressTask does. An
 * exception becomes the ErrorKind message and false.
 */
package ir.talnorel.sn.content;

import ir.talnorel.sn.app.MyApplication;
import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.sn.service.model.BaseResponse;
import ir.talnorel.sn.service.model.EntityResponse;
import ir.talnorel.sn.util.UiUtils;

import org.apache.commons.lang3.StringUtils;

public class LoadMessageTask extends ProgressTask {

    private String message;

    // Raw AsyncTask entry points forwarding to the typed implementations.
    @Override
    protected Object doInBackground(Object[] params) {
        return acceptAgreement((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showStatus((Boolean) result);
    }

    protected Boolean acceptAgreement(Void... params) {
        try {
            BaseResponse<EntityResponse> response = ServiceApi.getInstance().acceptUserAgreement();
            if (response.isSuccess2()) {
                // The message is kept on success too, so the server's confirmation is shown.
                message = response.getMessage();
                return true;
            } else {
                message = response.getMessage();
            }
        } catch (Exception e) {
            e.printStackTrace();
            message = ErrorKind.fromException(e).getMessage();
        }
        return false;
    }

    protected void showStatus(Boolean result) {
        super.onPostExecute(result);

        if (!StringUtils.isEmpty(message)) {
            UiUtils.makeLongToast(MyApplication.getAppContext(), message).show();
        }
    }
}
