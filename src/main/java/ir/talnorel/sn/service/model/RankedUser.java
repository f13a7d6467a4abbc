package ir.talnorel.sn.service.model;

import com.f.a.a.c_2;

public class RankedUser {
    @c_2(a = "rank")
    private long rank;

    @c_2(a = "user")
    private Person person;

    /**
     * score is text returned unparsed, while rank is numeric.
     */
    @c_2(a = "score")
    private String score;

    @c_2(a = "school_title")
    private String schoolTitle;

    public long getRank() {
        return rank;
    }

    public Person getPerson() {
        return person;
    }

    public void setPerson(Person person) {
        this.person = person;
    }

    public String getScore() {
        return score;
    }
}
