/*
 * A Post whose "attachments" object holds a count and a list of ImageAttachment records, read into
 * a private holder.
 */
package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ImagePage extends Post
{
    private class Data {
        @SerializedName("count")
        private int attachmentsCount;
        @SerializedName("attaches") private List<ImageAttachment> attachments;
    }

    @SerializedName("attachments")
    private Data attachments;

    /**
     * Reports 0 when the response had no attachments object.
     */
    public int getCount() { return attachments != null ? attachments.attachmentsCount : 0; }

    /**
     * Reads through the holder with no null check, so the attachments object must be present.
     */
    public List<ImageAttachment> getAttachments() {
        return attachments.attachments;
    }
}
