package ir.talnorel.sn.service.model;

import com.f.a.a.c_2;
import java.util.List;

public class PostAttachments extends Post {
    @c_2(a = "attachments")
    private AttachmentList attachments;

    /**
     * Reports 0 when no attachments block is present. Check the count before calling
     * getAttachments.
     */
    public int getAttachmentsCount() {
        return attachments != null ? attachments.attachmentsCount : 0;
    }

    public List<LinkPreview> getAttachments() {
        return attachments.attachments;
    }

    private class AttachmentList {
        @c_2(a = "count")
        private int attachmentsCount;

        @c_2(a = "attaches")
        private List<LinkPreview> attachments;
    }
}
