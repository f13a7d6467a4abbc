/*
 * Fetches ServiceAccounts through the API client's fetchMapping in the background. The response is
 * the task result, and an exception leaves it null after printing the stack trace.
 */
package ir.talnorel.sn.content;

import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.sn.service.model.BaseResponse;
import ir.talnorel.sn.service.model.ServiceAccounts;

public class LoadSettingsTask extends ProgressTask {

	@Override
	protected Object doInBackground(Object[] params) {
		return fetchSettings((Void[]) params);
    }

	protected BaseResponse<ServiceAccounts> fetchSettings(Void... param) {
		BaseResponse<ServiceAccounts> acc = null;
		try {
			acc = ServiceApi.getApiClient().fetchMapping();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return acc;
	}

}
