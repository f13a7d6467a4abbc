/*
 * Extends the staggered grid so a dynamic adapter supplies its items, loads more as the user nears
 * the end, and shows a footer while a load runs. The constructor adds a hidden footer when the
 * style attribute asks for one and registers the grid as its own scroll listener. onScroll
 * forwards each event to any caller listener and then asks the adapter to load more. The adapter's
 * load callbacks drive the footer's visibility. Data must be set through setDynamicListAdapter,
 * since setAdapter throws.
 */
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

public class DynamicStaggeredGridViewFooterLogoProfile extends com.etsy.android.grid.StaggeredGridView implements AbsListView.OnScrollListener {

    private Context context;
    private DynamicListAdapter adapter;
    private boolean overScrollEnabled = true;

    // ///////////////////////////////////////////////////////////////////////////
    // Loadmore fields
    // ///////////////////////////////////////////////////////////////////////////

    private AbsListView.OnScrollListener scrollListener;

    private View loadingMoreView;
    private TypedArray styledAttributes;
    /**
     * Example with the default of 5: with 40 items in total, loadMore fires once the first visible
     * position plus the visible count reaches 35, such as 28 + 7.
     */
    private int threshold = 5;   // number of items left before load more is detected
    /**
     * listener for the adapter to know when data is loaded.
     */
    DynamicListAdapter.AdapterListener loadListener = new DynamicListAdapter.AdapterListener() {

        @Override
        public void onLoadFinished() {
            if (loadingMoreView != null) {
                loadingMoreView.setVisibility(GONE);
            }
        }

        @Override
        public void onLoadStarted() {
            if (loadingMoreView != null) {
                // With no items yet, the first load keeps the footer hidden; it only shows while
                // items are appended below existing ones.
                if (adapter.getCount() > 0) {
                    loadingMoreView.setVisibility(VISIBLE);
                } else {
                    loadingMoreView.setVisibility(GONE);
                }
            }
        }

        @Override
        public void onLoadFailed(Object source, String message) {
            if (loadingMoreView != null) {
                loadingMoreView.setVisibility(GONE);
            }
        }
    };
    /**
     * Receives raw pixel scroll offsets from onScrollChanged, separate from the item-based scroll
     * listener.
     */
    private ScrollChangedListener scrollChangedListener;

    public DynamicStaggeredGridViewFooterLogoProfile(final Context context) {
        this(context, null);
    }

    public DynamicStaggeredGridViewFooterLogoProfile(final Context context, final AttributeSet attrs) {
        this(context, attrs, R.attr.gridViewStyle);
    }

    public DynamicStaggeredGridViewFooterLogoProfile(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;

        styledAttributes = context.obtainStyledAttributes(attrs, Styleable.DynamicStaggeredGridView, defStyle, 0);

        // Must run before recycle, since it reads the styled attributes; the scroll wiring below
        // calls super because this class's setOnScrollListener only stores the caller's listener,
        // which onScroll forwards to.
        initLoadingMoreView();

        styledAttributes.recycle();

        //set the on scroll listener
        super.setOnScrollListener(this);
    }

    private void initLoadingMoreView() {
        // The attribute at index 0 only decides whether a footer exists; the footer layout
        // inflated is always endlist_indicator_profile.
        int id = styledAttributes.getResourceId(0, 0);
        if (id > 0) {
            //create the inflater
            LayoutInflater flator = LayoutInflater.from(context);

            // The grid is passed as parent only for layout params (attach is false), then the view
            // is added as a footer so it follows the last item; it starts hidden until a load
            // starts.
            View view = flator.inflate(R.layout.endlist_indicator_profile, this, false);
            addFooterView(view);
            setLoadingMoreView(view);

            view.setVisibility(GONE);
        }
    }

    /**
     * The adapter set with {@link #setDynamicListAdapter(DynamicListAdapter)}. getAdapter() stays the grid
     * library's: it counts the header and footer views through it.
     */
    public DynamicListAdapter getDynamicListAdapter() {
        return adapter;
    }

    /** The adapter's item at this position, not counting the header views (the item listeners take them off). */
    @Override
    public Object getItemAtPosition(int position) {
        return adapter == null || position < 0 ? null : adapter.getItem(position);
    }

    @Override
    public final void setAdapter(ListAdapter adapter) {
        // Blocked so every adapter goes through setDynamicListAdapter, which wraps it and hooks up
        // the load listener.
        throw new UnsupportedOperationException("use setDynamicListAdatper instead!");
    }

    public void setDynamicListAdapter(DynamicListAdapter adapter) {
        // Unhook the previous adapter first, otherwise its load events would keep toggling this
        // footer.
        if (this.adapter != null) {
            this.adapter.removeListener(loadListener);
        }

        // The data adapter is wrapped in an animation adapter that slides items in from the
        // bottom; the wrapper is given this grid before being handed to the superclass.
        com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter wrapper = new com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter(adapter);
        wrapper.setAbsListView(this);
        super.setAdapter(wrapper);
        // The field keeps the unwrapped adapter, so getDynamicListAdapter returns it rather than the wrapper
        // given to the superclass.
        this.adapter = adapter;

        if (this.adapter != null) {
            this.adapter.addListener(loadListener);
        }
        // Starts the adapter's loading only after the listener is attached, so the first load
        // callbacks reach the footer.
        adapter.start();
    }

    /**
     * set the loading more view.
     *
     * @param loadingMoreView load more view.
     */
    public void setLoadingMoreView(View loadingMoreView) {
        this.loadingMoreView = loadingMoreView;
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        this.scrollListener = l;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The caller's listener runs first, then the load check.
        if (null != scrollListener) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        //determine if we should load more items right now
        if (adapter != null && firstVisibleItem + visibleItemCount >= totalItemCount - threshold) {
            adapter.loadMore(false);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (null != scrollListener) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Forwards the new and old pixel offsets after the superclass has handled the change.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollChangedListener != null) {
            scrollChangedListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    @Override
    public int computeVerticalScrollExtent() {
        return super.computeVerticalScrollExtent();
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // When overscroll is disabled, the maximum overscroll distances are passed as 0 so the
        // list stops at its edges; the deltas themselves pass through unchanged.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, overScrollEnabled ? maxOverScrollX : 0, overScrollEnabled ? maxOverScrollY : 0, isTouchEvent);
    }

    public void setOnScrollChangedListener(ScrollChangedListener scrollChangedListener) {
        this.scrollChangedListener = scrollChangedListener;
    }

    public void setOverScrollEnabled(boolean enabled) {
        // Takes effect on the next overScrollBy call; nothing is redrawn here.
        overScrollEnabled = enabled;
    }

    protected void fillGap(boolean down) {
        super.fillGap(down);
    }

    protected int findMotionRow(int y) {
        throw new AbstractMethodError();
    }

    protected void setSelectionInt(int position) {
        throw new AbstractMethodError();
    }

    /**
     * Implemented by callers of setOnScrollChangedListener; l and t are the new horizontal and
     * vertical scroll, and oldl and oldt the previous ones.
     */
    public interface ScrollChangedListener {

        void onScrollChanged(DynamicStaggeredGridViewFooterLogoProfile view, int l, int t, int oldl, int oldt);
    }
}
