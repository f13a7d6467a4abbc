/*
 * Text view that wraps non-empty text in a SpannableStringBuilder and takes its emoji size,
 * alignment, text range and system-default flag from styled attributes. Those settings are read
 * 100 ms after construction by a posted Runnable, which then re-sets the text, so until it runs
 * the fields hold their defaults.
 */
package hani.momanii.supernova_emoji_library.Helper;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import hani.momanii.supernova_emoji_library.R;

public class EmojiconTextViewOld extends TextView {
    private int defaultTextSize;
    private int emojiconAlignment;
    private int emojiconSize;
    private boolean useSystemDefault = false;
    private int textStart = 0;
    private int textLength = -1;

    public EmojiconTextViewOld(Context context) {
        super(context);
        loadAttributes(null);
    }

    /**
     * new Handler() binds to the Looper of the constructing thread, so construction has to happen
     * on a thread that has one, normally the UI thread.
     */
    private void loadAttributes(final AttributeSet attrs) {

        // Attributes are read after a short delay, then the text is refreshed
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                defaultTextSize = (int) getTextSize();

                // Without attributes only emojiconSize is set, to the current text size;
                // alignment, textStart and textLength keep their field defaults.
                if (attrs == null) {
                    emojiconSize = (int) getTextSize();
                } else {
                    TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.Emojicon);
                    emojiconSize = (int) a.getDimension(R.styleable.Emojicon_emojiconSize, getTextSize());
                    emojiconAlignment = a.getInt(R.styleable.Emojicon_emojiconAlignment, DynamicDrawableSpan.ALIGN_BASELINE);
                    textStart = a.getInteger(R.styleable.Emojicon_emojiconTextStart, 0);
                    textLength = a.getInteger(R.styleable.Emojicon_emojiconTextLength, -1);
                    useSystemDefault = a.getBoolean(R.styleable.Emojicon_emojiconUseSystemDefault, useSystemDefault);
                    a.recycle();
                }
                setText(getText());
            }
        }, 100);

    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Null or empty text is passed on without wrapping.
        if (!TextUtils.isEmpty(text))
            text = new SpannableStringBuilder(text);
        super.setText(text, type);
    }

    /**
     * Re-setting the text after storing the size goes through the overridden two-argument setText,
     * which wraps non-empty text again.
     */
    public void setEmojiconSize(int pixels) {
        emojiconSize = pixels;
        super.setText(getText());
    }

    public void setUseSystemDefault(boolean useSystemDefault) {
        this.useSystemDefault = useSystemDefault;
    }
}
