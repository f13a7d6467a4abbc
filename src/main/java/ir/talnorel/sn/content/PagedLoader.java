/*
 * Loads the most used tags page by page through getMostUsedTags.
 */
package ir.talnorel.sn.content;

import android.content.Context;

import ir.talnorel.sn.app.MyApplication;
import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.sn.service.model.ListResponse;
import ir.talnorel.sn.service.model.TagInfo;
import ir.talnorel.sn.shamim.R;

public class PagedLoader extends ServiceLoader<ListResponse<TagInfo>> {
	public PagedLoader(Context context) {
		super(context);
	}

	@Override
	protected ListResponse<TagInfo> loadPage(int page, int pageSize) {
		return fetchList(page, pageSize);
	}

	protected ListResponse<TagInfo> fetchList(int page, int pageSize) {
		ListResponse<TagInfo> list;
		try {
			list = ServiceApi.getInstance().getMostUsedTags(page, pageSize);
			// A failed response with a null or empty message gets the no-result hint; a null
			// response is returned unchanged.
			if(list!=null && !list.isSuccess2() && (list.getMessage()==null || list.getMessage().equals(""))) {
				list.setMessage(MyApplication.getAppContext().getResources().getString(R.string.hint_no_result));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Exceptions are not rethrown but returned as an error ListResponse of TagInfo
			// carrying the ErrorKind text.
			list = ListResponse.createError(TagInfo.class, ErrorKind.fromException(e).getMessage());
		}
		return list;
	}
}
