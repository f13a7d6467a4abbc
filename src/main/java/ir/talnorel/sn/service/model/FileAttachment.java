package ir.talnorel.sn.service.model;

import com.f.a.a.c_2;

import java.util.Date;

/**
 * Metadata for one attached file. size is a preformatted string, while sizeInBytes holds the raw
 * byte count as a long. Unlike most timestamps in this package, timeCreated is read as a Date.
 */
public class FileAttachment {
    @c_2(a = "id")
    private int id;
    @c_2(a = "name")
    private String name;
    @c_2(a = "title")
    private String title;
    @c_2(a = "time_created")
    private Date timeCreated;
    @c_2(a = "owner")
    private Person owner;
    @c_2(a = "type")
    private String type;
    @c_2(a = "mime_type")
    private String mimeType;
    @c_2(a = "size")
    private String size;
    @c_2(a = "size_bytes")
    private long sizeInBytes;
    @c_2(a = "download_count")
    private int downloadCount;
    @c_2(a = "url")
    private String url;
    @c_2(a = "icon")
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
