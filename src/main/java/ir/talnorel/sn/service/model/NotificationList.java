/*
 * Response body of a message action: a list of message strings and an unread_count object.
 */
package ir.talnorel.sn.service.model;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NotificationList {
    @SerializedName(value="message")
    private List<String> message;
    @SerializedName(value="unread_count")
    private JsonObject unreadCount;

    /**
     * Reads the integer in the first entry under hash, otherwise under guid, otherwise returns 0;
     * for {"hash":{"x":4}} it returns 4. The chosen inner object must hold at least one entry.
     */
    public int getUnreadCount() {
        if (unreadCount.has("hash")) {
            return (unreadCount.getAsJsonObject("hash").entrySet().iterator().next()).getValue().getAsInt();
        }else if (unreadCount.has("guid")) {
            return (unreadCount.getAsJsonObject("guid").entrySet().iterator().next()).getValue().getAsInt();
        }
        return 0;
    }
}
