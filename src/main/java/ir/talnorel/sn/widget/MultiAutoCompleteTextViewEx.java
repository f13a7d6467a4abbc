package ir.talnorel.sn.widget;

import android.content.Context;
import android.util.AttributeSet;

import hani.momanii.supernova_emoji_library.Helper.MyMultiAutoCompleteTextView;
import ir.talnorel.sn.util.UiUtils;

/**
 * The comment and post text input: a multi auto-complete field (mention suggestions) that shows
 * emoji as images, in the app's typeface.
 */
public class MultiAutoCompleteTextViewEx extends MyMultiAutoCompleteTextView {

    public MultiAutoCompleteTextViewEx(Context context) {
        super(context);
        setTypeface(UiUtils.getDefaultTypeface());
    }

    public MultiAutoCompleteTextViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(UiUtils.getDefaultTypeface());
    }

    public MultiAutoCompleteTextViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(UiUtils.getDefaultTypeface());
    }
}
