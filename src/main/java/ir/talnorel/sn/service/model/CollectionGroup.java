/*
 * Gson model of a collection that may stand for a group. A nonzero group id marks it as a group,
 * and it carries the categories posts in that group can be filed under, plus avatar URLs per image
 * size. Equality uses the numeric id alone. Client code can also set the title, ids and categories
 * after parsing.
 */
package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CollectionGroup {
    @SerializedName("id")
    private int id;
    @SerializedName("title")
    private String title;
    @SerializedName("count")
    private long count;
    @SerializedName("group_id")
    private long groupId;
    @SerializedName("categories")
    private List<GroupCategory> groupCategories;

    @SerializedName("avatar_url")
    private ImageUrls avatarUrl;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public long getCount() {
        return count;
    }

    public long getGroupId() {
        return groupId;
    }

    /**
     * Delegates to the parsed avatar data, so it throws NullPointerException when the JSON had no
     * avatar_url.
     */
    public String getAvatarUrl(ImageSize size) {
        return avatarUrl.getUrl(size);
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public List<GroupCategory> getGroupCategories() {
        return groupCategories;
    }

    public void setGroupCategories(List<GroupCategory> groupCategories) {
        this.groupCategories = groupCategories;
    }

    /**
     * This is a non-static inner class, so client code builds one through an existing group, as
     * group.new GroupCategory(id, title). Only parsing fills post_count.
     */
    public class GroupCategory{
        @SerializedName("id")
        private String id;

        @SerializedName("title")
        private String title;

        @SerializedName("post_count")
        private long postCount;

        public GroupCategory(String id, String title){
            setId(id);
            setTitle(title);
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * The string form is the title alone, and null when no title was set.
         */
        @Override
        public String toString() {
            return getTitle();
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Two groups are equal when their ids match, whatever their titles, counts or categories.
        if(obj instanceof CollectionGroup && ((CollectionGroup) obj).getId() == getId())
            return true;
        return false;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
