/*
 * Loads pages of feed posts for one context (everything, a group, a user or a circle) with an
 * optional keyword and filter. setContext checks the context object against the type and extracts
 * its id; loadPosts then pages by a page counter and the last post's id rather than by offset, and
 * adds a recommended-links entry to the first page. With no network and the All context, only the
 * first page is served from the cache. onReset and reset(type) clear the paging state so the next
 * load starts from the first page.
 */
package ir.talnorel.sn.content;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import ir.talnorel.sn.service.model.ListResponse;
import ir.talnorel.sn.service.model.MenuItemList;
import ir.talnorel.sn.service.model.MenuItem2;
import ir.talnorel.sn.service.model.Group2;
import ir.talnorel.sn.service.model.Group3;
import ir.talnorel.sn.service.model.Person;
import ir.talnorel.sn.service.model.Post;
import ir.talnorel.sn.service.model.RecipientType;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.NetworkUtils;
import ir.talnorel.sn.util.UiUtils;
import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.social.service.SocialApiService;

import java.lang.reflect.TypeVariable;
import java.util.List;

public class PostListLoader extends ServiceLoader {

	private RecipientType contextType;
	/**
	 * Id of the group, user or circle the feed is scoped to; 0 for every other type.
	 */
	private long contextId;
	/**
	 * Last post of the most recent response; copied into lastPost only when non-null, so an empty
	 * page keeps the previous cursor.
	 */
	private Post cursor;
	private Post lastPost;
	private String keyword;
	/**
	 * Number of pages fetched so far, sent to getPosts as the page index; it grows only when a
	 * page had a last post.
	 */
	private int pageCount;
	private String filter;
	/**
	 * Created in the constructors, so it posts to the looper of the thread that built the loader;
	 * loadPosts uses it to show the cache toast there.
	 */
	private Handler handler;

	@Override
	protected ListServiceResponse loadPage(int offset, int limit) {
		return loadPosts(offset, limit);
	}

	public PostListLoader(Context context) {
		super(context);
		setPageSize(9);
		handler = new Handler();
	}

	public PostListLoader(Context context, RecipientType type, Object contextInstance, String filter, String keyword) {
		super(context);
		setContext(type, contextInstance, filter, keyword);
		setPageSize(9);
		handler = new Handler();
	}

	public void setContext(RecipientType type, Object contextInstance, String filter, String keyword) {
		this.filter = filter;
		this.keyword = keyword;
		// Only types that declare a context class need an instance; for the others contextInstance
		// is not checked and may be null.
		if (type.getContextType() != null) {
			if (contextInstance == null)
				throw new IllegalArgumentException("contextInstance must not be null!");
			if (!type.getContextType().isAssignableFrom(contextInstance.getClass())) {
				TypeVariable<?> tp = type.getContextType().getTypeParameters()[0];
				String exceptionText = String.format("for %s menu_overflow context, contextInstance argument should be instance of %s",
						type.name(), tp.toString());
				throw new IllegalArgumentException(exceptionText);
			}
		}
		contextType = type;
		// Each cast assumes the instance matches its type, e.g. a Group type with a Group3 stores
		// that group's id, while All and every other type store 0.
		switch (contextType) {
			case Group:
				contextId = ((Group3) contextInstance).getId();
				break;
			case User:
				contextId = ((Person) contextInstance).getId();
				break;
			case Circle:
				contextId = ((Group2) contextInstance).getId();
				break;
			default:
				contextId = 0;
				break;
		}
	}

	@Override
	protected void onReset() {
		super.onReset();
		cursor = null;
		lastPost = null;
		pageCount = 0;
	}

	/**
	 * Unlike onReset, also drops the context id, keyword and filter; a null type falls back to
	 * All.
	 */
	public void reset(RecipientType type) {
		if (type != null)
			contextType = type;
		else
			contextType = RecipientType.All;
		contextId = 0;
		cursor = null;
		lastPost = null;
		pageCount = 0;
		keyword = null;
		filter = null;
	}

	protected ListResponse<Post> loadPosts(int offset, int limit) {
		ListResponse<Post> response;
		try {
			// Offline: only the first page is served from the cache
			if (contextType == RecipientType.All && !NetworkUtils.isNetworkAvailable(getContext())) {
				if (offset == 0) {
					final List<Post> cachedPosts = ServiceApi.getInstance().getStories();

					// The toast is posted through the handler; it picks the cache message when the
					// cached list has any posts and the network error message otherwise.
					handler.post(new Runnable() {
						public void run() {
							UiUtils.makeShortToast(getContext(), cachedPosts != null && cachedPosts.size() > 0 ? R.string.message_post_retrieved_from_cache : R.string.message_network_error).show();
						}
					});
					response = new ListResponse<Post>(cachedPosts);
				} else
					response = null;
			} else {
				// An unset context type is treated as All for the request.
				if (contextType == null)
					contextType = RecipientType.All;
				// offset is used only to spot the first page; the request itself is keyed by
				// pageCount and the last post's id, e.g. page 0 with a null last id on a fresh
				// loader, then page 1 with the id of the previous page's last post.
				response = ServiceApi.getInstance().getPosts(contextType, pageCount, true, contextId, keyword, (lastPost != null ? lastPost.getId() : null), limit, filter);

				cursor = response.getLast();
				if (cursor != null) {
					lastPost = cursor;
					pageCount++;
				}

				// Recommended links are fetched only for a successful, non-empty first page
				// outside the User context, and are appended as a single MenuItemList entry after
				// the posts.
				if (response != null && response.isSuccess2() && response.getResult() != null && response.getResult().size() > 0 && offset == 0 && contextType != RecipientType.User) {
					// A failure while fetching links is only printed, so the posts page is still
					// returned.
					try {
						ListResponse<MenuItem2> res = ServiceApi.getInstance().getRecommendedLinks();
						if (SocialApiService.debugEnabled)
							Log.e("LOG", "getRecommendLinks res: " + ServiceApi.getGson().toJson(res));
						if (res != null && res.getResult() != null && res.getResult().size() > 0)
							response.add(new MenuItemList(res));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			response = ListResponse.createError(Post.class, ErrorKind.fromException(e).getMessage());
		}
		return response;
	}

	public int getPageCount() {
		return pageCount;
	}

}
