/*
 * Performs one action on a post and reports the outcome. runAction either sends an edit using the
 * "post_content" text from args or hands the post and args to the action's own doAction, keeping
 * the returned entity for handleResult. For Like, the post is hidden while the request runs and
 * made visible again in handleResult whatever the result. On success handleResult broadcasts an
 * EDIT event for edits, then lets the action produce the follow-up message that is toasted.
 */
package ir.talnorel.sn.content;

import android.os.Bundle;
import android.util.Log;

import ir.talnorel.sn.app.MyApplication;
import ir.talnorel.sn.service.model.BaseResponse;
import ir.talnorel.sn.service.model.EntityResponse;
import ir.talnorel.sn.service.model.Post;
import ir.talnorel.sn.service.model.PostAction;
import ir.talnorel.sn.util.UiUtils;
import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.social.service.SocialApiService;

public class PostActionTask extends ProgressTask {

	private Post postItem;
	private PostAction action;
	private EntityResponse post;
	private String errorMessage;
	private Bundle args;
	private Post editedPost;

	@Override
	protected Object doInBackground(Object[] params) {
		return runAction((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((Boolean) result);
	}

	public PostActionTask(Post postItem, PostAction action) {
		this(postItem, action, null);
	}

	/**
	 * args may be null; only the EditPost path reads from it, so an EditPost task needs args
	 * holding "post_content" or the lookup throws and is reported through ErrorKind.
	 */
	public PostActionTask(Post postItem, PostAction action, Bundle args) {
		this.postItem = postItem;
		this.editedPost = null;
		this.action = action;
		this.args = args;
	}

	protected Boolean runAction(Void... params) {
		try {
			if (action == PostAction.EditPost) {
				BaseResponse<EntityResponse<Post>> res = ServiceApi.getInstance().editPost(postItem,
						args.getString("post_content"), null);

				if (SocialApiService.debugEnabled)
					Log.e("LOG", "PostActionTask res: " + ServiceApi.getGson().toJson(res));

				// An edit counts as done only with a non-null result; editedPost is the entity
				// inside it and is what handleResult broadcasts.
				if (res.isSuccess2() && res.getResult() != null) {
					editedPost = (Post) res.getResult().getEntity();
					post = res.getResult();
					return true;
				} else
					errorMessage = res.getMessage();
			}

			else {
				if (action == PostAction.Like)
					postItem.setVisible(false);

				BaseResponse<EntityResponse> res = action.doAction(postItem, args);
				// Unlike the edit path, success here does not require a result, so post may be
				// null when onActionDoneSuccessfully receives it.
				if (res.isSuccess2()) {
					post = res.getResult();
					return true;
				} else {
					errorMessage = res.getMessage();
					if (action == PostAction.Like)
						postItem.updateLike(postItem.isWasLiked(), postItem.getPendingReaction(), postItem.getActivityText(), postItem.getReactionCounts());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			errorMessage = ErrorKind.fromException(e).getMessage();
			// Same updateLike call as for a failed response, so a Like that throws leaves the post
			// in the same state as one the server refused.
			if (action == PostAction.Like)
				postItem.updateLike(postItem.isWasLiked(), postItem.getPendingReaction(), postItem.getActivityText(), postItem.getReactionCounts());
		}
		return false;
	}

	protected void handleResult(Boolean success) {
		super.onPostExecute(success);
		// Matches the hide done at the start of runAction, so the post becomes visible again on
		// success and on failure.
		if (action == PostAction.Like)
			postItem.setVisible(true);
		if (success) {
			if (action == PostAction.EditPost)
				de.greenrobot.event.EventBus.getDefault().post(new ContentRecords.PairRefC(editedPost, ChangeAction.EDIT));

			// The action's return value replaces errorMessage, so a null or empty return means no
			// toast after a successful action.
			errorMessage = action.onActionDoneSuccessfully(postItem, post);
		}

		if (!org.apache.commons.lang3.StringUtils.isEmpty(errorMessage))
			UiUtils.makeLongToast(MyApplication.getAppContext(), errorMessage).show();
	}

}
