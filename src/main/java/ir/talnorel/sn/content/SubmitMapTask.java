/*
 * Sends a map of form fields to ServiceApi in the background and toasts the outcome on completion.
 * errorMessage carries either the success text or the failure reason from submit to showResult.
 */
package ir.talnorel.sn.content;

import ir.talnorel.sn.app.MyApplication;
import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.sn.service.model.BaseResponse;
import ir.talnorel.sn.service.model.SimpleResult;
import ir.talnorel.sn.util.UiUtils;
import org.apache.commons.lang3.StringUtils;

import java.util.List;
import java.util.Map;

public class SubmitMapTask extends ProgressTask<Void, Void, Boolean> {
    /**
     * Each key maps to a list of values, handed unchanged to submitFields.
     */
    private Map<String, List<String>> fields;
    private String errorMessage;

    @Override
    protected void onPostExecute(Boolean result) {
        showResult(result);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return submit();
    }


    public SubmitMapTask(Map<String, List<String>> fields) {
        this.fields = fields;
    }

    protected Boolean submit() {
        try {
            BaseResponse<SimpleResult> result = ServiceApi.getInstance().submitFields(fields);
            // Success needs both the success flag and a non-null result. A successful reply with
            // no result falls through and counts as failure, showing the reply's own message.
            if (result.isSuccess() && result.getResult() != null) {
                errorMessage = result.getResult().getMessage();
                return true;
            }
            errorMessage = result.getMessage();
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
