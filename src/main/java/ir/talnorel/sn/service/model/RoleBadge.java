package ir.talnorel.sn.service.model;

import com.f.a.a.c_2;

/**
 * Display attributes of a role marker. mClass and style have no accessors, and getTooltip reads
 * the toolTip field.
 */
public class RoleBadge {
    @c_2(a = "class")
    private String mClass;

    @c_2(a = "style")
    private String style;

    @c_2(a = "tooltip")
    private String toolTip;

    @c_2(a = "icon")
    private String icon;

    @c_2(a = "key")
    private String key;

    @c_2(a = "icon-type")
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
