/*
 * Search-result row for a person that shows the display name and loads the medium-size avatar
 * through the shared ImageLoader. The avatar's display options depend on gender: value 1 selects
 * the men's options, and any other value or a missing gender selects the general people options.
 * Checkable is implemented with empty methods, so the row never holds a checked state.
 */
package ir.talnorel.sn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ir.talnorel.sn.image.DisplayOptions;
import ir.talnorel.sn.service.model.ImageSize;
import ir.talnorel.sn.service.model.Person;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.widget.Bindable;

import com.nostra13.universalimageloader.core.ImageLoader;

public class PersonItemView extends FrameLayout implements Checkable, Bindable<Person>
{
	private ImageView	avatar;
	private TextView	name;
	private Person		data;

	public PersonItemView(final Context context) {
		this(context, null);
	}

	public PersonItemView(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PersonItemView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		inflate(context, R.layout.search_people_item, this);

		avatar = (ImageView) findViewById(R.id.avatar);

		name = (TextView) findViewById(R.id.name);

	}

	public Person getData() {
		return data;
	}

	@Override
	public void setData(final Person data) {
		// The person is stored so getData can return it later. data must be non-null, because its
		// name is read on the next line.
		this.data = data;


		name.setText(data.getName2());
		if(data.getGender() != null && data.getGender().getValue() == 1) {
			ImageLoader.getInstance().displayImage(data.getAvatarUrl(ImageSize.Medium), avatar, DisplayOptions.menAvatarOptions);
		}else {
			ImageLoader.getInstance().displayImage(data.getAvatarUrl(ImageSize.Medium), avatar, DisplayOptions.peopleAvatarOptions);
		}

	}

	@Override
	public void setChecked(boolean checked)
	{

	}

	/**
	 * This always returns false, because setChecked stores nothing.
	 */
	@Override
	public boolean isChecked()
	{
		return false;
	}

	@Override
	public void toggle()
	{

	}

}
