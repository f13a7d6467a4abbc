/*
 * Gson model of a rating summary shown as a score with a title and coloured stars. The star
 * getters read the highest_star_* fields, and the half-star getters read the lowest_star_* fields.
 */
package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;

public class RatingSummary {
    @SerializedName("score_title")
    private String scoreTitle;
    @SerializedName("score")
    private String score;
    @SerializedName("star_count")
    private int starCount;
    @SerializedName("highest_star_color")
    private String highestStarColor;
    @SerializedName("highest_star_count")
    private int highestStarCount;
    @SerializedName("lowest_star_color")
    private String lowestStarColor;
    @SerializedName("lowest_star_count")
    private int lowestStarCount;

    public String getScoreTitle() {
        return scoreTitle;
    }

    public String getScore() {
        return score;
    }

    public String getStarColor() {
        return highestStarColor;
    }

    /**
     * Returns highest_star_count, not star_count.
     */
    public int getStarCount() {
        return highestStarCount;
    }

    public String getHalfStarColor() {
        return lowestStarColor;
    }

    public int getHalfStarCount() {
        return lowestStarCount;
    }
}
