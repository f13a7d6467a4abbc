/*
 * Shows a poll question with one checkable ChoiceView per answer and sends the chosen answers when
 * the positive button is pressed. The two-argument constructor assigns the buttons, typeface,
 * questionView and votesLayout, and bindPoll depends on those views. bindPoll builds the choice
 * views from the first attachment and tags each with its index; the click listener keeps
 * single-choice polls to one checked view; getCheckedChoices maps the checked views back to the
 * poll's choices by that index.
 */
package ir.talnorel.sn.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.koushikdutta.async.future.FutureCallback;

import ir.talnorel.sn.content.InviteTask;
import ir.talnorel.sn.service.model.Poll;
import ir.talnorel.sn.service.model.PollPost;
import ir.talnorel.sn.service.model.PollType;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.UiUtils;
import ir.talnorel.sn.widget.ChoiceView;

import java.util.ArrayList;
import java.util.List;

public class VoteDialog extends BaseAlertDialog {

    private TextView questionView;
    private LinearLayout votesLayout;
    private PollPost poll;
    private PollType choiceType;
    private List<ChoiceView> choiceViews = new ArrayList<>();
    /**
     * For SingleChoice, every view is cleared before the clicked one is checked; with choice 0
     * checked, clicking choice 1 leaves only 1 checked. Other poll types toggle just the clicked
     * view.
     */
    private View.OnClickListener choiceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view instanceof ChoiceView) {
                int index = (Integer) view.getTag();
                if (choiceType == PollType.SingleChoice) {
                    for (ChoiceView choiceView : choiceViews) {
                        choiceView.setChecked(false);
                    }
                    ((ChoiceView) view).setChecked(true);
                } else {
                    ((ChoiceView) view).toggle();
                }
            }
        }
    };

    public VoteDialog(Context context) {
        super(context);
        setContentView(R.layout.post_vote);
    }

    public VoteDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.post_vote);
        setTypeface(UiUtils.getDefaultTypeface());
        // buttonListener is already assigned here, because instance field initializers run before
        // the constructor body.
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.send), buttonListener, getContext().getResources().getColor(R.color.alert_dialog_btn_color));
        setButton(DialogInterface.BUTTON_NEGATIVE,
                context.getString(R.string.cancel), buttonListener, getContext().getResources().getColor(R.color.alert_dialog_btn_color));
        questionView = (TextView) findViewById(R.id.question);
        votesLayout = (LinearLayout) findViewById(R.id.votes_layout);
    }

    /**
     * Returns this so the call can be chained. Only the first attachment is used; with no
     * attachments nothing is added and choiceType stays null, so clicks toggle.
     */
    public VoteDialog bindPoll(PollPost poll) {
        this.poll = poll;
        List<Poll> pollData = this.poll.getAttachments();
        if (pollData != null && pollData.size() > 0) {
            Poll p = pollData.get(0);
            choiceType = p.getPollType();
            questionView.setText(p.getQuestion());
            for (Poll.PollChoice choice : p.getChoices()) {
                ChoiceView choiceView;
                // The inflated layout follows the poll type, single or multi choice.
                if (choiceType == PollType.SingleChoice) {
                    choiceView = (ChoiceView) LayoutInflater.from(getContext()).inflate(R.layout.single_choice_view, votesLayout, false);
                } else {
                    choiceView = (ChoiceView) LayoutInflater.from(getContext()).inflate(R.layout.multi_choice_view, votesLayout, false);
                }
                votesLayout.addView(choiceView);
                choiceView.setText(choice.getText());
                // The tag equals this view's index in choiceViews and in p.getChoices(), which
                // getCheckedChoices relies on.
                choiceView.setTag(choiceViews.size());
                choiceView.setOnClickListener(choiceClickListener);
                choiceViews.add(choiceView);
            }

            // Checks the first answer so a single-choice poll always has a selection; the catch
            // covers a poll with no choices.
            if (choiceType == PollType.SingleChoice) {
                try {
                    choiceViews.get(0).setChecked(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return this;
    }

    private DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(final DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    // InviteTask gets the poll and the choices checked at the moment of the press,
                    // with a sending message resource.
                    new InviteTask(poll, getCheckedChoices()).execute(getContext(), R.string.sending, new FutureCallback<Boolean>(){

                        @Override
                        public void onCompleted(Exception e, Boolean result) {
                            // Only a successful, true result closes the dialog and records the
                            // vote locally; on failure it stays open for another try.
                            if (e == null && result != null && result) {
                                dialog.dismiss();
                                // Reads the checked views again, which still match what was sent
                                // because the dialog has only just been dismissed.
                                poll.vote(getCheckedChoices());
                            }
                        }
                    });
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Walks choiceViews alongside the first attachment's choice list using a running index; views
     * checked as [yes, no, yes] give choices 0 and 2.
     */
    private List<Poll.PollChoice> getCheckedChoices() {
        List<Poll.PollChoice> choicesList = new ArrayList<>();
        Poll p = (Poll) poll.getAttachments().get(0);
        int index = 0;
        for (ChoiceView choiceView : choiceViews) {
            if (choiceView.isChecked()) {
                choicesList.add(p.getChoices().get(index));
            }
            index++;
        }
        return choicesList;
    }
}
