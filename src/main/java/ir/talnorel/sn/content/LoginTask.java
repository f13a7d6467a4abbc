package ir.talnorel.sn.content;

import ir.talnorel.sn.app.MyApplication;
import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.sn.service.model.BaseResponse;
import ir.talnorel.sn.service.model.SimpleResult;
import ir.talnorel.sn.util.UiUtils;

public class LoginTask extends ProgressTask<Void, Void, Boolean> {
    private String userName;
    private String errorMessage;
    public LoginTask (String userName) {
        this.userName = userName;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            BaseResponse<SimpleResult> response = ServiceApi.getInstance().forceChangePassword(userName, userName);
            if (response.isSuccess2() && response.getResult() != null) {
                // the result's message is shown to the user as well
                errorMessage = response.getResult().getMessage();
                return true;
            }
            else {
                errorMessage = response.getMessage();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            errorMessage = ErrorKind.fromException(ex).getMessage();
        }
        return false;
    }

    //this runs on the ui thread
    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (!org.apache.commons.lang3.StringUtils.isEmpty(errorMessage)) {
            // The application context is used, so showing the toast does not depend on an activity
            // still being alive.
            UiUtils.makeLongToast(MyApplication.getAppContext(), errorMessage).show();
        }
    }
}
