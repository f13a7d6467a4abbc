/*
 * Shows one text field with OK and Cancel and passes the entered text to a listener once it passes
 * validation. The setters configure the field and return the dialog so calls can be chained. The
 * validation kind is TEXT until setInputKind changes it. On OK, Navigator.validateInput checks the
 * field against that kind. The dialog dismisses and calls onInputEntered only when the check
 * passes.
 */
package ir.talnorel.sn.app;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.widget.EditText;

import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.InputValidator;
import ir.talnorel.sn.util.Navigator;
import ir.talnorel.sn.util.UiUtils;

public class InputDialog extends BaseAlertDialog implements DialogInterface.OnClickListener {

    /**
     * Rule that onClick checks the field against; it also supplies the error message resource
     * passed to the validator.
     */
    private InputValidator inputKind;
    private EditText inputEdit;
    private InputDialogListener callback;

    public InputDialog(Context context) {
        super(context, R.style.Theme_MyTheme_Dialog_Alert);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.input_dialog);
        final Typeface typeface = UiUtils.getDefaultTypeface();
        setTypeface(typeface);
        setButton(DialogInterface.BUTTON_POSITIVE, getContext().getString(R.string.ok),
                this, getContext().getResources().getColor(R.color.alert_dialog_btn_color));
        setButton(DialogInterface.BUTTON_NEGATIVE, getContext().getString(R.string.cancel),
                this, getContext().getResources().getColor(R.color.alert_dialog_btn_color));
        inputEdit = (EditText) findViewById(R.id.input_text);
        inputKind = InputValidator.TEXT;
    }

    public InputDialog setInputText(CharSequence text) {
        inputEdit.setText(text);
        return this;
    }

    public InputDialog setHint(int resId) {
        inputEdit.setHint(resId);
        return this;
    }

    public InputDialog setInputType(int inputType) {
        inputEdit.setInputType(inputType);
        return this;
    }

    /**
     * Also replaces the input type with 160, so call this before setInputType if another type
     * is needed.
     */
    public InputDialog setTextGravity(int gravity) {
        inputEdit.setGravity(gravity);
        inputEdit.setInputType(160);
        return this;
    }

    public InputDialog setInputKind(InputValidator inputKind) {
        this.inputKind = inputKind;
        return this;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                dismiss();
                break;
            case DialogInterface.BUTTON_POSITIVE:
                // The validator gets the field, the kind, true and the kind's message resource. A
                // false result skips both the dismiss and the callback.
                if (Navigator.validateInput(inputEdit, inputKind, true,
                        inputKind.getMessageResId())) {
                    // Dismiss runs before the callback, so anything the listener opens appears
                    // after this dialog is closed.
                    dismiss();
                    if (callback != null)
                        callback.onInputEntered(inputEdit.getText().toString());
                }
                break;
        }
    }

    /**
     * Callback type for setCallback; it receives the field's text as a String.
     */
    public interface InputDialogListener {
        void onInputEntered(String value);
    }

    public InputDialog setCallback(InputDialogListener callback) {
        this.callback = callback;
        return this;
    }
}
