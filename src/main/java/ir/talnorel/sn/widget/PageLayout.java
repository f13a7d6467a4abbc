package ir.talnorel.sn.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import ir.talnorel.sn.shamim.R;

/**
 * A screen's page: its content, with a status panel over it that shows a loading progress, a hint
 * or a message with a retry button (id retry_btn, which the screen wires). The content shows
 * alone until a status is shown.
 */
public class PageLayout extends FrameLayout {

    private FrameLayout contentFrame;
    private View statusPanel;
    private View progressBar;
    private TextView messageView;
    private View retryButton;

    public PageLayout(Context context) {
        this(context, null);
    }

    public PageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.widget_page_layout, this);
        contentFrame = (FrameLayout) findViewById(R.id.page_content);
        statusPanel = findViewById(R.id.page_status);
        progressBar = findViewById(R.id.page_progress);
        messageView = (TextView) findViewById(R.id.page_message);
        retryButton = findViewById(R.id.retry_btn);
    }

    public void setContentLayout(int layoutResId) {
        contentFrame.removeAllViews();
        inflate(getContext(), layoutResId, contentFrame);
    }

    public void setContentView(View view) {
        contentFrame.removeAllViews();
        contentFrame.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void showContent() {
        statusPanel.setVisibility(GONE);
        contentFrame.setVisibility(VISIBLE);
    }

    /**
     * Hides the content behind a progress and the given text.
     */
    public void showLoading(CharSequence message) {
        showMessage(message, false, true, true);
    }

    /**
     * Shows the text over the content, which stays visible.
     */
    public void showHint(CharSequence hint) {
        showMessage(hint, false, false, false);
    }

    public void showMessage(CharSequence message, boolean showRetry, boolean hideContent, boolean showProgress) {
        messageView.setText(message);
        retryButton.setVisibility(showRetry ? VISIBLE : GONE);
        progressBar.setVisibility(showProgress ? VISIBLE : GONE);
        contentFrame.setVisibility(hideContent ? INVISIBLE : VISIBLE);
        statusPanel.setVisibility(VISIBLE);
    }

    /**
     * The page's title is the title of the activity it is shown in.
     */
    public void setPageTitle(CharSequence title) {
        if (getContext() instanceof Activity)
            ((Activity) getContext()).setTitle(title);
    }
}
