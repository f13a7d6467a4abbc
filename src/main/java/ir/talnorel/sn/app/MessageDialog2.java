/*
 * Alert dialog with a single message view. Both constructors set the same layout, so setMessage
 * can be called right after construction.
 */
package ir.talnorel.sn.app;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import ir.talnorel.sn.shamim.R;

public class MessageDialog2 extends BaseAlertDialog {


    public MessageDialog2(final Context context) {
        super(context);
        setContentView(R.layout.alert_dialog_right_message);
    }

    public MessageDialog2(final Context context, final int theme) {
        super(context, theme);
        setContentView(R.layout.alert_dialog_right_message);
    }

    private TextView getMessageView() {
        return (TextView) findViewById(R.id.message);
    }

    public void setMessage(CharSequence text) {
        getMessageView().setText(text);
    }

    @Override
    public void onPreShow() {
        super.onPreShow();
        // Just before the dialog shows, hides the message view when its text is empty and applies
        // the dialog's typeface if one was set.
        getMessageView().setVisibility(getMessageView().length() > 0 ? View.VISIBLE : View.GONE);
        if (getTypeface() != null) {
            getMessageView().setTypeface(getTypeface());
        }
    }


}
