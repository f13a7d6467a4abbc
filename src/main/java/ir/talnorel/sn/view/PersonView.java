/*
 * Shows the owner of an activity item as a small avatar with a name, plus a line for the
 * activity's type title. `setData` pulls the owner from the item and fills all three views. The
 * avatar's loading options depend on the owner's gender, and its border color marks whether the
 * owner is a friend.
 */
package ir.talnorel.sn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import ir.talnorel.sn.image.DisplayOptions;
import ir.talnorel.sn.service.model.ActivityItem;
import ir.talnorel.sn.service.model.ImageSize;
import ir.talnorel.sn.service.model.Person;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.widget.TextViewEx;

public class PersonView extends FrameLayout {

    private CircleImageView avatarView;

    private TextViewEx userNameView;

    private TextViewEx userActivityView;

    private ActivityItem data;

    private Person user;

    private View.OnClickListener noOpClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        }
    };


    public PersonView(Context context) {
        this(context, null);
    }

    public PersonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PersonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        inflate(context, R.layout.activty_person_view, this);
        avatarView = (CircleImageView) findViewById(R.id.avatar);
        userNameView = (TextViewEx) findViewById(R.id.user_name);
        userActivityView = (TextViewEx) findViewById(R.id.user_activity);

    }

    public void setData(ActivityItem data) {
        this.data = data;
        // Every displayed field comes from the item's owner, so the item must have one.
        this.user = this.data.getOwner();
        userNameView.setText(user.getName2());
        // A null or empty type title hides the activity line. Any other value is shown, and the
        // line is made visible again for reused views.
        if (this.data.getTypeTitle() == null || this.data.getTypeTitle().equals("")) {
            userActivityView.setVisibility(View.GONE);
        }
        else{
            userActivityView.setText(this.data.getTypeTitle());
            userActivityView.setVisibility(View.VISIBLE);
        }

        // Gender value 1 selects `menAvatarOptions`, and anything else, including a null gender,
        // uses `peopleAvatarOptions`. Both load the small avatar size.
        if (user.getGender() != null && user.getGender().getValue() == 1) {
            ImageLoader.getInstance().displayImage(user.getAvatarUrl(ImageSize.Small), avatarView, DisplayOptions.menAvatarOptions);
        } else {
            ImageLoader.getInstance().displayImage(user.getAvatarUrl(ImageSize.Small), avatarView, DisplayOptions.peopleAvatarOptions);
        }

        // Friends get the friend border color, and everyone else gets the default avatar border
        // color.
        avatarView.setBorderColor(getContext().getResources().getColor(user.isFriend() ?
                R.color.avatar_friend_border_color_light :
                R.color.avatar_border_color_light));

    }
}
