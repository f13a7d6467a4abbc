/*
 * Kinds of audience a post can target, each pairing its wire name with the class of the object
 * that describes that audience. All has no such class, so getContextType returns null for it and
 * callers must check for that.
 */
package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;

public enum RecipientType {
    @SerializedName("all") All("all", null),
    @SerializedName("user") User("user", Person.class),
    @SerializedName("collection") Circle("collection", Group2.class),
    @SerializedName("group") Group("group", Group3.class);

    private final String value;
    private final Class<?> contextType;

    RecipientType(String text, Class<?> context) {
        this.value = text;
        this.contextType = context;
    }

    @Override
    public String toString() {
        return this.value;
    }

    public Class<?> getContextType() {
        return contextType;
    }
}
