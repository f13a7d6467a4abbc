/*
 * Lists group roles with the string each has on the wire; Gson uses the annotations and toString
 * returns the same string.
 */
package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;

public enum GroupRole {
    @SerializedName("admin")
    Admin("admin"),

    @SerializedName("member")
    Member("member"),

    @SerializedName("group_supervisor")
    Supervisor("group_supervisor"),

    @SerializedName("owner")
    Owner("owner"),

    @SerializedName("pending")
    PendingRequest("pending"),

    @SerializedName("invited")
    Invited("invited"),

    @SerializedName("group_admin")
    GroupAdmin("group_admin"),

    @SerializedName("none")
    None("none");

    private final String value;

    GroupRole(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }

    /**
     * True only for Member, Supervisor and Owner; Admin, GroupAdmin, PendingRequest, Invited and
     * None all give false.
     */
    public boolean isMember() {
        return this.equals(Member) || this.equals(Supervisor) || this.equals(Owner);
    }
};
