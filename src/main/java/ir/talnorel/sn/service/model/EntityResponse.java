package ir.talnorel.sn.service.model;

import com.f.a.a.c_2;

/**
 * Result of a single-entity operation, as returned by CommentAction. Fields such as update, unlike
 * and count are read but have no getters.
 */
public class EntityResponse<T> {
    @c_2(a = "id")
    private int newRecordId;
    @c_2(a = "message")
    private String message;
    @c_2(a = "success")
    private boolean isSuccess;
    @c_2(a = "update")
    private boolean hasUpdate;
    @c_2(a = "unlike")
    private boolean isUnlike;
    @c_2(a = "entity")
    private T entity;
    @c_2(a = "likes_status")
    private String likesStatus;
    @c_2(a = "count")
    private int count;
    @c_2(a = "likes")
    private ReactionCounts reactions;
    @c_2(a = "user_liked")
    private boolean userLiked;
    @c_2(a = "user_liked_type")
    private Reaction likeType;

    public int getNewRecordId() {
        return newRecordId;
    }

    /**
     * This is the server's own success flag, separate from the status code held by BaseResponse.
     */
    public boolean isSuccess() {
        return isSuccess;
    }

    public String getMessage() {
        return message;
    }

    public void setEntity(T entity) {
        this.entity = entity;
    }

    public String getLikesStatus() {
        return likesStatus;
    }

    public ReactionCounts getReactions() {
        return reactions;
    }

    public boolean isUserLiked() {
        return userLiked;
    }

    public Reaction getLikeType() {
        return likeType;
    }

    public T getEntity() {
        return entity;
    }
}
