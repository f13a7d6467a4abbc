/*
 * Names the two modes, add and edit, each carrying the lowercase wire string that Gson reads and
 * writes and that toString returns.
 */
package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;

public enum ActionMode {
    @SerializedName("add")
    Add("add"),
    @SerializedName("edit")
    Edit("edit");

    private final String value;

    ActionMode(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
