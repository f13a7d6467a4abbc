/*
 * Swaps a CircleImageView's border color while pressed. The unpressed color is whatever the border
 * held after the super constructor or last got through setBorderColor; the pressed color comes
 * from styled attribute 0 or setBorderSelectedColor, and drawableStateChanged picks between the
 * two on each state change.
 */
package ir.talnorel.sn.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import de.hdodenhof.circleimageview.CircleImageView;
import ir.talnorel.sn.res.Styleable;

/**
 * A {@link CircleImageView} that can use a different border color while it is pressed.
 */
public class CircleImageViewEx extends CircleImageView
{
	private int defaultBorderColor;
	/**
	 * Boxed so null means no pressed color; then a pressed view keeps the default border.
	 */
	private Integer borderSelectedColor;

	/**
	 * Here defaultBorderColor holds the border color CircleImageView starts with.
	 */
	public CircleImageViewEx(Context context)
	{
		super(context);
		defaultBorderColor = getBorderColor();
	}

	public CircleImageViewEx(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public CircleImageViewEx(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		defaultBorderColor = getBorderColor();
		TypedArray a = context.obtainStyledAttributes(attrs,
													  Styleable.CircleImageViewEx,
													  defStyleAttr,
													  0);
		if (a.hasValue(0))
		{
			borderSelectedColor = a.getColor(0, defaultBorderColor);
		}
		a.recycle();
	}

	/** Sets {@code defaultBorderColor} value. */
	@Override
	public final void setBorderColor(int borderColor)
	{
		super.setBorderColor(borderColor);
		this.defaultBorderColor = borderColor;
	}

	public void setBorderSelectedColor(int borderSelectedColor)
	{
		// Applied at the next drawable state change, not at once.
		this.borderSelectedColor = borderSelectedColor;
	}

	@Override
	protected void drawableStateChanged()
	{
		super.drawableStateChanged();
		if (isPressed() && borderSelectedColor != null)
		{
			// Calls super, not this.setBorderColor, so defaultBorderColor keeps the unpressed
			// color.
			super.setBorderColor(borderSelectedColor);
		}
		else
		{
			super.setBorderColor(defaultBorderColor);
		}
	}
}
