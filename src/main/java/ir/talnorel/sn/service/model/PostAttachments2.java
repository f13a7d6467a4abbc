package ir.talnorel.sn.service.model;

import com.f.a.a.c_2;

import java.util.List;

public class PostAttachments2 extends Post {

    @c_2(a = "attachments")
    private AttachmentsEnvelope attachments;

    /**
     * Returns 0 when no attachments block was received. The list getters below lack this guard and
     * throw NullPointerException in that case.
     */
    public int getAttachmentsCount() {
        return attachments != null ? attachments.attachmentsCount : 0;
    }

    public List<ImageAttachment> getImageAttachments(){
        return attachments.attachments.imageAttachments;
    }

    public List<FileAttachment> getFileAttachments(){
        return attachments.attachments.fileAttachments;
    }

    class AttachmentLists {
        @c_2(a = "file")
        private List<FileAttachment> fileAttachments;
        @c_2(a = "image")
        private List<ImageAttachment> imageAttachments;
    }

    private class AttachmentsEnvelope {
        @c_2(a = "count")
        private int attachmentsCount;
        @c_2(a = "attaches")
        private AttachmentLists attachments;
    }

}
