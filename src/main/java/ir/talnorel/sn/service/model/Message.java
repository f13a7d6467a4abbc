/*
 * Gson record of an inbox message with its id, hash, title, body, sender, recipients, read state
 * and attachments. getActions turns the read state into the list of actions offered for the
 * message. The setters for read state and unread count change what getActions returns next.
 * Equality and hashing use the id only.
 */
package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Message {

    @SerializedName("id")
    private long id;
    @SerializedName("msg_hash")
    private String messageHash;
    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;
    @SerializedName("attach_count")
    private int attachCount;
    @SerializedName("time_created")
    private Date timeCreated;
    /**
     * The message's type is read into an InboxFilter constant.
     */
    @SerializedName("type")
    private InboxFilter messageType;
    @SerializedName("sender")
    private Person sender;
    @SerializedName("recipients")
    private List<Person> recipients;
    /**
     * For sent messages, getActions uses this count to choose between MarkRead and MarkUnread.
     */
    @SerializedName("unread_count")
    private int unreadCount;
    /**
     * For received messages, getActions uses this flag instead of unreadCount.
     */
    @SerializedName("read")
    private boolean isRead;
    @SerializedName("attachments")
    private List<Attachment> attachments;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public List<Person> getRecipients() {
        return recipients;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public Date getTimeCreated() {
        return timeCreated;
    }

    public InboxFilter getMessageType() {
        return messageType;
    }

    public Person getSender() {
        return sender;
    }

    public int getAttachCount() {
        return attachCount;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }

    public String getMessageHash() {
        return messageHash;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public boolean isRead() {
        return isRead;
    }

    /**
     * Delete always comes first. A sent message then gets MarkRead when unreadCount is above 0 and
     * MarkUnread otherwise. A received message gets Reply, then MarkUnread if it is read and
     * MarkRead if it is not. For example, an unread received message yields [Delete, Reply,
     * MarkRead], and a sent one with unreadCount 2 yields [Delete, MarkRead].
     */
    public List<MessageAction> getActions(boolean isSentMessage) {
        List<MessageAction> actions = new ArrayList<MessageAction>();
        actions.add(MessageAction.Delete);

        if (isSentMessage) {
            if (unreadCount > 0)
                actions.add(MessageAction.MarkRead);
            else
                actions.add(MessageAction.MarkUnread);
        } else {
            actions.add(MessageAction.Reply);
            if (isRead)
                actions.add(MessageAction.MarkUnread);
            else
                actions.add(MessageAction.MarkRead);
        }

        return actions;
    }

    /**
     * After this call, getActions on a received message offers the opposite mark action.
     */
    public void setRead(boolean read) {
        isRead = read;
    }

    /**
     * For sent messages, setting 0 makes getActions offer MarkUnread in place of MarkRead.
     */
    public void setUnreadCount(int count) {
        unreadCount = count;
    }

    @Override
    public boolean equals(Object obj) {
        // Two messages with the same id are equal even if their other fields differ.
        return obj instanceof Message && ((Message) obj).getId() == getId();
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by xoring its high and low halves, consistent with
        // equals. For example, id 0x100000001 gives 0x100000000 after the xor, which casts to 0.
        return (int) (id ^ (id >>> 32));
    }

    /**
     * Inner class for one message attachment: id, title, byte size, type, MIME type and URL, all
     * read-only.
     */
    public class Attachment {
        @SerializedName("id")
        private int id;
        @SerializedName("title")
        private String title;
        @SerializedName("size_bytes")
        private long sizeInBytes;
        @SerializedName("type")
        private String type;
        @SerializedName("mime_type")
        private String mimeType;
        @SerializedName("url")
        private String url;

        public long getSizeInBytes() {
            return sizeInBytes;
        }

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getMimeType() {
            return mimeType;
        }

        public String getUrl() {
            return url;
        }
    }
}
