/*
 * Loads the current user's UserPolicy off the UI thread: doInBackground hands off to fetchUser,
 * whose response becomes the task result, with no post-execute handling added here.
 */
package ir.talnorel.sn.content;

import ir.talnorel.social.service.SocialApiService;
import ir.talnorel.sn.service.model.BaseResponse;
import ir.talnorel.sn.service.model.UserPolicy;

public class FetchUserTask extends ProgressTask {

	@Override
	protected Object doInBackground(Object[] params) {
		return fetchUser((Void[])params);
    }

	/**
	 * Returns the getUserPolicy response, or null when the call throws.
	 */
	protected BaseResponse<UserPolicy> fetchUser(Void... param) {
		try {
			return SocialApiService.getInstance().getUserPolicy();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
