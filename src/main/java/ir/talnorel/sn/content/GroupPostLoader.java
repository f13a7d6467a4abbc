/*
 * Loads a group's posts ten at a time, and answers with status code -1 and a members-only message
 * when the group does not let the user view posts. It remembers the last post of the latest
 * non-empty page. That post's id goes to getPosts together with a count of such pages and the
 * filter text and value. onReset clears the paging state, and clearState also drops the filter.
 */
package ir.talnorel.sn.content;

import android.content.Context;

import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.sn.service.model.Group3;
import ir.talnorel.sn.service.model.ListResponse;
import ir.talnorel.sn.service.model.Post;
import ir.talnorel.sn.service.model.RecipientType;
import ir.talnorel.sn.shamim.R;

public class GroupPostLoader extends ServiceLoader<ListResponse<Post>> {
	private Group3 group;
	Post lastPost;
	Post currentPost;
	private String filterText;
	private String filterValue;
	/**
	 * Counts pages whose getLast returned a post, not individual posts; it is passed to getPosts
	 * in place of the offset argument, which this loader does not use.
	 */
	private int loadedCount;

	public GroupPostLoader(Context context, Group3 group, String filterText, String filterValue) {
		super(context);
		this.group = group;
		this.filterText = filterText;
		this.filterValue = filterValue;
		setPageSize(10);
	}

	@Override
	protected void onReset() {
		super.onReset();
		lastPost = null;
		currentPost = null;
		loadedCount = 0;
		}

	public void clearState() {
		lastPost = null;
		currentPost = null;
		loadedCount = 0;
		filterText = null;
		filterValue = null;
	}

	@Override
	protected ListResponse<Post> loadPage(int offset, int pageSize) {
		return fetchGroupPosts(offset, pageSize);
	}

	protected ListResponse<Post> fetchGroupPosts(int offset, int pageSize) {
		ListResponse<Post> list;
		try {
			if (!group.isUserCanViewPost()) {
				list = new ListResponse<>();
				list.setStatusCode(-1);
				list.setMessage(getContext().getString(R.string.message_group_is_accessible_only_for_members));
				return list;
			}
			// paging goes by the id of the last post already loaded
			Integer lastMarkerComment = lastPost != null ? ((Post) lastPost).getId() : null;
			list = ServiceApi.getInstance().getPosts(RecipientType.Group, loadedCount, true, group.getId(), filterText, lastMarkerComment, pageSize, filterValue);
			currentPost = list.getLast();
			if (currentPost != null) {
				lastPost = currentPost;
				loadedCount++;
			}
		} catch (Exception e) {
			e.printStackTrace();
			list = ListResponse.createError(Post.class, ErrorKind.fromException(e).getMessage());
		}
		return list;
	}
}
