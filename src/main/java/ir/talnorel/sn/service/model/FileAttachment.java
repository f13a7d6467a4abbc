/*
 * One attached file, filled by Gson from JSON with its identity, naming, type, size and download
 * fields, each exposed through a plain getter.
 */
package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class FileAttachment {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("title")
    private String title;
    /**
     * Parsed into a Date by the Gson instance in use; no getter exposes it or the owner below.
     */
    @SerializedName("time_created")
    private Date timeCreated;
    @SerializedName("owner")
    private Person owner;
    @SerializedName("type")
    private String type;
    @SerializedName("mime_type")
    private String mimeType;
    /**
     * size keeps the server's text form while sizeInBytes holds the numeric byte count; neither is
     * derived from the other.
     */
    @SerializedName("size")
    private String size;
    @SerializedName("size_bytes")
    private long sizeInBytes;
    @SerializedName("download_count")
    private int downloadCount;
    @SerializedName("url")
    private String url;
    @SerializedName("icon")
    private String icon;

    public long getSizeInBytes() {
        return sizeInBytes;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getSize() {
        return size;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public String getMimeType() {
        return mimeType;
    }
}
