/*
 * Keeps a list screen's hint text, optional progress bar and optional empty view in step with the
 * loading state of a DynamicListAdapter. The constructor chosen decides which optional views exist
 * through hasProgress and hasEmptyView. The three load callbacks check the adapter's count, so
 * hints appear only while the list has no rows. A list that already has rows keeps them in view
 * during reloads and failures.
 */
package ir.talnorel.sn.refresh;

import android.view.View;
import android.widget.Adapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.widget.DynamicListAdapter;
import ir.talnorel.sn.widget.TextViewEx;

public class ListStateListener implements DynamicListAdapter.AdapterListener {

    Adapter adapter;
    TextView hintView;
    ProgressBar progressBar;
    TextViewEx emptyView;
    private boolean hasProgress;
    /**
     * These flags, fixed by the constructor chosen, guard every use of progressBar and emptyView,
     * which stay null when their flag is false.
     */
    private boolean hasEmptyView;

    public ListStateListener(Adapter adapter, TextView hintView) {
        this.adapter = adapter;
        this.hintView = hintView;

        hasEmptyView = false;
        hasProgress = false;
    }

    public ListStateListener(Adapter adapter, TextView hintView, ProgressBar progressBar) {
        this.adapter = adapter;
        this.hintView = hintView;
        this.progressBar = progressBar;

        hasEmptyView = false;
        hasProgress = true;
    }

    public ListStateListener(Adapter adapter, TextView hintView, TextViewEx emptyView, ProgressBar progressBar) {
        this.adapter = adapter;
        this.hintView = hintView;
        this.emptyView = emptyView;
        this.progressBar = progressBar;

        hasEmptyView = true;
        hasProgress = true;
    }

    @Override
    public void onLoadStarted() {
        // With rows already present, e.g. a count of 20 during a refresh, the waiting hint is
        // skipped and the existing rows stay visible.
        if (adapter.getCount() == 0)
            showHint(R.string.hint_waiting);
        if (hasProgress)
            progressBar.setVisibility(View.VISIBLE);
        if (hasEmptyView)
            emptyView.setVisibility(View.GONE);
    }

    @Override
    public void onLoadFinished() {
        // INVISIBLE rather than GONE keeps the hint's space in the layout.
        if (adapter.getCount() == 0)
            showHint(R.string.hint_no_result);
        else hintView.setVisibility(View.INVISIBLE);
        if (hasProgress)
            progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoadFailed(Object errorCode, String msg) {
        if (adapter.getCount() == 0) {
            // Uses msg as the hint unless org.apache.commons.lang3.StringUtils.isEmpty(msg) is true, then falls back to
            // the generic error text.
            if (!org.apache.commons.lang3.StringUtils.isEmpty(msg))
                showHint(msg);
            else
                showHint(R.string.hint_error);
        }
        if (hasProgress)
            progressBar.setVisibility(View.GONE);
        // A null errorCode shows the empty view, while an errorCode whose toString is "-1" keeps
        // it hidden. The next onLoadStarted hides it again.
        if (hasEmptyView && (errorCode == null || !errorCode.toString().equals("-1")))
            emptyView.setVisibility(View.VISIBLE);
    }

    private void showHint(int resId) {
        // A null hintView is tolerated here: the text is skipped but the callers' progress and
        // empty-view handling still run.
        if (hintView != null) {
            hintView.setText(resId);
            hintView.setVisibility(View.VISIBLE);
        }
    }

    private void showHint(String msg) {
        if (hintView != null) {
            hintView.setText(msg);
            hintView.setVisibility(View.VISIBLE);
        }
    }

}
