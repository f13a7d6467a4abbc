/*
 * Saves an internal category, given by id, title, description and an ActionMode request, and
 * toasts the outcome. runAction sends the save and keeps one message, taken from the result body
 * on success or from the response or exception on failure; handleResult runs the parent's
 * post-execute step and shows it, so success and failure differ only in the text shown.
 */
package ir.talnorel.sn.content;

import ir.talnorel.sn.app.MyApplication;
import ir.talnorel.sn.service.model.ActionMode;
import ir.talnorel.sn.service.model.BaseResponse;
import ir.talnorel.sn.service.model.SimpleResult;
import ir.talnorel.sn.util.UiUtils;
import ir.talnorel.social.service.ServiceApi;

public class ResultTask extends ProgressTask {

	private String title;
	private String description;
	private long id;
	private ActionMode request;
	private String message;

	@Override
	protected Object doInBackground(Object[] params) {
		return runAction((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((Boolean) result);
	}

	public ResultTask(long id, String title, String description, ActionMode request) {
		this.id = id;
		this.title = title;
		this.description = description;
		this.request = request;
	}

	protected Boolean runAction(Void... params) {
		try {
			BaseResponse<SimpleResult> res = ServiceApi.getInstance().saveInternalCategories(id, title, description, request);
			// Success needs a non-null result because the message is read from it; a response
			// without a result is treated as a failure and toasts res.getMessage() instead.
			if (res.isSuccess2() && res.getResult() != null) {
				message = res.getResult().getMessage();
				return true;
			} else
				message = res.getMessage();
		} catch (Exception e) {
			e.printStackTrace();
			message = ErrorKind.fromException(e).getMessage();
		}
		return false;
	}

	protected void handleResult(Boolean success) {
		super.onPostExecute(success);

		if (!org.apache.commons.lang3.StringUtils.isEmpty(message))
			UiUtils.makeLongToast(MyApplication.getAppContext(), message).show();
	}

}
