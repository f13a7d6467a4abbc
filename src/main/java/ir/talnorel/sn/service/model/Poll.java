/*
 * Poll attached to a post, parsed with its question, type, flags, totals and answer choices. vote
 * records a vote locally: it raises the total, marks the user as voted and bumps each chosen
 * answer found in the list. getVotePercent turns one choice's count into a share of the total.
 */
package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Poll {

    @SerializedName(value = "guid")
    private int id;
    @SerializedName(value = "question")
    private String question;
    @SerializedName(value = "type")
    private PollType pollType;
    @SerializedName(value = "active")
    private boolean isActive;
    @SerializedName(value = "user_voted")
    private boolean userVoted;
    @SerializedName(value = "can_vote")
    private boolean userCanVote;
    @SerializedName(value = "votes_count")
    private int votesCount;
    @SerializedName(value = "answers_count")
    private int answersCount;
    @SerializedName(value = "answers")
    private List<PollChoice> choices;

    public int getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    public int getVotesCount() {
        return votesCount;
    }

    public PollType getPollType() {
        return pollType;
    }

    public boolean isActive() {
        return isActive;
    }

    public boolean isUserCanVote() {
        return userCanVote;
    }

    public List<PollChoice> getChoices() {
        return choices;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    /**
     * Inner, non-static class, so each choice is tied to an enclosing Poll instance.
     */
    public class PollChoice {
        @SerializedName(value = "guid")
        private int id;
        @SerializedName(value = "item")
        private String text;
        @SerializedName(value = "vote")
        private int voteCount;

        public int getId() {
            return id;
        }

        public String getText() {
            return text;
        }

        public int getVoteCount() {
            return voteCount;
        }

        /**
         * Choices match by guid alone, which lets vote find them with indexOf.
         */
        @Override
        public boolean equals(Object aThat) {
            if (!(aThat instanceof PollChoice)) return false;
            PollChoice idThat = (PollChoice) aThat;
            return (idThat.id == this.id);
        }
    }

    /**
     * votesCount grows by one per call, not per chosen answer, so with several answers the
     * percents can sum above 100. Chosen answers are matched by guid, and any that this poll does
     * not hold are skipped. userVoted becomes true and userCanVote false.
     */
    public void vote(List<PollChoice> choices) {
        this.votesCount++;
        userVoted = true;
        userCanVote = false;
        for (PollChoice choice : choices) {
            int index = this.choices.indexOf(choice);
            if (index >= 0) {
                this.choices.get(index).voteCount++;
            }
        }
    }

    /**
     * Integer percent, rounded down: 3 of 7 votes gives 300 / 7 = 42. A total of zero gives 0, so
     * there is no division by zero.
     */
    public int getVotePercent(PollChoice pollChoice) {
        return votesCount > 0 ? pollChoice.getVoteCount() * 100 / votesCount : 0;
    }
}
