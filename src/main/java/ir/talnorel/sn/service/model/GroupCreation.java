/*
 * Result of a group-creation request: whether a group was created and whether it is new, its name,
 * guid, url and uri, and a server message. Getters exist only for the message, guid and name.
 */
package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;

public class GroupCreation {
    @SerializedName("group_created")
    private boolean groupCreated;
    @SerializedName("is_new_group")
    private boolean isNewGroup;
    @SerializedName("group_name")
    private String groupName;
    /**
     * Held as a long here, while Group reads its guid into an int.
     */
    @SerializedName("group_guid")
    private long groupGuid;
    @SerializedName("url")
    private String url;
    @SerializedName("uri")
    private String uri;
    @SerializedName("message")
    private String message;

    public String getMessage() {
        return message;
    }

    public long getGroupGuid() {
        return groupGuid;
    }

    public String getGroupName() {
        return groupName;
    }
}
