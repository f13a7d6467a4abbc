/*
 * Supervisor form of a group: a title plus one SupervisorFormField read from "form_fields".
 * getData returns that field.
 */
package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;

public class GroupSupervisorsForm {
    @SerializedName("form_title")
    private String formTitle;
    @SerializedName("form_fields")
    private SupervisorFormField groupSupervisorsFields;

    public SupervisorFormField getData() {
        return groupSupervisorsFields;
    }
}
