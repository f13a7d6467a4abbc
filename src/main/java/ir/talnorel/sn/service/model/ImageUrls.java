/*
 * One image at five sizes, each stored as a URL string. getUrl maps an ImageSize to the matching
 * field, and several models call it to pick a size.
 */
package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;

public class ImageUrls {
    @SerializedName("medium")
    private String medium;
    @SerializedName("large")
    private String large;
    @SerializedName("small")
    private String small;
    @SerializedName("tiny")
    private String tiny;
    @SerializedName("master")
    private String master;

    public String getSmall() {
        return small;
    }

    /**
     * Each ImageSize case returns its own field. The result is null when the JSON omitted that
     * size, and callers such as ImageAttachment.getDisplayUrl check for that.
     */
    public String getUrl(ImageSize size) {
        String url;
        switch (size)
        {
            case Master:
                url = master;
                break;

            case Large:
                url = large;
                break;

            case Medium:
                url = medium;
                break;

            case Small:
                url = small;
                break;

            case Tiny:
                url = tiny;
                break;

            // Any ImageSize constant without its own case falls back to the master URL.
            default:
                url = master;
                break;
        }

        return url;
    }
}
