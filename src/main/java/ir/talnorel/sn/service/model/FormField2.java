/*
 * Describes one form field from JSON: label, name, type, placeholder, preset value, required flag,
 * data type, a regex string and a list of selectable values, each with a title and id. Every
 * member is a read-only getter over what Gson filled in; nothing here validates input against the
 * regex or the required flag.
 */
package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class FormField2 {
    @SerializedName("label")
    private String label;

    @SerializedName("name")
    private String name;

    @SerializedName("type")
    private String type;

    @SerializedName("placeholder")
    private String placeholder;

    /**
     * Filled from the values key and returned by getFieldValues; stays null when the key is
     * absent, since Gson leaves missing fields at their defaults.
     */
    @SerializedName("values")
    private List<FieldValue> fieldvalues;

    @SerializedName("value")
    private String value;

    @SerializedName("required")
    private boolean required;

    @SerializedName("data_type")
    private String dataType;

    /**
     * Kept as a raw string; this class never compiles or applies it.
     */
    @SerializedName("regex")
    private String regex;

    public String getRegex() {
        return regex;
    }

    public String getDataType() {
        return dataType;
    }

    public List<FieldValue> getFieldValues() {
        return fieldvalues;
    }

    public boolean isRequired() {
        return required;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    /**
     * Holds one selectable option with a string id and a display title.
     */
    public class FieldValue {
        @SerializedName("title")
        private String title;

        @SerializedName("id")
        private String id;

        public String getTitle() {
            return title;
        }

        public String getId() {
            return id;
        }
    }
}
