/*
 * Holds per-reaction totals from JSON for like, love, haha, wow, sad and angry, each an int with
 * its own read-only getter. A reaction missing from the payload reads as 0.
 */
package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;

public class ReactionCounts {
    @SerializedName("like")
    private int likeCount;

    @SerializedName("love")
    private int loveCount;

    @SerializedName("haha")
    private int hahaCount;

    @SerializedName("wow")
    private int wowCount;

    @SerializedName("sad")
    private int sadCount;

    @SerializedName("angry")
    private int angryCount;

    public int getLikeCount() {
        return likeCount;
    }

    public int getLoveCount() {
        return loveCount;
    }

    public int getHahaCount() {
        return hahaCount;
    }

    public int getWowCount() {
        return wowCount;
    }

    public int getSadCount() {
        return sadCount;
    }

    public int getAngryCount() {
        return angryCount;
    }
}
