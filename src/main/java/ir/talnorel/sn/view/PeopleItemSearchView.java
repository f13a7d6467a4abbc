/*
 * Shows one person in a search list with a circular avatar, a name and one action button. setData
 * picks the avatar display options and the border color, and re-ids the button as add_friend or
 * manage_circles. The shared click listener then dispatches on that id: it either runs
 * AddGroupTask and opens the circle dialog on success, or opens the circle dialog directly.
 */
package ir.talnorel.sn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import ir.talnorel.sn.content.AddGroupTask;
import ir.talnorel.sn.image.DisplayOptions;
import ir.talnorel.sn.service.model.ImageSize;
import ir.talnorel.sn.service.model.Person;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.Navigator;
import ir.talnorel.sn.widget.Bindable;
import ir.talnorel.sn.widget.CheckableButtonEx;

import com.koushikdutta.async.future.FutureCallback;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PeopleItemSearchView extends FrameLayout implements Bindable<Person> {

	private CircleImageView avatar;
	private Person person;
	private TextView nameView;
	private CheckableButtonEx addFriendButton;

	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The button's id comes from the last setData, so this switch reflects the state at
			// that binding; the layout's original id, action, matches no case.
			switch (v.getId()) {
			case R.id.add_friend:
				FutureCallback<Boolean> callback = new FutureCallback<Boolean>() {
					@Override
					public void onCompleted(Exception e, Boolean result) {
						// The circle dialog opens only when the task reports true; on false
						// nothing further happens here.
						if (result) {
							Navigator.showAddToCircleDialog(getContext(), person);
						}
					}
				};
				new AddGroupTask(person).execute(getContext(), R.string.adding_friend, callback);
				break;
			case R.id.manage_circles:
				Navigator.showAddToCircleDialog(getContext(), person);
				break;
			}
		}
	};

	public PeopleItemSearchView(Context context) {
		this(context, null);
	}

	public PeopleItemSearchView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PeopleItemSearchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflate(context, R.layout.people_search_item, this);
		avatar = (CircleImageView) findViewById(R.id.avatar);
		nameView = (TextView) findViewById(R.id.name);
		addFriendButton = (CheckableButtonEx) findViewById(R.id.action);
		addFriendButton.setClickToggles(false);
		addFriendButton.setOnClickListener(clickListener);
	}

	@Override
	public void setData(Person person) {
		this.person = person;
		nameView.setText(person.getName2());
		// A gender value of 1 selects menAvatarOptions; any other value, or no gender at all, uses
		// peopleAvatarOptions.
		if (person.getGender() != null && person.getGender().getValue() == 1) {
			ImageLoader.getInstance().displayImage(person.getAvatarUrl(ImageSize.Medium), avatar,
					DisplayOptions.menAvatarOptions);
		} else {
			ImageLoader.getInstance().displayImage(person.getAvatarUrl(ImageSize.Medium), avatar,
					DisplayOptions.peopleAvatarOptions);
		}
		if(person !=null && person.isFriend()){
		    addFriendButton.setBackgroundResource(R.drawable.ic_action_people_light);	
		}else{
			addFriendButton.setBackgroundResource(R.drawable.ic_add_friend_blue);
		}
		// The current user gets no button, and the button's id is left as it was.
		if(person.isCurrentUser()){ 
			addFriendButton.setVisibility(View.GONE);
		}else{
			addFriendButton.setVisibility(View.VISIBLE);
			if (!person.isFriend()) {
				avatar.setBorderColor(getContext().getResources().getColor(R.color.avatar_border_color_light));
				// Changing the id is what steers the click listener: for a non-friend the button
				// adds, for a friend it manages circles.
				addFriendButton.setId(R.id.add_friend);
			} else {
				avatar.setBorderColor(getContext().getResources().getColor(R.color.avatar_friend_border_color_light));
				addFriendButton.setId(R.id.manage_circles); 
			}
		}
	}
}
