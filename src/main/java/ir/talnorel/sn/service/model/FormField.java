/*
 * Gson model of one input in a server-defined form: its kind, label, machine name and current
 * values, plus flags for header rows. The value is parsed as a JSON array of strings, even for
 * kinds that hold a single value.
 */
package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;

public class FormField {
    /**
     * Gson's enum handling reads a type string not named in FormFieldType as null, so callers
     * switching on getType must allow for null.
     */
    @SerializedName("type")
    private FormFieldType type;
    @SerializedName("label")
    private String label;
    @SerializedName("hint")
    private String hint;
    @SerializedName("value")
    private String[] value;
    @SerializedName("name")
    private String name;
    @SerializedName("required")
    private boolean isRequired;
    @SerializedName("user_editable")
    private boolean isUserEditable;
    @SerializedName("is_header")
    private boolean isHeader;
    @SerializedName("header_name")
    private String headerName;

    public String getLabel() {
        return label;
    }

    public String getName() {
        return name;
    }

    public String[] getValue() {
        return value;
    }

    public FormFieldType getType() {
        return type;
    }

    public boolean isHeader() {
        return isHeader;
    }

    /**
     * The header flag and header name can be overwritten after parsing.
     */
    public void setHeader(boolean header) {
        isHeader = header;
    }

    public String getHeaderName() {
        return headerName;
    }

    public void setHeaderName(String headerName) {
        this.headerName = headerName;
    }
}
