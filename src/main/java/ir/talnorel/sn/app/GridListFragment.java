/*
 * Shows a paged list of D items in a staggered grid, with each item wrapped in a card. Callers
 * chain three setters: setDataSource hands the ServiceLoader to the adapter, setViewFactory
 * supplies the per-item content view and reloads, and setOnItemClickListener sets the click
 * handler. onCreateView inflates the layout, hooks a ListStateListener to the adapter for the hint
 * text and progress bar, and attaches the adapter to the grid. onDestroyView unhooks that listener
 * and cancels the loader. getView calls viewFactory, so a factory must be set before the grid asks
 * for rows.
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
import ir.talnorel.sn.widget.DynamicStaggeredGridViewFooterLogo;
import ir.talnorel.sn.widget.TextViewEx;
import ir.talnorel.sn.widget.ViewFactory;

public class GridListFragment<V extends View & Bindable<D>, D> extends ScrollableFragment {
    private DynamicStaggeredGridViewFooterLogo gridView;
    /**
     * A new row builds its content from viewFactory and wraps it in a CardViewEx. A recycled row
     * is cast to CardViewEx and its inner content is reused. Either way the content is rebound to
     * the item at position through Bindable.setData.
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
     * Kept so that a listener set before onCreateView can be applied once the grid exists.
     */
    private AdapterView.OnItemClickListener itemClickListener;
    private FrameLayout rootView;
    private ListStateListener statusController;
    private TextViewEx reloadView;
    private ProgressBar progressBar;

    public GridListFragment() {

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
        rootView = (FrameLayout) inflater.inflate(R.layout.grid_list_with_loading_footer_logo, container, false);
        reloadView = (TextViewEx) rootView.findViewById(R.id.txt_reload);
        // Re-enables loading on the adapter and refreshes it, so the grid can request data again
        // after a failed load.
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
        // The status listener gets the hint TextView and the progress bar to reflect load state.
        // It is registered on the adapter here and removed in onDestroyView.
        statusController = new ListStateListener(adapter, (TextView) rootView.findViewById(R.id.screen_hint), progressBar);
        adapter.addListener(statusController);
        gridView = (DynamicStaggeredGridViewFooterLogo) rootView.findViewById(R.id.list_view);

        UiUtils.setupGridColumns(gridView, false);

        gridView.setDynamicListAdapter(adapter);

        // Applies a click listener that was set before the view existed.
        if(itemClickListener != null) {
            gridView.setOnItemClickListener(itemClickListener);
        }

        if(callback != null) {
            callback.onFragmentSelected(this);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the status listener so the adapter stops updating views of the destroyed
        // layout, then cancels any pending load. Exceptions here, such as the NullPointerException
        // from an unset dataSource, are caught and printed instead of propagating.
        try {
            adapter.removeListener(statusController);
            dataSource.cancelLoad();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public DynamicListAdapter<Integer, D> getAdapter() {
        return adapter;
    }

    /**
     * Hands the loader to the adapter. The field copy is used only for cancelLoad in
     * onDestroyView.
     */
    public GridListFragment<V, D> setDataSource(ServiceLoader<ListResponse<D>> dataSource) {
        this.dataSource = dataSource;
        adapter.setLoader(dataSource);
        return this;
    }

    /**
     * Reloads the adapter so rows are built with the new factory.
     */
    public GridListFragment<V, D> setViewFactory(ViewFactory<V, D> viewFactory) {
        this.viewFactory = viewFactory;
        adapter.reload();
        return this;
    }

    /**
     * Stores the listener and applies it at once if the grid already exists. Otherwise
     * onCreateView applies it later.
     */
    public GridListFragment<V, D> setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        if (gridView != null) {
            gridView.setOnItemClickListener(this.itemClickListener);
        }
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
