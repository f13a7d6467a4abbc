/*
 * A toolbar entry with a title, an icon and an optional check mark, configured from XML attributes
 * in its constructor. Checked state is kept as the check image's visibility, but only while the
 * item is checkable. On a non-checkable item, `setChecked` logs an error and changes nothing, and
 * `isChecked` always returns false.
 */
package ir.talnorel.sn.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.styleable.Styleable;

public class ToolbarItemView extends LinearLayout implements Checkable {

    private TextView titleView;

    private ImageView iconView;

    private ImageView checkView;

    private boolean checkable;


    public ToolbarItemView(Context context) {
        this(context, null);
    }

    public ToolbarItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.toolbar_item, this);
        titleView = (TextView) findViewById(R.id.title);
        iconView = (ImageView) findViewById(R.id.icon);
        checkView = (ImageView) findViewById(R.id.check);

        // Attributes are read by index in `Styleable.ToolbarItemView`: 4 as the checkable flag
        // (default false), 1 as the title, 3 as the title color, 0 as the size, and 2 as the icon
        // resource.
        TypedArray a = context.obtainStyledAttributes(attrs, Styleable.ToolbarItemView);

        checkable = a.getBoolean(4, false);

        String title = a.getString(1);
        setTitle(title);

        if (a.hasValue(3)) {
            // The color is applied only when the attribute is present, so the layout's own text
            // color stays otherwise.
            titleView.setTextColor(a.getColor(3,
                    getContext().getResources().getColor(R.color.secondary_text_color_light)));
        }

        if (a.hasValue(0)) {
            setSize(a.getInt(0, 2));
        }

        // If no icon is given, resource id 0 is passed.
        iconView.setImageResource(a.getResourceId(2, 0));

        // The typed array is recycled only after every attribute has been read.
        a.recycle();
    }

    private void setSize(int size) {
        switch (size) {
            default:
                return;
        }
    }
	
	public void setTitle(CharSequence title){
		titleView.setText(title);
	}
	
	public ImageView getIconView() {
	        return iconView;
	}

	public void setCheckable(boolean checkable) {
	  this.checkable = checkable;
	}

	public boolean isCheckable() {
	  return this.checkable;
	}

	@Override
	public void setChecked(boolean checked) {
		// Showing the check works only on checkable items. Otherwise an error is logged and the
		// view is left unchanged.
		if (isCheckable()) {
			checkView.setVisibility(checked ? View.VISIBLE : View.GONE);
		} else {
			Log.e(getClass().getSimpleName(), "operation is not supported, to do this set checkable attribute!");
        }
	}

	@Override
	public boolean isChecked() {
		// A non-checkable item reports false even if the check image happens to be visible.
		return isCheckable() && checkView.getVisibility() == View.VISIBLE;
	}

	@Override
	public void toggle() {
		// On a non-checkable item this reaches `setChecked(true)`, which only logs the error.
		setChecked(!isChecked());
	}
}
