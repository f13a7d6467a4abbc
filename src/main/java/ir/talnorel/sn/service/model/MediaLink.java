/*
 * Gson record of a media link: an id, the link, an image link, the size in bytes and an animated
 * flag, all exposed through getters.
 */
package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;

public class MediaLink {
    @SerializedName("id")
    private int id;
    @SerializedName("link")
    private String link;
    @SerializedName("image_link")
    private String imageLink;
    @SerializedName("size_bytes")
    private long sizeInBytes;
    @SerializedName("animated")
    private boolean animated;

    public int getId() {
        return id;
    }

    public boolean isAnimated() {
        return animated;
    }

    public String getLink() {
        return link;
    }

    public String getImageLink() {
        return imageLink;
    }

    public long getSizeInBytes() {
        return sizeInBytes;
    }
}
