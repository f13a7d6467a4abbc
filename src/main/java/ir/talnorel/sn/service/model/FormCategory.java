/*
 * Gson model of one named section of a dynamic form, holding the fields shown under it in the
 * order they were parsed.
 */
package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FormCategory {
    @SerializedName("category_name")
    private String name;
    @SerializedName("fields")
    private List<FormField> fields;

    public String getName() {
        return name;
    }

    public List<FormField> getFields() {
        return fields;
    }
}
