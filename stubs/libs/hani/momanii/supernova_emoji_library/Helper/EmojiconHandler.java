package hani.momanii.supernova_emoji_library.Helper;

import android.content.Context;
import android.text.Spannable;

/**
 * Stand-in for the emoji library's EmojiconHandler (SuperNova-Emoji, served by no package
 * registry). Each emoji in the text for which the app has a drawable named "emoji_" plus its code
 * point in hex (e.g. emoji_1f602, the names the post view uses for emoji images) is drawn with
 * that image at emojiSize pixels; other emojis stay system text.
 */
public final class EmojiconHandler {

    private EmojiconHandler() {
    }

    public static void addEmojis(Context context, Spannable text, int emojiSize) {
        for (EmojiSpan old : text.getSpans(0, text.length(), EmojiSpan.class)) {
            text.removeSpan(old);
        }
        String packageName = context.getPackageName();
        int i = 0;
        while (i < text.length()) {
            int codePoint = Character.codePointAt(text, i);
            int length = Character.charCount(codePoint);
            if (codePoint >= 0x2000) {
                int drawableRes = context.getResources().getIdentifier(
                        "emoji_" + Integer.toHexString(codePoint), "drawable", packageName);
                if (drawableRes != 0) {
                    text.setSpan(new EmojiSpan(context, drawableRes, emojiSize), i, i + length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            i += length;
        }
    }
}
