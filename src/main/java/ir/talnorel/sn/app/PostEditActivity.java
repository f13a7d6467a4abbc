/*
 * Edits the text of an existing post. The post arrives as JSON in the "post" extra, and its pure
 * content both fills the editor and serves as the baseline. The send button is enabled only while
 * the text differs from that baseline. Sending runs a PostActionTask for EditPost with the new
 * text and finishes the screen when the task reports success. The editor uses the same emoji panel
 * and @-mention tokenizer as the post screen.
 */
package ir.talnorel.sn.app;

import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;

import hani.momanii.supernova_emoji_library.Actions.EmojIconActions;

import ir.talnorel.sn.content.PostActionTask;
import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.sn.service.model.Post;
import ir.talnorel.sn.service.model.PostAction;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.widget.MultiAutoCompleteTextViewEx;

public class PostEditActivity extends BaseActivity {
    private MultiAutoCompleteTextViewEx contentInput;
    private ImageView sendButton;
    private Post post;
    private MentionSuggestAdapter suggestionAdapter;
    private EmojIconActions emojiActions;
    /**
     * The unchanged baseline for both the send-button state and the check in sendEdit.
     */
    private String originalContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.edit_post);
        setContentView(R.layout.post_edit_activity);
        setupEditor();
        // The "post" extra must hold a Post serialized as JSON; parsing happens after setupEditor,
        // so the views already exist.
        post = ServiceApi.getGson().fromJson(getIntent().getStringExtra("post"), Post.class);
        originalContent = post.getPureContent();
        // The text is set before the watcher is added, so this initial fill does not change the
        // button; its starting state comes from the layout.
        contentInput.setText(originalContent);

        contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The comparison is on the whole text. Typing a character and then deleting it
                // restores equality and disables the button again.
                if (!s.toString().equals(originalContent)) {
                    sendButton.setEnabled(true);
                } else {
                    sendButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void setupEditor() {
        contentInput = (MultiAutoCompleteTextViewEx) findViewById(R.id.comment_input);
        sendButton = (ImageView) findViewById(R.id.send_post);
        sendButton.setOnClickListener(sendClickListener);
        suggestionAdapter = new MentionSuggestAdapter(this);

        final ImageView emoji_btn = (ImageView) findViewById(R.id.emojicons);
        LinearLayout mainFrameLayout = (LinearLayout) findViewById(R.id.ln_root);
        // This assignment replaces the one above. The tokenizer, emoji panel, text watcher and
        // send logic all act on this post_text view.
        contentInput = (MultiAutoCompleteTextViewEx) findViewById(R.id.post_text);
        contentInput.setTokenizer(mentionTokenizer);

        emojiActions = new EmojIconActions(this, mainFrameLayout, contentInput, emoji_btn
                , this.getResources().getColor(R.color.emojIcon_actions_icon_pressed_color)
                , this.getResources().getColor(R.color.emojIcon_actions_tabs_color)
                , this.getResources().getColor(R.color.emojIcon_actions_background_color));

        emojiActions.setUseSystemEmoji(false);
        // Touching the editor closes the emoji panel; returning false keeps the normal touch
        // handling.
        contentInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                emojiActions.closeEmojIcon();
                return false;
            }
        });

        // Opening the keyboard closes the emoji panel, so the two do not overlap.
        emojiActions.setKeyboardListener(new EmojIconActions.KeyboardListener() {
            @Override
            public void onKeyboardOpen() {
                emojiActions.closeEmojIcon();
            }

            @Override
            public void onKeyboardClose() {}
        });


        emoji_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the post screen, the panel is opened without first focusing the field or
                // requesting the keyboard.
                emojiActions.ShowEmojIcon();
            }
        });
    }

    /**
     * Repeats the change check, so unchanged text sends nothing even if the button is enabled. The
     * new text travels in the bundle under "post_content". The screen closes only when the task
     * reports true and stays open otherwise.
     */
    private void sendEdit() {
        if (!contentInput.getText().toString().equals(originalContent)) {
            Bundle bundle = new Bundle();
            bundle.putString("post_content", contentInput.getText().toString());
            new PostActionTask(post, PostAction.EditPost, bundle)
                    .execute(this, PostAction.EditPost.getProgressMessage(null), new com.koushikdutta.async.future.FutureCallback<Boolean>() {
                        @Override
                        public void onCompleted(Exception exception, Boolean result) {
                            if (result) {
                                finish();
                            }
                        }
                    });
        }
    }

    /**
     * Dispatches on view id; send_post is the only id handled.
     */
    private View.OnClickListener sendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.send_post:
                    sendEdit();
                    break;

            }
        }
    };

    /**
     * Same rules as the post screen: a mention runs from just after '@' to the next space, the
     * suggestion adapter is attached to contentInput on the first mention found, and a chosen
     * token gets one trailing space unless it already ends in one.
     */
    private MultiAutoCompleteTextView.Tokenizer mentionTokenizer = new MultiAutoCompleteTextView.Tokenizer() {
        @Override
        /**
         * If <code>text</code> contains the start of a mention in the
         * characters before <code>cursor</code>, returns the index just
         * after the @.  Otherwise, return <code>cursor</code>.
         */
        public int findTokenStart(CharSequence text, int cursor) {
            int i = cursor;

            while (i > 0 && text.charAt(i - 1) != '@') {
                i--;
            }
            if (i < 1 || text.charAt(i - 1) != '@') {
                return cursor;
            } else {
                if (text.charAt(i - 1) == '@' && !suggestionAdapter.equals(contentInput.getAdapter())) {
                    contentInput.setAdapter(suggestionAdapter);
                }
                return i;
            }
        }

        /**
         * Returns the index of the end of the mention token that
         * begins at <code>cursor</code>.
         */
        @Override
        public int findTokenEnd(CharSequence text, int cursor) {
            int i = cursor;
            int len = text.length();

            while (i < len) {
                if (text.charAt(i) == ' ') {
                    return i;
                } else {
                    i++;
                }
            }

            return len;
        }

        @Override
        public CharSequence terminateToken(CharSequence text) {
            int i = text.length();

            while (i > 0 && text.charAt(i - 1) == ' ') {
                i--;
            }

            if (i < text.length()) {
                return text;
            } else {
                if (text instanceof Spanned) {
                    SpannableString sp = new SpannableString(text + " ");
                    TextUtils.copySpansFrom((Spanned) text, 0, text.length(),
                            Object.class, sp, 0);
                    return sp;
                } else {
                    return text + " ";
                }
            }
        }
    };
}
