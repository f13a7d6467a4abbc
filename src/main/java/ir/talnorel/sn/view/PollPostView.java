/*
 * Shows a poll post as its question, total vote count and one percentage row per choice, and opens
 * a vote dialog from a button. The post is passed to setData, which draws only the first poll of
 * its attachments and keeps the post so the click listener can bind that post to the dialog.
 */
package ir.talnorel.sn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.talnorel.sn.app.VoteDialog;
import ir.talnorel.sn.service.model.Poll;
import ir.talnorel.sn.service.model.PollPost;
import ir.talnorel.sn.service.model.Post;
import ir.talnorel.sn.shamim.R;

import java.util.List;

public class PollPostView extends FrameLayout {

    private TextView questionView;
    private TextView voteCountView;
    private LinearLayout optionsLayout;
    private View voteButton;
    private Post post;

    public PollPostView(Context context) {
        this(context, null);
    }

    public PollPostView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PollPostView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.post_poll_view, this);

        questionView = (TextView) findViewById(R.id.question);
        voteCountView = (TextView) findViewById(R.id.vote_count);
        optionsLayout = (LinearLayout) findViewById(R.id.votes_layout);
        voteButton = findViewById(R.id.vote);

        voteButton.setOnClickListener(voteClickListener);
    }

    /**
     * Throws for anything that is not a PollPost. A null or empty attachment list leaves the views
     * as inflated. Any polls after the first are ignored.
     */
    public void setData(Post post) {
        if (!(post instanceof PollPost)) {
            throw new IllegalArgumentException("this post is not poll post");
        }
        this.post = post;
        List<Poll> polls = ((PollPost) post).getAttachments();
        if (polls != null && polls.size() > 0) {
            Poll poll = polls.get(0);
            // The button is shown only when both flags are true; for example, an active poll the
            // user may not vote in hides it.
            voteButton.setVisibility(poll.isActive() && poll.isUserCanVote() ? VISIBLE : GONE);
            questionView.setText(poll.getQuestion());
            // The vote_count resource is a format string, and the poll's votes count fills its
            // placeholder.
            String countFormatted = String.format(getContext().getResources().getString(
                    R.string.vote_count), poll.getVotesCount());
            voteCountView.setText(countFormatted);
            // Numbering starts at 1, so three choices are labelled 1, 2 and 3, in the order
            // getChoices returns them.
            int index = 1;
            for (Poll.PollChoice pollChoice : poll.getChoices()) {
                VotePercentView vpv = new VotePercentView(getContext());
                // Each row fills the layout's width and wraps its own height, so the rows stack
                // vertically inside optionsLayout.
                optionsLayout.addView(vpv, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                vpv.showVote(index++, poll, pollChoice);
            }
        }
    }

    /**
     * The cast to PollPost holds because setData stores only posts that passed its instanceof
     * check.
     */
    private OnClickListener voteClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.vote:
                    new VoteDialog(getContext(), R.style.Theme_MyTheme_Dialog_Alert).
                            bindPoll((PollPost) post).show();
                    break;
            }
        }
    };
}
