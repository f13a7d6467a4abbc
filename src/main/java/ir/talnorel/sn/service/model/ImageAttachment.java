/*
 * Gson record of one image attachment: dimensions, byte size, a set of URL sizes, MIME and type
 * strings, name, creation time, owner, title and an animated flag. getExtension turns the type
 * into a dotted suffix that getDisplayUrl compares against ImageExtension to pick the URL to show.
 */
package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class ImageAttachment {
    @SerializedName("id")
    private int id;
    @SerializedName("width")
    private int width;
    @SerializedName("size_bytes")
    private long sizeInBytes;
    @SerializedName("height")
    private int height;
    @SerializedName("url")
    private ImageUrls url;
    /**
     * Holds a value such as "image/png"; getExtension derives the suffix from it.
     */
    @SerializedName("type")
    private String type;
    @SerializedName("mime_type")
    private String mimeType;
    @SerializedName("name")
    private String name;
    @SerializedName("time_created")
    private Date timeCreated;
    @SerializedName("owner")
    private Person owner;
    @SerializedName("title")
    private String title;
    @SerializedName("animated")
    private boolean animated;

    public long getSizeInBytes() {
        return sizeInBytes;
    }

    public boolean getAnimated() {
        return animated;
    }

    public int getId() {
        return id;
    }

    /**
     * Replaces "image/" with ".", so "image/gif" becomes ".gif", the same string
     * ImageExtension.GIF.toString() returns.
     */
    public String getExtension() {
        return type.replace("image/", ".");
    }

    public String getTitle() {
        return title;
    }

    public String getUrl(ImageSize size) {
        return url.getUrl(size);
    }

    /**
     * Returns the Master URL when the extension is ".gif". Otherwise it returns Large when that
     * URL is non-null and non-empty, and falls back to Master when it is not. For example, type
     * "image/png" with an empty Large URL yields Master.
     */
    public String getDisplayUrl() {
        if (getExtension().equals(ImageExtension.GIF.toString())) return this.url.getUrl(ImageSize.Master);
        else if (this.url.getUrl(ImageSize.Large) != null && !this.url.getUrl(ImageSize.Large).isEmpty()) { return this.url.getUrl(ImageSize.Large);}
        else
            return this.url.getUrl(ImageSize.Master);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getName() {
        return name;
    }
}
