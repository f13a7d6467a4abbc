/*
 * Three image file suffixes, each bound to its dotted string. toString returns that string, and
 * ImageAttachment.getDisplayUrl compares it with its derived extension.
 */
package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;

public enum ImageExtension {
    @SerializedName(".png") PNG(".png"),
    @SerializedName(".jpg") JPG(".jpg"),
    @SerializedName(".gif") GIF(".gif");

    private final String value;

    ImageExtension(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }

}
