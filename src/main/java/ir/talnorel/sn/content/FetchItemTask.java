/*
 * Fetches the search-all result for one id and shows a long toast on failure. doInBackground hands
 * off to fetch, which returns the response only on success and otherwise records an error message;
 * onPostExecute passes that response, possibly null, to handleResult, which runs the parent's
 * post-execute step before showing the message.
 */
package ir.talnorel.sn.content;

import ir.talnorel.sn.app.MyApplication;
import ir.talnorel.sn.service.model.BaseResponse;
import ir.talnorel.sn.service.model.SearchResultContainer;
import ir.talnorel.sn.util.UiUtils;
import ir.talnorel.social.service.ServiceApi;

public class FetchItemTask extends ProgressTask {

	private String id;
	private String errorMessage;

	@Override
	protected Object doInBackground(Object[] params) {
		return fetch((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((BaseResponse) result);
	}

	public FetchItemTask(String id) {
		this.id = id;
	}

	/**
	 * Returns null both when the service reports failure or an empty result and when the call
	 * throws; errorMessage then holds the reason.
	 */
	protected BaseResponse<SearchResultContainer> fetch(Void... params) {
		try {
			BaseResponse<SearchResultContainer> res = ServiceApi.getInstance().getSearchAll(id);
			if (res.isSuccess2() && res.getResult() != null)
				return res;
			else
				errorMessage = res.getMessage();
		} catch (Exception e) {
			e.printStackTrace();
			errorMessage = ErrorKind.fromException(e).getMessage();
		}
		return null;
	}

	protected void handleResult(BaseResponse<SearchResultContainer> response) {
		super.onPostExecute(response);

		// errorMessage is set only by fetch's failure paths, so a successful fetch shows no toast.
		if (!org.apache.commons.lang3.StringUtils.isEmpty(errorMessage))
			UiUtils.makeLongToast(MyApplication.getAppContext(), errorMessage).show();
	}

}
