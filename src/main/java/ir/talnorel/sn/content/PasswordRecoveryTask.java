/*
 * Asks the service to reset the password for an email, using the given InviteMethod and token, and
 * reports the outcome in a long toast.
 */
package ir.talnorel.sn.content;

import ir.talnorel.sn.app.MyApplication;
import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.sn.service.model.BaseResponse;
import ir.talnorel.sn.service.model.EntityResponse;
import ir.talnorel.sn.service.model.InviteMethod;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.UiUtils;

public class PasswordRecoveryTask extends ProgressTask<Void, Void, Boolean> {
	private InviteMethod request;
	private String email;
	private String token;
	private String errorMessage;

	public PasswordRecoveryTask(String email, InviteMethod request, String token) {
		this.email = email;
		this.request = request;
		this.token = token;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		Boolean succeeded;
		// The background step returns false rather than throwing, so the post-execute step always
		// gets a non-null Boolean.
		try {
			BaseResponse<EntityResponse> response = ServiceApi.getInstance().resetPassword(email, request, token);
			if (response.isSuccess2()) {
				succeeded = true;
			} else {
				succeeded = false;
				errorMessage = response.getMessage();
			}
		} catch (Exception e) {
			e.printStackTrace();
			succeeded = false;
			errorMessage = ErrorKind.fromException(e).getMessage();
		}
		return succeeded;
	}

	@Override
	protected void onPostExecute(Boolean succeeded) {
		super.onPostExecute(succeeded);
		// Success replaces any text with the fixed notice that the password will be sent. On
		// failure the server message or ErrorKind text is shown, and nothing is shown when that
		// text is empty.
		if(succeeded)
			errorMessage = MyApplication.getAppContext().getString(R.string.message_your_password_will_be_sent_to_you);
		if (!org.apache.commons.lang3.StringUtils.isEmpty(errorMessage))
			UiUtils.makeLongToast(MyApplication.getAppContext(), errorMessage).show();
	}
}
