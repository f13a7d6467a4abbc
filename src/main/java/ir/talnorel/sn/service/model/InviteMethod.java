/*
 * Invite channels. toString returns the same key, mobile or email, that Gson maps to each
 * constant.
 */
package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;

public enum InviteMethod {
    @SerializedName(value="mobile") BySMS("mobile"),
    @SerializedName(value="email") ViaEmail("email");

    private final String value;

    InviteMethod(String value) {
        this.value = value;
    }
    public String toString(){
        return value;
    }
}
