/*
 * Shows one post in full, with its comments below, a comment input and pull-to-refresh. setData
 * binds the post to the embedded PostSimpleView, fetches its comments from ServiceApi and builds
 * one CommentView per comment. Refresh reloads the post by the page number stored through
 * configure, so configure should run before a refresh. Comment additions and removals re-fetch the
 * whole list, while an update rebinds a single row, found through its comment_id tag. The
 * canRefresh flag allows at most one refresh request at a time.
 */
package ir.talnorel.sn.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.koushikdutta.async.future.FutureCallback;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import ir.talnorel.sn.content.ErrorKind;
import ir.talnorel.sn.content.PostActionTask;
import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.sn.service.model.BaseResponse;
import ir.talnorel.sn.service.model.Comment;
import ir.talnorel.sn.service.model.ListResponse;
import ir.talnorel.sn.service.model.Post;
import ir.talnorel.sn.service.model.PostAction;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.Navigator;
import ir.talnorel.sn.util.UiUtils;
import ir.talnorel.sn.widget.MultiAutoCompleteTextViewEx;

import java.util.List;

public class PostDetailView extends FrameLayout {

    private Context context;
    private Post post;
    private int pageNumber;
    private final ViewGroup commentsLayout;
    private PostSimpleView postView;
    private MultiAutoCompleteTextViewEx commentInput;
    private SmoothProgressBar loadingProgress;
    private SwipeRefreshLayout refreshLayout;
    /**
     * True while no refresh is running; cleared when a refresh starts and set again by
     * refreshCallback, or when starting the request throws.
     */
    private boolean canRefresh = true;

    public PostDetailView(Context context) {
        this(context, null);
    }

    public PostDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PostDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        this.context = context;
        inflate(context, R.layout.post_complete_item, this);
        postView = (PostSimpleView) findViewById(R.id.post_view);
        commentsLayout = (ViewGroup) findViewById(R.id.comments_layout);
        // The comments area starts empty and hidden; setComments shows it once it holds a comment.
        commentsLayout.removeAllViews();
        commentsLayout.setVisibility(GONE);
        loadingProgress = (SmoothProgressBar) findViewById(R.id.loading_progress);
        findViewById(R.id.action_comment).setOnClickListener(actionClickListener);
        commentInput = (MultiAutoCompleteTextViewEx) findViewById(R.id.comment_input);
        findViewById(R.id.send_comment).setOnClickListener(actionClickListener);
        postView.requestFocus();
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.gplus_progress_colors));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe while a refresh is still running is ignored, so overlapping loads of the
                // same post are never started.
                if (canRefresh) {
                    refreshLayout.setRefreshing(true);
                    canRefresh = false;
                    getRefreshData();
                }
            }
        });
    }

    private void getRefreshData() {
        try {
            // If loadPost throws before any request goes out, refreshCallback will not run, so the
            // spinner and the flag are reset here instead.
            ServiceApi.getInstance().loadPost(pageNumber, refreshCallback);
        } catch (Exception e) {
            canRefresh = true;
            refreshLayout.setRefreshing(false);
            e.printStackTrace();
        }
    }

    /**
     * Runs when the reload finishes. It always stops the spinner and re-enables refresh first,
     * then either rebinds everything through setData or shows the error message derived by
     * ErrorKind, skipping an empty message. Any exception raised during this handling is caught
     * and printed.
     */
    private FutureCallback<BaseResponse<Post>> refreshCallback = new FutureCallback<BaseResponse<Post>>() {
        @Override
        public void onCompleted(Exception e, BaseResponse<Post> postBaseResponse) {
            try {
                refreshLayout.setRefreshing(false);
                canRefresh = true;
                if (e == null && postBaseResponse.isSuccess2() && postBaseResponse.getResult() != null) {
                    setData(postBaseResponse.getResult());
                } else {
                    String errorMessage = ErrorKind.fromException(e).getMessage();
                    if (!org.apache.commons.lang3.StringUtils.isEmpty(errorMessage)) {
                        UiUtils.makeShortToast(context, errorMessage).show();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Stores the page number that refresh passes to loadPost and replaces the context used for the
     * refresh error toast.
     */
    public void configure(int pageNumber, Context context) {
        this.pageNumber = pageNumber;
        this.context = context;
    }

    /**
     * Full bind: the post text is shown with no line limit, the comments are fetched again, and
     * the comment input toolbar is shown only when the post's actions include Comment.
     */
    public void setData(Post post) {
        this.post = post;
        postView.setPostMaxLines(Integer.MAX_VALUE);
        postView.bindPost(this.post, false);
        setComments(this.post);
        findViewById(R.id.comment_input_toolbar).setVisibility(this.post.getActions().contains(PostAction.Comment) ? VISIBLE : GONE);
    }

    /**
     * Rebinds only the post header, leaving the comment list and toolbar as they are, without
     * fetching comments again.
     */
    public void updatePost(Post post) {
        this.post = post;
        postView.bindPost(this.post, false);
    }

    public Post getData() {
        return post;
    }

    /**
     * Tapping anywhere on a comment row opens the same comment menu as its menu button, anchored
     * to the row.
     */
    private View.OnClickListener commentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CommentView commentView = (CommentView) v;
            Comment comment = commentView.getData();
            Navigator.showCommentMenu(v.getContext(), post, comment, v);
        }
    };

    /**
     * Linear search of the rows by the comment_id tag set in setComments; returns null when no row
     * matches, e.g. after the list was rebuilt without that comment.
     */
    private CommentView findCommentView(Comment comment) {
        for (int i = 0; i < commentsLayout.getChildCount(); i++) {
            View child = commentsLayout.getChildAt(i);
            int commentId = (Integer) child.getTag(R.id.comment_id);
            if (comment.getId() == commentId) {
                return (CommentView) child;
            }
        }
        return null;
    }

    /**
     * Additions and removals rebuild the list by calling setData with the stored post, which
     * fetches the comments again; the argument is not used.
     */
    public void onCommentAdded(Comment comment) {
        setData(post);
    }

    public void onCommentUpdated(Comment comment) {
        // Rebinds only the matching row; when no row is found, nothing changes.
        CommentView commentView = findCommentView(comment);
        if (commentView != null) {
            commentView.bind(post, comment);
        }
    }

    public void onCommentRemoved(Comment comment) {
        setData(post);
    }

    private View.OnClickListener actionClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            switch (v.getId()) {
                case R.id.action_comment:
                    // Focuses the input and asks for the soft keyboard, but only when the input is
                    // visible.
                    if (commentInput.getVisibility() == View.VISIBLE) {
                        commentInput.requestFocus();
                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(commentInput, 0);
                    }
                    break;
                case R.id.send_comment:
                    // Empty text shows a reminder toast and sends nothing. Otherwise the text goes
                    // into a Bundle under "comment_text" for a PostActionTask, and the input is
                    // cleared only when the task reports success, so a failed send keeps the typed
                    // text.
                    if (org.apache.commons.lang3.StringUtils.isEmpty(commentInput.getText())) {
                        UiUtils.makeLongToast(getContext(), R.string.message_write_your_comment).show();
                    } else {
                        Bundle params = new Bundle();
                        params.putString("comment_text", commentInput.getText().toString());
                        final PostActionTask postActionTask = new PostActionTask(post, PostAction.Comment, params);
                        postActionTask.execute(getContext(), PostAction.Comment.getProgressMessage(post), new FutureCallback<Boolean>() {
                            @Override
                            public void onCompleted(Exception e, Boolean result) {
                                if (result) {
                                    commentInput.setText("");
                                }
                            }
                        });
                    }
                    break;
            }
        }
    };

    /**
     * Shows the progress bar, then requests the comments asynchronously. The callback hides the
     * bar and replaces every row with a fresh CommentView bound to the current post field. Each
     * row is tagged with its comment id for findCommentView and gets the row tap handler.
     */
    private void setComments(final Post post) {
        loadingProgress.setVisibility(View.VISIBLE);
        ServiceApi.getInstance().getComments(post, new FutureCallback<ListResponse<Comment>>() {
            @Override
            public void onCompleted(Exception e, ListResponse<Comment> result) {
                try {
                    loadingProgress.setVisibility(View.INVISIBLE);
                    // A null result throws here, before the old rows are removed, so the catch
                    // below leaves the previous list in place.
                    List<Comment> comments = result.getItems2();
                    commentsLayout.removeAllViews();
                    if (comments != null) {
                        for (Comment comment : comments) {
                            CommentView commentView = new CommentView(getContext());
                            commentView.bind(PostDetailView.this.post, comment);
                            commentView.setTag(R.id.comment_id, comment.getId());
                            commentsLayout.addView(commentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            commentView.setOnClickListener(commentClickListener);
                            // The layout becomes visible only once a comment is added; a null or
                            // empty list leaves its visibility as it was.
                            commentsLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception eee) {
                    eee.printStackTrace();
                }
            }
        });
    }
}
