package hani.momanii.supernova_emoji_library.Actions;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import hani.momanii.supernova_emoji_library.Helper.EmojiconGridView;
import hani.momanii.supernova_emoji_library.Helper.MyMultiAutoCompleteTextView;
import hani.momanii.supernova_emoji_library.emoji.Emojicon;
import hani.momanii.supernova_emoji_library.emoji.Kowsarnet;

/**
 * Stand-in for the emoji library's EmojIconActions (SuperNova-Emoji, served by no package
 * registry), in the form this app calls it: an edit text of the app's own and int colours. The
 * emoji button opens a panel of the Kowsarnet emojicons at the bottom of the root view; a click
 * puts the emoji at the cursor. The button is tinted with iconPressedColor while the panel shows,
 * and the panel has backgroundColor; the panel has one category, so tabsColor has no tab bar to
 * colour. A keyboard listener hears the soft keyboard open and close.
 */
public class EmojIconActions {

    public interface KeyboardListener {
        void onKeyboardOpen();

        void onKeyboardClose();
    }

    private final Context context;
    private final View rootView;
    private final EditText editText;
    private final ImageView emojiButton;
    private final int iconPressedColor;
    private final int backgroundColor;
    private boolean useSystemEmoji;
    private PopupWindow popup;
    private KeyboardListener keyboardListener;
    private boolean keyboardOpen;

    public EmojIconActions(Context context, View rootView, EditText editText, ImageView emojiButton,
                           int iconPressedColor, int tabsColor, int backgroundColor) {
        this.context = context;
        this.rootView = rootView;
        this.editText = editText;
        this.emojiButton = emojiButton;
        this.iconPressedColor = iconPressedColor;
        this.backgroundColor = backgroundColor;
    }

    public void setUseSystemEmoji(boolean useSystemEmoji) {
        this.useSystemEmoji = useSystemEmoji;
        if (editText instanceof MyMultiAutoCompleteTextView) {
            ((MyMultiAutoCompleteTextView) editText).setUseSystemDefault(useSystemEmoji);
        }
    }

    /**
     * The soft keyboard counts as open while it hides more than 100dp of the window.
     */
    public void setKeyboardListener(KeyboardListener listener) {
        this.keyboardListener = listener;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                rootView.getWindowVisibleDisplayFrame(visible);
                int hidden = rootView.getRootView().getHeight() - visible.bottom;
                boolean open = hidden > 100 * context.getResources().getDisplayMetrics().density;
                if (open != keyboardOpen) {
                    keyboardOpen = open;
                    if (keyboardListener != null) {
                        if (open) {
                            keyboardListener.onKeyboardOpen();
                        } else {
                            keyboardListener.onKeyboardClose();
                        }
                    }
                }
            }
        });
    }

    /**
     * Opens the emoji panel, or closes it when it is already showing.
     */
    public void ShowEmojIcon() {
        if (popup != null && popup.isShowing()) {
            closeEmojIcon();
            return;
        }
        EmojiconGridView grid = new EmojiconGridView(context, Kowsarnet.smileys, useSystemEmoji,
                new EmojiconGridView.OnEmojiconClickedListener() {
                    @Override
                    public void onEmojiconClicked(Emojicon emojicon, String shortName) {
                        int start = Math.max(editText.getSelectionStart(), 0);
                        int end = Math.max(editText.getSelectionEnd(), 0);
                        editText.getText().replace(Math.min(start, end), Math.max(start, end),
                                emojicon.getEmoji(), 0, emojicon.getEmoji().length());
                    }
                });
        int columns = Math.max(1, rootView.getWidth() / grid.cellSize());
        int rows = (Kowsarnet.smileys.length + columns - 1) / columns;
        popup = new PopupWindow(grid, ViewGroup.LayoutParams.MATCH_PARENT, rows * grid.cellSize());
        popup.setBackgroundDrawable(new ColorDrawable(backgroundColor));
        popup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        emojiButton.setColorFilter(iconPressedColor, PorterDuff.Mode.SRC_IN);
    }

    public void closeEmojIcon() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        emojiButton.clearColorFilter();
    }
}
