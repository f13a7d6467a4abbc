/*
 * Sends a friend request for one Person off the UI thread, then on the UI thread marks that Person
 * as a friend or toasts the failure text. doInBackground hands off to addAsFriend, whose Boolean
 * result and errorMessage field are read by showResult through onPostExecute. A success also posts
 * a PairRefB ADD event to EventBus subscribers.
 */
package ir.talnorel.sn.content;

import ir.talnorel.sn.app.MyApplication;
import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.sn.service.model.BaseResponse;
import ir.talnorel.sn.service.model.EntityResponse;
import ir.talnorel.sn.service.model.Person;
import ir.talnorel.sn.util.UiUtils;

public class AddGroupTask extends ProgressTask {

    private String errorMessage;
    private Person group;

	@Override
	protected Object doInBackground(Object[] params) {
		return addAsFriend((Void[])params);
    }

	@Override
	protected void onPostExecute(Object result) {
		showResult((Boolean)result);
	}

    public AddGroupTask(Person group) {
        this.group = group;
    }


    protected Boolean addAsFriend(Void... param) {
        BaseResponse<EntityResponse> response = null;
        try {
            // A null response throws on isSuccess2 and lands in the catch, so every failure path
            // sets errorMessage before returning false.
            response = ServiceApi.getInstance().addFriend(group);
            if (response.isSuccess2()) {
                de.greenrobot.event.EventBus.getDefault().post(new ContentRecords.PairRefB(group, ChangeAction.ADD));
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
            // The friend flag is set here on the UI thread, after the event has already been
            // posted from the background step.
            group.setFriend(true);
        }
        if (!org.apache.commons.lang3.StringUtils.isEmpty(errorMessage)) {
            UiUtils.makeLongToast(MyApplication.getAppContext(), errorMessage).show();
        }
    }
}
