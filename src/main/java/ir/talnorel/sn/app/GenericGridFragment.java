/*
 * Fragment showing a staggered grid whose items come from a ServiceLoader through a
 * DynamicListAdapter and are drawn by views from a ViewFactory. Fluent setters supply the data
 * source, view factory, item click listener and callback; the data source and factory must be set
 * before the grid asks for views. A ListStateListener ties the adapter's state to a hint text and
 * a progress bar, and a reload text turns loading back on. onDestroyView detaches that listener
 * and cancels the load.
 */
package ir.talnorel.sn.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import ir.talnorel.sn.content.ServiceLoader;
import ir.talnorel.sn.refresh.ListStateListener;
import ir.talnorel.sn.service.model.ListResponse;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.Navigator;
import ir.talnorel.sn.util.UiUtils;
import ir.talnorel.sn.widget.Bindable;
import ir.talnorel.sn.widget.DynamicListAdapter;
import ir.talnorel.sn.widget.DynamicStaggeredGridView;
import ir.talnorel.sn.widget.TextViewEx;
import ir.talnorel.sn.widget.ViewFactory;

public class GenericGridFragment<V extends View & Bindable<D>, D> extends ScrollableFragment {

	/**
	 * A new view is made by the factory only when convertView is null; a recycled view is reused.
	 * In both branches the view is bound to the item at position. ret and convertView always end
	 * up the same object.
	 */
	DynamicListAdapter<Integer, D> adapter = new DynamicListAdapter<Integer, D>() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View ret;
			if (convertView == null) {
				convertView = ret = viewFactory.makeView();
			} else {
				ret = convertView;
			}

			// Guards against a factory that returns null.
			if (ret != null) {
				((Bindable<D>) ret).setData(getItem(position));
			}
			return convertView;
		}
	};

	private ServiceLoader<ListResponse<D>> dataSource;
	private ViewFactory<V, D> viewFactory;
	private AdapterView.OnItemClickListener itemClickListener;
	private DynamicStaggeredGridView gridView;
	private FragmentCallback callback;
	private ListStateListener loadingFooter;
	private ProgressBar progressBar;
	private FrameLayout rootView;
	private TextViewEx reloadText;

	private LinearLayout addCircleButton;

	private View.OnClickListener addCircleClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Navigator.showNewCircleDialog(v.getContext());
		}
	};

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = (FrameLayout) inflater.inflate(R.layout.grid_list_with_loading_footer_circles, container, false);

		addCircleButton = (LinearLayout) rootView.findViewById(R.id.add_new_circle);
		addCircleButton.setOnClickListener(addCircleClickListener);
		reloadText = (TextViewEx) rootView.findViewById(R.id.txt_reload);
		reloadText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switches adapter loading back on and refreshes the grid, then hides the reload
				// text.
				adapter.setLoadEnabled(true);
				adapter.notifyDataSetChanged();
				reloadText.setVisibility(View.GONE);
			}
		});

		progressBar = (ProgressBar) rootView.findViewById(R.id.pbLoading);
		// The footer is registered on the adapter here and removed in onDestroyView, so it does
		// not outlive this view.
		loadingFooter = new ListStateListener(adapter, (TextView) rootView.findViewById(R.id.screen_hint), progressBar);

		adapter.addListener(loadingFooter);

		gridView = (DynamicStaggeredGridView) rootView.findViewById(R.id.list_view);

		UiUtils.setupGridColumns(gridView, false);
		gridView.setDynamicListAdapter(adapter);

		// A listener set before the view exists is applied here. One set later is applied directly
		// by setItemClickListener.
		if (itemClickListener != null)
			gridView.setOnItemClickListener(itemClickListener);

		// Runs once the grid is wired to the adapter, so the callback can use getGridView.
		if (callback != null) {
			callback.onFragmentSelected(this);
		}

		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// The listener is removed before cancelLoad. If setDataSource was never called, the null
		// dataSource throws here and the exception is caught.
		try {
			adapter.removeListener(loadingFooter);
			dataSource.cancelLoad();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	public DynamicListAdapter<Integer, D> getAdapter() {
		return adapter;
	}

	public DynamicStaggeredGridView getGridView() {
		return gridView;
	}

	public GenericGridFragment<V, D> setDataSource(ServiceLoader<ListResponse<D>> svcLoader) {
		dataSource = svcLoader;

		adapter.setLoader(dataSource);

		return this;
	}

	public GenericGridFragment<V, D> setViewFactory(ViewFactory<V, D> factory) {
		viewFactory = factory;

		// Invalidated so existing item views are rebuilt by the new factory.
		adapter.invalidateViews();

		return this;
	}

	/**
	 * Only a callback set before onCreateView is told that the grid is set up.
	 */
	public GenericGridFragment<V, D> setCallback(FragmentCallback callback) {
		this.callback = callback;
		return this;
	}

	public GenericGridFragment<V, D> setItemClickListener(AdapterView.OnItemClickListener listener) {
		itemClickListener = listener;

		if (gridView != null)
			gridView.setOnItemClickListener(itemClickListener);

		return this;
	}

	@Override
	public boolean canScrollVertically(int direction) {
		// gridView is null until onCreateView has run.
		return UiUtils.canScroll(gridView, direction);
	}
}
