/*
 * Fetches the PasswordPolicy for the group id given at construction, in the background, and
 * returns the response as the task result, or null when the call throws.
 */
package ir.talnorel.sn.content;

import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.sn.service.model.BaseResponse;
import ir.talnorel.sn.service.model.PasswordPolicy;

public class GroupInfoLoadTask extends ProgressTask {

	private String groupId;

	@Override
	protected Object doInBackground(Object[] params) {
		 return fetchPasswordPolicy((Void[]) params);
	}

	public GroupInfoLoadTask(String groupId) {
		this.groupId = groupId;
	}

	/**
	 * Exceptions are only printed, so a caller sees the same null for a thrown error as for a
	 * service that returned null.
	 */
	protected BaseResponse<PasswordPolicy> fetchPasswordPolicy(Void... param) {
		BaseResponse<PasswordPolicy> response = null;
		try {
			response = ServiceApi.getInstance().getPasswordPolicy(groupId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return response;
	}

}
