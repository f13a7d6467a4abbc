/*
 * Holds a category read from JSON: an integer id from the guid key, a title from the category key
 * and a description from the desc key.
 */
package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;

public class Category2 {
    @SerializedName("guid")
    private int id;

    @SerializedName("category")
    private String category;

    @SerializedName("desc")
    private String description;

    public int getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return category;
    }

    /**
     * Writes the same field that getTitle returns.
     */
    public void setName(String category) {
        this.category = category;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Category2)) {
            return false;
        }
        return ((Category2) obj).getId() == getId();
    }
}
