/*
 * Deletes a group category by id and text on the server in the background and shows the outcome as
 * a long toast. Success needs a response marked successful with a result, whose own message is
 * kept; otherwise the response message or the ErrorKind text is kept. showResult does nothing
 * beyond ProgressTask's handling and the toast, so the outcome reaches callers only through the
 * Boolean passed to the callback.
 */
package ir.talnorel.sn.content;

import ir.talnorel.sn.app.MyApplication;
import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.sn.service.model.BaseResponse;
import ir.talnorel.sn.service.model.SimpleResult;
import ir.talnorel.sn.util.UiUtils;

import org.apache.commons.lang3.StringUtils;

public class LoadItemTask extends ProgressTask {

    private long id;
    private String text;
    private String message;

    public LoadItemTask(long id, String text) {
        this.id = id;
        this.text = text;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return deleteCategory((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showResult((Boolean) result);
    }

    protected Boolean deleteCategory(Void... params) {
        try {
            BaseResponse<SimpleResult> response = ServiceApi.getInstance().deleteGroupCategory(id, text);
            // A successful response without a result counts as a failure.
            if (response.isSuccess2() && response.getResult() != null) {
                message = response.getResult().getMessage();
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

    protected void showResult(Boolean result) {
        super.onPostExecute(result);

        if (!StringUtils.isEmpty(message)) {
            UiUtils.makeLongToast(MyApplication.getAppContext(), message).show();
        }
    }
}
