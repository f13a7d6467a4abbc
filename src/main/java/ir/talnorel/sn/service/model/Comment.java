/*
 * Holds one comment as deserialized from JSON, with its owner, role badge, creation time, text in
 * display and edit forms, available actions and like state. getFormattedText passes non-empty text
 * through UiUtils.normalizeLineBreaks. setLiked changes the like fields in memory and then posts
 * an event on the default greenrobot EventBus naming the post, this comment and an edit action.
 */
package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;
import ir.talnorel.sn.content.ChangeAction;
import ir.talnorel.sn.content.ContentRecords;
import ir.talnorel.sn.util.UiUtils;
import java.util.Date;
import java.util.List;

public class Comment {
    @SerializedName("id")
    private int id;

    @SerializedName("owner")
    private Person owner;

    @SerializedName("roles")
    private RoleBadge roles;

    @SerializedName("time_created")
    private Date commentDate;

    @SerializedName("description")
    private String text;

    /**
     * Kept apart from text: getTextForEdit returns this value, while getFormattedText works only
     * on text.
     */
    @SerializedName("base_description")
    private String textForEdit;

    @SerializedName("actions")
    private List<CommentAction> actions;

    @SerializedName("by_mobile")
    private boolean createdByMobile;

    @SerializedName("gender")
    private IdentifiedItem gender;

    @SerializedName("user_like")
    private boolean currentUserLiked;

    @SerializedName("count_likes")
    private int likedCount;

    /**
     * No-argument constructor for deserialization; every field keeps its default until filled.
     */
    public Comment() {

    }

    public Comment(int id, Person owner, Date commentDate, String text) {
        this.id = id;
        this.owner = owner;
        this.commentDate = commentDate;
        this.text = text;
    }

    public boolean isCreatedByMobile() {
        return createdByMobile;
    }

    public int getId() {
        return id;
    }

    public Person getOwner() {
        return owner;
    }

    public String getTextForEdit() {
        return textForEdit;
    }

    public Date getCommentDate() {
        return commentDate;
    }

    public List<CommentAction> getActions() {
        return actions;
    }

    public String getFormattedText() {
        // Null and empty text are returned unchanged, so normalizeLineBreaks only ever sees
        // non-empty strings.
        return text != null && !text.equals("") ? UiUtils.normalizeLineBreaks(text) : text;
    }

    public int getLikedCount() {
        return likedCount;
    }

    public boolean isCurrentUserLiked() {
        return currentUserLiked;
    }

    // Updates the like state locally and broadcasts an edit event for the post.
    public void setLiked(Post post, boolean isLiked) {
        currentUserLiked = isLiked;
        // Adds one when liked and subtracts one when not, without looking at the previous flag:
        // from a count of 3, setLiked(post, true) gives 4.
        likedCount += isLiked? 1: -1;
        // The event is posted after both fields change, so subscribers read the updated count and
        // flag.
        de.greenrobot.event.EventBus.getDefault().post(new ContentRecords.TripleRef(post, this, ChangeAction.EDIT));
    }
}
