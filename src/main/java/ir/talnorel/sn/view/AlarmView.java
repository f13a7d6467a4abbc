/*
 * Compound badge view whose every constructor inflates the alarm layout into itself and caches the
 * count text and its container, so setNotificationsCount can show or hide the badge later. A null
 * or empty count hides the container with GONE, so it takes no space. Any other text makes it
 * visible and replaces the displayed count.
 */
package ir.talnorel.sn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.talnorel.sn.shamim.R;

public class AlarmView extends FrameLayout {

    private RelativeLayout notificationsCountParent;
    private TextView notificationsCount;

    public AlarmView(Context context) {
        super(context);
        init(context);
    }

    public AlarmView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AlarmView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Passing this as root with attachToRoot true adds the inflated views as children, which
        // the findViewById calls below rely on.
        LayoutInflater.from(context).inflate(R.layout.alarm_view, this, true);

        notificationsCountParent = (RelativeLayout)findViewById(R.id.notifications_count_parent);
        notificationsCount = (TextView)findViewById(R.id.notifications_count);
    }

    public void setNotificationsCount(CharSequence count) {
        if (count == null || count.length() == 0) {
            notificationsCountParent.setVisibility(View.GONE);
        } else {
            notificationsCountParent.setVisibility(View.VISIBLE);
            notificationsCount.setText(count);
        }
    }
}
