package ir.talnorel.sn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.widget.CheckableImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Header with a title, an optional icon and a checkable toggle. The toggle's checked state is the
 * expanded state, and it is exposed to styling as the custom state_expanded drawable state.
 */
public class ExpandableHeaderWithoutMenu extends LinearLayout {

	private static final int[] EXPANDED_STATE_SET = new int[] { R.attr.state_expanded };
	private int expandedHeaderBackgroundResId;

	private TextView title;
	private View titleLayout;
	private View menuLayout;
	private ImageView icon;
	private CheckableImageView toggle;
	private List<OnClickListener> clickListeners;
	private boolean menuIncluded;
	
	/**
	 * Shared by the title area and the menu button. It forwards the clicked view to every listener
	 * registered through addClickListener.
	 */
	private OnClickListener headerClickListener = new OnClickListener() {
		@Override 
		public void onClick(View v) {
			int id = v.getId();
			// Walks the list backwards, so the listener added last runs first.
			for (int i=clickListeners.size()-1; i>=0; i--) {
				clickListeners.get(i).onClick(v);
			}
		}
	};
	
	public ExpandableHeaderWithoutMenu(Context context) {
		this(context, null);
	}


	public ExpandableHeaderWithoutMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.expandable_header_without_menu, this);
		this.title = ((TextView) findViewById(R.id.header_title));
		this.toggle = (CheckableImageView) findViewById(R.id.header_toggle);
		this.icon = ((ImageView) findViewById(R.id.header_icon));
		titleLayout = findViewById(R.id.header_title_layout);
		titleLayout.setOnClickListener(headerClickListener);
		menuLayout = findViewById(R.id.header_menu_layout);
		View menuButton = findViewById(R.id.header_menu); 
		menuButton.setOnClickListener(headerClickListener);
		
		clickListeners = new ArrayList<OnClickListener>();
	}

	public void setIcon(int resId) {
		// A resId of 0 or below hides the icon. For example, setIcon(0) leaves it GONE.
		icon.setVisibility(resId > 0 ? View.VISIBLE : View.GONE);
		icon.setImageResource(resId);
	}

	public void setTitle(CharSequence headerTitle) {
		this.title.setText(headerTitle);
	}
	
	public void setMenuIncluded(boolean included) {
		this.menuIncluded = included;
	}
	
	/**
	 * Throws whenever menuIncluded is false. The argument is not read.
	 */
	public void ensureMenuIncluded(boolean isIncluded) {
		if (!menuIncluded) {
			throw new UnsupportedOperationException("show menu cane be used only when menu was included!");
		}
	}
	/**
	 * Stores the ID of the Drawable meant for the background of the header
	 * in its expanded state.
	 * 
	 * @param resId
	 *            the ID for the Drawable.
	 */
	public void setExpandedHeaderBackgroundResId(int resId) {
		expandedHeaderBackgroundResId = resId;
	}

	/**
	 * Sets whether the header should be in an expanded state or not. The
	 * appearance of the header will change appropriately.
	 * 
	 * @param expanded
	 *            <code>true</code> to change the header appearance to look
	 *            expanded, or <code>false</code> to change the header appearance
	 *            to look collapsed.
	 */
	public void setExpanded(boolean expanded) {
		// The toggle holds the state. refreshDrawableState must follow so that
		// onCreateDrawableState re-reads isExpanded().
		toggle.setChecked(expanded);
		refreshDrawableState();
		if (menuIncluded) {
			if (expanded) {
				ensureMenuIncluded(false);
			} else {
				ensureMenuIncluded(true);
			}
		}
	}

	public boolean isExpanded() {
		return toggle.isChecked();
	}

	public void addClickListener(OnClickListener listener) { 
		clickListeners.add(listener);
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// Add the expanded state to the state array if applicable.
		// This allows the header to be styled according to the expanded state.
		int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		// The "+ 1" above reserves the slot that mergeDrawableStates fills with state_expanded.
		// Without it the merge would not fit in the array.
		if (isExpanded()) {
			mergeDrawableStates(drawableState, EXPANDED_STATE_SET);
		}
		return drawableState;
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// Redraws so the drawables picked for the new state show.
		invalidate();
	}
}
