package ir.talnorel.sn.service.model;

import com.f.a.a.c_2;

/**
 * One menu entry. title, icon, url and color are exposed; type is kept without an accessor.
 */
public class MenuItem2 {
    @c_2(a = "title")
    private String title;

    @c_2(a = "icon")
    private String icon;

    @c_2(a = "url")
    private String url;

    @c_2(a = "color")
    private String color;

    @c_2(a = "type")
    private String type;

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    public String getColor() {
        return color;
    }
}
