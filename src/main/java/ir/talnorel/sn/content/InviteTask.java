/*
 * Submits the chosen PollChoice list for a PollPost through voteInPoll and returns whether the
 * server reported success. Any server message or exception text is kept for the post-execute step,
 * which shows it as a long toast.
 */
package ir.talnorel.sn.content;

import java.util.List;

import ir.talnorel.sn.app.MyApplication;
import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.sn.service.model.BaseResponse;
import ir.talnorel.sn.service.model.Poll.PollChoice;
import ir.talnorel.sn.service.model.PollPost;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.UiUtils;

public class InviteTask extends ProgressTask<Void, Void, Boolean> {
	private PollPost invitation;
	private List<PollChoice> recipients;
	private String errorMessage;

	public InviteTask(PollPost invitation, List<PollChoice> recipients) {
		this.invitation = invitation;
		this.recipients = recipients;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		Boolean succeeded;
		try {
			BaseResponse response = ServiceApi.getInstance().voteInPoll(invitation, recipients);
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
		// A failure with no text, such as a server reply with an empty message, falls back to the
		// connection-failure string, so a failed vote always produces a toast.
		if(!succeeded && org.apache.commons.lang3.StringUtils.isEmpty(errorMessage))
			errorMessage = MyApplication.getAppContext().getString(R.string.connection_fail);
		if (!org.apache.commons.lang3.StringUtils.isEmpty(errorMessage))
			UiUtils.makeLongToast(MyApplication.getAppContext(), errorMessage).show();
	}
}
