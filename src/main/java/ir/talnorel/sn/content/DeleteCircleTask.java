/*
 * Deletes a circle on the server from a worker thread and, on success, drops it locally and
 * announces the removal. Any response marked successful counts, whatever its result; failure text
 * comes from the response or from ErrorKind. On the main thread a success replaces the message
 * with the deleted-circle string, calls ServiceApi.removeGroup with the same group object that was
 * sent, and posts a PairRef with REMOVE on the default EventBus.
 */
package ir.talnorel.sn.content;

import ir.talnorel.sn.app.MyApplication;
import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.sn.service.model.BaseResponse;
import ir.talnorel.sn.service.model.EntityResponse;
import ir.talnorel.sn.service.model.Group2;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.UiUtils;

import org.apache.commons.lang3.StringUtils;

public class DeleteCircleTask extends ProgressTask {

    private Group2 group;
    private String message;

    public DeleteCircleTask(Group2 group) {
        this.group = group;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return deleteCircle((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showDeleted((Boolean) result);
    }

    protected Boolean deleteCircle(Void... params) {
        try {
            BaseResponse<EntityResponse> response = ServiceApi.getInstance().deleteGroup(group);
            if (response.isSuccess2()) {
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

    protected void showDeleted(Boolean result) {
        super.onPostExecute(result);

        if (result) {
            message = MyApplication.getAppContext().getString(R.string.delete_circle_successfully);

            // The local removal comes before the event, so handlers run after removeGroup has
            // finished.
            ServiceApi.getInstance().removeGroup(group);
            de.greenrobot.event.EventBus.getDefault().post(new ContentRecords.PairRef(group, ChangeAction.REMOVE));
        }

        if (!StringUtils.isEmpty(message)) {
            UiUtils.makeLongToast(MyApplication.getAppContext(), message).show();
        }
    }
}
