/*
 * Gives a dialog base class that always uses the alert_dialog layout and places content and
 * buttons into its panels. Both constructors install that layout first, so the final
 * setContentView overloads can replace only the children of content_panel. setButton shows a
 * button and stores its listener. One shared click handler maps the clicked view back to a button
 * constant and calls the stored listener. show hides the title panel when the title is empty,
 * applies an optional typeface, and calls the onPreShow hook before the normal show.
 */
package ir.talnorel.sn.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.talnorel.sn.shamim.R;

public abstract class BaseAlertDialog extends Dialog implements DialogInterface {

    private Typeface typeface;

    public BaseAlertDialog(Context context) {
        super(context);
        setupButtons();
    }

    public BaseAlertDialog(Context context, int theme) {
        super(context, theme);
        setupButtons();
    }

    /**
     * Apply listener to buttons
     */
    private void setupButtons() {
        // The superclass setContentView is needed here because this class's own overloads insert
        // into content_panel, which exists only after this layout is set.
        super.setContentView(R.layout.alert_dialog);
        getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(buttonClickListener);
        getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(buttonClickListener);
        getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(buttonClickListener);
    }

    public Typeface getTypeface() {
        return typeface;
    }

    /**
     * The typeface is applied only inside show, so changing it while the dialog is visible has no
     * effect until it is shown again.
     */
    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;

    }

    /**
     * This handler never dismisses the dialog; a listener that wants it closed must call dismiss
     * itself. A view that matches no button resolves to 0, getButton returns null, and the click
     * is ignored.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int whichButton = resolveButtonId(v.getId());
            Button button = getButton(whichButton);

            if (button != null) {
                OnClickListener listener = getButtonListener(whichButton);
                if (listener != null) {
                    listener.onClick(BaseAlertDialog.this, whichButton);
                }
            }
        }
    };

    /**
     * Writes into the layout's own title view rather than the window title; show uses the length
     * of this text to decide whether the top panel is visible.
     */
    @Override
    public void setTitle(CharSequence title) {
        getTitleView().setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        getTitleView().setText(titleId);
    }

    private TextView getTitleView() {
        return (TextView) findViewById(R.id.title);
    }

    private View getTopPanel() {
        return findViewById(R.id.top_panel);
    }

    /**
     * Maps BUTTON_POSITIVE, BUTTON_NEUTRAL and BUTTON_NEGATIVE to the three layout buttons; any
     * other value returns null.
     */
    public Button getButton(int whichButton) {
        Button button = null;
        switch (whichButton) {
            case BUTTON_POSITIVE:
                button = (Button) findViewById(R.id.positive_btn);
                break;
            case BUTTON_NEUTRAL:
                button = (Button) findViewById(R.id.neutral_btn);
                break;
            case BUTTON_NEGATIVE:
                button = (Button) findViewById(R.id.negative_btn);
                break;
        }
        return button;
    }

    /**
     * Compares the clicked view's id with each button's id in turn and returns 0 when none match.
     */
    private int resolveButtonId(int viewId) {
        int whichButton = 0;
        if (viewId == getButton(BUTTON_POSITIVE).getId()) {
            whichButton = BUTTON_POSITIVE;
        } else if (viewId == getButton(BUTTON_NEUTRAL).getId()) {
            whichButton = BUTTON_NEUTRAL;
        } else if (viewId == getButton(BUTTON_NEGATIVE).getId()) {
            whichButton = BUTTON_NEGATIVE;
        }
        return whichButton;
    }

    private OnClickListener getButtonListener(int whichButton) {
        OnClickListener listener = null;
        switch (whichButton) {
            case BUTTON_POSITIVE:
                listener = positiveListener;
                break;
            case BUTTON_NEUTRAL:
                listener = neutralListener;
                break;
            case BUTTON_NEGATIVE:
                listener = negativeListener;
                break;
        }
        return listener;
    }

    /**
     * An unknown button constant does nothing and returns null. The ids value goes straight to
     * setBackgroundColor, so it must be a color int such as 0xFF00AA00, not a resource id. A null
     * listener still shows the button, but clicking it then does nothing.
     */
    public Button setButton(int whichButton, CharSequence text, OnClickListener listener, int ids) {
        Button button = getButton(whichButton);
        if (button != null) {
            findViewById(R.id.button_panel).setVisibility(View.VISIBLE);
            button.setVisibility(View.VISIBLE);
            button.setText(text);
            button.setBackgroundColor(ids);
            switch (whichButton) {
                case BUTTON_POSITIVE:
                    positiveListener = listener;
                    break;
                case BUTTON_NEUTRAL:
                    neutralListener = listener;
                    break;
                case BUTTON_NEGATIVE:
                    negativeListener = listener;
                    break;
            }
        }
        return button;
    }

    private OnClickListener positiveListener;
    private OnClickListener negativeListener;
    private OnClickListener neutralListener;

    public ViewGroup getContentPanel() {
        return (ViewGroup) findViewById(R.id.content_panel);
    }

    /**
     * Replaces everything in the content panel with the inflated layout, attached directly to that
     * panel; the method is final so subclasses cannot step outside the fixed frame.
     */
    @Override
    public final void setContentView(int layoutResId) {
        LinearLayout contentPanel = (LinearLayout) findViewById(R.id.content_panel);
        contentPanel.removeAllViews();
        final LayoutInflater inflater = getLayoutInflater();
        inflater.inflate(layoutResId, contentPanel, true);
    }

    @Override
    public final void setContentView(View view) {
        LinearLayout contentPanel = (LinearLayout) findViewById(R.id.content_panel);
        contentPanel.removeAllViews();
        contentPanel.addView(view);
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        LinearLayout contentPanel = (LinearLayout) findViewById(R.id.content_panel);
        contentPanel.removeAllViews();
        contentPanel.addView(view, params);
    }

    /**
     * Hook for subclasses, called on each show after the title and typeface are set up and just
     * before the window appears.
     */
    public void onPreShow() {

    }

    @Override
    public void show() {
        // Calling show on a dialog that is already visible does nothing, so the hook and the
        // typeface setup run once per showing.
        if (!isShowing()) {
            getTopPanel().setVisibility(getTitleView().getText().length() > 0 ? View.VISIBLE : View.GONE);
            if (this.typeface != null) {
                getTitleView().setTypeface(typeface);
                getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(typeface);
                getButton(DialogInterface.BUTTON_NEUTRAL).setTypeface(typeface);
                getButton(DialogInterface.BUTTON_NEGATIVE).setTypeface(typeface);
            }
            onPreShow();
            super.show();
        }
    }
}
