/*
 * Binds a Group2 to a row that shows its name and member count, and keeps the bound object for
 * getData.
 */
package ir.talnorel.sn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import ir.talnorel.sn.service.model.Group2;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.widget.Bindable;

/**
 * A view to display a circle's name and its member count.
 *
 */
public class CircleView extends FrameLayout implements Bindable<Group2> {

	private Group2 circle;

	private TextView nameText;
	private TextView membersText;
	
	public CircleView(Context context) {
		this(context, null);
	}

	public CircleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflate(context, R.layout.circle_item, this);

		// get a reference to child views
		nameText = (TextView) findViewById(R.id.circle_name);
		membersText = (TextView) findViewById(R.id.members_count);
		
	}

	@Override
	public void setData(Group2 circle) {
		this.circle = circle;
		nameText.setText(circle.getName());
		// The count is followed by a space and the localized "member" string, e.g. a count of 12
		// gives "12 " plus that string.
		membersText.setText(Long.toString(circle.getMemberCount()) + " " + getResources().getString(R.string.member));
	}
	
	/**
	 * Returns the object last passed to setData, or null before the first bind.
	 */
	public Group2 getData(){
		return this.circle;
	}
}
