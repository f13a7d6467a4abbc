/*
 * One group setting with its title, name and value. getKey returns the name.
 */
package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;

public class SettingOption {
    @SerializedName("title")
    private String title;
    @SerializedName("name")
    private String name;
    @SerializedName("value")
    private String value;

    /**
     * The JSON "name" is what callers get as the key.
     */
    public String getKey() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
