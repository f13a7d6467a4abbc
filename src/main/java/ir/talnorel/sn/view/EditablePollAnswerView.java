/*
 * One editable answer row of a poll, with a text field and a delete button. The caller numbers the
 * row with setIndex and supplies a delete listener, or locks it with setForEdit.
 */
package ir.talnorel.sn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ir.talnorel.sn.shamim.R;

public class EditablePollAnswerView extends LinearLayout {

    private ImageView deleteButton;
    private EditText answerEdit;

    public EditablePollAnswerView(Context context) {
        this(context, null);
    }

    public EditablePollAnswerView(Context context, AttributeSet attr) {
        super(context, attr);
        this.setOrientation(HORIZONTAL);
        inflate(context, R.layout.editable_poll_answer, this);
        deleteButton = (ImageView) findViewById(R.id.delete);
        answerEdit = (EditText) findViewById(R.id.answer);
    }

    public void setIndex(int index) {
        // The hint numbers choices from 1, so index 0 shows the choice string followed by " 1".
        // The index is stored as the delete button's tag so one shared listener can tell which row
        // was tapped.
        answerEdit.setHint(getContext().getString(R.string.choice) + " " + (index + 1));
        deleteButton.setTag(index);
    }

    public String getText() {
        return answerEdit.getText().toString();
    }

    public void setOnDeleteClickListener(OnClickListener listener) {
        deleteButton.setOnClickListener(listener);
    }

    public void setForEdit(String text ){
        // Shows fixed text that cannot be edited, in the primary text color, and hides delete with
        // INVISIBLE so the row keeps its width.
        answerEdit.setText(text);
        answerEdit.setTextColor(getResources().getColor(R.color.primary_text_color_light));
        answerEdit.setEnabled(false);
        deleteButton.setVisibility(INVISIBLE);
    }
}
