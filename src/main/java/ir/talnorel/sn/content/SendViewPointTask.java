/*
 * Sends a viewpoint made of a title and body and reports it in a long toast. runAction keeps the
 * service's or exception's message on failure; handleResult runs the parent's post-execute step
 * and, on success, replaces the message with the success string, so both outcomes end in a toast
 * whenever the text is not empty.
 */
package ir.talnorel.sn.content;

import ir.talnorel.sn.app.MyApplication;
import ir.talnorel.sn.service.model.BaseResponse;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.UiUtils;
import ir.talnorel.social.service.ServiceApi;

public class SendViewPointTask extends ProgressTask {

	private String message;
	private String title;
	private String body;

	@Override
	protected Object doInBackground(Object[] params) {
		return runAction((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((Boolean) result);
	}

	public SendViewPointTask(String title, String body) {
		this.title = title;
		this.body = body;
	}

	protected Boolean runAction(Void... params) {
		try {
			BaseResponse res = ServiceApi.getInstance().sendViewpoint(title, body);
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
		if (success)
			message = MyApplication.getAppContext().getString(R.string.message_your_view_point_sent_successfully);
		if (!org.apache.commons.lang3.StringUtils.isEmpty(message))
			UiUtils.makeLongToast(MyApplication.getAppContext(), message).show();
	}

}
