package ir.talnorel.sn.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;

/**
 * Buttons is an instance of {@link Button}, so it can be assigned to ViewGroups as a choice.
 */
public class CheckableButtonEx extends ButtonEx implements Checkable {

    /**
     * While checked, this state is merged into the drawable state so that state_checked selectors
     * pick their checked drawable.
     */
    private static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };

    private boolean checked = false;

    /** Whether button should be toggled to its checked state when clicked. */
    private boolean clickToggles = true;

    public CheckableButtonEx(Context context) {
        super(context);
    }

    public CheckableButtonEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * By setting this to {@code false}, button won't be toggled when clicked.
     *
     * @param clickToggles Whether button should be toggled to its checked state when clicked.
     */
    public void setClickToggles(boolean clickToggles) {
        this.clickToggles = clickToggles;
    }

    /**
     * The state is toggled before super.performClick, so click listeners already see the new
     * checked value.
     */
    @Override
    public boolean performClick() {
        /*
         * Toggle the checked state of the button.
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
        // The drawable state is refreshed only on a real change, so setting the same value again
        // does nothing.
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
     * Calls toggle and setChecked both land here through refreshDrawableState.
     */
    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Asks for two extra slots so mergeDrawableStates has room to append state_checked to the
        // parent's states.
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
         * Invalidate button because its drawable state has been changed and it
         * must be redrawn.
         */
        invalidate();
    }
}
