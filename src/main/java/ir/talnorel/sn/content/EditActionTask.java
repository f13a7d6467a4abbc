/*
 * Runs a MembershipAction on a Group3 in the background and reports the outcome on the UI thread.
 * runAction calls action.doAction with the stored actionType, copies the returned view and post
 * permissions onto the group, and posts two EDIT events. showResult then lets the action produce
 * its own success text, and toasts whatever errorMessage holds if it is not empty.
 */
package ir.talnorel.sn.content;

import ir.talnorel.sn.app.MyApplication;
import ir.talnorel.sn.service.model.BaseResponse;
import ir.talnorel.sn.service.model.Group3;
import ir.talnorel.sn.service.model.MembershipAction;
import ir.talnorel.sn.service.model.PostPermissions;
import ir.talnorel.sn.util.UiUtils;

public class EditActionTask extends ProgressTask {

    private String errorMessage;
    private Group3 target;
    private MembershipAction action;
    private int actionType;

    @Override
    protected Object doInBackground(Object[] params) {
        return runAction((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showResult((Boolean) result);
    }

    public EditActionTask(Group3 p, MembershipAction action, int actionType) {
        this.target = p;
        this.action = action;
        this.actionType = actionType;
    }


    protected Boolean runAction(Void... param) {
        try {
            BaseResponse<PostPermissions> response = action.doAction(target, actionType);
            if (response.isSuccess2()) {
                // The Group3 passed to the constructor is changed in place, so any holder of the
                // same object sees the new permissions.
                target.setUserCanViewPost(response.getResult().isUserCanViewPost());
                target.setUserCanPost(response.getResult().isUserCanPost());
                de.greenrobot.event.EventBus.getDefault().post(new ContentRecords.ContentOnly(ChangeAction.EDIT));
                de.greenrobot.event.EventBus.getDefault().post(new ContentRecords.VersionedRef(target, ChangeAction.EDIT));
                return true;
            }
            errorMessage = response.getMessage();
        } catch (Exception e) {
            e.printStackTrace();
            errorMessage = ErrorKind.fromException(e).getMessage();
        }

        return false;
    }

    protected void showResult(Boolean result) {
        super.onPostExecute(result);
        if (result) {
            // On success errorMessage is overwritten with the action's own return value, so a
            // success message is toasted through the same path as errors. A null or empty return
            // shows nothing.
            errorMessage = action.onActionDoneSuccessfully(target, actionType);
        }
        if (!org.apache.commons.lang3.StringUtils.isEmpty(errorMessage)) {
            UiUtils.makeLongToast(MyApplication.getAppContext(), errorMessage).show();
        }
    }
}
