package ir.talnorel.sn.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;

import hani.momanii.supernova_emoji_library.Helper.EmojiconHandler;

/**
 * A {@link TextViewEx} that shows the emoji characters of its text as emoji images, sized to the
 * text size.
 */
public class TextViewExEmoji extends TextViewEx {

    public TextViewExEmoji(Context context) {
        super(context);
    }

    public TextViewExEmoji(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewExEmoji(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        Spannable spannable = new SpannableStringBuilder(text == null ? "" : text);
        EmojiconHandler.addEmojis(getContext(), spannable, (int) getTextSize());
        super.setText(spannable, type);
    }
}
