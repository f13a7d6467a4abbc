/*
 * Selectable row that shows a name and a check mark, where the check mark's visibility is the
 * checked state itself. setChecked, isChecked and toggle all work on that same image view, so no
 * separate flag can fall out of step with what is shown.
 */
package ir.talnorel.sn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ir.talnorel.sn.shamim.R;

public class ToWhomItemView extends FrameLayout implements Checkable
{
	private TextView	nameView;
	private ImageView	checkView;

	public ToWhomItemView(final Context context) {
		this(context, null);
	}

	public ToWhomItemView(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ToWhomItemView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		inflate(context, R.layout.to_whom, this);

		nameView = (TextView) findViewById(R.id.name);
		checkView = (ImageView) findViewById(R.id.check_view);
	}

	public void setText(String name) {
		this.nameView.setText(name);
	}

	/**
	 * color must be a resolved ARGB color value, not a color resource id.
	 */
	public void setTextColor(int color) {

		this.nameView.setTextColor(color);
	}

	@Override
	public void setChecked(boolean checked) {
		// isChecked counts only VISIBLE as checked, so a check view left INVISIBLE by the layout
		// reads as unchecked.
		this.checkView.setVisibility(checked ? View.VISIBLE : View.GONE);
	}

	@Override
	public boolean isChecked() {
		return this.checkView.getVisibility() == View.VISIBLE;
	}

	@Override
	public void toggle() {
		this.setChecked(!this.isChecked());

	}

}
