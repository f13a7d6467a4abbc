/*
 * Removes one person as a friend and updates the local object. runAction calls removeFriend and
 * records the service's or exception's message on failure; handleResult runs the parent's
 * post-execute step, clears the person's friend flag only on success, and toasts only when a
 * message was recorded.
 */
package ir.talnorel.sn.content;

import ir.talnorel.sn.app.MyApplication;
import ir.talnorel.sn.service.model.BaseResponse;
import ir.talnorel.sn.service.model.Person;
import ir.talnorel.sn.util.UiUtils;
import ir.talnorel.social.service.ServiceApi;

public class UserActionTask extends ProgressTask {

	private Person user;
	private String errorMessage;

	@Override
	protected Object doInBackground(Object[] params) {
		return runAction((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((Boolean) result);
	}

	public UserActionTask(Person user) {
		this.user = user;
	}

	protected Boolean runAction(Void... params) {
		try {
			BaseResponse res = ServiceApi.getInstance().removeFriend(user);
			if (res.isSuccess2())
				return true;
			else
				errorMessage = res.getMessage();
		} catch (Exception e) {
			e.printStackTrace();
			errorMessage = ErrorKind.fromException(e).getMessage();
		}
		return false;
	}

	protected void handleResult(Boolean success) {
		super.onPostExecute(success);
		// The flag changes only after the service reports success, so a failed request leaves the
		// object as it was.
		if (success)
			user.setFriend(false);
		if (!org.apache.commons.lang3.StringUtils.isEmpty(errorMessage))
			UiUtils.makeLongToast(MyApplication.getAppContext(), errorMessage).show();
	}

}
