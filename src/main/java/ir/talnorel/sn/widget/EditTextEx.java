/*
 * When the view is inflated from XML, applies a custom font named by the first attribute of its
 * styleable, loading it through the shared font cache.
 */
package ir.talnorel.sn.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.EditText;

import ir.talnorel.sn.res.Styleable;
import ir.talnorel.sn.font.FontCache;

public class EditTextEx extends EditText {


    /**
     * Built from code there are no attributes, so the default typeface stays.
     */
    public EditTextEx(Context context) {
        super(context);
    }

    public EditTextEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(context, attrs);
    }

    public EditTextEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyTypeface(context, attrs);
    }


    private void applyTypeface(Context context, AttributeSet attrs) {
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, Styleable.EditTextEx);

        String fontName = styledAttributes.getString(0);
        // An empty or missing font name keeps the default typeface; a load failure is printed and
        // ignored so inflation still succeeds.
        if (!org.apache.commons.lang3.StringUtils.isEmpty(fontName)) {
            try {
                setTypeface(FontCache.getInstance().loadTypeface(fontName));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        styledAttributes.recycle();
    }
}
