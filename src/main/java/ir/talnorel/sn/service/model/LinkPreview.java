/*
 * Gson record of a link preview: the link, its title and description, a preview image given as URL
 * sizes with its guid and dimensions, and a favicon given as URL sizes with its guid. Its URL
 * getters return null when the matching URL set is absent, rather than failing.
 */
package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;

public class LinkPreview {
    @SerializedName("guid")
    private int id;
    @SerializedName("link")
    private String link;
    @SerializedName("link_title")
    private String linkTitle;
    @SerializedName("description")
    private String description;
    @SerializedName("image_url")
    private ImageUrls imageUrl;
    @SerializedName("image_guid")
    private int imageGUID;
    @SerializedName("image_width")
    private int imageWidth;
    @SerializedName("image_height")
    private int imageHeight;
    @SerializedName("favicon_guid")
    private int favoriteIconGUID;
    @SerializedName("favicon_url")
    private ImageUrls faviconUrl;

    /**
     * Same as getFaviconUrl(ImageSize.Master), so it returns null when the response had no
     * favicon.
     */
    public String getFavicon() {
        return getFaviconUrl(ImageSize.Master);
    }

    /**
     * Master-size image URL, or null when the preview has no image.
     */
    public String getImageUrl() {
        return imageUrl != null ? imageUrl.getUrl(ImageSize.Master) : null;
    }

    public String getLink() {
        return link;
    }

    public String getLinkTitle() {
        return linkTitle;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Picks the requested size through ImageUrls.getUrl; the result is null when there is no image
     * or that size is missing.
     */
    public String getImageUrl(ImageSize size) {
        return imageUrl != null ? imageUrl.getUrl(size) : null;
    }

    public String getFaviconUrl(ImageSize size) {
        return faviconUrl != null ? faviconUrl.getUrl(size) : null;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }
}
