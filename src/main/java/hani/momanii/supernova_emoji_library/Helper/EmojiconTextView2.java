/*
 * Shows text with emoji processing applied: every setText copies the text into a
 * SpannableStringBuilder and hands that copy to EmojiconHandler.addEmojis with emojiSize before it
 * is displayed.
 */
package hani.momanii.supernova_emoji_library.Helper;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

public class EmojiconTextView2 extends TextView {
    private int emojiSize = 40;

    public EmojiconTextView2(Context context) {
        super(context);
        refreshText(null);
    }

    public EmojiconTextView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshText(attrs);
    }

    public EmojiconTextView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        refreshText(attrs);
    }

    /**
     * Re-sets the current text so that anything the superclass constructor installed is processed
     * again once emojiSize holds 40; attrs is not read.
     */
    private void refreshText(@Nullable AttributeSet attrs) {
            setText(getText());
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (text == null)
            text = "";

        Spannable spanText = new SpannableStringBuilder(text);

        EmojiconHandler.addEmojis(getContext(), spanText, emojiSize);

        super.setText(spanText, type);
    }

    /**
     * Affects only later setText calls; text already on screen keeps its spans until it is set
     * again.
     */
    public void setEmojiSize(int pixSize) {
        emojiSize = pixSize;
    }
}
