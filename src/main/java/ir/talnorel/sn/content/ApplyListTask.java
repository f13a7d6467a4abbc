/*
 * Sends a person's chosen group list to the server in the background and, once the server accepts
 * it, stores the same list on the person with setCircles. Failures are reported as a long toast
 * built from the response message or from ErrorKind. A success sets no message, so it shows no
 * toast.
 */
package ir.talnorel.sn.content;

import ir.talnorel.sn.app.MyApplication;
import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.sn.service.model.BaseResponse;
import ir.talnorel.sn.service.model.Group2;
import ir.talnorel.sn.service.model.Person;
import ir.talnorel.sn.util.UiUtils;

import org.apache.commons.lang3.StringUtils;

import java.util.List;

public class ApplyListTask extends ProgressTask {
    private List<Group2> groups;
    private Person person;
    /**
     * Set only on failure, on the worker thread, and read in showResult.
     */
    private String message;

    public ApplyListTask(Person person, List<Group2> groups) {
        this.person = person;
        this.groups = groups;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return applyList((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showResult((Boolean) result);
    }

    protected Boolean applyList(Void... params) {
        try {
            BaseResponse response = ServiceApi.getInstance().updateUserGroups(groups, person);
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

    protected void showResult(Boolean result) {
        super.onPostExecute(result);

        // This runs after super.onPostExecute, so any callback passed to execute sees the person
        // before setCircles updates it.
        if (result) {
            person.setCircles(groups);
        }

        if (!StringUtils.isEmpty(message)) {
            UiUtils.makeLongToast(MyApplication.getAppContext(), message).show();
        }
    }
}
