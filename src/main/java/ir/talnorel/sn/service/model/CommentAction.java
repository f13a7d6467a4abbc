/*
 * Enumerates the actions a user can take on a comment, each tied to a wire string and a menu item
 * id, and supplies per-action menu labels, progress text, service calls and post-success updates.
 * A caller can look up the action with fromId from a selected menu item and show getDisplayName.
 * It then runs doAction or doActionAsync while showing getProgressMessage, and after a successful
 * call uses onActionDoneSuccessfully to update local state. Only Like, Edit and Delete reach the
 * service; Copy and CommentActivity only supply labels.
 */
package ir.talnorel.sn.service.model;

import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.os.Bundle;

import com.google.gson.annotations.SerializedName;

import ir.talnorel.sn.content.ChangeAction;
import ir.talnorel.sn.content.ContentRecords;
import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.sn.shamim.R;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

import static ir.talnorel.sn.app.MyApplication.getAppContext;

public enum CommentAction {
    /**
     * Each SerializedName matches the constant's value, so Gson's wire form and toString agree.
     */
    @SerializedName("like") Like("like", R.id.action_like),
    @SerializedName("edit") Edit("edit", R.id.action_edit),
    @SerializedName("copy") Copy("copy", R.id.action_copy),
    @SerializedName("comment_action") CommentActivity("comment_action", R.id.action_comment_activity),
    @SerializedName("delete") Delete("delete", R.id.action_delete);

    private final String value;
    private int id;

    CommentAction(String value, int id) {
        this.value = value;
        this.id = id;
    }

    @Override
    public String toString() {
        return value;
    }

    public int getId() {
        return id;
    }

    /**
     * Scans the constants in order and returns null when none carries the given id.
     */
    public static CommentAction fromId(int value) {
        for (CommentAction v : values())
            if (v.getId() == value)
                return v;
        return null;
    }

    public String getDisplayName(Comment comment) {
        String res = null;
        switch (this) {
            case Like:
                // The label reflects the toggle: an already-liked comment offers the dislike text.
                res = comment.isCurrentUserLiked() ? getAppContext().getString(R.string.dislike_comment) : getAppContext().getString(R.string.like_comment);
                break;
            case Edit:
                res = getAppContext().getString(R.string.edit_comment);
                break;
            case Delete:
                res = getAppContext().getString(R.string.delete_comment);
                break;
            case Copy:
                res = getAppContext().getString(R.string.copy_comment);
                break;
            // Empty when nobody has liked the comment; a count of 1 uses the one-person string,
            // and a count of 3, for example, uses the plural string formatted with 3.
            case CommentActivity:
                res = "";
                if(comment.getLikedCount() > 0){
                    if(comment.getLikedCount() > 1){
                        res = String.format(getAppContext().getString(R.string.comment_activity_title_more_than_one_person), comment.getLikedCount());
                    } else {
                        res = String.format(getAppContext().getString(R.string.comment_activity_title_one_person), comment.getLikedCount());
                    }
                }
                break;
        }
        return res;
    }

    /**
     * Blocking call for the supported actions; Copy and CommentActivity fall through to an
     * UnsupportedOperationException.
     */
    public BaseResponse<EntityResponse> doAction(Comment comment, Bundle params) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        switch (this) {
            case Like:
                return ServiceApi.getInstance().likeComment(comment);
            case Edit:
                // The text comes from the comment_text extra, or stays empty when no Bundle is
                // passed.
                String commentText = "";
                if (params != null)
                    commentText = params.getString("comment_text");
                return ServiceApi.getInstance().editComment(comment, commentText);
            case Delete:
                return ServiceApi.getInstance().deleteComment(comment);
        }
        throw new UnsupportedOperationException();
    }

    public void doActionAsync(Comment comment, Bundle params, com.koushikdutta.async.future.FutureCallback<BaseResponse<EntityResponse>> callback) {
        switch (this) {
            case Like:
                ServiceApi.getInstance().likeCommentAsync(comment, callback);
                break;
            case Edit:
                String commentText = "";
                if (params != null)
                    commentText = params.getString("comment_text");
                ServiceApi.getInstance().editCommentAsync(comment, commentText, callback);
                break;
            case Delete:
                ServiceApi.getInstance().deleteCommentAsync(comment, callback);
                break;
            default:
                // Unlike doAction, unsupported actions do not throw here; the error is delivered
                // through the callback with a null result.
                callback.onCompleted(new UnsupportedOperationException(), null);
                break;
        }
    }

    public String getProgressMessage(Comment comment) {
        switch (this) {
            case Like:
                return comment.isCurrentUserLiked() ? getAppContext().getString(R.string.disliking_comment) : getAppContext().getString(R.string.liking_comment);
            case Edit:
                return getAppContext().getString(R.string.editing_comment);
            case Delete:
                return getAppContext().getString(R.string.deleting_comment);
            // Null for Copy and CommentActivity, which have no progress message.
            default:
                return null;
        }
    }

    /**
     * Expects the comment's liked flag to still hold its pre-action value, because the Like branch
     * reads it to decide which way to toggle and which message to return.
     */
    public String onActionDoneSuccessfully(ir.talnorel.sn.service.model.Post post, Comment comment) {
        switch (this) {
            case Like:
                de.greenrobot.event.EventBus.getDefault().post(new ContentRecords.TripleRef(post, comment, ChangeAction.EDIT));
                // A liked comment becomes unliked and returns the disliked message; otherwise it
                // becomes liked. setLiked also receives the post, and the event above is posted
                // before either change.
                if (comment.isCurrentUserLiked()) {
                    comment.setLiked(post, false);
                    return getAppContext().getString(R.string.disliked_comment);
                } else {
                    comment.setLiked(post, true);
                    return getAppContext().getString(R.string.liked_comment);
                }
            case Edit:
                de.greenrobot.event.EventBus.getDefault().post(new ContentRecords.TripleRef(post, comment, ChangeAction.REMOVE));
                return getAppContext().getString(R.string.edited_comment);
            case Delete:
                de.greenrobot.event.EventBus.getDefault().post(new ContentRecords.TripleRef(post, comment, ChangeAction.REMOVE));
                return getAppContext().getString(R.string.deleted_comment);
            // Copy and CommentActivity post no event and return null.
            default:
                return null;
        }
    }
}
