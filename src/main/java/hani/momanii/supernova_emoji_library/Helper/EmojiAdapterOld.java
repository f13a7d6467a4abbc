/*
 * Adapts an array of Emojicon items into grid cells built from the emojicon_item layout, each
 * showing one emoji in an EmojiconTextView. getView reuses recycled cells through a ViewHolder
 * kept in the view's tag and rebinds the text and click handling for each position. A click picks
 * an optional text shortcut for the item and reports both the item and the shortcut to
 * emojiconClickedListener, which the caller assigns after construction.
 */
package hani.momanii.supernova_emoji_library.Helper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import hani.momanii.supernova_emoji_library.R;
import hani.momanii.supernova_emoji_library.emoji.Emojicon;

class EmojiAdapterOld extends ArrayAdapter<Emojicon>{

    /**
     * Fixed for the whole adapter and applied only when a cell is inflated; recycled cells already
     * carry it, so reuse does not apply it again.
     */
    private boolean useSystemDefault;

    /**
     * Assigned from outside the class; the click handler calls it without a null check, so it has
     * to be set before any cell can be clicked.
     */
    EmojiconGridView.OnEmojiconClickedListener emojiconClickedListener;

    protected EmojiAdapterOld(Context context, Emojicon[] data, boolean useSystemDefault) {
        super(context, R.layout.emojicon_item, data);
        this.useSystemDefault = useSystemDefault;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only a fresh cell needs inflating and a new holder; a recycled convertView already has
        // its holder in the tag, which is read back a few lines below.
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.emojicon_item, null);
            ViewHolder holder = new ViewHolder();
            holder.emojiconIcon = (EmojiconTextView) convertView.findViewById(R.id.emojicon_icon);
            holder.emojiconIcon.setUseSystemDefault(useSystemDefault);
            convertView.setTag(holder);
        }
        final Emojicon emojicon = getItem(position);
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.emojiconIcon.setText(emojicon.getEmoji());
        // Rebound on every call because a recycled cell may now show a different position; when
        // clicked, the handler reads getItem(position) again rather than using the item captured
        // above.
        holder.emojiconIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Maps known emojicon instances to their text shortcut
                String short_name = null;
                // Compares the item's string form with a fixed set of strings; each match picks a
                // shortcut padded with spaces, and any other item leaves short_name null, so the
                // listener must accept a null shortcut.
                switch (getItem(position).toString()) {
                    case "hani.momanii.supernova_emoji_library.emoji.Emojicon@1b0d8f":
                        short_name = " :D ";
                        break;
                    case "hani.momanii.supernova_emoji_library.emoji.Emojicon@1b0d90":
                        short_name = " :(( ";
                        break;
                    case "hani.momanii.supernova_emoji_library.emoji.Emojicon@1b0d92":
                        short_name = " :-O ";
                        break;
                    case "hani.momanii.supernova_emoji_library.emoji.Emojicon@1b0d65":
                        short_name = " :)) ";
                        break;
                    case "hani.momanii.supernova_emoji_library.emoji.Emojicon@1b0d6c":
                        short_name = " ;) ";
                        break;
                    case "hani.momanii.supernova_emoji_library.emoji.Emojicon@1b0d73":
                        short_name = " :| ";
                        break;
                    case "hani.momanii.supernova_emoji_library.emoji.Emojicon@1b0d74":
                        short_name = " [-( ";
                        break;
                    case "hani.momanii.supernova_emoji_library.emoji.Emojicon@1b0d83":
                        short_name = " :-w ";
                        break;
                    case "hani.momanii.supernova_emoji_library.emoji.Emojicon@1b0d85":
                        short_name = " :( ";
                        break;
                    case "hani.momanii.supernova_emoji_library.emoji.Emojicon@1b0d87":
                        short_name = " X( ";
                        break;
                    case "hani.momanii.supernova_emoji_library.emoji.Emojicon@1b0d8a":
                        short_name = " :-S ";
                        break;
                    case "hani.momanii.supernova_emoji_library.emoji.Emojicon@1b0da5":
                        short_name = " :) ";
                        break;
                    case "hani.momanii.supernova_emoji_library.emoji.Emojicon@1b0c96":
                        short_name = " :-? ";
                        break;
                    case "hani.momanii.supernova_emoji_library.emoji.Emojicon@263a":
                        short_name = " :\"|| ";
                        break;
                }
                emojiconClickedListener.onEmojiconClicked(getItem(position), short_name);
            }
        });
        return convertView;
    }

    class ViewHolder{
        EmojiconTextView emojiconIcon;
    }

}
