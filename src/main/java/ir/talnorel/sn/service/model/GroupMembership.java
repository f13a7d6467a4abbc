/*
 * Holds membership flags for a group as read from JSON: joined, invited, requested to join,
 * supervisor, and a flag under the key inevitable.
 */
package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;

public class GroupMembership {
    @SerializedName("joined")
    private boolean joined;

    @SerializedName("invited")
    private boolean invited;

    @SerializedName("requested_to_join")
    private boolean requestedToJoin;

    @SerializedName("group_supervisor")
    private boolean groupSupervisor;

    @SerializedName("inevitable")
    private boolean inevitable;

    public boolean isMember() {
        return joined;
    }

    public boolean isRequested() {
        return requestedToJoin;
    }

    public boolean isInvited() {
        return invited;
    }

    /**
     * Only invited has a setter; it changes this local copy.
     */
    public void setInvited(boolean invited) {
        this.invited = invited;
    }

    /**
     * Reports the value Gson read from the inevitable key.
     */
    public boolean canSendInvitation() {
        return inevitable;
    }
}
