/*
 * A TextView that shows a star by setting the text "grade" in the bundled Material Icons font,
 * which renders that ligature as an icon.
 */
package ir.talnorel.sn.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.TypedValue;
import android.view.Gravity;

import ir.talnorel.sn.shamim.R;

/**
 * This class is used to provide a star icon as text.
 */

public class StarTextView extends AppCompatTextView {
    public StarTextView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Skipped in the layout editor, which then shows a plain view.
        if (!isInEditMode()) {
            setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/MaterialIcons.ttf"));
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.star_textview_font_size));
            // The padding is given in raw pixels, not dp.
            setPadding(4, 4, 4, 4);
            setGravity(Gravity.CENTER);
            setText("grade");
        }
    }
}
