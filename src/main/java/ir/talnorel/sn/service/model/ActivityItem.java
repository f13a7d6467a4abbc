/*
 * Gson model of one activity entry, filled from the action, description, owner and time_posted
 * keys; only the owner and the description text have getters.
 */
package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class ActivityItem {
    @SerializedName(value="action")
    private String type;

    @SerializedName(value="description")
    private String typeTitle;

    @SerializedName(value="owner")
    private Person owner;

    @SerializedName(value="time_posted")
    private Date timePosted;

    public Person getOwner() {
        return owner;
    }

    public String getTypeTitle() {
        return typeTitle;
    }
}
