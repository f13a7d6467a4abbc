/*
 * Holds an id and a title read from JSON; the id is kept as a string, not a number.
 */
package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;

public class TitledItem {
    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }
}
