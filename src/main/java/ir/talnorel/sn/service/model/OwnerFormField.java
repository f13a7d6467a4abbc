/*
 * One field of a group owner form. It carries its title, type, name and hint, service-lookup
 * settings, a numeric value, and the owner Person read from the "icon" key. Only the owner is
 * exposed, through getOwner.
 */
package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;

public class OwnerFormField {
    @SerializedName("title")
    private String title;
    @SerializedName("type")
    private String type;
    @SerializedName("name")
    private String name;
    @SerializedName("hint")
    private String hint;
    @SerializedName("use_service")
    private boolean useService;
    @SerializedName("service")
    private String service;
    @SerializedName("match_owner")
    private String matchOwner;
    @SerializedName("match_on")
    private String matchOn;
    /**
     * Numeric here, while the same key in SupervisorFormField is a string.
     */
    @SerializedName("value")
    private long value;
    /**
     * The JSON key is "icon", but it is read into a full Person, which getOwner returns.
     */
    @SerializedName("icon")
    private Person person;
    @SerializedName("generate_user_icon")
    private boolean generateUserIcon;

    public Person getOwner() {
        return person;
    }
}
