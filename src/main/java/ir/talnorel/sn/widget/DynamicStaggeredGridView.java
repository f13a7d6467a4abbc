package ir.talnorel.sn.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import ir.talnorel.sn.res.Styleable;
import ir.talnorel.sn.shamim.R;

/**
 * DynamicStaggeredGridView is a staggered grid which is used to load dynamic
 * items into it using the an adapter.
 * <br/>
 * The adapter must be a {@link DynamicListAdapter} set with
 * {@link #setDynamicListAdapter(DynamicListAdapter)}; it is asked to load more items when the
 * grid is scrolled near its end.
 *
 *
 * @see DynamicListAdapter
 */
public class DynamicStaggeredGridView extends com.etsy.android.grid.StaggeredGridView implements AbsListView.OnScrollListener
{

	private DynamicListAdapter adapter;
	private View loadingMoreView;

	private OnScrollListener scrollListener;
	private OnScrollChangedListener2 scrollChangedListener;

	private boolean overScrollEnabled = true;

	private int loadingThreshold = 5;

	public DynamicStaggeredGridView(Context context)
	{
		this(context, null);
	}

	public DynamicStaggeredGridView(Context context, AttributeSet attrs)
	{
		// Falls back to the theme's gridViewStyle for defaults.
		this(context, attrs, R.attr.gridViewStyle);
	}

	public DynamicStaggeredGridView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		final TypedArray a = context.obtainStyledAttributes(attrs,
															Styleable.DynamicStaggeredGridView,
															defStyle,
															0);

		// Index 0 is a layout resource id, and 0 means no loading view.
		int loadingMoreView = a.getResourceId(0, 0);
		if (loadingMoreView > 0)
		{
			LayoutInflater inflater = LayoutInflater.from(context);
			// Inflated with this grid as parent so it gets layout params, but it is not attached
			// here.
			View view = inflater.inflate(loadingMoreView, this, false);
			this.addFooterView(view);
			setLoadingMoreView(view);
			// The view starts hidden and is shown only when a load starts.
			view.setVisibility(GONE);
		}

		a.recycle();
		// Registered last so all scroll callbacks reach this class, which then forwards them to
		// the caller's listener.
		super.setOnScrollListener(this);
	}

	/**
	 * The adapter set with {@link #setDynamicListAdapter(DynamicListAdapter)}. getAdapter() stays the grid
	 * library's: it counts the header and footer views through it.
	 */
	public DynamicListAdapter getDynamicListAdapter()
	{
		return adapter;
	}

	/** The adapter's item at this position, not counting the header views (the item listeners take them off). */
	@Override
	public Object getItemAtPosition(int position)
	{
		return adapter == null || position < 0 ? null : adapter.getItem(position);
	}

	/**
	 * This method is completely forbidden, use {@link #setDynamicListAdapter(DynamicListAdapter)}
	 * instead to set the adapter while using a {@link DynamicListAdapter} adapter.
	 */
	@Override
	public final void setAdapter(ListAdapter adapter)
	{
		throw new UnsupportedOperationException("use setDynamicListAdatper instead!");
	}

	/**
	 * @param adapter the new adapter to use in this gridview.
	 */
	public void setDynamicListAdapter(DynamicListAdapter adapter)
	{
		if (this.adapter != null)
		{
			this.adapter.removeListener(adapterObserver);
		}

		// Only the wrapper is handed to the grid. this.adapter keeps the unwrapped adapter so
		// getDynamicListAdapter returns it.
		com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter wrapped = new com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter(adapter);
		wrapped.setAbsListView(this);
		super.setAdapter(wrapped);

		this.adapter = adapter;
		if (this.adapter != null)
		{
			this.adapter.addListener(adapterObserver);
		}

		// start runs after the observer is registered, so any load events it raises update the
		// loading view. The adapter must not be null here.
		adapter.start();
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
		// Only stored, because the grid itself stays registered in the constructor.
		this.scrollListener = listener;
	}

	@Override
	public void onScroll(AbsListView view,
						 int firstVisibleItem,
						 int visibleItemCount,
						 int totalItemCount)
	{
		if (scrollListener != null)
		{
			scrollListener.onScroll(view,
									firstVisibleItem,
									visibleItemCount,
									totalItemCount);
		}

		if (adapter != null)
		{
			// For example, first 30, visible 8 and total 40 give 38 ≥ 35, so a load is requested.
			// Near the end every scroll event calls loadMore again.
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


	protected void fillGap(boolean down)
	{
		super.fillGap(down);
	}

	protected void setSelectionInt(int position)
	{
		throw new AbstractMethodError();
	}

	protected int findMotionRow(int y)
	{
		throw new AbstractMethodError();
	}


	///////////////////////////////
	// CALLBACK on scroll change //
	///////////////////////////////


	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		// Forwards the raw pixel scroll offsets after the grid has handled them.
		super.onScrollChanged(l, t, oldl, oldt);

		if (scrollChangedListener != null)
		{
			scrollChangedListener.onScrollChanged2(this, l, t, oldl, oldt);
		}
	}

	@Override
	public int computeVerticalScrollExtent()
	{
		return super.computeVerticalScrollExtent();
	}

	@Override
	protected boolean overScrollBy(int deltaX,
								   int deltaY,
								   int scrollX,
								   int scrollY,
								   int scrollRangeX,
								   int scrollRangeY,
								   int maxOverScrollX,
								   int maxOverScrollY,
								   boolean isTouchEvent)
	{
		// With overscroll disabled, both limits are passed as 0, so the content cannot be pulled
		// past its edges.
		return super.overScrollBy(deltaX,
								  deltaY,
								  scrollX,
								  scrollY,
								  scrollRangeX,
								  scrollRangeY,
								  overScrollEnabled ? maxOverScrollX : 0,
								  overScrollEnabled ? maxOverScrollY : 0,
								  isTouchEvent);
	}


	/**
	 * Receives pixel scroll offsets from onScrollChanged.
	 */
	public interface OnScrollChangedListener2
	{
		void onScrollChanged2(DynamicStaggeredGridView listView, int l, int t, int oldl, int oldt);
	}

	public void setOnScrollChangedListener(OnScrollChangedListener2 listener)
	{
		this.scrollChangedListener = listener;
	}

	public void setOverScrollEnabled(boolean overScrollEnabled)
	{
		this.overScrollEnabled = overScrollEnabled;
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
				loadingMoreView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onLoadFinished()
		{
			if (loadingMoreView != null)
			{
				loadingMoreView.setVisibility(View.GONE);
			}
		}

		@Override
		public void onLoadFailed(Object item, String error)
		{
			if (loadingMoreView != null)
			{
				loadingMoreView.setVisibility(View.GONE);
			}
		}
	};
}
