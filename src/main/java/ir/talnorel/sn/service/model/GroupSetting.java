/*
 * Five group settings, each bound to the key Gson reads and writes. toString returns that key, for
 * example "thewire_enable" for ThewireEnable, where name() would give "ThewireEnable".
 */
package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;

public enum GroupSetting {
    @SerializedName("membership") Membership("membership"),
    @SerializedName("content_access_mode") ContentAccessMode("content_access_mode"),
    @SerializedName("thewire_enable") ThewireEnable("thewire_enable"),
    @SerializedName("comment_enable") CommentEnable("comment_enable"),
    @SerializedName("comment_membership_enable") CommentMembershipEnable("comment_membership_enable");

    private final String value;

    GroupSetting(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
