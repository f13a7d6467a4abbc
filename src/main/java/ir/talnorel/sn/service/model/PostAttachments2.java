/*
 * Extends Post with an attachments block holding a server-supplied count and separate image and
 * file lists, reached through nested classes.
 */
package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PostAttachments2 extends Post {

    @SerializedName("attachments")
    private AttachmentsEnvelope attachments;

    public int getAttachmentsCount() {
        // Falls back to 0 when the JSON had no attachments object.
        return attachments != null ? attachments.attachmentsCount : 0;
    }

    public List<ImageAttachment> getImageAttachments(){
        return attachments.attachments.imageAttachments;
    }

    public List<FileAttachment> getFileAttachments(){
        return attachments.attachments.fileAttachments;
    }

    class AttachmentLists {
        @SerializedName("file")
        private List<FileAttachment> fileAttachments;
        @SerializedName("image")
        private List<ImageAttachment> imageAttachments;
    }

    /**
     * Maps count and attaches; the lists come from the attaches object's file and image keys.
     */
    private class AttachmentsEnvelope {
        @SerializedName("count")
        private int attachmentsCount;
        @SerializedName("attaches")
        private AttachmentLists attachments;
    }

}
