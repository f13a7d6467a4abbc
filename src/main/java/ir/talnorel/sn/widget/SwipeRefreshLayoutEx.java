package ir.talnorel.sn.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * The support {@link SwipeRefreshLayout} under the app's widget name, as the list layouts and the
 * refresh helpers use it.
 */
public class SwipeRefreshLayoutEx extends SwipeRefreshLayout {

    public SwipeRefreshLayoutEx(Context context) {
        super(context);
    }

    public SwipeRefreshLayoutEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
