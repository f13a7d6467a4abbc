package ir.talnorel.sn.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.FrameLayout;

import ir.talnorel.sn.shamim.R;

/**
 * The input of one editable property of the user's profile (name, mobile, e-mail); its layout
 * puts the property's name above it. The input itself is reachable for watching and validation.
 */
public class PropertyEditView extends FrameLayout {

    private EditText inputView;

    public PropertyEditView(Context context) {
        this(context, null);
    }

    public PropertyEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.widget_property_edit_view, this);
        inputView = (EditText) findViewById(R.id.property_input);
    }

    public EditText getInputView() {
        return inputView;
    }

    public void setInputType(int type) {
        inputView.setInputType(type);
    }

    public void setValue(String value) {
        inputView.setText(value);
    }

    public String getValue() {
        return inputView.getText().toString();
    }
}
