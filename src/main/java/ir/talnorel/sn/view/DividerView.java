package ir.talnorel.sn.view;

import android.content.Context;
import android.view.View;

import ir.talnorel.sn.shamim.R;

/**
 * A thin horizontal line between the parts of a form, as wide as its parent allows.
 */
public class DividerView extends View {

    public DividerView(Context context) {
        super(context);
        setBackgroundColor(getResources().getColor(R.color.widget_divider));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getResources().getDimensionPixelSize(R.dimen.widget_divider_height));
    }
}
