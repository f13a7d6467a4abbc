/*
 * Two content-access modes, each bound to the JSON string Gson reads and writes. toString returns
 * that same string, for example "members_only" for MembersOnly.
 */
package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;

public enum  ContentAccess {
    @SerializedName("members_only") MembersOnly("members_only"),
    @SerializedName("unrestricted") Unrestricted("unrestricted");

    private final String value;

    ContentAccess(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
