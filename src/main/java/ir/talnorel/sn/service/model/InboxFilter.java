/*
 * Inbox filter choices. Each constant carries one double-underscore key that serves both as its
 * Gson name and as its toString text, so the string form matches the serialized form.
 */
package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;

public enum InboxFilter {
    @SerializedName(value="__notification") Notification("__notification"),
    @SerializedName(value="__send") Send("__send"),
    @SerializedName(value="__private") Private("__private"),
    @SerializedName(value="__all") All("__all");

    private final String value;

    InboxFilter(String value) {
        this.value = value;
    }
    public String toString(){
        return value;
    }
}
