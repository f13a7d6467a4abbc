/*
 * A LinearLayout choice row like ChoiceView: checked state goes to the check_mark child, found
 * once inflation finishes, with false and no-ops when it is absent, and text goes to the text_view
 * child. A third child, text_view_status, shows an optional status label.
 */
package ir.talnorel.sn.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.talnorel.sn.shamim.R;

/**
 * A {@link LinearLayout} subclass that can be assigned to ViewGroups as a choice.
 */
public class ChoiceViewGroupCat extends LinearLayout implements Checkable {

    private Checkable checkMark;
    private TextView textView;
    private TextView statusView;

    public ChoiceViewGroupCat(Context context) {
        this(context, null);
    }

    public ChoiceViewGroupCat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        checkMark   = (Checkable) findViewById(R.id.check_mark);
        textView    = (TextView)  findViewById(R.id.text_view);
        statusView  = (TextView)  findViewById(R.id.text_view_status);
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

    public void setText(CharSequence text)
    {
        textView.setText(text);
    }
    /**
     * Each call makes the status view visible; nothing in this class hides it again. The color is
     * a packed ARGB int used as the background, not a resource id.
     */
    public void setStatus(CharSequence text,int color)
    {
        statusView.setVisibility(View.VISIBLE);
        statusView.setText(text);
        statusView.setBackgroundColor(color);
    }
}
