package ir.talnorel.sn.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import ir.talnorel.sn.util.UiUtils;

/**
 * Same as {@link TextView}, only in the app's typeface ({@link UiUtils#getDefaultTypeface()}).
 * The style given in the layout (bold, italic) is kept.
 */
public class TextViewEx extends TextView {

    public TextViewEx(Context context) {
        super(context);
        applyTypeface();
    }

    public TextViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface();
    }

    public TextViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTypeface();
    }

    private void applyTypeface() {
        Typeface current = getTypeface();
        setTypeface(UiUtils.getDefaultTypeface(), current != null ? current.getStyle() : Typeface.NORMAL);
    }
}
