/*
 * Holds display data for a role badge from JSON: class and style strings, a tooltip, an icon, an
 * icon type and a key.
 */
package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;

public class RoleBadge {
    /**
     * Named mClass because class is a reserved word in Java; it has no getter.
     */
    @SerializedName("class")
    private String mClass;

    @SerializedName("style")
    private String style;

    @SerializedName("tooltip")
    private String toolTip;

    @SerializedName("icon")
    private String icon;

    @SerializedName("key")
    private String key;

    /**
     * The JSON key contains a hyphen, so only the annotation can map it onto a Java field.
     */
    @SerializedName("icon-type")
    private String iconType;

    public String getKey() {
        return key;
    }

    public String getTooltip() {
        return toolTip;
    }

    public String getIcon() {
        return icon;
    }

    public String getIconType() {
        return iconType;
    }
}
