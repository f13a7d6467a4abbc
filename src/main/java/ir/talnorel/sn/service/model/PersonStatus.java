package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;

/**
 * Parsed from a person's "status" object. An absent "badge" leaves getDetails null, and an absent
 * "show" reads false.
 */
public class PersonStatus {
    @SerializedName(value="show")
    private boolean show;

    @SerializedName(value="badge")
    private Badge badge;

    public Badge getDetails() {
        return badge;
    }

    public boolean isEnabled() {
        return show;
    }

    public static class Badge {
        @SerializedName(value="tooltip")
        private String tooltip;
        @SerializedName(value="background")
        private String background;

        public String getMessage() {
            return tooltip;
        }

        public String getColor() {
            return background;
        }
    }
}
