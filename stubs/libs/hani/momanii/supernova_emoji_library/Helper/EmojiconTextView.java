package hani.momanii.supernova_emoji_library.Helper;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for the emoji library's EmojiconTextView (SuperNova-Emoji, served by no package
 * registry): a TextView that draws emojis with the app's emoji images, unless told to use the
 * system's emoji font.
 */
public class EmojiconTextView extends TextView {
    private boolean useSystemDefault;

    public EmojiconTextView(Context context) {
        super(context);
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUseSystemDefault(boolean useSystemDefault) {
        this.useSystemDefault = useSystemDefault;
        setText(getText());
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (text != null && !useSystemDefault) {
            SpannableStringBuilder spannable = new SpannableStringBuilder(text);
            EmojiconHandler.addEmojis(getContext(), spannable, (int) getTextSize());
            text = spannable;
        }
        super.setText(text, type);
    }
}
