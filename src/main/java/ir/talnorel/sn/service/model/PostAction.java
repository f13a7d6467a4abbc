/*
 * Lists the actions a user can take on a post and carries each one through its steps. Every
 * constant ties a server action name, used both as its JSON name and as its toString, to the menu
 * item id that triggers it, and fromId turns a tapped item back into the action. Callers show
 * getDisplayName and getProgressMessage, then send the request with doAction or doActionAsync
 * through ServiceApi. On success they call onActionDoneSuccessfully to change the local post and
 * get the result message. The label and message methods read the post's current flags, so they
 * must run before onActionDoneSuccessfully flips those flags.
 */
package ir.talnorel.sn.service.model;

import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.os.Bundle;

import com.google.gson.annotations.SerializedName;

import ir.talnorel.sn.app.MyApplication;
import ir.talnorel.sn.content.ChangeAction;
import ir.talnorel.sn.content.ContentRecords;
import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.sn.shamim.R;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

public enum PostAction {
    @SerializedName("like_post") Like("like_post", R.id.action_like),
    @SerializedName("comment_on_post") Comment("comment_on_post", R.id.action_comment),
    @SerializedName("thewire_posts_ban") TogglePublication("thewire_posts_ban", R.id.action_toggle_publication),
    @SerializedName("thewire_tools_disable_comment") ToggleCommentPermission("thewire_tools_disable_comment", R.id.action_toggle_comment_permission),
    @SerializedName("thewire_tools_edit") EditPost("thewire_tools_edit", R.id.action_edit),
    @SerializedName("delete") Delete("delete", R.id.action_delete),
    @SerializedName("thewire_tools_reshare") Reshare("thewire_tools_reshare", R.id.action_reshare),
    @SerializedName("thewire_pin") TogglePinGroup("thewire_pin", R.id.action_change_pin_group_status),
    @SerializedName("report_this") Report("report_this", R.id.action_report),
    @SerializedName("poll_status_change") ChangePollStatus("poll_status_change", R.id.action_change_poll_status),
    @SerializedName("thewire_post_parent_category") EditPostCategory("thewire_post_parent_category", R.id.action_edit_post_category);

    /**
     * Server action name; it must match the SerializedName string of the same constant.
     */
    private final String value;
    /**
     * Menu item resource id that selects this action.
     */
    private int id;

    PostAction(String text, int id) {
        this.value = text;
        this.id = id;
    }

    @Override
    public String toString() {
        return this.value;
    }

    public int getId() {
        return id;
    }

    /**
     * Scans all constants in order. Returns null when no action uses the id, for example a menu
     * item that is not a post action, so callers must check before calling other methods on the
     * result.
     */
    public static PostAction fromId(int id) {
        for (PostAction status : values()) {
            if (status.getId() == id)
                return status;
        }

        return null;
    }

    /**
     * Returns the menu label for this action on the given post. Toggle actions word the label from
     * the post's current state. For example, a post whose status is Published offers ban_post, and
     * any other status offers publish_post.
     */
    public String getDisplayName(final Post post) {
        switch (this) {
            case ToggleCommentPermission:
                return MyApplication.getAppContext().getString(!post.isCommentEnabled() ? R.string.disable_comments : R.string.enable_comments);
            case EditPost:
                return MyApplication.getAppContext().getString(R.string.edit_post);
            case Delete:
                return MyApplication.getAppContext().getString(R.string.delete_post);
            case TogglePublication:
                return MyApplication.getAppContext().getString(post.getStatus().equals(PublicationStatus.Published) ? R.string.ban_post : R.string.publish_post);
            case TogglePinGroup:
                return MyApplication.getAppContext().getString(post.isPinGroup() ? R.string.unpin_group : R.string.pin_group);
            case Reshare:
                return MyApplication.getAppContext().getString(R.string.reshare);
            case Comment:
                return MyApplication.getAppContext().getString(R.string.comment);
            case Like:
                return MyApplication.getAppContext().getString(post.isCurrentUserLiked() ? R.string.dislike : R.string.like);
            case Report:
                return MyApplication.getAppContext().getString(R.string.report_post);
            case EditPostCategory:
                return MyApplication.getAppContext().getString(R.string.edit_post_category);
            case ChangePollStatus:
                // Only a poll whose first attachment is inactive gets the activate label; active
                // polls and non-poll posts get the deactivate label. A poll needs at least one
                // attachment, or get(0) throws.
                if (post instanceof PollPost && !((PollPost) post).getAttachments().get(0).isActive())
                    return MyApplication.getAppContext().getString(R.string.activate_poll_post);
                return MyApplication.getAppContext().getString(R.string.deactivate_poll_post);
            default:
                return null;
        }
    }

    /**
     * Sends the request on the calling thread and returns the server response. EditPost, Reshare
     * and EditPostCategory throw UnsupportedOperationException without contacting the server, and
     * so does ChangePollStatus on a post that is not a poll.
     */
    public BaseResponse<EntityResponse> doAction(final Post post, Bundle bundle) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        switch (this) {
            case ToggleCommentPermission:
                return ServiceApi.getInstance().toggleCommentPermission(post);
            case TogglePublication:
                return ServiceApi.getInstance().togglePublication(post);
            case TogglePinGroup:
                return ServiceApi.getInstance().togglePinGroup(post);
            case Delete:
                return ServiceApi.getInstance().deletePost(post);
            case Report: {
                // A null bundle gives empty strings. A bundle without the key gives null, which
                // the check below treats the same as empty for the title.
                String title = bundle != null ? bundle.getString("report_title") : "";
                String description = bundle != null ? bundle.getString("report_description") : "";
                final ServiceApi api = ServiceApi.getInstance();
                // With no title supplied, the start of the post's plain content stands in. Content
                // of 120 characters yields characters 0 to 49, content of 30 characters is used
                // whole, and null content leaves the title null.
                if (title == null || title.equals("")) {
                    if (post.getPureContent() != null && post.getPureContent().length() > 50)
                        title = post.getPureContent().substring(0, 50);
                    else
                        title = post.getPureContent();
                }

                return api.reportPost(post, title, description);
            }
            case Like: {
                // A null bundle sends an empty like type.
                String like_type = bundle != null ? bundle.getString("like_type") : "";
                return ServiceApi.getInstance().likePost(post, like_type);
            }
            case Comment: {
                String comment_text = bundle != null ? bundle.getString("comment_text") : "";
                return ServiceApi.getInstance().commentOnPost(post, comment_text);
            }
            case ChangePollStatus:
                // Requests the opposite of the first attachment's current active flag, so an
                // active poll is asked to deactivate.
                if (post instanceof PollPost)
                    return ServiceApi.getInstance().changePollStatus(((PollPost) post), !((PollPost) post).getAttachments().get(0).isActive());
                // non-poll posts fall through to the unsupported case
            default:
                throw new UnsupportedOperationException();
        }
    }


    /**
     * Non-blocking counterpart of doAction. Publication and pin toggles are not sent from here;
     * they and unsupported actions pass an UnsupportedOperationException to observer.onCompleted with a null
     * result.
     */
    public void doActionAsync(final Post post, Bundle bundle, final com.koushikdutta.async.future.FutureCallback<BaseResponse<EntityResponse>> observer) {
        switch (this) {
            case ToggleCommentPermission:
                ServiceApi.getInstance().toggleCommentPermissionAsync(post, observer);
                break;
            case TogglePublication:    // we aren't doing an action
                observer.onCompleted(new UnsupportedOperationException(), null);
                break;
            case TogglePinGroup:    // we aren't doing an action
                observer.onCompleted(new UnsupportedOperationException(), null);
                break;
            case Delete:
                ServiceApi.getInstance().deletePostAsync(post, observer);
                break;
            case Report:
                // Unlike doAction, the title is passed as read, with no fallback to the post
                // content.
                String title = bundle != null ? bundle.getString("report_title") : "";
                String description = bundle != null ? bundle.getString("report_description") : "";
                ServiceApi.getInstance().reportPostAsync(post, title, description, observer);
                break;
            case Like: {
                // Always sends an empty like type; the bundle is not read here.
                ServiceApi.getInstance().likePostAsync(post, "", observer);
                break;
            }
            case Comment: {
                String comment_text = bundle != null ? bundle.getString("comment_text") : "";
                ServiceApi.getInstance().commentOnPostAsync(post, comment_text, observer);
                break;
            }
            case ChangePollStatus:
                if (post instanceof PollPost) {
                    // As in the blocking path, asks for the negation of the first attachment's
                    // active flag.
                    ServiceApi.getInstance().changePollStatusAsync(((PollPost) post), !((PollPost) post).getAttachments().get(0).isActive(), observer);
                    break;
                }
                // non-poll posts fall through to the unsupported case
            default:
                observer.onCompleted(new UnsupportedOperationException(), null);
                break;
        }
    }

    /**
     * Progress text for a like that may carry a reaction. It reads "disliking" only when the user
     * already liked the post and no reaction was chosen, that is, when the like is being removed;
     * any chosen reaction shows "liking". Which constant it is called on does not matter.
     */
    public String getProgressMessage(final Post post, Reaction reaction) {
        return MyApplication.getAppContext().getString(post.isCurrentUserLiked() && reaction == null ? R.string.disliking_post : R.string.liking_post);
    }

    /**
     * Progress text while the request runs, chosen from the post's state before the change, as in
     * getDisplayName. EditPost and EditPostCategory reuse their menu labels, while Reshare and any
     * unlisted action return null.
     */
    public String getProgressMessage(final Post post) {
        switch (this) {
            case ToggleCommentPermission:
                return MyApplication.getAppContext().getString(!post.isCommentEnabled() ? R.string.disabling_comments : R.string.enabling_comments);
            case EditPost:
                return MyApplication.getAppContext().getString(R.string.edit_post);
            case Delete:
                return MyApplication.getAppContext().getString(R.string.deleting_post);
            case TogglePublication:
                return MyApplication.getAppContext().getString(post.getStatus().equals(PublicationStatus.Published) ? R.string.banning_post : R.string.publishing_post);
            case TogglePinGroup:
                return MyApplication.getAppContext().getString(post.isPinGroup() ? R.string.loading_unpin_group : R.string.loading_pin_group);
            case Comment:
                return MyApplication.getAppContext().getString(R.string.commenting_post);
            case Like:
                return MyApplication.getAppContext().getString(post.isCurrentUserLiked() ? R.string.disliking_post : R.string.liking_post);
            case Report:
                return MyApplication.getAppContext().getString(R.string.reporting_post);
            case EditPostCategory:
                return MyApplication.getAppContext().getString(R.string.edit_post_category);
            case ChangePollStatus:
                if (post instanceof PollPost && !((PollPost) post).getAttachments().get(0).isActive())
                    return MyApplication.getAppContext().getString(R.string.activating_poll_post);
                return MyApplication.getAppContext().getString(R.string.deactivating_poll_post);
            default:
                return null;
        }
    }

    /**
     * Applies the change to the local post after the server has accepted the action, and returns
     * the message to show or null when there is none. It relies on the post still holding its
     * pre-action state, because the toggles flip whatever value they find.
     */
    public String onActionDoneSuccessfully(Post post, final EntityResponse entityResponse) {
        switch (this) {
            case ToggleCommentPermission:
                // Flips the local comment flag; the message is picked from the value before the
                // flip.
                if (!post.isCommentEnabled()) {
                    post.setCommentEnabled(true);
                    return MyApplication.getAppContext().getString(R.string.disabled_comments);
                } else {
                    post.setCommentEnabled(false);
                    return MyApplication.getAppContext().getString(R.string.enabled_comments);
                }
            case Delete:
                // Announces removal of the post on the default EventBus so that listeners holding
                // the post can drop it.
                ContentRecords.PairRefC pr = new ContentRecords.PairRefC(post, ChangeAction.REMOVE);
                de.greenrobot.event.EventBus.getDefault().post(pr);
                return MyApplication.getAppContext().getString(R.string.deleted_post);
            case Reshare:
                // Adds one to the local reshare count and shows no message.
                post.addReshares(1);
                break;
            case ChangePollStatus:
                if (post instanceof PollPost) {
                    ((PollPost) post).getAttachments().get(0).setActive(!((PollPost) post).getAttachments().get(0).isActive());
                    return ((PollPost) post).getAttachments().get(0).isActive() ? MyApplication.getAppContext().getString(R.string.activated_poll_post) : MyApplication.getAppContext().getString(R.string.deactivated_poll_post);
                }
                // Posts that are not polls change nothing and get no message.
                break;
            case Report:
                return MyApplication.getAppContext().getString(R.string.reported_post);
            case TogglePublication:
                if (post.getStatus().equals(PublicationStatus.Published)) {
                    post.setStatus(PublicationStatus.Unpublished);
                    return MyApplication.getAppContext().getString(R.string.baned_post);
                } else {
                    post.setStatus(PublicationStatus.Published);
                    return MyApplication.getAppContext().getString(R.string.published_post);
                }
            case TogglePinGroup:
                if (post.isPinGroup()) {
                    post.setPinGroup(false);
                    // Both the flag setter and updatePinGroup receive the new value.
                    post.updatePinGroup(false);
                    return MyApplication.getAppContext().getString(R.string.pin_group_false);
                } else {
                    post.setPinGroup(true);
                    post.updatePinGroup(true);
                    return MyApplication.getAppContext().getString(R.string.pin_group_true);
                }
            case Like:
                // Copies the liked flag, like type, like status and reactions from the server
                // response instead of toggling locally, so the post matches what the server
                // recorded.
                post.updateLike(entityResponse.isUserLiked(), entityResponse.getLikeType(), entityResponse.getLikesStatus(), entityResponse.getReactions());
                break;
            case Comment:
                // The response entity must be a Comment, or the cast throws ClassCastException.
                post.addComment((Comment) entityResponse.getEntity());
                break;
            default:
                break;
        }

        return null;
    }

}
