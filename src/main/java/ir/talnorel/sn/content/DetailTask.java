package ir.talnorel.sn.content;

import ir.talnorel.sn.app.MyApplication;
import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.sn.service.model.BaseResponse;
import ir.talnorel.sn.service.model.Group3;
import ir.talnorel.sn.util.UiUtils;

public class DetailTask extends ProgressTask<Void, Void, Group3> {
    private long userId;
    private String errorMessage;
    public DetailTask (long userId) {
        this.userId = userId;
    }

    @Override
    protected Group3 doInBackground(Void... params) {
        try {
            BaseResponse<Group3> result = ServiceApi.getInstance().getGroupById(userId);
            if (result.isSuccess2() && result.getResult() != null) {
                return result.getResult();
            }
            else {
                errorMessage = result.getMessage();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            errorMessage = ErrorKind.fromException(ex).getMessage();
        }
        return null;
    }

    //this runs on the ui thread
    @Override
    protected void onPostExecute(Group3 result) {
        super.onPostExecute(result);
        if (!org.apache.commons.lang3.StringUtils.isEmpty(errorMessage)) {
            UiUtils.makeLongToast(MyApplication.getAppContext(), errorMessage).show();
        }
    }
}
