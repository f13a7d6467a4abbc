/*
 * Gson model of a group's main post id, read from "guid", and its description. equals and hashCode
 * both use that id alone, so instances behave consistently as set members and map keys. toString
 * gives the description, which is null when absent.
 */
package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;

public class GroupInfo {
    @SerializedName("guid")
    private int mainPostId;
    @SerializedName("desc")
    private String description;

    public int getId() {
        return mainPostId;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof GroupInfo))
            return false;
        return ((GroupInfo) obj).getId() == this.mainPostId;
    }

    @Override
    public int hashCode() {
        return mainPostId;
    }

    @Override
    public String toString() {
        return getDescription();
    }
}
