package ir.talnorel.sn.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import ir.talnorel.sn.font.FontCache;
import ir.talnorel.sn.res.Styleable;

/**
 * Same as {@link Button} only with a custom set of ({@link Typeface})
 *
 *
 * @see Button
 */
public class ButtonEx extends Button
{
	/**
	 * The font attribute is never read here, because this constructor has no attribute set to read
	 * it from.
	 */
	public ButtonEx(Context context)
	{
		super(context);
	}

	public ButtonEx(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		applyCustomFont(context, attrs);
	}

	public ButtonEx(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		applyCustomFont(context, attrs);
	}

	/**
	 * Reads the typeface name from the attributes set and sets the custom {@link
	 * Typeface}.
	 */
	private void applyCustomFont(Context context, AttributeSet attrs)
	{
		// Styleable.ButtonEx is read by index, and index 0 holds the typeface name.
		TypedArray a = context.obtainStyledAttributes(attrs, Styleable.ButtonEx);
		String typefaceName = a.getString(0);
		if (!org.apache.commons.lang3.StringUtils.isEmpty(typefaceName))
		{
			// A typeface that fails to load is only logged, so inflation goes on and the button
			// keeps its default typeface.
			try
			{
				Typeface typeface = FontCache.getInstance().loadTypeface(typefaceName);
				setTypeface(typeface);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		// This is reached on every path because the exception is caught above, so the TypedArray
		// is always recycled.
		a.recycle();
	}
}
