package ir.talnorel.sn.widget;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;

import hani.momanii.supernova_emoji_library.Helper.EmojiconHandler;

/**
 * A {@link TextViewEx} that shows the emoji characters of its text as emoji images, sized to the
 * text size. A tap on a link of the text opens it; every other touch goes on to the views around
 * it, so that a tap on a feed card's text still opens the post.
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

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Layout layout = getLayout();
        if (layout != null && getText() instanceof Spanned) {
            int line = layout.getLineForVertical((int) event.getY() - getTotalPaddingTop() + getScrollY());
            int offset = layout.getOffsetForHorizontal(line, event.getX() - getTotalPaddingLeft() + getScrollX());
            ClickableSpan[] links = ((Spanned) getText()).getSpans(offset, offset, ClickableSpan.class);
            if (links.length > 0) {
                if (event.getAction() == MotionEvent.ACTION_UP)
                    links[0].onClick(this);
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
