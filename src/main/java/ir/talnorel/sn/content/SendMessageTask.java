/*
 * Sends a message with text, body, an optional attached message and files to a list of people,
 * then reports the outcome. runAction makes one sendMessage call and, on failure, keeps the
 * service's or exception's message. handleResult runs the parent's post-execute step and, on
 * success, broadcasts an ADD event with no entity and replaces the message with the fixed success
 * text before toasting it.
 */
package ir.talnorel.sn.content;

import ir.talnorel.sn.app.MyApplication;
import ir.talnorel.sn.service.model.BaseResponse;
import ir.talnorel.sn.service.model.Message;
import ir.talnorel.sn.service.model.Person;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.UiUtils;
import ir.talnorel.social.service.ServiceApi;

import java.io.File;
import java.util.List;

public class SendMessageTask extends ProgressTask {

	private final List<Person> recipients;
	private final String text;
	private String body;
	private Message attachment;
	/**
	 * Passed as-is to sendMessage; the task itself neither reads nor changes the files.
	 */
	private List<File> files;
	private String message;

	@Override
	protected Object doInBackground(Object[] params) {
		return runAction((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((Boolean) result);
	}

	public SendMessageTask(List<Person> recipients, String text, String body, Message attachment, List<File> files) {
		this.text = text;
		this.recipients = recipients;
		this.body = body;
		this.attachment = attachment;
		this.files = files;
	}

	protected Boolean runAction(Void... params) {
		try {
			BaseResponse res = ServiceApi.getInstance().sendMessage(recipients, text, body, attachment, files, null);
			if (res.isSuccess2()) {
				return true;
			}
			message = res.getMessage();
		} catch (Exception e) {
			e.printStackTrace();
			message = ErrorKind.fromException(e).getMessage();
		}
		return false;
	}

	protected void handleResult(Boolean success) {
		super.onPostExecute(success);
		if (success) {
			de.greenrobot.event.EventBus.getDefault().post(new ContentRecords.FlaggedContentRef(null, ChangeAction.ADD, false, false));
			// Success overwrites message, so after a sent message the toast shows this string
			// rather than any service text.
			message = MyApplication.getAppContext().getString(R.string.send_message_successfully);
		}
		if (!org.apache.commons.lang3.StringUtils.isEmpty(message))
			UiUtils.makeLongToast(MyApplication.getAppContext(), message).show();
	}

}
