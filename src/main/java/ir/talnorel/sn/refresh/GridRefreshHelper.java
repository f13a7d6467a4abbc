/*
 * Ties pull-to-refresh on a SwipeRefreshLayout to the DynamicListAdapter of a
 * DynamicStaggeredGridView. create returns a listener that subscribes to the adapter and reloads
 * it on each pull. On finish or failure the listener hides the spinner and unsubscribes.
 */
package ir.talnorel.sn.refresh;

import android.support.v4.widget.SwipeRefreshLayout;

import ir.talnorel.sn.widget.DynamicListAdapter;
import ir.talnorel.sn.widget.DynamicStaggeredGridView;

public class GridRefreshHelper {

    public static SwipeRefreshLayout.OnRefreshListener create(SwipeRefreshLayout layout, DynamicStaggeredGridView grid) {
        return new GridRefreshListener(layout, grid);
    }

    private static class GridRefreshListener implements SwipeRefreshLayout.OnRefreshListener, DynamicListAdapter.AdapterListener {

        private DynamicStaggeredGridView grid;
        private SwipeRefreshLayout layout;

        public GridRefreshListener(SwipeRefreshLayout layout, DynamicStaggeredGridView grid) {
            this.grid = grid;
            this.layout = layout;
        }

        @Override
        public void onRefresh() {
            // With no adapter yet, nothing is reloaded and no listener is added.
            DynamicListAdapter adapter = grid.getDynamicListAdapter();
            if (adapter != null) {
                adapter.addListener(this);
                adapter.reload();
            }
        }

        @Override
        public void onLoadStarted() {
            // do nothing
        }

        @Override
        public void onLoadFinished() {
            layout.setRefreshing(false);
            // Finish and failure end the same way, so the spinner stops whichever way the load
            // ends. onLoadStarted needs no work because SwipeRefreshLayout already shows its
            // spinner on a pull.
            grid.getDynamicListAdapter().removeListener(this);
        }

        @Override
        public void onLoadFailed(Object errorCode, String msg) {
            layout.setRefreshing(false);
            grid.getDynamicListAdapter().removeListener(this);
        }
    }
}
