package ir.talnorel.sn.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Shows the value of one property of an item (a document's title, type or year); its layout puts
 * the property's name beside it.
 */
public class PropertyView extends TextViewEx {

    public PropertyView(Context context) {
        super(context);
    }

    public PropertyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setValue(CharSequence value) {
        setText(value);
    }
}
