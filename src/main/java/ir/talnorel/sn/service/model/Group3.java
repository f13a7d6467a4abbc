/*
 * Models a group as deserialized from JSON, including the current user's role, permissions and
 * pending membership action, plus group forms and free-form extra fields. The two protected
 * setters change the user's membership state locally. They update the SocialApiService group cache
 * according to the new role and post a ContentRecords.VersionedRef EDIT event on the default
 * EventBus so listeners can refresh. Description, brief description and interests have no
 * dedicated fields and are looked up by key in the extra fields list. Equality and hashing use
 * only the group id.
 */
package ir.talnorel.sn.service.model;

import android.text.Html;

import com.google.gson.annotations.SerializedName;

import ir.talnorel.social.service.SocialApiService;
import ir.talnorel.sn.content.ChangeAction;
import ir.talnorel.sn.content.ContentRecords;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Describes a group.
 */
public class Group3 {

    //JSON-MAPPED FIELDS
    @SerializedName("guid")
    private long id;
    @SerializedName("title")
    private String name;
    @SerializedName("owner")
    private Person owner;
    @SerializedName("time_created")
    private Date creationTime;
    @SerializedName("post_count")
    private int postCount;
    @SerializedName("members_count")
    private int membersCount;
    @SerializedName("avatar_url")
    private ImageUrls groupAvatarUrl;
    @SerializedName("content_access")
    private ContentAccess contentAccess;
    @SerializedName("certified")
    private String certified;
    @SerializedName("membership_request")
    private int membershipRequest;

    @SerializedName("user_permission")
    private Visibility userPermission;

    @SerializedName("user")
    private GroupMembership userInGroup;
    /**
     * May be absent from the JSON; read it through getUserInGroupStatus, which substitutes
     * GroupRole.None for null.
     */
    @SerializedName("user_status")
    private GroupRole userInGroupStatus;
    @SerializedName("user_status_title")
    private String userInGroupStatusTitle;
    @SerializedName("groups_categories")
    private FormDefinition groupsCategory;
    @SerializedName("internal_categories")
    private GroupCategories internalCategories;
    @SerializedName("access_id")
    private int accessId;
    @SerializedName("user_can_view_post")
    private boolean userCanViewPost;
    @SerializedName("user_can_post")
    private boolean userCanPost;
    @SerializedName("remove_member")
    private boolean userCanRemoveMembers;
    @SerializedName("edit_group")
    private boolean userCanEditGroup;
    @SerializedName("comment_enabled")
    private boolean userCanComment;
    @SerializedName("comment_not_joined_users")
    private boolean notJoinedUsersCanComment;


    @SerializedName("groups_owners")
    private GroupOwnersForm groupsOwners;
    @SerializedName("group_setting")
    private GroupSettingsForm groupSetting;
    @SerializedName("groups_supervisors")
    private GroupSupervisorsForm groupSupervisor;

    /**
     * Wraps the membership action found under the action object's url key; null when the JSON has
     * no action.
     */
    @SerializedName("action")
    private PermittedAction permittedAction;
    @SerializedName("extra_fields")
    private List<KeyValueItem> extraFields;

    public GroupSettingsForm getSettings() {
        return groupSetting;
    }

    public String getUserInGroupStatusTitle() {
        return userInGroupStatusTitle;
    }

    public GroupSupervisorsForm getGroupSupervisor() {
        return groupSupervisor;
    }

    /**
     * Delegates size selection to ImageUrls and needs the avatar_url object to have been present.
     */
    public String getAvatarUrl(ImageSize size) {
        return groupAvatarUrl.getUrl(size);
    }

    public GroupOwnersForm getGroupsOwners() {
        return groupsOwners;
    }

    public GroupCategories getInternalCategories() {
        return internalCategories;
    }

    public FormDefinition getGroupsCategory() {
        return groupsCategory;
    }

    public int getAccessId() {
        return accessId;
    }

    public boolean isUserCanViewPost() {
        return userCanViewPost;
    }

    public void setUserCanViewPost(boolean userCanViewPost) {
        this.userCanViewPost = userCanViewPost;
    }

    public GroupMembership getUserInGroup() {
        return userInGroup;
    }

    public String getCertified() {
        return certified;
    }

    public int getMembershipRequest() {
        return membershipRequest;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Person getOwner() {
        return owner;
    }

    public int getPostCount() {
        return postCount;
    }

    public int getMembersCount() {
        return membersCount;
    }

    public Visibility getUserPermission() {
        return userPermission;
    }

    public ContentAccess getContentAccess() {
        return contentAccess;
    }

    public boolean isUserCanPost() {
        return userCanPost;
    }

    public void setUserCanPost(boolean userCanPost) {
        this.userCanPost = userCanPost;
    }

    public boolean isUserCanEditGroup() {
        return userCanEditGroup;
    }

    public GroupRole getUserInGroupStatus() {
        return userInGroupStatus != null ? userInGroupStatus : GroupRole.None;
    }

    public MembershipAction getGroupAction() {
        // Null both when no action object exists and when that object holds no action.
        return permittedAction != null ? permittedAction.groupAction : null;
    }

    /**
     * The field is assigned first because the cache decision reads it. A member role adds the
     * group to the SocialApiService cache and any other role removes it; only then is the EDIT
     * event posted.
     */
    protected void setUserInGroupStatus(GroupRole userInGroupStatus) {
        this.userInGroupStatus = userInGroupStatus;
        if(this.userInGroupStatus.isMember()){
            SocialApiService.getInstance().addGroupToCache(this);
        } else {
            SocialApiService.getInstance().removeGroupFromCache(this);
        }
        de.greenrobot.event.EventBus.getDefault().post(new ContentRecords.VersionedRef(this, ChangeAction.EDIT, true));
    }

    protected void setPermittedAction(MembershipAction membershipAction){
        // Replaces any existing action wrapper rather than changing it, then announces the change.
        this.permittedAction = new PermittedAction(membershipAction);
        de.greenrobot.event.EventBus.getDefault().post(new ContentRecords.VersionedRef(this, ChangeAction.EDIT));
    }

    public List<KeyValueItem> getExtraFields() {
        return extraFields;
    }

    @Override
    public boolean equals(Object o) {
        // Two groups are equal when their ids match, whatever their other fields; null and other
        // types give false through instanceof.
        return o instanceof Group3 && ((Group3) o).getId() == getId();
    }

    @Override
    public int hashCode() {
        long groupId = getId();
        // Folds the 64-bit id into an int by XORing its high and low halves, the same scheme as
        // Long.hashCode. For example, id 5 gives 5, and equal ids always give equal hashes.
        return (int) (groupId ^ (groupId >>> 32));
    }


    /**
     * Returns the first extra field whose key equals description, ignoring case, rendered from
     * HTML into styled text. Returns an empty string when extras are null or no key matches.
     */
    public CharSequence getDescription() {
        List<KeyValueItem> extras = getExtraFields();
        if (extras != null) {
            for (KeyValueItem item : extras) {
                if (item.getKey().equalsIgnoreCase("description")) {
                    return Html.fromHtml(item.getValue());
                }
            }
        }
        return "";
    }
    /**
     * Same lookup as getDescription, but for the briefdescription key.
     */
    public CharSequence getBriefDescription() {
        List<KeyValueItem> extras = getExtraFields();
        if (extras != null) {
            for (KeyValueItem item : extras) {
                if (item.getKey().equalsIgnoreCase("briefdescription")) {
                    return Html.fromHtml(item.getValue());
                }
            }
        }
        return "";
    }
    /**
     * Unlike the description lookups, every matching interests[] entry contributes, so values from
     * repeated keys are joined in list order. The result is a fresh list, empty when nothing
     * matches.
     */
    public List<String > getInterests() {
        List<KeyValueItem> extras = getExtraFields();
        List<String> data = new ArrayList<>();
        if (extras != null) {
            for (KeyValueItem item : extras) {
                if (item.getKey().equalsIgnoreCase("interests[]")) {
                    data.addAll(item.getValueArray());
                }
            }
        }
        return data;
    }

    /**
     * Gson target for the action object; setPermittedAction also builds one directly.
     */
    private class PermittedAction {
        @SerializedName("url")
        private MembershipAction groupAction;

        protected PermittedAction(MembershipAction groupAction) {
            this.groupAction = groupAction;
        }
    }

    /**
     * The setters below only assign fields; unlike the protected setters, they post no event and
     * touch no cache.
     */
    public void setId(long id){
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPostCount(int postCount) {
        this.postCount = postCount;
    }

    public void setMembersCount(int membersCount) {
        this.membersCount = membersCount;
    }

    public void setGroupAvatarUrl(ImageUrls groupAvatarUrl) {
        this.groupAvatarUrl = groupAvatarUrl;
    }
}
