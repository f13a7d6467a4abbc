/*
 * Field of a group supervisor form, holding title, type, name, hint, service-lookup settings, a
 * string value and a list of supervisor Persons. Only that list is exposed, through getMembers.
 */
package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SupervisorFormField {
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
    @SerializedName("value")
    private String value;
    /**
     * The JSON key is "supervisors_icon", but it is read into Person records, which getMembers
     * returns.
     */
    @SerializedName("supervisors_icon")
    private List<Person> supervisor;

    public List<Person> getMembers() {
        return supervisor;
    }
}
