/*
 * Pages post search results for a query within a scope id. Each page calls searchPosts with the
 * loader's offset and limit, broadcasts the result's count and time when the search succeeds,
 * gives failures without a message a no-result hint, and wraps the search page in a
 * SearchPageAdapter for ServiceLoader. An empty or null query produces a null page without calling
 * the service.
 */
package ir.talnorel.sn.content;

import android.content.Context;
import android.util.Log;

import ir.talnorel.sn.app.MyApplication;
import ir.talnorel.sn.service.model.BaseResponse;
import ir.talnorel.sn.service.model.ListResponse;
import ir.talnorel.sn.service.model.Post;
import ir.talnorel.sn.service.model.SearchPage;
import ir.talnorel.sn.service.model.SearchPageAdapter;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.social.service.SocialApiService;

public class SearchPostListLoader extends ServiceLoader {

	private String query;
	private long scopeId;

	@Override
	protected ListServiceResponse loadPage(int offset, int limit) {
		return loadPosts(offset, limit);
	}

	public SearchPostListLoader(Context context) {
		// Starts with no query, so loads return null until setSearch supplies one.
		this(context, null, 0);
	}

	public SearchPostListLoader(Context context, String query, int scopeId) {
		super(context);
		setSearch(query, scopeId);
	}

	public String getQuery() {
		return query;
	}

	/**
	 * Only stores the values; the next loadPosts call reads them.
	 */
	public void setSearch(String query, long scopeId) {
		this.query = query;
		this.scopeId = scopeId;
	}

	protected ListResponse<Post> loadPosts(int offset, int limit) {
		ListResponse<Post> response;
		try {
			if (!org.apache.commons.lang3.StringUtils.isEmpty(query)) {
				BaseResponse<SearchPage<Post>> res = ServiceApi.getInstance().searchPosts(query, scopeId, offset, limit);

				if (SocialApiService.debugEnabled)
					Log.e("LOG", "SearchPostListLoader res: " + ServiceApi.getGson().toJson(res));

				// The count and time go out as an EDIT event for any listener; nothing is posted
				// for a failed search.
				if (res != null && res.isSuccess2() && res.getResult() != null)
					de.greenrobot.event.EventBus.getDefault().post(new ContentRecords.TimedFloatEntryD(res.getResult().getSearchCount(), res.getResult().getSearchTime(), ChangeAction.EDIT));

				// A failed search with a null or empty message gets the no-result hint, so the
				// failure carries text for the adapter.
				if (res != null && !res.isSuccess2() && (res.getMessage() == null || res.getMessage().equals("")))
					res.setMessage(MyApplication.getAppContext().getResources().getString(R.string.hint_no_result));

				// The adapter receives res whether it succeeded or failed.
				response = new SearchPageAdapter<Post>(res);
			} else
				response = null;
		} catch (Exception e) {
			e.printStackTrace();
			response = ListResponse.createError(Post.class, ErrorKind.fromException(e).getMessage());
		}
		return response;
	}

}
