/*
 * Feeds ServiceLoader with pages of CollectionGroup recipients: loadPage forwards offset and limit
 * to loadRecipients, which picks the service call from groupId on every load. Changing groupId
 * through setGroupId therefore affects the next page loaded, and setting it back to null returns
 * to the unscoped list.
 */
package ir.talnorel.sn.content;

import android.content.Context;
import android.util.Log;

import ir.talnorel.sn.service.model.CollectionGroup;
import ir.talnorel.sn.service.model.ListResponse;
import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.social.service.SocialApiService;

/**
 * Pages the recipients a post can go to. Without a group id it pages getGroupRecipients; with one it
 * searches that group's recipients.
 */
public class PostGroupRecipientListLoader extends ServiceLoader {

	/**
	 * Null selects getGroupRecipients; any other value is passed to searchGroupRecipients as the
	 * group to search.
	 */
	private String groupId;

	@Override
	protected ListServiceResponse loadPage(int offset, int limit) {
		return loadRecipients(offset, limit);
	}

	public PostGroupRecipientListLoader(Context context) {
		super(context);
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupId() {
		return groupId;
	}

	/**
	 * An exception from either call becomes an error ListResponse carrying the ErrorKind message,
	 * so the base loader receives a response object instead of the exception; when debugEnabled
	 * the raw response is also logged as JSON.
	 */
	protected ListResponse<CollectionGroup> loadRecipients(int offset, int limit) {
		ListResponse<CollectionGroup> response;
		try {
			if (groupId == null) {
				response = ServiceApi.getInstance().getGroupRecipients(offset, limit);
				if(SocialApiService.debugEnabled) Log.e("LOG", "PostGroupRecipientListLoader: "+ ServiceApi.getGson().toJson(response));
			} else {
				response = ServiceApi.getInstance().searchGroupRecipients(groupId, offset, limit);
				if(SocialApiService.debugEnabled) Log.e("LOG", "PostGroupRecipientListLoader: "+ ServiceApi.getGson().toJson(response));
			}
		} catch (Exception e) {
			e.printStackTrace();
			response = ListResponse.createError(CollectionGroup.class,
					ErrorKind.fromException(e).getMessage());
		}

		return response;
	}
}
