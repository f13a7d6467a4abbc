package hani.momanii.supernova_emoji_library.Helper;

import android.content.Context;
import android.view.Gravity;
import android.widget.GridView;

import hani.momanii.supernova_emoji_library.emoji.Emojicon;

/**
 * Stand-in for the emoji library's EmojiconGridView (SuperNova-Emoji, served by no package
 * registry): a grid of emojicons, in the app's EmojiAdapterOld, that reports the one clicked.
 */
public class EmojiconGridView extends GridView {

    public interface OnEmojiconClickedListener {
        /**
         * shortName is the emojicon's text shortcut when the adapter knows one, else null.
         */
        void onEmojiconClicked(Emojicon emojicon, String shortName);
    }

    public EmojiconGridView(Context context, Emojicon[] emojicons, boolean useSystemDefault,
                            OnEmojiconClickedListener listener) {
        super(context);
        setNumColumns(AUTO_FIT);
        setColumnWidth(cellSize());
        setStretchMode(STRETCH_COLUMN_WIDTH);
        setGravity(Gravity.CENTER);
        EmojiAdapterOld adapter = new EmojiAdapterOld(context, emojicons, useSystemDefault);
        adapter.emojiconClickedListener = listener;
        setAdapter(adapter);
    }

    public int cellSize() {
        return (int) (48 * getResources().getDisplayMetrics().density);
    }
}
