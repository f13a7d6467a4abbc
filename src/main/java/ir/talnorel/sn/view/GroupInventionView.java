/*
 * Inflates a layout that holds a count label inside a parent container, and shows or hides that
 * container depending on whether any count text is given.
 */
package ir.talnorel.sn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.talnorel.sn.shamim.R;

public class GroupInventionView extends FrameLayout {

	private TextView groupInventionCount;
	private RelativeLayout groupInventionCountParent;

	public GroupInventionView(Context context) {
		super(context);
		init(context);
	}

	public GroupInventionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GroupInventionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * All three constructors end here, so the child views are looked up once, after the layout has
	 * been attached to this view.
	 */
	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.group_invention_view, this, true);
		groupInventionCountParent = (RelativeLayout) findViewById(R.id.group_invention_count_parent);
		groupInventionCount = (TextView) findViewById(R.id.group_invention_count);
	}

	public void setGroupInventionCount(CharSequence groupInventionCount) {
		// Null or empty text hides the whole container with GONE so it takes no space; the label's
		// old text is left in place, just not visible.
		if (groupInventionCount == null || groupInventionCount.length() == 0) {
			groupInventionCountParent.setVisibility(GONE);
		} else {
			groupInventionCountParent.setVisibility(VISIBLE);
			this.groupInventionCount.setText(groupInventionCount);
		}
	}
}
