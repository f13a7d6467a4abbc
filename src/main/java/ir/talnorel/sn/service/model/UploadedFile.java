/*
 * Describes an uploaded file from JSON: id, title, file name, type, size as both display string
 * and byte count, image URL and dimensions, file URL, queue flag, download count, creation time
 * and owner. Two getters append the current access token from the ServiceApi singleton to the
 * stored URLs.
 */
package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;
import ir.talnorel.social.service.ServiceApi;
import java.util.Date;

public class UploadedFile {
    @SerializedName("id")
    private int id;

    @SerializedName("title")
    private String title;

    @SerializedName("file_name")
    private String fileName;

    @SerializedName("type")
    private String type;

    /**
     * The display string from the server; getSizeInBytes gives the numeric size.
     */
    @SerializedName("size")
    private String size;

    @SerializedName("size_bytes")
    private long sizeInBytes;

    @SerializedName("image")
    private String imageURL;

    @SerializedName("image_width")
    private int imageWidth;

    @SerializedName("image_height")
    private int imageHeight;

    @SerializedName("url")
    private String url;

    @SerializedName("in_queue")
    private boolean inQueue;

    @SerializedName("download_count")
    private int download_count;

    @SerializedName("time_created")
    private Date timeCreated;

    @SerializedName("owner")
    private Person owner;

    public boolean isInQueue() {
        return inQueue;
    }

    public long getSizeInBytes() {
        return sizeInBytes;
    }

    public int getId() {
        return id;
    }

    public String getFileName() {
        return fileName;
    }

    public String getUrlWithToken() {
        // Appends with an ampersand, not a question mark, so the stored url needs to carry a query
        // string already: one ending in ?id=7 becomes ?id=7&auth.token= followed by the token. The
        // token is fetched on every call, so a new token shows up in the next result.
        return url + "&auth.token=" + ServiceApi.getInstance().getAccessToken();
    }

    public String getImageUrlWithToken() {
        // Same token suffix as getUrlWithToken, applied to the image field.
        return imageURL + "&auth.token=" + ServiceApi.getInstance().getAccessToken();
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public String getType() {
        return type;
    }

    public int getDownloadCount() {
        return download_count;
    }

    public String getSize() {
        return size;
    }

    public String getTitle() {
        return title;
    }
}
