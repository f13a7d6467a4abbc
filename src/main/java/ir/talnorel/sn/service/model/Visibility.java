/*
 * Public or private visibility, each bound to its JSON string. toString returns that string, such
 * as "private".
 */
package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;

public enum Visibility {
    @SerializedName("public") Public("public"),
    @SerializedName("private") Private("private");

    private final String value;

    Visibility(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
