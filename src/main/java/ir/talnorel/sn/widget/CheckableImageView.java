package ir.talnorel.sn.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

/**
 * An {@link ImageView} that can be checked, so it can be assigned to ViewGroups as a choice.
 */
public class CheckableImageView extends ImageView implements Checkable {

    /**
     * While checked, this state is merged into the drawable state so that state_checked selectors
     * in the image show the checked look.
     */
    private static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };

    private boolean checked = false;

    /** Whether the view should be toggled to its checked state when clicked. */
    private boolean clickToggles = true;

    public CheckableImageView(Context context) {
        super(context);
    }

    public CheckableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * By setting this to {@code false}, the view won't be toggled when clicked.
     *
     * @param clickToggles Whether the view should be toggled to its checked state when clicked.
     */
    public void setClickToggles(boolean clickToggles) {
        this.clickToggles = clickToggles;
    }

    /**
     * The toggle runs before super.performClick, so click listeners read the updated checked
     * value.
     */
    @Override
    public boolean performClick() {
        /*
         * Toggle the checked state of the view.
         */
        if (clickToggles) toggle();
        /*
         * Preform Click after toggling state.
         */
        return super.performClick();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        // The drawable state is refreshed only when the value actually changes, so repeated equal
        // calls are no-ops.
        if (checked != this.checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    /**
     * Runs whenever refreshDrawableState is called, including after setChecked and toggle.
     */
    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Two extra slots are requested so the checked state can be merged without overflowing the
        // returned array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 2);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        /*
         * Invalidate the view because its drawable state has been changed and it
         * must be redrawn.
         */
        invalidate();
    }
}
