/*
 * Holds one ranking entry from JSON: a long rank, the user, a score kept as a string and a school
 * title.
 */
package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;

public class RankedUser {
    @SerializedName("rank")
    private long rank;

    @SerializedName("user")
    private Person person;

    @SerializedName("score")
    private String score;

    @SerializedName("school_title")
    private String schoolTitle;

    public long getRank() {
        return rank;
    }

    public Person getPerson() {
        return person;
    }

    /**
     * Replaces the person in place; the other fields stay as they were read.
     */
    public void setPerson(Person person) {
        this.person = person;
    }

    public String getScore() {
        return score;
    }
}
