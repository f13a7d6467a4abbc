/*
 * Shows one recipient group as a grid cell with its title, an optional member count and a check
 * mark. Its checked state is read and written through the check mark's visibility, so a
 * CheckableAdapter or grid can toggle it like any Checkable. setData binds the group, and getData
 * hands it back to click handlers.
 */
package ir.talnorel.sn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import ir.talnorel.sn.service.model.CollectionGroup;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.widget.Bindable;
import ir.talnorel.sn.widget.TextViewEx;

public class RecipientCircleView extends FrameLayout implements Checkable, Bindable<CollectionGroup> {

    private CollectionGroup recipient;

    private TextViewEx nameView;
    private ImageView checkView;
    private TextViewEx countView;

    public RecipientCircleView(Context context) {
        this(context, null);
    }

    public RecipientCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecipientCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.post_recipient_circle_item, this);

        nameView = (TextViewEx) findViewById(R.id.circle_name);
        checkView = (ImageView) findViewById(R.id.check_view);
        countView = (TextViewEx)findViewById(R.id.txtCircleCount);
    }

    @Override
    public void setData(CollectionGroup recipient) {
        this.recipient = recipient;
        nameView.setText(this.recipient.getTitle());
        if (this.recipient.getCount() > 0) {
            // Concatenating with an empty string turns the int count into text; for example, 7 is
            // shown as "7".
            countView.setText("" + this.recipient.getCount());
            countView.setVisibility(VISIBLE);
        }
        else {
            countView.setVisibility(GONE);
        }
    }

    /**
     * No separate flag is kept: checked means the check mark is VISIBLE, and unchecked means GONE.
     */
    @Override
    public void setChecked(boolean checked) {
        checkView.setVisibility(checked ? VISIBLE : GONE);
    }

    @Override
    public boolean isChecked() {
        // If the layout made the mark INVISIBLE instead of GONE, this would report it as unchecked
        // too.
        return checkView.getVisibility() == VISIBLE;
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }

    /**
     * Returns the group from the last setData call, or null if setData has not been called.
     */
    public CollectionGroup getData() {
        return recipient;
    }
}
