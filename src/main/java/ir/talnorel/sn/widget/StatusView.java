package ir.talnorel.sn.widget;

import android.content.Context;
import android.view.Gravity;

import ir.talnorel.sn.shamim.R;

/**
 * The mark beside a person's name that shows their status: a dot in the status colour, which the
 * owner sets with setTextColor and explains on click.
 */
public class StatusView extends TextViewEx {

    public StatusView(Context context) {
        super(context);
        setText(R.string.widget_status_mark);
        setGravity(Gravity.CENTER);
        int padding = getResources().getDimensionPixelSize(R.dimen.widget_status_padding);
        setPadding(padding, 0, padding, 0);
    }
}
