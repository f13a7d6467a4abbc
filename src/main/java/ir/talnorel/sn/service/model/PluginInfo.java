/*
 * Describes a plugin as sent in JSON: title, name, icon, URL, enabled and required flags, an
 * integer version, group and public flags, and a package name. Accessors are read-only, and
 * required has no getter.
 */
package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;

public class PluginInfo {

    @SerializedName("title")
    private String title;

    @SerializedName("name")
    private String name;

    @SerializedName("icon")
    private String icon;

    @SerializedName("url")
    private String url;

    @SerializedName("enable")
    private boolean enable;

    @SerializedName("required")
    private boolean required;

    /**
     * An int, so a missing key reads as 0.
     */
    @SerializedName("version")
    private int version;

    @SerializedName("is_group")
    private boolean isGroup;

    @SerializedName("is_public")
    private boolean isPublic;

    /**
     * Filled from package_name and returned by getPackageName.
     */
    @SerializedName("package_name")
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
