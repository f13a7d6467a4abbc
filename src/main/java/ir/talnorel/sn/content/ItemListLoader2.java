/*
 * Loads received messages for an InboxFilter one page at a time, from the service when the network
 * is available and from the message cache otherwise.
 */
package ir.talnorel.sn.content;

import android.content.Context;

import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.sn.service.model.InboxFilter;
import ir.talnorel.sn.service.model.ListResponse;
import ir.talnorel.sn.service.model.Message;
import ir.talnorel.sn.util.NetworkUtils;

public class ItemListLoader2 extends ServiceLoader<ListResponse<Message>> {
	private InboxFilter request;

	public ItemListLoader2(Context context, InboxFilter request) {
		super(context);
		this.request = request;
	}

	@Override
	protected ListResponse<Message> loadPage(int offset, int pageSize) {
		return fetchItems(offset, pageSize);
	}

	protected ListResponse<Message> fetchItems(int offset, int pageSize) {
		ListResponse list;
		try {
			if(NetworkUtils.isNetworkAvailable(getContext()))
				list = ServiceApi.getInstance().getReceivedMessages(request, offset, pageSize);
			else {
				// offline only the first page is served, from the cache
				if(offset==0)
					list = new ListResponse(ServiceApi.getInstance().getCachedReceivedMessages(request));
				else
					list = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Exceptions become an error ListResponse with the ErrorKind text, while an offline
			// request for a later page, such as offset 9, returns null instead.
			list = ListResponse.createError(Message.class, ErrorKind.fromException(e).getMessage());
		}
		return list;
	}
}
