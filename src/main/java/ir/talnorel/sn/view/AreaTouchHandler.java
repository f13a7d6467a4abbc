/*
 * Transparent overlay that posts each ACTION_DOWN MotionEvent to the default greenrobot EventBus.
 * It always returns false, so it never consumes a touch and does not receive the rest of that
 * gesture.
 */
package ir.talnorel.sn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class AreaTouchHandler extends FrameLayout {


    public AreaTouchHandler(Context context) {
        super(context);
    }

    public AreaTouchHandler(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AreaTouchHandler(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Hiding uses INVISIBLE rather than GONE, so the overlay keeps its layout space; bringToFront
     * runs in both cases.
     */
    public void setShown(boolean shown) {
        this.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
        this.bringToFront();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            de.greenrobot.event.EventBus.getDefault().post(ev);
        }
        return false;
    }
}
