package ir.talnorel.sn.service.model;

import com.f.a.a.c_2;
import ir.talnorel.social.service.ServiceApi;
import java.util.Date;

public class UploadedFile {
    @c_2(a = "id")
    private int id;

    @c_2(a = "title")
    private String title;

    @c_2(a = "file_name")
    private String fileName;

    @c_2(a = "type")
    private String type;

    /**
     * size is a string, kept apart from the numeric sizeInBytes.
     */
    @c_2(a = "size")
    private String size;

    @c_2(a = "size_bytes")
    private long sizeInBytes;

    @c_2(a = "image")
    private String imageURL;

    @c_2(a = "image_width")
    private int imageWidth;

    @c_2(a = "image_height")
    private int imageHeight;

    @c_2(a = "url")
    private String url;

    @c_2(a = "in_queue")
    private boolean inQueue;

    @c_2(a = "download_count")
    private int download_count;

    @c_2(a = "time_created")
    private Date timeCreated;

    @c_2(a = "owner")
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

    /**
     * The token is joined with "&", so url must already contain a query string. The token is read
     * on every call, so a refreshed token is picked up.
     */
    public String getUrlWithToken() {
        return url + "&auth.token=" + ServiceApi.getInstance().getAccessToken();
    }

    /**
     * The same rule applies here to imageURL.
     */
    public String getImageUrlWithToken() {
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
