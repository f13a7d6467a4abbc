/*
 * Loads pages of activity for one post id through getPostActivity; the single-argument constructor
 * uses id 0.
 */
package ir.talnorel.sn.content;

import android.content.Context;

import ir.talnorel.sn.app.MyApplication;
import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.sn.service.model.ActivityItem;
import ir.talnorel.sn.service.model.ListResponse;
import ir.talnorel.sn.shamim.R;

public class ItemByIdLoader extends ServiceLoader<ListResponse<ActivityItem>> {
	private long itemId;
	
	public ItemByIdLoader(Context context) {
		this(context, 0);
	}
	
	public ItemByIdLoader(Context context, long itemId) {
		super(context);
		this.itemId = itemId;
	}

	@Override
	protected ListResponse<ActivityItem> loadPage(int offset, int pageSize) {
		return fetchItem(offset, pageSize);
	}

	/**
	 * The offset from ServiceLoader arrives in the parameter named page.
	 */
	protected ListResponse<ActivityItem> fetchItem(int page, int pageSize) {
		ListResponse<ActivityItem> list;
		try {
			list = ServiceApi.getInstance().getPostActivity(itemId, page, pageSize);
			// A failed response without text gets the no-result hint, but the next check turns
			// every failed response into null, so only exceptions reach the caller as an error
			// response.
			if(list!=null && !list.isSuccess2() && (list.getMessage()==null || list.getMessage().equals(""))) {
				list.setMessage(MyApplication.getAppContext().getResources().getString(R.string.hint_no_result));
			}
			if(!list.isSuccess2())
				list = null;
		} catch (Exception e) {
			e.printStackTrace();
			list = ListResponse.createError(ActivityItem.class, ErrorKind.fromException(e).getMessage());
		}
		return list;
	}
}
