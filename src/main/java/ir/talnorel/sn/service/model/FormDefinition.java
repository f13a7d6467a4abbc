/*
 * Gson model of a form whose form_fields list is exposed through getItems; the help text and title
 * are parsed but have no accessor here.
 */
package ir.talnorel.sn.service.model;

import java.util.List;

public class FormDefinition {
    @com.google.gson.annotations.SerializedName("form_fields")
    private List<FormField3> groupCategories;
    @com.google.gson.annotations.SerializedName("form_help")
    private String formHelp;
    @com.google.gson.annotations.SerializedName("form_title")
    private String formTitle;


    public List<FormField3> getItems() {
        return groupCategories;
    }
}
