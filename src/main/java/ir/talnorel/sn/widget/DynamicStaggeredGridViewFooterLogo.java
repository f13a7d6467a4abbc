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
import ir.talnorel.sn.util.UiUtils;

/**
 * DynamicStaggeredGridViewFooterLogo is a staggered grid which is used to load dynamic
 * items into it using the an adapter, showing the end-of-list indicator as its footer.
 * <br/>
 * The adapter must be a {@link DynamicListAdapter} set with
 * {@link #setDynamicListAdapter(DynamicListAdapter)}; it is asked to load more items when the
 * grid is scrolled near its end.
 *
 *
 * @see DynamicListAdapter
 */
public class DynamicStaggeredGridViewFooterLogo extends com.etsy.android.grid.StaggeredGridView implements AbsListView.OnScrollListener
{

	private DynamicListAdapter adapter;
	private View loadingMoreView;

	private OnScrollListener scrollListener;
	private OnScrollChangedListener2 scrollChangedListener;

	private boolean overScrollEnabled = true;

	private int loadingThreshold = 5;

	/**
	 * Valid only during construction, since it is recycled right after initFooter.
	 */
	private TypedArray styledAttributes;

	private Context context;

	public DynamicStaggeredGridViewFooterLogo(Context context)
	{
		this(context, null);
	}

	public DynamicStaggeredGridViewFooterLogo(Context context, AttributeSet attrs)
	{
		this(context, attrs, R.attr.gridViewStyle);
	}

	public DynamicStaggeredGridViewFooterLogo(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		// Stored so initFooter can build an inflater.
		this.context = context;
		styledAttributes = context
				.obtainStyledAttributes(attrs, Styleable.DynamicStaggeredGridView, defStyle, 0);
		// initFooter reads styledAttributes, so it must run before the recycle on the next line.
		initFooter();
		styledAttributes.recycle();
		super.setOnScrollListener(this);
	}

	private void initFooter()
	{
		// The attribute only decides whether a footer is added. The inflated layout is always
		// R.layout.endlist_indicator.
		int loadingMoreView =
				styledAttributes.getResourceId(0,
											   0);
		if (loadingMoreView > 0)
		{
			LayoutInflater inflater = LayoutInflater.from(context);
			View view = inflater.inflate(R.layout.endlist_indicator, this, false);
			this.addFooterView(view);
			setLoadingMoreView(view);
			// The footer starts hidden until a load starts on a non-empty grid.
			view.setVisibility(GONE);
		}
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
		// The adapter is handed to the grid as is.
		super.setAdapter(adapter);

		this.adapter = adapter;
		if (this.adapter != null)
		{
			this.adapter.addListener(adapterObserver);
		}
		// start runs after the observer is attached, so events it raises reach the footer. The
		// adapter must not be null here.
		adapter.start();
	}

	/**
	 * A grid taken off the screen leaves its adapter's listeners, so an adapter that outlives it
	 * does not keep it; shown again, it joins them again.
	 */
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		if (adapter != null)
			adapter.addListener(adapterObserver);
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		if (adapter != null)
			adapter.removeListener(adapterObserver);
	}

	/**
	 * Sets the count once the grid is laid out ({@link UiUtils#setupGridColumns(com.etsy.android.grid.StaggeredGridView, int, boolean)}).
	 */
	public void setColumnCount(int count, boolean relayout)
	{
		UiUtils.setupGridColumns(this, count, relayout);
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
		// Only stored, because the grid keeps itself registered from the constructor.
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
			// For example, first 12, visible 4 and total 20 give 16 ≥ 15, so a load is requested.
			// With 5 or fewer items the check always passes.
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
		super.onScrollChanged(l, t, oldl, oldt);

		if (scrollChangedListener != null)
		{
			// This listener type differs from DynamicStaggeredGridView's, so a listener for one
			// grid cannot be set on the other.
			scrollChangedListener.onScrollChanged3(this, l, t, oldl, oldt);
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
		// Passing 0 for both limits when overscroll is disabled stops the content from moving past
		// its edges.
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
	 * The only method here is onScrollChanged3, called with pixel offsets after each scroll
	 * change.
	 */
	public interface OnScrollChangedListener2
	{
		void onScrollChanged3(DynamicStaggeredGridViewFooterLogo listView, int l, int t, int oldl, int oldt);
	}

	public void setOnScrollChangedListener(OnScrollChangedListener2 listener)
	{
		this.scrollChangedListener = listener;
	}

	public void setOverScrollEnabled(boolean overScrollEnabled)
	{
		this.overScrollEnabled = overScrollEnabled;
	}

	DynamicListAdapter.AdapterListener adapterObserver = new DynamicListAdapter.AdapterListener()
	{
		@Override
		public void onLoadStarted()
		{
			if (loadingMoreView != null)
			{
				// The footer appears only when items are already listed, so a load on an empty
				// grid shows no indicator on its own.
				if (adapter.getCount() > 0)
				{
					loadingMoreView.setVisibility(View.VISIBLE);
				}
				else
				{
					loadingMoreView.setVisibility(View.GONE);
				}
			}
		}

		// Both finishing and failing hide the footer, so it never stays visible once a load ends.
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
