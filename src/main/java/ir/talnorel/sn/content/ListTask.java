package ir.talnorel.sn.content;

import ir.talnorel.sn.app.MyApplication;
import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.sn.service.model.Category;
import ir.talnorel.sn.service.model.ListResponse;
import ir.talnorel.sn.util.UiUtils;

import java.util.List;

public class ListTask extends ProgressTask<Void, Void, List<Category>> {
    private long timestamp;
    private String errorMessage;
    public ListTask (long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    protected List<Category> doInBackground(Void... params) {
        try {
            ListResponse<Category> result = ServiceApi.getInstance().getGroupPostCategories(timestamp);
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
    protected void onPostExecute(List<Category> result) {
        super.onPostExecute(result);
        if (!org.apache.commons.lang3.StringUtils.isEmpty(errorMessage)) {
            UiUtils.makeLongToast(MyApplication.getAppContext(), errorMessage).show();
        }
    }
}
