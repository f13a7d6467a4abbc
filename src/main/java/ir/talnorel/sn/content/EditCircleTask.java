/*
 * Renames a circle on the server in the background and, on success, updates the local copy and
 * announces the edit. Success needs a response marked successful with a group in it. That returned
 * group, not the one passed in, goes to ServiceApi.updateGroup and into the PairRef with EDIT
 * posted on the default EventBus. Failures show the response message or the ErrorKind text as a
 * long toast.
 */
package ir.talnorel.sn.content;

import ir.talnorel.sn.app.MyApplication;
import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.sn.service.model.BaseResponse;
import ir.talnorel.sn.service.model.Group2;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.UiUtils;

import org.apache.commons.lang3.StringUtils;

public class EditCircleTask extends ProgressTask {
    private Group2 group;
    private String name;
    private String message;

    public EditCircleTask(Group2 group, String name) {
        this.group = group;
        this.name = name;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return editCircle((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showEdited((Group2) result);
    }

    protected Group2 editCircle(Void... params) {
        try {
            BaseResponse<Group2> response = ServiceApi.getInstance().renameGroup(group, name);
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

    protected void showEdited(Group2 result) {
        // The callback set through execute receives the renamed group or null before the local
        // update and the event.
        super.onPostExecute(result);

        if (result != null) {
            message = MyApplication.getAppContext().getString(R.string.edit_circle_successfully);

            ServiceApi.getInstance().updateGroup(result);
            de.greenrobot.event.EventBus.getDefault().post(new ContentRecords.PairRef(result, ChangeAction.EDIT));
        }

        if (!StringUtils.isEmpty(message)) {
            UiUtils.makeLongToast(MyApplication.getAppContext(), message).show();
        }
    }
}
