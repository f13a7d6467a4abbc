package ir.talnorel.sn.service.model;

import com.f.a.a.c_2;

/**
 * Only the two permission flags have getters. message and success are read but not exposed.
 */
public class PostPermissions {
    @c_2(a = "user_can_post")
    private boolean userCanPost;
    @c_2(a = "user_can_view_post")
    private boolean userCanViewPost;
    @c_2(a = "message")
    private String message;
    @c_2(a = "success")
    private boolean success;

    public boolean isUserCanPost() {
        return userCanPost;
    }

    public boolean isUserCanViewPost() {
        return userCanViewPost;
    }
}
