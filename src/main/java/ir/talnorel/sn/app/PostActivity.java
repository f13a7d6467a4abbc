/*
 * Shows one post and a comment box under it. The post id comes from the "post_id" extra, or
 * failing that from the third path segment of the intent's data URI, and is fetched through
 * ServiceApi into a page layout that shows loading, content or a message. On a successful load,
 * the callback fills the post view and sets up the comment input, with its emoji panel and
 * @-mention tokenizer, before showing the content. The retry button reissues the same load with
 * the same callback. An event-bus subscriber, registered during setup and unregistered in
 * onDestroy, keeps the view in step with edits, removals and comment changes to the shown post.
 */
package ir.talnorel.sn.app;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MultiAutoCompleteTextView;

import hani.momanii.supernova_emoji_library.Actions.EmojIconActions;

import ir.talnorel.sn.content.ContentRecords;
import ir.talnorel.sn.content.ErrorKind;
import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.social.service.SocialApiService;
import ir.talnorel.sn.service.model.BaseResponse;
import ir.talnorel.sn.service.model.Post;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.Navigator;
import ir.talnorel.sn.util.UiUtils;
import ir.talnorel.sn.view.PostDetailView;
import ir.talnorel.sn.widget.MultiAutoCompleteTextViewEx;
import ir.talnorel.sn.widget.PageLayout;

import java.util.List;

public class PostActivity extends BaseActivity {

    /**
     * Created once and reused; its getData() is the post compared against incoming events and
     * handed to the overflow menu.
     */
    private PostDetailView postView;
    private PageLayout loadingLayout;
    /**
     * Stays at 0 or below when the extra is absent, which switches setup to parsing the data URI;
     * the retry button reads the current value.
     */
    private int postId;
    public Uri postUri;
    private Button retryButton;
    private MentionSuggestAdapter suggestionAdapter;
    private EmojIconActions emojiActions;
    private MultiAutoCompleteTextViewEx commentInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grid_list_with_loading_footer);
        setupAndLoadPost();
    }

    /**
     * The null checks make view and layout creation happen once. The PageLayout wraps postView and
     * replaces the layout set in onCreate, so the retry button is looked up only after that swap.
     */
    private void setupAndLoadPost() {
        if (postView == null)
            postView = new PostDetailView(this);

        if (loadingLayout == null) {
            loadingLayout = new PageLayout(this);
            loadingLayout.setContentView(postView);


            setContentView(loadingLayout);
        }

        retryButton = (Button) findViewById(R.id.retry_btn);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry reuses the same callback, so a successful retry runs the same content
                // setup as the first load.
                ServiceApi.getInstance().loadPost(postId, postLoadCallback);
            }
        });

        if (suggestionAdapter == null) suggestionAdapter = new MentionSuggestAdapter(this);
        // Loading is shown before the request starts; the callback later replaces it with the
        // content or a message.
        loadingLayout.showLoading("");
        try {
            // The default of 0 fails the positive-id check, which sends a missing extra to the URI
            // path. For example, a path of /a/b/42 gives the segments [a, b, 42] and postId 42.
            postId = getIntent().getIntExtra("post_id", 0);
            if (postId < 1) {
                postUri = getIntent().getData();
                if (postUri != null) {
                    String scheme = postUri.getScheme();
                    String host = postUri.getHost();
                    // the post id is the third path segment of the link
                    List<String> params = postUri.getPathSegments();
                    String postAdd = params.get(0);
                    String user = params.get(1);
                    // A non-numeric third segment, or fewer than three segments, throws here; the
                    // catch below then finishes the activity.
                    postId = new Integer(params.get(2));
                }
            }
            ServiceApi.getInstance().loadPost(postId, postLoadCallback);
        } catch (Exception e) {
            finish();
            e.printStackTrace();
        }
        if (SocialApiService.debugEnabled)
            Log.e("LOG", "postId: " + postId);

        try {
            // Registration is paired with the unregister in onDestroy; a failure here is printed
            // and swallowed.
            de.greenrobot.event.EventBus.getDefault().register(eventSubscriber);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        de.greenrobot.event.EventBus.getDefault().unregister(eventSubscriber);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_overflow, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_menu:
                // The menu is anchored to the view found by the menu item's id and works on the
                // post currently held by postView.
                Navigator.showPostMenu(PostActivity.this, postView.getData(), PostActivity.this.findViewById(item.getItemId()));
                break;
        }
        // The base class's result is returned even after the menu item is handled.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Success needs three things: no exception, isSuccess2() true and a non-null result. Only then
     * is the post bound, the comment input set up (before configure) and the content shown. Any
     * exception thrown inside the callback is printed and swallowed.
     */
    private com.koushikdutta.async.future.FutureCallback<BaseResponse<Post>> postLoadCallback = new com.koushikdutta.async.future.FutureCallback<BaseResponse<Post>>() {
        @Override
        public void onCompleted(Exception exception, BaseResponse<Post> result) {
            try {

                if (exception == null && result.isSuccess2() && result.getResult() != null) {
                    postView.setData(result.getResult());
                    setupCommentInput();
                    postView.configure(postId, PostActivity.this);


                    loadingLayout.showContent();
                } else {
                    // message stays null unless an exception is mapped below, so the toast appears
                    // only when an exception occurred and the server sent no message of its own.
                    String message = null;
                    if (result != null && result.getMessage() != null) {
                        // A message from the server takes priority over the generic
                        // connection-failure text.
                        loadingLayout.showMessage(result.getMessage(), false, true, false);
                    } else {
                        loadingLayout.showMessage(getString(R.string.connection_fail), true, true, false);

                        if (exception != null) message = ErrorKind.fromException(exception).getMessage();
                    }
                    if (!org.apache.commons.lang3.StringUtils.isEmpty(message))
                        UiUtils.makeShortToast(PostActivity.this, message).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * EventBus finds the onEventMainThread methods by name and delivers to them on the main
     * thread. Both handlers ignore events whose post is not equal to the one displayed.
     */
    private Object eventSubscriber = new Object() {
        @SuppressWarnings("unused")
        public void onEventMainThread(ContentRecords.PairRefC post) {
            // Removal of the shown post closes the screen; an edit refreshes it in place. Other
            // actions are ignored.
            if (post.getPost().equals(postView.getData()))
                switch (post.getAction()) {
                    case REMOVE:
                        finish();
                        break;
                    case EDIT:
                        postView.updatePost(post.getPost());
                        break;
                }
        }

        // Comment additions, removals and edits for the shown post are forwarded to the post view
        // one by one, without reloading the post.
        public void onEventMainThread(ContentRecords.TripleRef comment) {
            if (comment.getPost().equals(postView.getData()))
                switch (comment.getAction()) {
                    case ADD:
                        postView.onCommentAdded(comment.getComment());
                        break;
                    case REMOVE:
                        postView.onCommentRemoved(comment.getComment());
                        break;
                    case EDIT:
                        postView.onCommentUpdated(comment.getComment());
                        break;
                }
        }
    };

    /**
     * Runs on each successful load and builds a new EmojIconActions each time. It stores
     * commentInput, which the tokenizer and showCommentKeyboard rely on.
     */
    private void setupCommentInput() {
        final ImageView emoji_btn = (ImageView) findViewById(R.id.emojicons);
        FrameLayout mainFrameLayout = (FrameLayout) findViewById(R.id.fl_root);
        commentInput = (MultiAutoCompleteTextViewEx) findViewById(R.id.comment_input);
        commentInput.setTokenizer(mentionTokenizer);

        emojiActions = new EmojIconActions(this, mainFrameLayout, commentInput, emoji_btn
                , this.getResources().getColor(R.color.emojIcon_actions_icon_pressed_color)
                , this.getResources().getColor(R.color.emojIcon_actions_tabs_color)
                , this.getResources().getColor(R.color.emojIcon_actions_background_color));

        emojiActions.setUseSystemEmoji(false);
        // Touching the field closes the emoji panel. Returning false lets the normal touch
        // handling, such as cursor placement and the keyboard, continue.
        commentInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                emojiActions.closeEmojIcon();
                return false;
            }
        });

        // Opening the keyboard closes the emoji panel, so the two are not shown together.
        emojiActions.setKeyboardListener(new EmojIconActions.KeyboardListener() {
            @Override
            public void onKeyboardOpen() {
                emojiActions.closeEmojIcon();
            }

            @Override
            public void onKeyboardClose() {

            }
        });


        // The field is focused and the keyboard requested before the emoji panel is shown.
        emoji_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCommentKeyboard();
                emojiActions.ShowEmojIcon();
            }
        });

    }

    /**
     * The null check covers calls made before setupCommentInput has run; any failure is printed
     * and swallowed.
     */
    private void showCommentKeyboard() {
        try {
            if (commentInput != null) {
                commentInput.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(commentInput, InputMethodManager.SHOW_IMPLICIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A mention starts just after an '@' and ends at the next space. MultiAutoCompleteTextView
     * uses these bounds to pick the text it replaces with a chosen suggestion.
     */
    private MultiAutoCompleteTextView.Tokenizer mentionTokenizer = new MultiAutoCompleteTextView.Tokenizer() {

        @Override
        /**
         * If <code>text</code> contains the start of a mention in the
         * characters before <code>cursor</code>, returns the index just
         * after the @.  Otherwise, return <code>cursor</code>.
         */
        public int findTokenStart(CharSequence text, int cursor) {
            // Walks back from the cursor to the nearest '@' without stopping at spaces. For "@ab
            // cd" with the cursor at 6 it returns 1; for "hi" with the cursor at 2 no '@' is found
            // and 2 is returned.
            int i = cursor;

            while (i > 0 && text.charAt(i - 1) != '@') {
                i--;
            }
            if (i < 1 || text.charAt(i - 1) != '@') {
                return cursor;
            } else {
                // The suggestion adapter is attached the first time a mention is detected; the
                // equality check avoids setting the same adapter again.
                if (text.charAt(i - 1) == '@' && !suggestionAdapter.equals(commentInput.getAdapter())) {
                    commentInput.setAdapter(suggestionAdapter);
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
            // Scans forward to the first space. For "@ab cd" with the cursor at 1 it returns 3;
            // with no space it returns the text length.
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
            // Text already ending in a space is returned unchanged; otherwise one space is
            // appended, so "ab" becomes "ab ". For Spanned text the spans are copied onto the new
            // string so styling on the suggestion is kept.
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
