/*
 * Creates a circle with the given name on a worker thread and, on the main thread, records the
 * returned group. A response counts as success only if it is marked successful and carries a
 * group; otherwise its message, or the ErrorKind text for an exception, becomes the toast. On
 * success the toast text is replaced by the created-circle string, the group is passed to
 * ServiceApi.saveGroup, and a PairRef with ADD is posted on the default EventBus.
 */
package ir.talnorel.sn.content;

import ir.talnorel.sn.app.MyApplication;
import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.sn.service.model.BaseResponse;
import ir.talnorel.sn.service.model.Group2;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.UiUtils;

import org.apache.commons.lang3.StringUtils;

public class CreateCircleTask extends ProgressTask {

    private String name;
    private String message;

    public CreateCircleTask(String name) {
        this.name = name;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return createCircle((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showCreated((Group2) result);
    }

    protected Group2 createCircle(Void... params) {
        try {
            BaseResponse<Group2> response = ServiceApi.getInstance().createCircle(name);
            if (response.isSuccess2() && response.getResult() != null) {
                return response.getResult();
            } else {
                message = response.getMessage();
            }
        } catch (Exception e) {
            e.printStackTrace();
            message = ErrorKind.fromException(e).getMessage();
        }

        return null;
    }

    protected void showCreated(Group2 result) {
        super.onPostExecute(result);

        if (result != null) {
            message = MyApplication.getAppContext().getString(R.string.create_circle_successfully);

            // saveGroup runs before the event is posted, so event handlers run after it.
            ServiceApi.getInstance().saveGroup(result);
            de.greenrobot.event.EventBus.getDefault().post(new ContentRecords.PairRef(result, ChangeAction.ADD));
        }

        if (!StringUtils.isEmpty(message)) {
            UiUtils.makeLongToast(MyApplication.getAppContext(), message).show();
        }
    }
}
