/*
 * Holds a link preview from JSON: a title, a URL, a description from the describe key, a favicon
 * URL and an images key string. The success flag has no getter; the rest are read-only accessors.
 */
package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;

public class LinkPreview2 {
    @SerializedName("success")
    private boolean success;

    @SerializedName("title")
    private String title;

    @SerializedName("url")
    private String url;

    @SerializedName("describe")
    private String description;

    @SerializedName("favicon")
    private String favoriteIconURL;

    @SerializedName("images_key")
    private String imagesKey;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the value read from the favicon key.
     */
    public String getFavoriteIconUrl() {
        return favoriteIconURL;
    }

    public String getImagesKey() {
        return imagesKey;
    }
}
