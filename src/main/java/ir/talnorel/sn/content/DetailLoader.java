/*
 * Loads the thread of a single Message: with network access it asks the service by the message id,
 * otherwise it wraps the cached thread found by the message hash.
 */
package ir.talnorel.sn.content;

import android.content.Context;

import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.sn.service.model.ListResponse;
import ir.talnorel.sn.service.model.Message;
import ir.talnorel.sn.util.NetworkUtils;

public class DetailLoader extends ItemCountLoader<ListResponse<Message>> {
	private Message request;

	public DetailLoader(Context context, Message request) {
		super(context);
		this.request = request;
	}

	@Override
	public ListResponse<Message> loadItems() {
		return fetchData();
	}

	public ListResponse<Message> fetchData() {
		ListResponse list;
		try {
			if(NetworkUtils.isNetworkAvailable(getContext()))
				list = ServiceApi.getInstance().getMessage(request.getId());
			else
				list = new ListResponse(ServiceApi.getInstance().getCachedMessageThread(request.getMessageHash()));
		} catch (Exception e) {
			// Any failure returns null rather than an error response, so callers must handle a
			// null result.
			e.printStackTrace();
			list = null;
		}
		return list;
	}
}
