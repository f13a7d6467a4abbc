/*
 * Post audience choices, public or circle; toString returns the same key Gson uses for each
 * constant.
 */
package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;

public enum PostVisibility {
    @SerializedName(value="public") Public("public"),
    @SerializedName(value="circle") Circle("circle");

    private final String value;

    PostVisibility(String value) {
        this.value = value;
    }
    public String toString(){
        return value;
    }
}
