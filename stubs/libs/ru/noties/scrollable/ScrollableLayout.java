package ru.noties.scrollable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Stand-in for Scrollable's ScrollableLayout (ru.noties:scrollable, served by no package
 * registry), with the members this app uses. Its child is made maxScrollY taller than the layout;
 * dragging scrolls the layout between 0 (header shown) and maxScrollY (header gone). A drag up
 * scrolls it until the header is gone; a drag down brings the header back once the content can't
 * scroll up any more (asked through the delegate) or when the drag starts on the draggable view.
 */
public class ScrollableLayout extends FrameLayout {
    private int maxScrollY;
    private View draggableView;
    private CanScrollVerticallyDelegate canScrollVerticallyDelegate;
    private OnScrollChangedListener onScrollChangedListener;

    private final int touchSlop;
    private float downY;
    private float lastY;
    private boolean downOnDraggableView;
    private boolean dragging;

    public ScrollableLayout(Context context) {
        this(context, null);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMaxScrollY(int maxScrollY) {
        this.maxScrollY = maxScrollY;
        requestLayout();
    }

    public void setDraggableView(View draggableView) {
        this.draggableView = draggableView;
    }

    public void setCanScrollVerticallyDelegate(CanScrollVerticallyDelegate delegate) {
        this.canScrollVerticallyDelegate = delegate;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.onScrollChangedListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() > 0) {
            getChildAt(0).measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight() + maxScrollY, MeasureSpec.EXACTLY));
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        int newY = Math.max(0, Math.min(y, maxScrollY));
        int oldY = getScrollY();
        super.scrollTo(x, newY);
        if (newY != oldY && onScrollChangedListener != null) {
            onScrollChangedListener.onScrollChanged(newY, oldY, maxScrollY);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                downOnDraggableView = draggableView != null && isOnView(draggableView, ev);
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (!dragging && Math.abs(dy) > touchSlop) {
                    if (dy < 0) {
                        dragging = getScrollY() < maxScrollY;
                    } else {
                        dragging = getScrollY() > 0 && (downOnDraggableView
                                || canScrollVerticallyDelegate == null
                                || !canScrollVerticallyDelegate.canScrollVertically(-1));
                    }
                    lastY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging || Math.abs(ev.getY() - downY) > touchSlop) {
                    dragging = true;
                    scrollBy(0, (int) (lastY - ev.getY()));
                    lastY = ev.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isOnView(View view, MotionEvent ev) {
        int[] viewLocation = new int[2];
        int[] ownLocation = new int[2];
        view.getLocationOnScreen(viewLocation);
        getLocationOnScreen(ownLocation);
        float y = ownLocation[1] + ev.getY();
        return y >= viewLocation[1] && y < viewLocation[1] + view.getHeight();
    }
}
