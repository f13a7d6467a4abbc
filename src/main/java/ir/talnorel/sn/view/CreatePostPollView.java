/*
 * Edits a poll for a post: a question field, a list of EditablePollAnswerView rows and a
 * single/multi choice toggle. New polls start with one empty row and single choice. loadPoll fills
 * in an existing poll's question and choices, locks the question and hides the type picker. Adding
 * or removing a row renumbers every row. getQuestion, getChocies and getPollType read the form,
 * and validate checks it.
 */
package ir.talnorel.sn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import ir.talnorel.sn.service.model.Poll;
import ir.talnorel.sn.service.model.PollType;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.UiUtils;
import ir.talnorel.sn.widget.ChoiceView;
import ir.talnorel.sn.widget.TextViewEx;

import java.util.ArrayList;
import java.util.List;

public class CreatePostPollView extends LinearLayout {
    private boolean isEditing;
    EditText questionInput;

    LinearLayout choicesContainer;
    LinearLayout pollTypeContainer;
    private TextViewEx pollTypeTitle;

    ChoiceView singleChoice;
    ChoiceView multiChoice;

    /**
     * Expects the clicked view's tag to be an Integer row index. refreshChoiceIndexes then
     * renumbers the remaining rows, so later indexes close the gap.
     */
    private OnClickListener removeChoiceListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            choicesContainer.removeViewAt((Integer) view.getTag());
            refreshChoiceIndexes();
        }
    };

    private OnClickListener optionClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.add_new_answer: {
                    addChoice();
                    break;
                }
                // Both views are set every time, so exactly one of them stays checked.
                case R.id.single_choice: {
                    singleChoice.setChecked(true);
                    multiChoice.setChecked(false);
                    break;
                }
                case R.id.multi_choice: {
                    singleChoice.setChecked(false);
                    multiChoice.setChecked(true);
                    break;
                }
            }
        }
    };

    public CreatePostPollView(Context context) {
        this(context, null);
    }

    public CreatePostPollView(Context context, AttributeSet attrs) {

        super(context, attrs);

        setOrientation(LinearLayout.VERTICAL);

        inflate(context, R.layout.create_post_poll, this);

        questionInput = (EditText) findViewById(R.id.question);
        choicesContainer = (LinearLayout) findViewById(R.id.answer_layout);

        pollTypeContainer = (LinearLayout) findViewById(R.id.ln_poll_choice_type);
        pollTypeTitle = (TextViewEx) findViewById(R.id.txt_title_poll_choice_type);

        findViewById(R.id.add_new_answer).setOnClickListener(optionClickListener);

        singleChoice = (ChoiceView) findViewById(R.id.single_choice);
        singleChoice.setText(getContext().getString(R.string.single_choice));
        multiChoice = (ChoiceView) findViewById(R.id.multi_choice);
        multiChoice.setText(getContext().getString(R.string.multi_choice));

        singleChoice.setOnClickListener(optionClickListener);
        multiChoice.setOnClickListener(optionClickListener);

        // Default choice type for newly posted polls would be single choice.
        singleChoice.setChecked(true);

        // Preparing view with one answer at first.
        addChoice();
    }

    /**
     * Resets to one empty row and leaves the choice type unchanged.
     */
    public void clearForm() {

        questionInput.setText("");

        choicesContainer.removeAllViews();

        addChoice();
    }

    private void addChoice() {

        EditablePollAnswerView choiceView = new EditablePollAnswerView(getContext());
        choiceView.setOnDeleteClickListener(removeChoiceListener);

        choicesContainer.addView(choiceView,
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Renumbering every row gives the new row the index childCount - 1.
        refreshChoiceIndexes();
    }

    /**
     * Rows loaded from an existing poll get no delete listener. The add-answer button still works
     * and adds normal rows.
     */
    public void loadPoll(Poll poll) {

        isEditing = true;

        questionInput.setText(poll.getQuestion());
        questionInput.setEnabled(false);
        questionInput.setTextColor(getResources().getColor(R.color.primary_text_color_light));

        choicesContainer.removeAllViews();
        pollTypeContainer.setVisibility(View.GONE);
        pollTypeTitle.setVisibility(GONE);

        List<Poll.PollChoice> choices = poll.getChoices();
        if(choices.size() > 0) {
            for (int i = 0; i < choices.size(); i++) {
                EditablePollAnswerView choiceView = new EditablePollAnswerView(getContext());
                choiceView.setForEdit(choices.get(i).getText());
                choicesContainer.addView(choiceView,
                        new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

                // Runs after each row is added. Example: a poll with three choices ends with
                // indexes 0, 1 and 2.
                refreshChoiceIndexes();
            }
        }
    }

    private void refreshChoiceIndexes() {

        for (int i = 0; i < choicesContainer.getChildCount(); i++) {
            ((EditablePollAnswerView) choicesContainer.getChildAt(i)).setIndex(i);
        }
    }

    public String getQuestion() {

        return questionInput.getText().toString();
    }

    /**
     * Returns the texts in display order, empty ones included.
     */
    public List<String> getChocies() {

        List<String> choices = new ArrayList<String>(choicesContainer.getChildCount());

        for (int i = 0; i < choicesContainer.getChildCount(); i++) {

            EditablePollAnswerView choiceView = (EditablePollAnswerView) choicesContainer.getChildAt(i);
            choices.add(choiceView.getText());
        }

        return choices;
    }

    /**
     * Multi only when its view is checked; any other state counts as single choice.
     */
    public PollType getPollType() {

        return multiChoice.isChecked() ? PollType.MultiChoice : PollType.SingleChoice;
    }

    /**
     * Checks in order that the question is not empty, that no row text is empty, and that there
     * are at least two rows. Example: a question with rows "Yes" and "" fails at the second row. A
     * question with the single row "Yes" fails the count.
     */
    public boolean validate() {

        if(org.apache.commons.lang3.StringUtils.isEmpty(getQuestion())) {
            UiUtils.makeShortToast(getContext(), R.string.message_complete_question).show();
            questionInput.requestFocus();
        } else {

            List<String> choices = new ArrayList<String>(choicesContainer.getChildCount());

            for (int i = 0; i < choicesContainer.getChildCount(); i++) {

                EditablePollAnswerView choiceView = (EditablePollAnswerView) choicesContainer.getChildAt(i);

                if(org.apache.commons.lang3.StringUtils.isEmpty(choiceView.getText())) {
                    UiUtils.makeShortToast(getContext(), R.string.message_complete_choice).show();
                    choiceView.requestFocus();

                    // There will be an error.
                    return false;
                }
            }

            if(choicesContainer.getChildCount() < 2) {
                UiUtils.makeShortToast(getContext(), R.string.message_complete_choices).show();
                findViewById(R.id.add_new_answer).requestFocus();
                return false;
            }

            // No errors.
            return true;
        }

        // Errors were there.
        return false;
    }

}
