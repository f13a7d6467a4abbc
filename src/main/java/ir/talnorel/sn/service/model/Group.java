/*
 * Gson record of one group. It holds the numeric guid, an icon string, a set of avatar URL sizes,
 * title, member and post counts, the current user's visibility permission and role, a description
 * and the content-access mode. getAvatarUrl picks one size out of the avatar set.
 */
package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;

public class Group
{
    /**
     * The JSON key is "guid" but it is read into an int id.
     */
    @SerializedName("guid")
    private int id;
    @SerializedName("icon")
    private String iconURL;
    @SerializedName("avatar_url")
    private ImageUrls avatarURL;
    @SerializedName("title")
    private String title;
    @SerializedName("members_count")
    private int membersCount;
    @SerializedName("post_count")
    private int postCount;
    @SerializedName("user_permission")
    private Visibility usersPermission;
    @SerializedName("user_status")
    private GroupRole userInGroupStatus;
    @SerializedName("description")
    private String description;
    @SerializedName("content_access")
    private ContentAccess contentAccess;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getMembersCount() {
        return membersCount;
    }

    public int getPostCount() {
        return postCount;
    }

    public GroupRole getUserInGroupStatus() {
        return userInGroupStatus;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Delegates the size choice to ImageUrls.getUrl, so avatar_url must be present in the JSON;
     * that method may still return null when the chosen size was absent.
     */
    public String getAvatarUrl(ImageSize size) {
        return avatarURL.getUrl(size);
    }

    public ImageUrls getAvatarURL() {
        return avatarURL;
    }
}
