package hani.momanii.supernova_emoji_library.Helper;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import hani.momanii.supernova_emoji_library.emoji.Emojicon;

/**
 * Stand-in for the emoji library's EmojiconGridView (SuperNova-Emoji, served by no package
 * registry): a grid of emojicons that reports the one clicked.
 */
public class EmojiconGridView extends GridView {

    public interface OnEmojiconClickedListener {
        /**
         * shortName is the emojicon's text shortcut when the adapter knows one, else null.
         */
        void onEmojiconClicked(Emojicon emojicon, String shortName);
    }

    public EmojiconGridView(Context context, final Emojicon[] emojicons, final boolean useSystemDefault,
                            final OnEmojiconClickedListener listener) {
        super(context);
        setNumColumns(AUTO_FIT);
        setColumnWidth(cellSize());
        setStretchMode(STRETCH_COLUMN_WIDTH);
        setGravity(Gravity.CENTER);
        setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return emojicons.length;
            }

            @Override
            public Emojicon getItem(int position) {
                return emojicons[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                EmojiconTextView cell = (EmojiconTextView) convertView;
                if (cell == null) {
                    cell = new EmojiconTextView(getContext());
                    cell.setGravity(Gravity.CENTER);
                    cell.setTextSize(26);
                    cell.setMinimumHeight(cellSize());
                    cell.setUseSystemDefault(useSystemDefault);
                }
                cell.setText(getItem(position).getEmoji());
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onEmojiconClicked(emojicons[position], null);
                    }
                });
                return cell;
            }
        });
    }

    public int cellSize() {
        return (int) (48 * getResources().getDisplayMetrics().density);
    }
}
