/*
 * Gson model of a feed post, with its author, group, counters, comments, like and reaction state,
 * and the actions the server permits. Mutators change local state and then post on the default
 * EventBus: PairRefC with EDIT for changes to the post, and TripleRef with ADD for a new comment,
 * so views holding the same post can refresh. updateLike saves the previous liked flag and
 * reaction in wasLiked and pendingReaction before it overwrites them. getActions builds its list
 * once and caches it, and equality goes by guid only.
 */
package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;

import de.greenrobot.event.EventBus;
import ir.talnorel.sn.content.ChangeAction;
import ir.talnorel.sn.content.ContentRecords.PairRefC;
import ir.talnorel.sn.content.ContentRecords.TripleRef;
import ir.talnorel.sn.util.UiUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Post {

    @SerializedName(value="guid")
    private int id;

    @SerializedName(value="comment_enabled")
    private boolean commentEnabled;

    @SerializedName(value="group")
    private Category2 group;

    /**
     * Text stays in place when the JSON has no post_type key, because Gson sets only the fields
     * present in the input.
     */
    @SerializedName(value="post_type")
    private PostType postType = PostType.Text;

    @SerializedName(value="time_updated")
    private Date timeUpdated;

    @SerializedName(value="url")
    private String url;

    @SerializedName(value="owner")
    private Person owner;

    @SerializedName(value="comment_count")
    private int commentsCount;

    @SerializedName(value="likes_count")
    private int likedCount;

    @SerializedName(value="reshare_count")
    private int resharedCount;

    @SerializedName(value="current_user_liked")
    private boolean currentUserLiked;

    @SerializedName(value="current_user_liked_type")
    private Reaction currentUserLikedType;

    @SerializedName(value = "pin_group")
    private boolean pinGroup;

    @SerializedName(value="comments")
    private List<Comment> lastComments;

    @SerializedName(value="hot_post")
    private boolean hotPost;

    @SerializedName(value = "post_status")
    private PublicationStatus status;

    @SerializedName(value = "likes_status")
    private String likesStatus;
    @SerializedName(value="description")
    private String content;
    @SerializedName(value="base_description")
    private String pureContent;
    @SerializedName(value="allow_comment")
    private boolean allowComment;
    @SerializedName(value="by_mobile")
    private boolean createdByMobile;

    @SerializedName(value="access_icon")
    private String accessMode;

    @SerializedName(value="reshare")
    private GroupInfo reshareInfo;

    /**
     * The person who first shared a reshared post: guid is the person id and desc the name.
     */
    @SerializedName(value="original_sharer")
    private GroupInfo originalSharer;

    @SerializedName(value="likes")
    private ReactionCounts reactions;

    /**
     * Written by updateLike with the reaction and liked flag that were in place before that
     * update.
     */
    private Reaction pendingReaction;
    private boolean wasLiked;

    public boolean isPinGroup() {
        return pinGroup;
    }

    /**
     * Sets the flag without posting an event; updatePinGroup does the same and also posts.
     */
    public void setPinGroup(boolean pinGroup) {
        this.pinGroup = pinGroup;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Starts true for each new Post and changes only through setVisible.
     */
    private boolean visible = true;

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public PublicationStatus getStatus() {
        return status;
    }

    public Person getAuthor() {
        return owner;
    }

    public Date getCreatedDate() {
        return timeUpdated;
    }


    /**
     * Non-empty text goes through UiUtils.normalizeLineBreaks; null and the empty string come back
     * unchanged.
     */
    public String getContent() {
        return (content != null && !content.equals("")) ? UiUtils.normalizeLineBreaks(content) : content;
    }

    public String getPureContent() {
        return pureContent;
    }

    public boolean isAllowComment() {
        return allowComment;
    }

    public boolean isCommentEnabled() {
        return commentEnabled;
    }

    public void setCommentEnabled(boolean commentEnabled) {
        this.commentEnabled = commentEnabled;
    }

    public boolean isMobileOriginated() {
        return createdByMobile;
    }

    public boolean isHot() {
        return hotPost;
    }

    public GroupInfo getReshareInfo() {
        return reshareInfo;
    }

    public GroupInfo getOriginalSharer() {
        return originalSharer;
    }

    public PostType getPostType() {
        return postType;
    }

    public Category2 getGroup() {
        return group;
    }

    public int getLikeCount() {
        return likedCount;
    }

    public boolean isCurrentUserLiked() {
        return currentUserLiked;
    }

    public int getCommentCount() {
        return commentsCount;
    }

    public List<Comment> getComments() {
        return lastComments;
    }

    public int getReshareCount() {
        return resharedCount;
    }

    /**
     * Built lazily by getActions and kept for later calls.
     */
    private List<PostAction> actions;

    /**
     * Like always comes first. Comment follows only when allow_comment is true, and then each
     * action_items name in server order. Because the list is cached on the first call, later
     * changes to allowComment or to the action items do not show. The cached list itself is
     * returned, so any caller that edits it changes the post's list.
     */
    public List<PostAction> getActions() {
        if (actions == null) {
            actions = new ArrayList<>();
            actions.add(PostAction.Like);
            if (isAllowComment()) {
                actions.add(PostAction.Comment);
            }
            if (wrappedPermittedActions != null) {
                for (PermittedAction permittedAction : wrappedPermittedActions) {
                    actions.add(permittedAction.postAction);
                }
            }
        }

        return actions;
    }

    @SerializedName(value="action_items")
    private List<PermittedAction> wrappedPermittedActions;

    /**
     * One entry of action_items, whose name key maps to a PostAction constant.
     */
    private class PermittedAction {
        @SerializedName(value="name")
        private PostAction postAction;
    }

    public ReactionCounts getReactionCounts() {
        return reactions;
    }

    public String getActivityText() {
        return likesStatus;
    }

    public Reaction getLikeType() {
        return currentUserLikedType;
    }

    /**
     * The old liked flag and reaction must be saved before the new values replace them. The count
     * moves by one when the liked state changes: liking at 10 gives 11, and liking again, as the
     * server's answer to a like shown ahead of it does, leaves 11.
     */
    public void updateLike(boolean isCurrentUserLiked, Reaction currentUserLikedType, String likesStatus, ReactionCounts reactionCounts) {
        this.setWasLiked(this.isCurrentUserLiked());
        this.setPendingReaction(this.getLikeType());
        // The reaction counts and the status text are taken from the caller as given, not
        // recomputed.
        this.reactions = reactionCounts;
        this.likesStatus = likesStatus;
        this.currentUserLikedType = currentUserLikedType;
        this.currentUserLiked = isCurrentUserLiked;
        // wasLiked now holds the old flag, so the count changes only on a real switch: unliking at
        // 11 gives 10.
        if (isCurrentUserLiked != this.isWasLiked())
            this.likedCount += (isCurrentUserLiked ? 1 : -1) * 1;
        EventBus.getDefault().post(new PairRefC(this, ChangeAction.EDIT));
    }

    /**
     * Unlike setPinGroup, this also posts an EDIT event.
     */
    public void updatePinGroup(boolean isPinGroup) {
        this.pinGroup = isPinGroup;
        EventBus.getDefault().post(new PairRefC(this, ChangeAction.EDIT));
    }

    /**
     * The new comment goes to the front of lastComments, which is created if absent, and the count
     * rises by one. The event carries both the post and the comment with ADD.
     */
    public void addComment(Comment comment) {
        if (lastComments == null) lastComments = new ArrayList<>();
        lastComments.add(0, comment);
        commentsCount++;
        EventBus.getDefault().post(new TripleRef(this, comment, ChangeAction.ADD));
    }
    /**
     * Changing the status posts an EDIT event.
     */
    public void setStatus(PublicationStatus status) {
        this.status = status;
        EventBus.getDefault().post(new PairRefC(this, ChangeAction.EDIT));
    }

    /**
     * countToAdd is added as given, so a negative value lowers the count.
     */
    public void addReshares(int countToAdd) {
        this.resharedCount += countToAdd;
        EventBus.getDefault().post(new PairRefC(this, ChangeAction.EDIT));
    }

    /**
     * Renames the shared Category2 object in place, so other holders of the same group see the new
     * name.
     */
    public void setGroupName(String groupName) {
        this.group.setName(groupName);
        EventBus.getDefault().post(new PairRefC(this, ChangeAction.EDIT));
    }



    /**
     * Posts are equal when their guids match; content and the other fields are ignored.
     */
    @Override
    public boolean equals(Object aThat) {
        if ( !(aThat instanceof Post) ) return false;
        Post idThat = (Post) aThat;
        return (idThat.getId() == this.getId());
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public Reaction getPendingReaction() {
        return pendingReaction;
    }

    public void setPendingReaction(Reaction pendingReaction) {
        this.pendingReaction = pendingReaction;
    }

    public boolean isWasLiked() {
        return wasLiked;
    }

    public void setWasLiked(boolean wasLiked) {
        this.wasLiked = wasLiked;
    }

    /**
     * Returns the raw access_icon string.
     */
    public String getAccess() {
        return accessMode;
    }
}
