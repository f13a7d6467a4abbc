/*
 * Post whose attachments block holds polls. A vote goes to the first poll and is announced as an
 * EDIT of the post.
 */
package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;

import de.greenrobot.event.EventBus;
import ir.talnorel.sn.content.ChangeAction;
import ir.talnorel.sn.content.ContentRecords.PairRefC;

import java.util.List;

public class PollPost extends Post {

    @SerializedName(value = "attachments")
    private Attachments attachments;

    /**
     * A missing attachments object counts as 0.
     */
    public int getAttachmentsCount() {
        return attachments != null ? attachments.attachmentsCount : 0;
    }

    public List<Poll> getAttachments() {
        return attachments.attachments;
    }

    /**
     * Does nothing when the poll list is null or empty. Otherwise only the first poll takes the
     * vote, and a PairRefC EDIT event follows.
     */
    public void vote(List<Poll.PollChoice> choices) {
        if (attachments.attachments != null && attachments.attachments.size() > 0) {
            attachments.attachments.get(0).vote(choices);
            EventBus.getDefault().post(new PairRefC(this, ChangeAction.EDIT));
        }
    }

    private class Attachments {
        @SerializedName(value = "count")
        private int attachmentsCount;
        @SerializedName(value = "attaches")
        private List<Poll> attachments;
    }
}
