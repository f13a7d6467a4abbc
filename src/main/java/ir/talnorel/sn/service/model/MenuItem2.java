/*
 * Holds one menu entry from JSON with a title, icon, URL, color and type; getters cover all of
 * them but type.
 */
package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;

public class MenuItem2 {
    @SerializedName("title")
    private String title;

    @SerializedName("icon")
    private String icon;

    @SerializedName("url")
    private String url;

    @SerializedName("color")
    private String color;

    @SerializedName("type")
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

    /**
     * Returned as the raw JSON string; no parsing happens here.
     */
    public String getColor() {
        return color;
    }
}
