/*
 * Gson target for one batch of messages, holding a count and the parsed message list; only the
 * count has a getter.
 */
package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MessageBatch {
    @SerializedName(value="count")
    private int count;

    @SerializedName(value="messages")
    private List<Message> messages;

    public int getCount() {
        return count;
    }
}
