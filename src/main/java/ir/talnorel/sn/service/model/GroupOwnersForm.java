/*
 * Owner form of a group: a form title plus one OwnerFormField read from "form_fields". getData
 * returns that field.
 */
package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;

public class GroupOwnersForm {
    @SerializedName("form_title")
    private String formTitle;
    @SerializedName("form_fields")
    private OwnerFormField groupOwnersFields;

    public OwnerFormField getData() {
        return groupOwnersFields;
    }
}
