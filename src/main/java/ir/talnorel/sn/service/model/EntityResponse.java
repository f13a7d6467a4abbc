/*
 * Holds the payload of an entity-changing call, deserialized by Gson: the new record id, a success
 * flag and message, an optional typed entity, and like data such as reaction counts and the
 * current user's reaction type.
 */
package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;

public class EntityResponse<T> {
    @SerializedName("id")
    private int newRecordId;
    @SerializedName("message")
    private String message;
    @SerializedName("success")
    private boolean isSuccess;
    @SerializedName("update")
    private boolean hasUpdate;
    @SerializedName("unlike")
    private boolean isUnlike;
    /**
     * Filled from JSON when present; setEntity lets a caller attach or replace it afterwards.
     */
    @SerializedName("entity")
    private T entity;
    /**
     * When the JSON omits these keys, booleans stay false, count stays 0 and object fields stay
     * null.
     */
    @SerializedName("likes_status")
    private String likesStatus;
    @SerializedName("count")
    private int count;
    @SerializedName("likes")
    private ReactionCounts reactions;
    @SerializedName("user_liked")
    private boolean userLiked;
    @SerializedName("user_liked_type")
    private Reaction likeType;

    public int getNewRecordId() {
        return newRecordId;
    }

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
