/*
 * Wraps the "groups" array of a response. Its elements are typed as Category, and it offers a
 * getter and a setter.
 */
package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GroupList {
    @SerializedName("groups")
    private List<Category> groups;

    public List<Category> getGroups() {
        return groups;
    }

    public void setGroups(List<Category> groups) {
        this.groups = groups;
    }
}
