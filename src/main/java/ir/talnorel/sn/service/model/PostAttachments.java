/*
 * A Post subtype that reads an attachments object holding a count and a list of LinkPreview items.
 */
package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class PostAttachments extends Post {
    @SerializedName("attachments")
    private AttachmentList attachments;

    public int getAttachmentsCount() {
        // Gives 0 when the attachments object was absent from the JSON.
        return attachments != null ? attachments.attachmentsCount : 0;
    }

    public List<LinkPreview> getAttachments() {
        return attachments.attachments;
    }

    /**
     * Private inner holder; the outer getters read its fields directly.
     */
    private class AttachmentList {
        @SerializedName("count")
        private int attachmentsCount;

        @SerializedName("attaches")
        private List<LinkPreview> attachments;
    }
}
