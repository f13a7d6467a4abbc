/*
 * A dialog with a progress bar, an optional message and a percentage label, in either a horizontal
 * or a default layout picked at construction. Every accessor looks its view up by id on each call,
 * and onPreShow adjusts message visibility and typeface just before the dialog appears.
 */
package ir.talnorel.sn.app;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import ir.talnorel.sn.shamim.R;

public class ProgressDialog extends BaseAlertDialog {
    Handler handler;
    public ProgressDialog(Context context, int theme, boolean horizontal) {
        super(context, theme);
        setContentView(horizontal ? R.layout.alert_dialog_progress_horizontal :
            R.layout.alert_dialog_progress);
        handler = new Handler();
    }

    private TextView getMessageView() {
        return (TextView) findViewById(R.id.message);
    }

    public void setMessage(CharSequence message) {
        getMessageView().setText(message);
    }

    public boolean isIndeterminate() {
        return getProgressBar().isIndeterminate();
    }

    public void setIndeterminate(boolean indeterminate) {
        // Skips the call when the bar is already in the requested mode.
        if (indeterminate != isIndeterminate()) {
            getProgressBar().setIndeterminate(indeterminate);
        }
    }

    public void setProgress(final int value) {
        // Calls made while the dialog is not showing are dropped, so neither the bar nor the label
        // changes; a value of 40 shows as "40%".
        if (isShowing()) {
            getProgressBar().setProgress(value);
            ((TextView) findViewById(R.id.progress_percent)).setText(String.valueOf(value) + "%");
        }
    }

    public ProgressBar getProgressBar() {
        return (ProgressBar) findViewById(R.id.progress);
    }

    @Override
    public void onPreShow() {
        super.onPreShow();

        // Hides the message row when no text was set, so an empty message takes no space.
        getMessageView().setVisibility(getMessageView().length() > 0 ? View.VISIBLE : View.GONE);

        if (getTypeface() != null) {
            getMessageView().setTypeface(getTypeface());
            ((TextView) findViewById(R.id.progress_percent)).setTypeface(getTypeface());
        }
    }
}
