/*
 * Names the two input kinds, text and dropdown, each holding the lowercase string that Gson maps
 * and toString returns.
 */
package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;

public enum InputType {
    @SerializedName("text")
    Text("text"),
    @SerializedName("dropdown")
    Dropdown("dropdown");

    private final String value;

    InputType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
