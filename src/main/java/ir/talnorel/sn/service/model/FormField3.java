package ir.talnorel.sn.service.model;

/**
 * Every field except selected is held as a String, count included. selected is the only field with
 * a setter, so it alone changes after parsing.
 */
public class FormField3 {
    @com.f.a.a.c_2(a = "count")
    private String count;
    @com.f.a.a.c_2(a = "status")
    private String status;
    @com.f.a.a.c_2(a = "name")
    private String name;
    @com.f.a.a.c_2(a = "title")
    private String title;
    @com.f.a.a.c_2(a = "status_text")
    private String statusText;
    @com.f.a.a.c_2(a = "status_color")
    private String statusColor;
    @com.f.a.a.c_2(a = "type")
    private String type;
    @com.f.a.a.c_2(a = "selected")
    private boolean selected;
    @com.f.a.a.c_2(a = "value")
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
