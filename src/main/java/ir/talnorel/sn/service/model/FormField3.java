/*
 * Gson model for one entry of a form's form_fields list, with each JSON key mapped to a field.
 * Count and value are kept as strings, and only the status color and text, title and selected flag
 * can be read here. The selected flag can also be changed in memory, which alters only this
 * object.
 */
package ir.talnorel.sn.service.model;

public class FormField3 {
    @com.google.gson.annotations.SerializedName("count")
    private String count;
    @com.google.gson.annotations.SerializedName("status")
    private String status;
    @com.google.gson.annotations.SerializedName("name")
    private String name;
    @com.google.gson.annotations.SerializedName("title")
    private String title;
    @com.google.gson.annotations.SerializedName("status_text")
    private String statusText;
    @com.google.gson.annotations.SerializedName("status_color")
    private String statusColor;
    @com.google.gson.annotations.SerializedName("type")
    private String type;
    @com.google.gson.annotations.SerializedName("selected")
    private boolean selected;
    @com.google.gson.annotations.SerializedName("value")
    private String value;

    public String getStatusColor() {
        return statusColor;
    }

    public String getStatusText() {
        return statusText;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
