/*
 * Gson-mapped category record holding an id, key, display title, post count and edit/delete
 * permission flags. Instances are filled from JSON or built by hand from just an id and a title.
 */
package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;

public class Category {
    @SerializedName("id")
    private String id;
    @SerializedName("key")
    private String key;
    @SerializedName("title")
    private String title;
    @SerializedName("post_count")
    private long postCount;
    @SerializedName("can_edit")
    private boolean canEdit;
    @SerializedName("can_delete")
    private boolean canDelete;

    public Category() {
    }

    /**
     * Sets only id and title, so postCount stays 0 and both permission flags stay false until set.
     */
    public Category(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Equality rests on the id alone, compared ignoring case, so ids "Ab1" and "ab1" count as the
     * same category whatever their titles.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof Category && ((Category)obj).getId().equalsIgnoreCase(getId());
    }

    public long getPostCount() {
        return postCount;
    }

    public void setPostCount(long postCount) {
        this.postCount = postCount;
    }

    public boolean getCanEdit() {
        return this.canEdit;
    }
}
