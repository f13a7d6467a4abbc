/*
 * Dialog that shows one text message in the alert_dialog_message layout. Just before it is shown,
 * the message view is hidden if empty and takes the dialog's typeface if one is set.
 */
package ir.talnorel.sn.app;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import ir.talnorel.sn.shamim.R;

public class MessageDialog extends BaseAlertDialog {

    public MessageDialog(Context context) {
        super(context);
        setContentView(R.layout.alert_dialog_message);
    }

    public MessageDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.alert_dialog_message);
    }

    private TextView getMessageView() {
        return (TextView) findViewById(R.id.message);
    }

    public void setMessage(CharSequence message){
        getMessageView().setText(message);
    }

    @Override public void onPreShow(){
        super.onPreShow();

        // GONE rather than INVISIBLE, so an empty message leaves no blank space in the dialog.
        getMessageView().setVisibility(getMessageView().length() > 0 ? View.VISIBLE : View.GONE);
        if(getTypeface() != null)
            getMessageView().setTypeface(getTypeface());
    }

}
