/*
 * Gson record of a tag: index, hash, name, usage count, color and icons. Getters cover color, name
 * and count, and the name can be replaced.
 */
package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;

public class Tag {
    @SerializedName("index")
    private String index;
    @SerializedName("hash")
    private String hash;
    @SerializedName("name")
    private String name;
    @SerializedName("count")
    private long count;
    @SerializedName("color")
    private String color;
    @SerializedName("icons")
    private String icons;

    public String getColor() {
        return color;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getCount() {
        return count;
    }
}
