/*
 * Shows a person's circular avatar and name in a checkable row. The checked state has no field of
 * its own: isChecked, setChecked and toggle all read or set the check icon's visibility. setData
 * sets the name, picks the avatar border color by friend status and loads the small avatar with
 * image options chosen by gender value.
 */
package ir.talnorel.sn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import ir.talnorel.sn.image.DisplayOptions;
import ir.talnorel.sn.service.model.ImageSize;
import ir.talnorel.sn.service.model.Person;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.widget.Bindable;

/**
 * A checkable view to display a person's avatar and name.
 *
 */
public class PersonView2 extends FrameLayout implements Checkable, Bindable<Person> {
	
	private CircleImageView avatar;
	private TextView nameText;

	private ImageView checkView;

	private Person person;
		
	public PersonView2(Context context) {
		this(context, null);
	}

	public PersonView2(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PersonView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);		
		inflate(context, R.layout.people_simple_item, this);

		// get a reference to child views
		avatar = (CircleImageView) findViewById(R.id.avatar);
		nameText = (TextView) findViewById(R.id.user_name);
		checkView = (ImageView) findViewById(R.id.check_view);		
	}

	@Override
	public void setData(Person person) {
		this.person = person;
		nameText.setText(person.getName2());

		// Friends get their own border color, so they stand apart from other people in the list.
		avatar.setBorderColor(getContext().getResources().getColor(person.isFriend() ?
				R.color.avatar_friend_border_color_light : R.color.avatar_border_color_light));
		
		// A gender value of 1 selects menAvatarOptions; a null gender or any other value falls
		// back to peopleAvatarOptions.
		if(person.getGender()!=null && person.getGender().getValue()==1)
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(person.getAvatarUrl(ImageSize.Small), avatar, DisplayOptions.menAvatarOptions);
		else
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(person.getAvatarUrl(ImageSize.Small), avatar, DisplayOptions.peopleAvatarOptions);
	}
	
	/**
	 * Returns the person last passed to setData, or null before the first bind.
	 */
	public Person getData(){
		return this.person;
	}

	@Override
	public boolean isChecked() {
		// VISIBLE means checked. setChecked(false) uses GONE, and INVISIBLE would also read as
		// unchecked.
		return checkView.getVisibility() == View.VISIBLE;
	}

	@Override
	public void setChecked(boolean chk) {
		checkView.setVisibility(chk ? View.VISIBLE : View.GONE);
	}

	@Override
	public void toggle() {
		// Toggling flips the icon's visibility through isChecked and setChecked, so it needs no
		// stored flag.
		setChecked(!isChecked());
	}

}
