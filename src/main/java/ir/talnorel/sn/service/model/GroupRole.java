package ir.talnorel.sn.service.model;

import com.f.a.a.c_2;

public enum GroupRole {
    @c_2(a = "admin")
    Admin("admin"),

    @c_2(a = "member")
    Member("member"),

    @c_2(a = "group_supervisor")
    Supervisor("group_supervisor"),

    @c_2(a = "owner")
    Owner("owner"),

    @c_2(a = "pending")
    PendingRequest("pending"),

    @c_2(a = "invited")
    Invited("invited"),

    @c_2(a = "group_admin")
    GroupAdmin("group_admin"),

    @c_2(a = "none")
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
     * Only Member, Supervisor and Owner count. Admin, GroupAdmin, PendingRequest, Invited and None
     * do not.
     */
    public boolean isMember() {
        return this.equals(Member) || this.equals(Supervisor) || this.equals(Owner);
    }
};
