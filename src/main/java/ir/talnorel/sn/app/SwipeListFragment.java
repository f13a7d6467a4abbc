/*
 * Shows a paged list of D items in a staggered grid with pull-to-refresh. Rows can optionally be
 * wrapped in cards. Callers chain setDataSource, setViewFactory, setOnItemClickListener and
 * setUseCardView. onCreateView attaches the adapter and registers two adapter listeners: a
 * ListStateListener for the hint text and a separate listener that shows and hides the progress
 * bar. A swipe calls reloadData, which sets the stored loader on the adapter again. onDestroyView
 * removes both listeners and cancels the loader. The class implements CanScrollVerticallyDelegate
 * by asking UiUtils whether the grid can scroll.
 */
package ir.talnorel.sn.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import ir.talnorel.sn.content.ServiceLoader;
import ir.talnorel.sn.refresh.ListStateListener;
import ir.talnorel.sn.service.model.ListResponse;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.view.CardViewEx;
import ir.talnorel.sn.widget.Bindable;
import ir.talnorel.sn.widget.DynamicListAdapter;
import ir.talnorel.sn.widget.DynamicStaggeredGridViewFooterLogo;
import ir.talnorel.sn.widget.SwipeRefreshLayoutEx;
import ir.talnorel.sn.widget.ViewFactory;
import ir.talnorel.sn.util.UiUtils;

import ru.noties.scrollable.CanScrollVerticallyDelegate;

public class SwipeListFragment<V extends View & Bindable<D>, D> extends Fragment implements CanScrollVerticallyDelegate {
    private DynamicStaggeredGridViewFooterLogo gridView;
    /**
     * A new row is built by viewFactory and wrapped in a CardViewEx only when useCardView is set.
     * A recycled row is read according to the current flag: a CardViewEx whose inner content is
     * reused, or the content view itself. Either way the content is bound to the item at position.
     */
    DynamicListAdapter adapter = new DynamicListAdapter<Integer, D>() {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View content;
            if(convertView == null) {
                content = viewFactory.makeView();
                convertView = useCardView ?
                        CardViewEx.createWithContent(getActivity(), parent, content) :
                        content;
            } else {
                if(useCardView) {
                    CardViewEx cardView = (CardViewEx) convertView;
                    content = cardView.getContentView();
                } else {
                    content = convertView;
                }
            }
            if(content != null) {
                ((Bindable) content).setData(getItem(position));
            }
            return convertView;
        }
    };
    private ServiceLoader<ListResponse<D>> dataSource;
    private ViewFactory<V, D> viewFactory;
    private AdapterView.OnItemClickListener itemClickListener;
    /**
     * Decides card wrapping for both new and recycled rows in getView. setUseCardView reloads the
     * adapter whenever it stores a value.
     */
    private boolean useCardView;
    private FrameLayout rootView;
    private ListStateListener statusController;
    private SwipeRefreshLayoutEx swipeRefreshLayout;
    private ProgressBar progressBar;
    /**
     * Held so onDestroyView can remove the same listener instance.
     */
    private DynamicListAdapter.AdapterListener progressListener;

    public SwipeListFragment() {

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private FragmentCallback callback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (FrameLayout) inflater.inflate(R.layout.list_with_loading_footer_logo, container, false);

        // This status listener gets only the hint TextView. Progress display is handled by
        // progressListener below.
        statusController = new ListStateListener(adapter, (TextView) rootView.findViewById(R.id.screen_hint));
        adapter.addListener(statusController);

        gridView = (DynamicStaggeredGridViewFooterLogo) rootView.findViewById(R.id.list_view);

        gridView.setDynamicListAdapter(adapter);

        if(itemClickListener != null) {
            gridView.setOnItemClickListener(itemClickListener);
        }

        if(callback != null) {
            callback.onFragmentSelected(this);
        }

        // Re-applies the stored flag, which also reloads the adapter now that it is attached to
        // the grid.
        setUseCardView(useCardView);

        swipeRefreshLayout = (SwipeRefreshLayoutEx) rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
             // Pull-to-refresh is handled by reloadData.
             reloadData();
            }
        });

        progressBar = (ProgressBar) rootView.findViewById(R.id.pbLoading);
        if(adapter != null){
            // Makes the progress bar visible when a load starts and hides it when the load
            // finishes or fails.
            progressListener = new DynamicListAdapter.AdapterListener() {
                @Override
                public void onLoadStarted() {
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadFinished() {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadFailed(Object result, String load) {
                    progressBar.setVisibility(View.GONE);
                }

            };
            adapter.addListener(progressListener);
        }

        return rootView;
    }

    /**
     * Sets the stored data source on the adapter again and refreshes it. The swipe spinner is then
     * stopped right away instead of waiting for the load to end.
     */
    private void reloadData() {
        adapter.setLoader(dataSource);
        adapter.notifyDataSetChanged();
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onDestroyView() {
        // Listener removal and load cancellation sit in separate try blocks, so an error while
        // removing listeners does not skip cancelLoad. An unset dataSource makes cancelLoad throw,
        // and that exception is caught and printed.
        super.onDestroyView();
        try{
            adapter.removeListener(statusController);
            adapter.removeListener(progressListener);
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            dataSource.cancelLoad();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reloads the adapter's data.
     */
    public void resetAdapter() {
        if(adapter != null) {
            adapter.reload();
        }
    }

    public DynamicListAdapter<Integer, D> getAdapter() {
        return adapter;
    }

    /**
     * Besides handing the loader to the adapter, this also refreshes the adapter with
     * notifyDataSetChanged.
     */
    public SwipeListFragment<V, D> setDataSource(ServiceLoader<ListResponse<D>> dataSource) {
        this.dataSource = dataSource;
        adapter.setLoader(dataSource);
        adapter.notifyDataSetChanged();
        return this;
    }

    /**
     * Reloads so that rows are built with the new factory.
     */
    public SwipeListFragment<V, D> setViewFactory(ViewFactory<V, D> viewFactory) {
        this.viewFactory = viewFactory;
        adapter.reload();
        return this;
    }

    /**
     * Stores the listener and applies it at once if the grid already exists.
     */
    public SwipeListFragment<V, D> setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        if(gridView != null) {
            gridView.setOnItemClickListener(this.itemClickListener);
        }
        return this;
    }

    /**
     * Stores the card flag and reloads the adapter, so every row is rebuilt under the current
     * mode.
     */
    public SwipeListFragment<V, D> setUseCardView(boolean useCardView) {
        this.useCardView = useCardView;

        if(gridView != null) {

        }
        adapter.reload();
        return this;
    }

    /**
     * Delegates to UiUtils.canScroll on the grid.
     */
    @Override
    public boolean canScrollVertically(int direction) {
        return UiUtils.canScroll(gridView, direction);
    }

}
