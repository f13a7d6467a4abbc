/*
 * Removes an item by id on the server in a worker thread and reports the reply as a long toast. On
 * success, still on that worker thread, it posts a VersionedRef for the given group with REMOVE on
 * the default EventBus, keeps the result's message and returns the whole response. On failure it
 * keeps the response or ErrorKind text and returns null, which is what a callback given to execute
 * receives.
 */
package ir.talnorel.sn.content;

import ir.talnorel.sn.app.MyApplication;
import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.sn.service.model.BaseResponse;
import ir.talnorel.sn.service.model.Group3;
import ir.talnorel.sn.service.model.SimpleResult;
import ir.talnorel.sn.util.UiUtils;

import org.apache.commons.lang3.StringUtils;

public class RemoveItemTask extends ProgressTask {

    private long id;
    private Group3 group;
    private String message;

    public RemoveItemTask(long id, Group3 group) {
        this.id = id;
        this.group = group;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return removeItem((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showRemoved((BaseResponse) result);
    }

    protected BaseResponse<SimpleResult> removeItem(Void... params) {
        try {
            BaseResponse<SimpleResult> response = ServiceApi.getInstance().removeItem(id);
            if (response.isSuccess2() && response.getResult() != null) {
                // Posted before the dialog closes and before any callback runs.
                de.greenrobot.event.EventBus.getDefault().post(new ContentRecords.VersionedRef(group, ChangeAction.REMOVE));

                message = response.getResult().getMessage();
                return response;
            } else {
                message = response.getMessage();
            }
        } catch (Exception e) {
            e.printStackTrace();
            message = ErrorKind.fromException(e).getMessage();
        }

        return null;
    }

    protected void showRemoved(BaseResponse<SimpleResult> result) {
        super.onPostExecute(result);

        if (!StringUtils.isEmpty(message)) {
            UiUtils.makeLongToast(MyApplication.getAppContext(), message).show();
        }
    }
}
