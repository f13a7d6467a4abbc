/*
 * Id and title pair from JSON; only the id is exposed, through getValue.
 */
package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;

public class IdentifiedItem {
    @SerializedName("id")
    private int id;
    @SerializedName("title")
    private String title;

    public int getValue() {
        return id;
    }
}
