/*
 * Dialog that collects a report subject and message. Send validates both fields as text and, when
 * they pass, dismisses and hands them to an optional ReportListener. Setters return the dialog for
 * chaining.
 */
package ir.talnorel.sn.app;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.InputValidator;
import ir.talnorel.sn.util.UiUtils;
import ir.talnorel.sn.util.Navigator;

public class ReportDialog extends BaseAlertDialog implements DialogInterface.OnClickListener {
    private EditText messageInput;
    private EditText titleInput;
    private ReportListener listener;
    private InputValidator inputType;




    /**
     * Receives the message first and the subject second.
     */
    public interface ReportListener {
        void onReport(String message, String subject);
    }

    public ReportDialog(Context context) {
        super(context, R.style.Theme_MyTheme_Dialog_Alert);
        initViews();
    }


    private void initViews() {
        setContentView(R.layout.report_dialog);
        setTypeface(UiUtils.getDefaultTypeface());
        setButton(BUTTON_POSITIVE, getContext().getString(R.string.dialog_report_button_send),
                this, getContext().getResources().getColor(R.color.alert_dialog_btn_color));
        setButton(BUTTON_NEGATIVE, getContext().getString(R.string.cancel),
                this, getContext().getResources().getColor(R.color.alert_dialog_btn_color));
        setTitle(R.string.dialog_report_title);
        messageInput = (EditText) findViewById(R.id.input_text);
        titleInput = (EditText) findViewById(R.id.title_text);
        inputType = InputValidator.TEXT;
    }

    public ReportDialog setTitleText(CharSequence text) {
        // Appends an ellipsis to the given text, so "Post" shows as "Post...".
        titleInput.setText(text + "...");
        return this;
    }

    public ReportDialog setMinLines(int lines) {
        messageInput.setMinLines(lines);
        return this;
    }

    public ReportDialog setListener(ReportListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case BUTTON_NEGATIVE:
                dismiss();
                break;
            case BUTTON_POSITIVE:
                // The message is validated first. Because of &&, the title is checked only once
                // the message passes, and both checks use the TEXT validator's message resource.
                if (Navigator.validateInput(messageInput, inputType, true, inputType.getMessageResId())
                        && Navigator.validateInput(titleInput, inputType, true, inputType.getMessageResId())) {
                    // Dismisses before calling the listener; if no listener is set, the input is
                    // dropped.
                    dismiss();
                    if (listener != null) {
                        listener.onReport(messageInput.getText().toString(), titleInput.getText().toString());
                    }
                }
                break;
            default:
                break;
        }
    }
}
