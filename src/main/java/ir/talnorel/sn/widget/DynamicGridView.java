package ir.talnorel.sn.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * DynamicGridView is a simple implementation of the {@link GridView} which is used to load dynamic
 * items into it using the an adapter.
 * <br/>
 * The adapter must be a {@link DynamicListAdapter} set with
 * {@link #setDynamicListAdapter(DynamicListAdapter)}; it is asked to load more items when the
 * grid is scrolled near its end.
 *
 *
 * @see DynamicListAdapter
 * @see GridView
 */
public class DynamicGridView extends GridView implements AbsListView.OnScrollListener
{
	/**
	 * The adapter is kept here so getAdapter can return the DynamicListAdapter type.
	 */
	private DynamicListAdapter adapter;
	private View loadingMoreView;

	private OnScrollListener scrollListener;
	/**
	 * Loading starts when the last visible item comes within this many items of the end.
	 */
	private int loadingThreshold = 5;

	public DynamicGridView(Context context)
	{
		this(context, null);
	}

	public DynamicGridView(Context context, AttributeSet attrs)
	{
		this(context, attrs, android.R.attr.gridViewStyle);
	}

	public DynamicGridView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		// super is called directly because this class's setOnScrollListener only stores the
		// listener. The grid must stay its own scroll listener for loading more to work.
		super.setOnScrollListener(this);
	}

	@Override
	public DynamicListAdapter getAdapter()
	{
		return adapter;
	}

	/**
	 * This method is completely forbidden, use {@link #setDynamicListAdapter(DynamicListAdapter)}
	 * instead to set the adapter while using a {@link DynamicListAdapter} adapter.
	 */
	@Override
	public final void setAdapter(ListAdapter adapter)
	{
		// This always throws, so any adapter has to go through setDynamicListAdapter, which also
		// manages the load observer.
		throw new UnsupportedOperationException("use setDynamicListAdatper instead!");
	}

	/**
	 * @param adapter the new adapter to use in this gridview.
	 */
	public void setDynamicListAdapter(DynamicListAdapter adapter)
	{
		// The observer is detached first so the old adapter's load events no longer toggle the
		// loading view. A null adapter just clears the grid.
		if (this.adapter != null)
		{
			this.adapter.removeListener(adapterObserver);
		}
		super.setAdapter(adapter);


		this.adapter = adapter;
		if (this.adapter != null)
		{
			this.adapter.addListener(adapterObserver);
		}
	}

	/** @param loadingMoreView A view that is shown when we are loading more objects in the adapter. */
	public void setLoadingMoreView(View loadingMoreView)
	{
		this.loadingMoreView = loadingMoreView;
	}

	/**
	 * The grid keeps itself as its only {@link OnScrollListener} to load more items, so the given
	 * listener is only saved here and called from this view's own scroll callbacks.
	 *
	 * @param listener {@inheritDoc}
	 */
	@Override
	public void setOnScrollListener(OnScrollListener listener)
	{
		this.scrollListener = listener;
	}

	@Override
	public void onScroll(AbsListView view,
						 int firstVisibleItem,
						 int visibleItemCount,
						 int totalItemCount)
	{
		// The caller's listener runs before the load check.
		if (scrollListener != null)
		{
			scrollListener.onScroll(view,
									firstVisibleItem,
									visibleItemCount,
									totalItemCount);
		}

		if (adapter != null)
		{
			// For example, first 10, visible 6 and total 20 give 16 ≥ 15, so a load is requested.
			// This fires on every scroll event near the end, so loadMore can be called repeatedly.
			final int fromIndex = firstVisibleItem + visibleItemCount;
			final int maxIndex = totalItemCount;

			if (fromIndex >= maxIndex - loadingThreshold)
			{
				adapter.loadMore(false);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		if (scrollListener != null)
		{
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	/**
	 * Shows the loading view while a load runs and hides it when the load finishes or fails.
	 */
	DynamicListAdapter.AdapterListener adapterObserver = new DynamicListAdapter.AdapterListener()
	{
		@Override
		public void onLoadStarted()
		{
			if (loadingMoreView != null)
			{
				loadingMoreView.setVisibility(VISIBLE);
			}
		}

		@Override
		public void onLoadFinished()
		{
			if (loadingMoreView != null)
			{
				loadingMoreView.setVisibility(GONE);
			}
		}

		@Override
		public void onLoadFailed(Object item, String error)
		{
			if (loadingMoreView != null)
			{
				loadingMoreView.setVisibility(GONE);
			}
		}
	};
}
