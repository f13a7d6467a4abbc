/*
 * Fetches the list of CollectionGroup in the background and returns the response as the task
 * result, or null when the service call throws, since the exception is only printed.
 */
package ir.talnorel.sn.content;

import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.sn.service.model.CollectionGroup;
import ir.talnorel.sn.service.model.ListResponse;

public class LoadListTask extends ProgressTask {

	@Override
	protected Object doInBackground(Object[] params) {
		return fetchList((Void[]) params);
    }

	protected ListResponse<CollectionGroup> fetchList(Void... param) {
		ListResponse<CollectionGroup> positions = null;
		try {
			positions = ServiceApi.getInstance().getCollectionGroups();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return positions;
	}

}
