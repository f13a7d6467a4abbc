/*
 * Image sizes, each with its JSON name and a width and height bound in pixels. toString gives the
 * same name Gson uses, and fromWidth picks a size for a given width.
 */
package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;

public enum ImageSize {
    @SerializedName(value="tiny") Tiny("tiny", 240, 320),
    @SerializedName(value="small") Small("small", 320, 480),
    @SerializedName(value="medium") Medium("medium", 480, 640),
    @SerializedName(value="large") Large("large", 640, 960),
    /**
     * Master carries -1 for both bounds, so fromWidth never stops at it.
     */
    @SerializedName(value="master") Master("master", -1, -1);

    private final String value;
    private final int width;
    private final int height;

    ImageSize(String value, int width, int height) {
        this.value = value;
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String toString(){
        return value;
    }

    /**
     * Walks the sizes in declaration order and keeps the last one whose width is at most the given
     * width, so 500 gives Medium. A width below 240 stops at Tiny and returns the starting value
     * Master. A width of 640 or more reaches Master itself, because -1 never exceeds it.
     */
    public static ImageSize fromWidth(int width) {
        ImageSize result = Master;
        for (ImageSize imageSize: ImageSize.values()) {
            if (imageSize.width > width) {
                break;
            }
            result = imageSize;
        }
        return result;
    }
}
