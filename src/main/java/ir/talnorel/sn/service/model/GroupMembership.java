package ir.talnorel.sn.service.model;

import com.f.a.a.c_2;

/**
 * Membership flags for a group. Each is a primitive, so a missing flag reads false; only invited
 * can be changed locally.
 */
public class GroupMembership {
    @c_2(a = "joined")
    private boolean joined;

    @c_2(a = "invited")
    private boolean invited;

    @c_2(a = "requested_to_join")
    private boolean requestedToJoin;

    @c_2(a = "group_supervisor")
    private boolean groupSupervisor;

    @c_2(a = "inevitable")
    private boolean inevitable;

    public boolean isJoined() {
        return joined;
    }

    public boolean isRequestedToJoin() {
        return requestedToJoin;
    }

    public boolean isInvited() {
        return invited;
    }

    public void setInvited(boolean invited) {
        this.invited = invited;
    }

    public boolean isInevitable() {
        return inevitable;
    }
}
