/*
 * Publication state of a post, with its lowercase wire name. PostAction switches between the two
 * values when it toggles publication.
 */
package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;

public enum PublicationStatus {
    @SerializedName("published") Published("published"),
    @SerializedName("unpublished") Unpublished("unpublished");

    private final String value;

    PublicationStatus(String text) {
        this.value = text;
    }

    @Override
    public String toString() {
        return this.value;
    }
}
