/*
 * One poll answer row: a formatted answer line, a percent label and a progress bar that runs from
 * 0 to 100.
 */
package ir.talnorel.sn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import ir.talnorel.sn.service.model.Poll;
import ir.talnorel.sn.shamim.R;

public class VotePercentView extends LinearLayout {
    private TextView answerText;
    private TextView percentText;
    private ProgressBar progressBar;

    public VotePercentView(Context context) {
        this(context, null);
    }

    public VotePercentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.vote_percent, this);

        answerText = (TextView) findViewById(R.id.answer);
        percentText = (TextView) findViewById(R.id.percent);
        progressBar = (ProgressBar) findViewById(R.id.percent_progress);
    }

    public void showVote(int index, Poll poll, Poll.PollChoice choice) {
        // The answer_vote format receives the index as given, the choice text and its vote count.
        String answerStr = String.format(getContext().getString(R.string.answer_vote), index, choice.getText(), choice.getVoteCount());
        answerText.setText(answerStr);
        // getVotePercent is called twice, once for the label and once for the bar; e.g. 40 gives
        // "40%" and a bar at 40 of 100.
        percentText.setText(String.valueOf(poll.getVotePercent(choice)) + "%");

        // The maximum is fixed at 100 so that the percent value can be used directly as progress.
        progressBar.setMax(100);
        progressBar.setProgress(poll.getVotePercent(choice));
    }
}
