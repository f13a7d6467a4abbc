/*
 * A LinearLayout row that hands its checked state to the child with id check_mark and its text to
 * the child with id text_view, both looked up once inflation finishes. Until then, or without a
 * check_mark child, isChecked returns false and setChecked and toggle do nothing.
 */
package ir.talnorel.sn.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.talnorel.sn.shamim.R;

/**
 * A {@link LinearLayout} subclass that can be assigned to ViewGroups as a choice.
 */
public class ChoiceView extends LinearLayout implements Checkable {

    private Checkable checkMark;
    private TextView textView;

    public ChoiceView(Context context) {
        this(context, null);
    }

    public ChoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child must implement Checkable, or this cast throws ClassCastException.
        checkMark = (Checkable) findViewById(R.id.check_mark);
        textView = (TextView) findViewById(R.id.text_view);
    }

    @Override
    public boolean isChecked() {
        return checkMark == null ? false : checkMark.isChecked();
    }

    @Override
    public void setChecked(boolean checked) {
        if (checkMark != null) checkMark.setChecked(checked);
    }

    @Override
    public void toggle() {
        if (checkMark != null) checkMark.toggle();
    }

    /**
     * Needs the text_view child found in onFinishInflate.
     */
    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public String getText()
    {
        return textView.getText().toString();
    }
}
