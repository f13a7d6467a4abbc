package ir.talnorel.sn.content;

import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.sn.service.model.AppUpdateInfo;
import ir.talnorel.sn.service.model.BaseResponse;

public class ChannelTask extends ProgressTask<Void, Void, AppUpdateInfo> {
    private String errorMessage;
    private int pageNumber;
    private String query;
    public ChannelTask (int pageNumber, String query) {
        this.pageNumber = pageNumber;
        this.query = query;
    }

    @Override
    protected AppUpdateInfo doInBackground(Void... params) {
        try {
            BaseResponse<AppUpdateInfo> result = ServiceApi.getInstance().fetchAppUpdate(pageNumber, this.query);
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
    protected void onPostExecute(AppUpdateInfo result) {
        super.onPostExecute(result);
    }
}
