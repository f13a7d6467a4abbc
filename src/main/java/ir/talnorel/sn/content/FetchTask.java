package ir.talnorel.sn.content;

import ir.talnorel.sn.app.MyApplication;
import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.sn.service.model.ListResponse;
import ir.talnorel.sn.service.model.TitledItem;
import ir.talnorel.sn.util.UiUtils;

public class FetchTask extends ProgressTask<Void, Void, ListResponse<TitledItem>> {
    private String errorMessage;
    private String id;
    public FetchTask (String id) {
        this.id = id;
    }

    @Override
    protected ListResponse<TitledItem> doInBackground(Void... params) {
        try {
            ListResponse<TitledItem> result = ServiceApi.getInstance().getCities(id);
            if (result.isSuccess2() && result.getResult() != null) {
                return result;
            }
            else {
                errorMessage = result.getMessage();
            }
        } catch (Exception ex) {
            // An exception is turned into a message here instead of escaping the background
            // thread.
            ex.printStackTrace();
            errorMessage = ErrorKind.fromException(ex).getMessage();
        }
        return null;
    }

    //this runs on the ui thread
    @Override
    protected void onPostExecute(ListResponse<TitledItem> result) {
        super.onPostExecute(result);
        if (!org.apache.commons.lang3.StringUtils.isEmpty(errorMessage)) {
            UiUtils.makeLongToast(MyApplication.getAppContext(), errorMessage).show();
        }
    }
}
