/*
 * Connects a SwipeRefreshLayout's pull-to-refresh to the DynamicListAdapter of a footer-logo grid.
 * The listener returned by create reloads the adapter on each pull and registers itself for that
 * load. It then stops the spinner and unregisters when the load finishes or fails.
 */
package ir.talnorel.sn.refresh;

import android.support.v4.widget.SwipeRefreshLayout;

import ir.talnorel.sn.widget.DynamicListAdapter;
import ir.talnorel.sn.widget.DynamicStaggeredGridViewFooterLogo;

public class FooterLogoRefreshHelper {

    public static SwipeRefreshLayout.OnRefreshListener create(SwipeRefreshLayout layout, DynamicStaggeredGridViewFooterLogo grid) {
        return new FooterLogoRefreshListener(layout, grid);
    }

    private static class FooterLogoRefreshListener implements SwipeRefreshLayout.OnRefreshListener, DynamicListAdapter.AdapterListener {

        private DynamicStaggeredGridViewFooterLogo logo;
        private SwipeRefreshLayout layout;

        public FooterLogoRefreshListener(SwipeRefreshLayout layout, DynamicStaggeredGridViewFooterLogo logo) {
            this.logo = logo;
            this.layout = layout;
        }

        @Override
        public void onRefresh() {
            DynamicListAdapter adapter = logo.getDynamicListAdapter();
            if (adapter != null) {
                // Registering before reload means the listener is attached before any callback the
                // reload may fire.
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
            // Unregistering keeps this listener from stopping the spinner on later loads that no
            // pull started.
            logo.getDynamicListAdapter().removeListener(this);
        }

        @Override
        public void onLoadFailed(Object errorCode, String msg) {
            layout.setRefreshing(false);
            logo.getDynamicListAdapter().removeListener(this);
        }
    }
}
