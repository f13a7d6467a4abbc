/*
 * Multi-autocomplete input that keeps emoji processing current by calling
 * EmojiconHandler.addEmojis on its own editable text after every text change, at emojiconSize. The
 * attribute constructors read size, alignment and the system-default flag from the Emojicon
 * styleable and then re-set the text, which runs that processing with the loaded size.
 */
package hani.momanii.supernova_emoji_library.Helper;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.style.DynamicDrawableSpan;
import android.util.AttributeSet;
import android.widget.MultiAutoCompleteTextView;

import hani.momanii.supernova_emoji_library.R;

public class MyMultiAutoCompleteTextView extends MultiAutoCompleteTextView {
    private int emojiconSize = 40;
    private int defaultTextSize;
    private int alignment;
    private boolean useSystemDefault = false;

    public MyMultiAutoCompleteTextView(Context context) {
        super(context);
        // Without attributes the emoji size follows the text size, replacing the initializer's 40.
        emojiconSize = (int) getTextSize();
        defaultTextSize = (int) getTextSize();
    }

    public MyMultiAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs);
    }

    public MyMultiAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(attrs);
    }

    private void loadAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.Emojicon);
        // Falls back to the text size when the attribute is missing, truncated to int: 42.5 px
        // gives 42.
        emojiconSize = (int) a.getDimension(R.styleable.Emojicon_emojiconSize, getTextSize());
        alignment = a.getInt(R.styleable.Emojicon_emojiconAlignment, DynamicDrawableSpan.ALIGN_BASELINE);
        useSystemDefault = a.getBoolean(R.styleable.Emojicon_emojiconUseSystemDefault, false);
        a.recycle();
        defaultTextSize = (int) getTextSize();

        setText(getText());
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        updateEmojis();
    }

    public void setEmojiconSize(int pixelSize) {
        emojiconSize = pixelSize;
        updateEmojis();
    }

    /**
     * Works on getText(), the view's current text, rather than on the text argument of
     * onTextChanged; setEmojiconSize therefore reprocesses the existing text at once.
     */
    private void updateEmojis() {
        EmojiconHandler.addEmojis(getContext(), getText(), emojiconSize);

    }

    public void setUseSystemDefault(boolean useSystemDefault) {
        this.useSystemDefault = useSystemDefault;
    }
}
