/*
 * Shows one group member row: name, an avatar whose placeholder depends on gender, a border
 * colored by friendship, an optional status title and a delete icon for removable members. Rows
 * are filled with bind(group, person) because the Bindable setData throws. Tapping delete opens
 * RemoveMemberDialog for the bound group and person, so bind must run before the icon is usable.
 */
package ir.talnorel.sn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import ir.talnorel.sn.app.RemoveMemberDialog;
import ir.talnorel.sn.image.DisplayOptions;
import ir.talnorel.sn.service.model.Group3;
import ir.talnorel.sn.service.model.ImageSize;
import ir.talnorel.sn.service.model.Person;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.widget.Bindable;

public class GroupMemberView extends FrameLayout implements
		Bindable<Person> {
	
	private CircleImageView avatar;
	private TextView userName;
	private TextView statusTitle;
	private ImageView deleteButton;

	private Group3 group;
	private Person person;

	public GroupMemberView(Context context) {
		this(context, null);
	}

	public GroupMemberView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GroupMemberView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflate(context, R.layout.group_member, this);

		avatar = (CircleImageView) findViewById(R.id.avatar);
		userName = (TextView) findViewById(R.id.user_name);
		statusTitle = (TextView) findViewById(R.id.txtStatusTitle);
		deleteButton = (ImageView) findViewById(R.id.action_delete);
		deleteButton.setOnClickListener(clickListener);
	}

	@Override
	public void setData(Person data) {
		// Binding needs the group as well as the person, so this one-argument form always throws.
		throw new UnsupportedOperationException(
				"use setData(Group group, Person person) instead!");
	}
	
	public void bind(Group3 group, Person person) {
		this.group = group;
		this.person = person;

		userName.setText(this.person.getName2());
		
		// Gender value 1 selects the men avatar options; any other value, or a null gender, uses
		// the general people options.
		if (this.person.getGender()!= null && this.person.getGender().getValue() == 1)
			ImageLoader.getInstance().displayImage(this.person.getAvatarUrl(ImageSize.Small), avatar,
					DisplayOptions.menAvatarOptions);
		else
			ImageLoader.getInstance().displayImage(this.person.getAvatarUrl(ImageSize.Small), avatar,
					DisplayOptions.peopleAvatarOptions);

		// Friends get the friend border color; everyone else gets the default light border.
		avatar.setBorderColor(getContext().getResources().getColor(
				this.person.isFriend() ? R.color.avatar_friend_border_color_light
						: R.color.avatar_border_color_light));
		
		// The status line is hidden when the title is null or empty.
		if (this.person.getStatusTitle()!=null && !this.person.getStatusTitle().equals("")){
			statusTitle.setVisibility(View.VISIBLE);
			statusTitle.setText(this.person.getStatusTitle());
		}else
			statusTitle.setVisibility(View.GONE);

		deleteButton.setVisibility(this.person.isRemovable() ? View.VISIBLE
				: View.GONE);
	}

	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.action_delete:
				new RemoveMemberDialog(getContext(), group, person).show();
				break;
			}
		}
	};
}
