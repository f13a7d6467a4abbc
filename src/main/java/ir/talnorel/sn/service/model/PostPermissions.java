/*
 * Whether posting and viewing posts are allowed, as read from JSON; the message and success keys
 * are mapped but have no getters.
 */
package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;

public class PostPermissions {
    @SerializedName("user_can_post")
    private boolean userCanPost;
    @SerializedName("user_can_view_post")
    private boolean userCanViewPost;
    @SerializedName("message")
    private String message;
    @SerializedName("success")
    private boolean success;

    public boolean isUserCanPost() {
        return userCanPost;
    }

    public boolean isUserCanViewPost() {
        return userCanViewPost;
    }
}
