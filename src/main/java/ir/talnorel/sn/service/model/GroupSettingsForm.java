/*
 * Group settings form: a title plus a list of SettingOption name/value pairs read from
 * "form_fields". The list is returned by getItems.
 */
package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GroupSettingsForm {
    @SerializedName("form_title")
    private String formTitle;
    @SerializedName("form_fields")
    private List<SettingOption> groupSettingFields;

    public List<SettingOption> getItems() {
        return groupSettingFields;
    }
}
