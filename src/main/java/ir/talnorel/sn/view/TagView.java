package ir.talnorel.sn.view;

import android.content.Context;
import android.view.Gravity;

import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.widget.TextViewEx;

/**
 * A chip with one short text (a keyword, a school, a name) in a flow of chips.
 */
public class TagView extends TextViewEx {

    public TagView(Context context) {
        super(context);
        int padding = getResources().getDimensionPixelSize(R.dimen.widget_item_padding);
        setPadding(padding, padding / 2, padding, padding / 2);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
    }
}
