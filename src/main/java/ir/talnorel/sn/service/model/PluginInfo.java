package ir.talnorel.sn.service.model;

import com.f.a.a.c_2;

/**
 * Describes one plugin with its enable, group and public flags and an integer version. required is
 * kept without an accessor.
 */
public class PluginInfo {

    @c_2(a = "title")
    private String title;

    @c_2(a = "name")
    private String name;

    @c_2(a = "icon")
    private String icon;

    @c_2(a = "url")
    private String url;

    @c_2(a = "enable")
    private boolean enable;

    @c_2(a = "required")
    private boolean required;

    @c_2(a = "version")
    private int version;

    @c_2(a = "is_group")
    private boolean isGroup;

    @c_2(a = "is_public")
    private boolean isPublic;

    /**
     * getPackageName returns this field.
     */
    @c_2(a = "package_name")
    private String pakage;

    public boolean isGroup() {
        return isGroup;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public String getPackageName() {
        return pakage;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    public boolean isEnable() {
        return enable;
    }

    public int getVersion() {
        return version;
    }
}
