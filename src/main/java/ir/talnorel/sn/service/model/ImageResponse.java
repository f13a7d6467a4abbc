/*
 * Holds a success flag and a list of image items from JSON, each item carrying a URL from its src
 * key.
 */
package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

public class ImageResponse {
    @SerializedName("success")
    private boolean success;

    @SerializedName("images")
    private List<ImageItem> images;

    /**
     * Cache for getImageUrls; null until the first call builds it.
     */
    private List<String> imageUrls = null;

    // Builds the URL list lazily on first access.
    public List<String> getImageUrls() {
        // Later calls return the same list, so changes to images after the first call do not show
        // up in it.
        if (imageUrls == null) {
            imageUrls = new ArrayList<>();
            for (ImageItem imageItem :
                    images) {
                imageUrls.add(imageItem.imageURL);
            }
        }
        return imageUrls;
    }

    private class ImageItem {
        @SerializedName("src")
        private String imageURL;
    }
}
