/*
 * Checks that the service answers by requesting the people categories; returns that request's
 * success flag, or false on any exception.
 */
package ir.talnorel.sn.content;

import ir.talnorel.social.service.ServiceApi;

public class ServiceStatusTask extends ProgressTask<Void, Void, Boolean> {
	@Override
	protected Boolean doInBackground(Void... arg0) {
		try {
			return ServiceApi.getInstance().getPeopleCategories().isSuccess2();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
