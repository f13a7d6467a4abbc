package ir.talnorel.sn.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ViewFlipper;

/**
 * A {@link ViewFlipper} of the images its owner adds, flipped by a horizontal swipe; a tap is its
 * click. The flip listener hears of every change of the shown image.
 */
public class ImageFlipper extends ViewFlipper {

    private OnFlipListener flipListener;
    /**
     * Set when the flipper sits in a scrolling list, which must then leave horizontal swipes to
     * it.
     */
    private boolean onScrollView;
    private final GestureDetector gestureDetector;

    public ImageFlipper(Context context) {
        this(context, null);
    }

    public ImageFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (onScrollView && Math.abs(distanceX) > Math.abs(distanceY))
                    getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (getChildCount() < 2 || Math.abs(velocityX) < Math.abs(velocityY))
                    return false;
                if (velocityX < 0)
                    showNext();
                else
                    showPrevious();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public void showNext() {
        super.showNext();
        if (flipListener != null)
            flipListener.onFlip();
    }

    @Override
    public void showPrevious() {
        super.showPrevious();
        if (flipListener != null)
            flipListener.onFlip();
    }

    public void setOnFlipListener(OnFlipListener listener) {
        flipListener = listener;
    }

    public void setAutoFlip(boolean autoFlip) {
        if (autoFlip)
            startFlipping();
        else
            stopFlipping();
    }

    public void setOnScrollView(boolean onScrollView) {
        this.onScrollView = onScrollView;
    }

    public interface OnFlipListener {
        void onFlip();
    }
}
