package ir.talnorel.sn.service.model;

import com.f.a.a.c_2;

/**
 * One counter per reaction kind. Counters are primitives, so a kind never set stays 0, the same as
 * zero reactions.
 */
public class ReactionCounts {
    @c_2(a = "like")
    private int likeCount;

    @c_2(a = "love")
    private int loveCount;

    @c_2(a = "haha")
    private int hahaCount;

    @c_2(a = "wow")
    private int wowCount;

    @c_2(a = "sad")
    private int sadCount;

    @c_2(a = "angry")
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
