/*
 * Builds a drawer row in code: initViews adds the icon, count and title views, the constructor
 * fills them from styled attributes with drawerItemStyle as default style, and setLayoutDirection
 * positions them with RelativeLayout rules. The direction is held in this class's own field, 1
 * placing the icon left, and the override does not call super, so the view's platform layout
 * direction is left unchanged.
 */
package ir.talnorel.sn.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.talnorel.sn.res.Styleable;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.UiUtils;

/**
 * A single drawer menu item made of an icon, a title and a count view.
 * <p/>
 * Depending on the layout direction the items are placed as:
 * [icon] [title] [count]
 * OR
 * [count] [title] [icon]
 */

public class DrawerItemView extends RelativeLayout
{
	private ImageView iconView;
	private TextView countView;
	private TextView titleView;

	/**
	 * Space between the icon and the title; it must be read before setLayoutDirection runs, since
	 * updateLayout applies it then.
	 */
	private int iconMargin;
	private int layoutDirection;

	public DrawerItemView(Context context, AttributeSet attrs)
	{
		this(context, attrs, R.attr.drawerItemStyle);
	}

	public DrawerItemView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);

		setGravity(CENTER_VERTICAL);

		// Must come before the attributes are read, since setTitle, setIcon and setCount write
		// into these child views.
		initViews();

		final TypedArray a = context.obtainStyledAttributes(attrs,
															Styleable.DrawerItemView,
															defStyleAttr,
															0);

		// initialize title
		final String title = a.getString(0);
		setTitle(title);

		// Attribute 3; with no value the title is black.
		final ColorStateList titleColor = a.getColorStateList(3);
		if (titleColor == null)
		{
			titleView.setTextColor(ColorStateList.valueOf(Color.BLACK));
		}
		else
		{
			titleView.setTextColor(titleColor);
		}
		if (a.hasValue(4))
		{
			// getDimensionPixelSize already returns pixels, which is why the size is set in
			// COMPLEX_UNIT_PX.
			final int titleTextSize = a.getDimensionPixelSize(4, 15);
			//noinspection ResourceType
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
		}


		final Drawable icon = a.getDrawable(1);
		if (icon != null)
		{
			setIcon(icon);
		}

		// get icon margin
		iconMargin = a.getDimensionPixelSize(8, 0);

		// check icon visibility
		int iconVisibilityEnum = a.getInt(7,
										  icon != null ? View.VISIBLE : View.GONE);

		// Defaults to VISIBLE when attribute 1 gave an icon, else GONE; any other value, such as
		// INVISIBLE (4), leaves the icon view as it was.
		switch (iconVisibilityEnum)
		{
			case View.VISIBLE:
				iconView.setVisibility(View.VISIBLE);
				break;

			case View.GONE:
				iconView.setVisibility(View.GONE);
				break;
		}

		// initialize count view
		final Drawable countBackground = a.getDrawable(10);
		if (countBackground != null)
		{
			//noinspection deprecation
			countView.setBackgroundDrawable(countBackground);
		}
		// set initial value for count
		final int countInitialValue = a.getInt(9, 0);
		// With attribute 9 absent the count is 0 and the text reads "0".
		setCount(countInitialValue);

		// The count shows by default only when attribute 9 is given, so an explicit 0 still shows
		// while an omitted one hides; as above, values other than VISIBLE and GONE change nothing.
		int countVisibilityEnum = a.getInt(13,
										   a.hasValue(9)
										   ? View.VISIBLE
										   : View.GONE);

		switch (countVisibilityEnum)
		{
			case View.GONE:
				countView.setVisibility(View.GONE);
				break;

			case View.VISIBLE:
				countView.setVisibility(View.VISIBLE);
				break;
		}

		ColorStateList countTextColor = a.getColorStateList(11);
		countView.setTextColor(countTextColor == null ? ColorStateList.valueOf(Color.BLACK)
													  : countTextColor);

		final int countTextSize =
				a.getDimensionPixelSize(12, 15);
		// With attribute 12 set, its pixel value is used as pixels; without it, the fallback 15 is
		// read as sp, giving 15sp.
		countView.setTextSize(a.hasValue(12) ? TypedValue.COMPLEX_UNIT_PX : TypedValue.COMPLEX_UNIT_SP,
							  countTextSize);

		// get layout direction
		int layoutDirectionEnum = a.getInt(5, 1);
		// Attribute 5 defaults to 1 (icon left) and -1 maps to 0 (icon right); any other value
		// skips updateLayout, leaving the children with the unruled params addView gave them.
		switch (layoutDirectionEnum)
		{
			case 1:
				setLayoutDirection(1);
				break;

			case -1:
				setLayoutDirection(0);
				break;
		}


		titleView.setTypeface(UiUtils.getDefaultTypeface());

		a.recycle();
	}

	private void initViews()
	{
		iconView = new ImageView(getContext());
		iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		iconView.setAdjustViewBounds(true);
		// The ids let the title's RIGHT_OF and LEFT_OF rules refer to the icon and count; the
		// title needs none since no rule refers to it.
		iconView.setId(R.id.icon_view);
		// Children take their drawable state from the row, so their color state lists follow
		// presses on the row.
		iconView.setDuplicateParentStateEnabled(true);
		addView(iconView);

		countView = new TextView(getContext());
		countView.setGravity(CENTER_VERTICAL);
		countView.setId(R.id.count_view);
		countView.setDuplicateParentStateEnabled(true);
		addView(countView);

		titleView = new TextView(getContext());
		titleView.setGravity(CENTER_VERTICAL);
		titleView.setDuplicateParentStateEnabled(true);
		addView(titleView);
	}

	@Override
	public void setLayoutDirection(int layoutDirection)
	{
		this.layoutDirection = layoutDirection;
		updateLayout();
	}

	private void updateLayout()
	{
		// 1 places the icon on the left, anything else places it on the right
		if (layoutDirection == 1)
		{
			/////////////////////
			// SETUP ICON view //
			/////////////////////
			LayoutParams iconParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
													   ViewGroup.LayoutParams.MATCH_PARENT);
			iconParams.addRule(ALIGN_PARENT_LEFT);
			iconParams.addRule(CENTER_VERTICAL, TRUE);
			// The margin sits on the title side of the icon: right here, left in the mirrored
			// branch.
			iconParams.setMargins(0, 0, iconMargin, 0);
			iconView.setLayoutParams(iconParams);

			//////////////////////
			// SETUP COUNT view //
			//////////////////////
			LayoutParams countViewParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
															ViewGroup.LayoutParams.MATCH_PARENT);
			countViewParams.addRule(ALIGN_PARENT_RIGHT);
			countViewParams.addRule(CENTER_VERTICAL, TRUE);
			countView.setLayoutParams(countViewParams);

			//////////////////////
			// SETUP title view //
			//////////////////////
			LayoutParams titleViewParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
															ViewGroup.LayoutParams.MATCH_PARENT);
			// MATCH_PARENT width bounded by these two rules makes the title fill the space between
			// icon and count.
			titleViewParams.addRule(RIGHT_OF, R.id.icon_view);
			titleViewParams.addRule(LEFT_OF, R.id.count_view);
			titleViewParams.addRule(CENTER_VERTICAL, TRUE);
			titleView.setLayoutParams(titleViewParams);
			titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		}
		else
		{
			/////////////////////
			// SETUP ICON view //
			/////////////////////
			LayoutParams iconViewParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
														   ViewGroup.LayoutParams.MATCH_PARENT);
			iconViewParams.addRule(ALIGN_PARENT_RIGHT);
			iconViewParams.addRule(CENTER_VERTICAL, TRUE);
			iconViewParams.setMargins(iconMargin, 0, 0, 0);
			iconView.setLayoutParams(iconViewParams);

			//////////////////////
			// SETUP COUNT view //
			//////////////////////
			LayoutParams countViewParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
															ViewGroup.LayoutParams.MATCH_PARENT);
			countViewParams.addRule(ALIGN_PARENT_LEFT);
			countViewParams.addRule(CENTER_VERTICAL, TRUE);
			countView.setLayoutParams(countViewParams);

			//////////////////////
			// SETUP title view //
			//////////////////////
			LayoutParams titleViewParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
															ViewGroup.LayoutParams.MATCH_PARENT);
			titleViewParams.addRule(RIGHT_OF, R.id.count_view);
			titleViewParams.addRule(LEFT_OF, R.id.icon_view);
			titleViewParams.addRule(CENTER_VERTICAL, TRUE);
			titleView.setLayoutParams(titleViewParams);
			// Right-aligned text keeps the title next to the icon when the icon is on the right.
			titleView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		}

		requestLayout();
		invalidate();
	}

	public TextView getTitleView()
	{
		return titleView;
	}

	public void setTitle(CharSequence title)
	{
		titleView.setText(title);
	}

	public ImageView getIconView()
	{
		return iconView;
	}

	public void setIcon(Drawable icon)
	{
		iconView.setImageDrawable(icon);
	}

	public TextView getCountView()
	{
		return countView;
	}

	/**
	 * Shown as plain decimal text, e.g. 12 becomes "12".
	 */
	public void setCount(int count)
	{
		countView.setText(String.valueOf(count));
	}
}
