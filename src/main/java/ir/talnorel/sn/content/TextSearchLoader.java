/*
 * Searches posts by tag text page by page and wraps each search page in a SearchPageAdapter so it
 * is returned as a ListResponse. A successful search that carries a message also posts its result
 * count and search time on the EventBus as an EDIT event. Exceptions become an error ListResponse.
 */
package ir.talnorel.sn.content;

import android.content.Context;

import ir.talnorel.sn.app.MyApplication;
import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.sn.service.model.BaseResponse;
import ir.talnorel.sn.service.model.ListResponse;
import ir.talnorel.sn.service.model.Post;
import ir.talnorel.sn.service.model.SearchPage;
import ir.talnorel.sn.service.model.SearchPageAdapter;
import ir.talnorel.sn.shamim.R;

public class TextSearchLoader extends ServiceLoader<ListResponse<Post>> {
	private String searchText;

	public TextSearchLoader(Context context, String searchText) {
		super(context);
		this.searchText = searchText;
	}

	@Override
	protected ListResponse<Post> loadPage(int offset, int pageSize) {
		return fetchSearchResults(offset, pageSize);
	}

	protected ListResponse<Post> fetchSearchResults(int offset, int pageSize) {
		ListResponse<Post> list;
		try
		{
			BaseResponse<SearchPage<Post>> res = ServiceApi.getInstance().searchPostsByTag(searchText, offset, pageSize);
			// A failed search with a null or empty message gets the no-result hint, for example
			// when the server answers with failure and an empty string.
			if( res!=null && !res.isSuccess2() && (res.getMessage()==null || res.getMessage().equals(""))) {
				res.setMessage(MyApplication.getAppContext().getResources().getString(R.string.hint_no_result));
			}

			if( res!=null && res.isSuccess2() && res.getMessage() != null)
				de.greenrobot.event.EventBus.getDefault().post(new ContentRecords.TimedFloatEntry(
						res.getResult().getSearchCount(),
						res.getResult().getSearchTime(),
						ChangeAction.EDIT));

			list = new SearchPageAdapter<Post>(res);
		} catch (Exception e) {
			e.printStackTrace();
			list = ListResponse.createError(Post.class, ErrorKind.fromException(e).getMessage());
		}
		return list;
	}
}
