package ir.talnorel.sn.service.model;

import com.f.a.a.c_2;

/**
 * Link preview metadata. success has no accessor, and the favicon value is exposed through
 * getFavoriteIconUrl.
 */
public class LinkPreview2 {
    @c_2(a = "success")
    private boolean success;

    @c_2(a = "title")
    private String title;

    @c_2(a = "url")
    private String url;

    @c_2(a = "describe")
    private String description;

    @c_2(a = "favicon")
    private String favoriteIconURL;

    @c_2(a = "images_key")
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

    public String getFavoriteIconUrl() {
        return favoriteIconURL;
    }

    public String getImagesKey() {
        return imagesKey;
    }
}
