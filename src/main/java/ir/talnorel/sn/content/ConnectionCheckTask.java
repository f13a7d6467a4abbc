/*
 * Reports true only when both the circles request and the groups request succeed; any exception
 * gives false, and a failed circles request skips the groups call.
 */
package ir.talnorel.sn.content;

import ir.talnorel.social.service.SocialApiService;

public class ConnectionCheckTask extends ProgressTask<Void, Void, Boolean> {
	@Override
	protected Boolean doInBackground(Void... params) {
		Boolean succeeded;
		try {
			succeeded = SocialApiService.getInstance().getMyCircles().isSuccess2()
					&& SocialApiService.getInstance().getMyGroups().isSuccess2();
		} catch (Exception e) {
			e.printStackTrace();
			succeeded = false;
		}
		return succeeded;
	}
}
