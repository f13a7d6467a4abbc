/*
 * Runs a MessageAction on one Message as a progress task and reports the outcome in a short toast.
 * The background step calls doAction and keeps the ErrorKind text of any exception. The
 * post-execute step lets the handler finish a successful response, and the string the handler
 * returns becomes the text to show. On failure the server's message is shown instead.
 */
package ir.talnorel.sn.content;

import ir.talnorel.sn.app.MyApplication;
import ir.talnorel.sn.service.model.BaseResponse;
import ir.talnorel.sn.service.model.Message;
import ir.talnorel.sn.service.model.MessageAction;
import ir.talnorel.sn.service.model.NotificationList;
import ir.talnorel.sn.util.UiUtils;

public class ActionTask extends ProgressTask<Void, Void, BaseResponse<NotificationList>> {
	private MessageAction actionHandler;
	private Message item;
	private String errorMessage;
	private Boolean notifyOnDone;
	
	public ActionTask(Message item, MessageAction actionHandler, boolean notifyOnDone) {
		this.item = item;
		this.actionHandler = actionHandler;
		this.notifyOnDone = notifyOnDone;
	}

	@Override
	protected BaseResponse<NotificationList> doInBackground(Void... params) {
		BaseResponse<NotificationList> response = null;
		try {
			response = actionHandler.doAction(item, notifyOnDone);
		} catch (Exception e) {
			e.printStackTrace();
			errorMessage = ErrorKind.fromException(e).getMessage();
		}
		return response;
	}

	@Override
	protected void onPostExecute(BaseResponse<NotificationList> response) {
		super.onPostExecute(response);
		// A null response means doAction threw, so errorMessage already holds the ErrorKind text
		// from the background step.
		if(response!=null) {
			if(response.isSuccess2())
				errorMessage = actionHandler.onActionDoneSuccessfully(item, response, notifyOnDone);
			else
				errorMessage = response.getMessage();
		}
		
		if(!org.apache.commons.lang3.StringUtils.isEmpty(errorMessage))
			UiUtils.makeShortToast(MyApplication.getAppContext(), errorMessage).show();
		
	}
}
