/*
 * Replaces the internal categories for an id with a title and description and toasts the response
 * message. runAction takes res.getMessage() on both success and failure, or the ErrorKind message
 * when the call throws; handleResult runs the parent's post-execute step and shows that text only
 * when it is not empty, so a success without a message shows nothing.
 */
package ir.talnorel.sn.content;

import ir.talnorel.sn.app.MyApplication;
import ir.talnorel.sn.service.model.BaseResponse;
import ir.talnorel.sn.util.UiUtils;
import ir.talnorel.social.service.ServiceApi;

public class StringResultTask extends ProgressTask {

	private String title;
	private String description;
	private long id;
	private String message;

	@Override
	protected Object doInBackground(Object[] params) {
		return runAction((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((Boolean) result);
	}

	public StringResultTask(long id, String title, String description) {
		this.id = id;
		this.title = title;
		this.description = description;
	}

	protected Boolean runAction(Void... params) {
		try {
			BaseResponse<String> res = ServiceApi.getInstance().replaceInternalCategories(id, title, description);
			if (res.isSuccess2()) {
				message = res.getMessage();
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
