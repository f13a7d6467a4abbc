/*
 * A Post whose nested "attachments" JSON object is read into a private holder of a count and a
 * list of uploaded files.
 */
package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DocumentPage extends Post
{
    private class Data {
        @SerializedName("count")
        private int attachmentsCount;
        @SerializedName("attaches") private List<UploadedFile> attachments;
    }

    @SerializedName("attachments")
    private Data attachments;

    /**
     * Reports 0 when the response carried no attachments object, instead of reading through a null
     * holder.
     */
    public int getCount() { return attachments != null ? attachments.attachmentsCount : 0; }

    /**
     * Reads through the holder with no null check, so it needs an "attachments" object in the
     * response.
     */
    public List<UploadedFile> getAttachments() {
        return attachments.attachments;
    }

}
