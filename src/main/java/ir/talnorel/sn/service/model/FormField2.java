package ir.talnorel.sn.service.model;

import com.f.a.a.c_2;
import java.util.List;

/**
 * Describes one form input. type and dataType are raw strings, and fieldvalues holds id and title
 * pairs.
 */
public class FormField2 {
    @c_2(a = "label")
    private String label;

    @c_2(a = "name")
    private String name;

    @c_2(a = "type")
    private String type;

    @c_2(a = "placeholder")
    private String placeholder;

    @c_2(a = "values")
    private List<FieldValue> fieldvalues;

    @c_2(a = "value")
    private String value;

    /**
     * This is a primitive, so an absent value reads as false.
     */
    @c_2(a = "required")
    private boolean required;

    @c_2(a = "data_type")
    private String dataType;

    @c_2(a = "regex")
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
     * This is a non-static inner class, so each instance is tied to an enclosing FormField2.
     */
    public class FieldValue {
        @c_2(a = "title")
        private String title;

        @c_2(a = "id")
        private String id;

        public String getTitle() {
            return title;
        }

        public String getId() {
            return id;
        }
    }
}
