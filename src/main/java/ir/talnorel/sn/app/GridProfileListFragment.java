/*
 * Shows a paged list of D items in a profile-style staggered grid, with each item wrapped in a
 * card. Setup is by chaining: setDataSource hands the ServiceLoader to the adapter, setViewFactory
 * supplies per-item content views and reloads, and setOnItemClickListener sets the click handler.
 * onCreateView inflates the layout, wires a ListStateListener with the hint, reload view and
 * progress bar, and attaches the adapter. It then notifies an optional FragmentCallback. Getters
 * expose the root view, grid, adapter and loader, reset reloads the list, and onDestroyView
 * unhooks the listener and cancels loading.
 */
package ir.talnorel.sn.app;

import android.os.Bundle;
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
import ir.talnorel.sn.util.UiUtils;
import ir.talnorel.sn.view.CardViewEx;
import ir.talnorel.sn.widget.Bindable;
import ir.talnorel.sn.widget.DynamicListAdapter;
import ir.talnorel.sn.widget.DynamicStaggeredGridViewFooterLogoProfile;
import ir.talnorel.sn.widget.TextViewEx;
import ir.talnorel.sn.widget.ViewFactory;

public class GridProfileListFragment<V extends View & Bindable<D>, D> extends ScrollableFragment {
    private DynamicStaggeredGridViewFooterLogoProfile gridView;
    /**
     * A new row gets content from viewFactory wrapped in a CardViewEx. A recycled row is cast to
     * CardViewEx and its content is reused. The content is then bound to the item at position
     * through Bindable.setData, so viewFactory must be set before rows are requested.
     */
    DynamicListAdapter adapter = new DynamicListAdapter<Integer, D>() {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View content;
            if (convertView == null) {
                content = viewFactory.makeView();
                convertView = CardViewEx.createWithContent(getActivity(), parent, content);
            } else {
                CardViewEx cardView = (CardViewEx) convertView;
                content = cardView.getContentView();
            }
            if (content != null) {
                ((Bindable) content).setData(getItem(position));
            }
            return convertView;
        }
    };
    private ServiceLoader<ListResponse<D>> dataSource;
    private ViewFactory<V, D> viewFactory;
    /**
     * Held so that a listener set before the view exists can be applied in onCreateView.
     */
    private AdapterView.OnItemClickListener itemClickListener;
    private FrameLayout rootView;
    private ListStateListener statusController;
    private TextViewEx reloadView;
    private ProgressBar progressBar;

    public GridProfileListFragment() {

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Set through setCallback and notified in onCreateView. It must be set before the view is
     * created, or that notification is skipped.
     */
    private FragmentCallback callback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (FrameLayout) inflater.inflate(R.layout.grid_list_with_loading_footer_logo_profile, container, false);
        reloadView = (TextViewEx) rootView.findViewById(R.id.txt_reload);
        // Turns loading back on and refreshes the adapter so it can fetch again after a failure.
        reloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-enable loading and hide the reload button
                adapter.setLoadEnabled(true);
                adapter.notifyDataSetChanged();
                reloadView.setVisibility(View.GONE);
            }
        });
        progressBar = (ProgressBar) rootView.findViewById(R.id.pbLoading);
        // The reload view is passed to the status listener together with the hint and progress
        // bar, so that listener also has access to it.
        statusController = new ListStateListener(adapter, (TextView) rootView.findViewById(R.id.screen_hint), reloadView, progressBar);
        adapter.addListener(statusController);
        gridView = (DynamicStaggeredGridViewFooterLogoProfile) rootView.findViewById(R.id.list_view);

        UiUtils.setupGridColumns(gridView, false);

        gridView.setDynamicListAdapter(adapter);

        if (itemClickListener != null) {
            gridView.setOnItemClickListener(itemClickListener);
        }

        // Tells the callback that this fragment's view has been created.
        if (callback != null) {
            callback.onFragmentSelected(this);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the adapter from updating the destroyed views and cancels any pending load.
        // Failures, such as calling cancelLoad on a null dataSource, are caught and printed.
        try {
            adapter.removeListener(statusController);
            dataSource.cancelLoad();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public FrameLayout getRootView() {
        return rootView;
    }

    /**
     * Reloads the adapter's data.
     */
    public void reset() {
        if (adapter != null) {
            adapter.reload();
        }
    }

    public void setCallback(FragmentCallback callback) {
        this.callback = callback;
    }

    public DynamicListAdapter<Integer, D> getAdapter() {
        return adapter;
    }

    public DynamicStaggeredGridViewFooterLogoProfile getGridView() {
        return gridView;
    }

    /**
     * Returns the loader last passed to setDataSource, or null if none was set.
     */
    public ServiceLoader<ListResponse<D>> getDataSource() {
        return dataSource;
    }

    /**
     * Hands the loader to the adapter and keeps a copy for getDataSource and onDestroyView.
     */
    public GridProfileListFragment<V, D> setDataSource(ServiceLoader<ListResponse<D>> dataSource) {
        this.dataSource = dataSource;
        adapter.setLoader(dataSource);
        return this;
    }

    /**
     * Reloads so that rows are built with the new factory.
     */
    public GridProfileListFragment<V, D> setViewFactory(ViewFactory<V, D> viewFactory) {
        this.viewFactory = viewFactory;
        adapter.reload();
        return this;
    }

    /**
     * Stores the listener and applies it right away if the grid already exists.
     */
    public GridProfileListFragment<V, D> setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        if (gridView != null) {
            gridView.setOnItemClickListener(this.itemClickListener);
        }
        return this;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Delegates to UiUtils.canScroll on the grid.
        return UiUtils.canScroll(gridView, direction);
    }

}
