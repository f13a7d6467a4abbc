package ir.talnorel.sn.content;

import ir.talnorel.sn.app.MyApplication;
import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.sn.service.model.BaseResponse;
import ir.talnorel.sn.service.model.FormDescriptor;
import ir.talnorel.sn.util.UiUtils;
import org.apache.commons.lang3.StringUtils;

public class LoadDbTask extends ProgressTask<Void, Void, BaseResponse<FormDescriptor>> {
    private String errorMessage;

    @Override
    protected void onPostExecute(BaseResponse<FormDescriptor> result) {
        showResult(result);
    }

    @Override
    protected BaseResponse<FormDescriptor> doInBackground(Void... params) {
        return loadProfileForm();
    }

    /**
     * Returns null only when getProfileForm throws, and errorMessage is set only in that case. A
     * response that reports failure is returned as is, and its message never reaches the toast.
     */
    protected BaseResponse<FormDescriptor> loadProfileForm() {
        BaseResponse<FormDescriptor> result = null;
        try {
            result = ServiceApi.getInstance().getProfileForm();
        } catch (Exception e) {
            e.printStackTrace();
            errorMessage = ErrorKind.fromException(e).getMessage();
        }
        return result;
    }

    protected void showResult(BaseResponse<FormDescriptor> result) {
        super.onPostExecute(result);
        if (!StringUtils.isEmpty(errorMessage)) {
            UiUtils.makeLongToast(MyApplication.getAppContext(), errorMessage)
                    .show();
        }
    }
}
