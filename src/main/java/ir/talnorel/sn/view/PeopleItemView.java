/*
 * Shows a person as a row with an avatar, a name, optional recommendation reason and content, an
 * action button, and an optional ignore button. `setData` picks what the action button does by
 * rewriting its view id, and the shared click listener dispatches on that id: add as friend,
 * manage circles, or ignore the recommendation. Adding a friend runs `AddGroupTask`, and only on a
 * true result opens the add-to-circle dialog for the same person. The ignore button stays hidden
 * unless the view was built with `ignoreHidden` set to false.
 */
package ir.talnorel.sn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.koushikdutta.async.future.FutureCallback;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import ir.talnorel.sn.content.AddGroupTask;
import ir.talnorel.sn.content.RemoveMemberTask;
import ir.talnorel.sn.util.Navigator;
import ir.talnorel.sn.widget.Bindable;
import ir.talnorel.sn.widget.CheckableButtonEx;
import ir.talnorel.sn.service.model.ImageSize;
import ir.talnorel.sn.service.model.Person;
import ir.talnorel.sn.image.DisplayOptions;
import ir.talnorel.sn.shamim.R;

public class PeopleItemView extends FrameLayout implements Bindable<Person> {

    private CircleImageView avatarView;

    private TextView nameView;

    private TextView reasonView;

    private TextView contentView;

    private CheckableButtonEx actionButton;

    private CheckableButtonEx ignoreButton;

    private Person data;

    /**
     * Defaults to true, so only the `(Context, boolean)` constructor can make the ignore button
     * visible. It is read on each `setData`.
     */
    private boolean ignoreHidden = true;

    /**
     * The cases follow the ids that `setData` assigns to the action button, plus the ignore
     * button's layout id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            final FutureCallback callback;

            switch (v.getId()) {
                case R.id.add_friend:
                    callback = new FutureCallback<Boolean>() {

                        @Override
                        public void onCompleted(Exception e, Boolean result) {
                            // The dialog opens only after the add task reports success. A false
                            // result does nothing.
                            if (result == true) {
                                Navigator.showAddToCircleDialog(
                                        getContext(),
                                        data);
                            }
                        }
                    };

                    new AddGroupTask(data).execute(getContext(), R.string.adding_friend, callback);

                    break;

                case R.id.manage_circles:
                    Navigator.showAddToCircleDialog(
                            getContext(),
                            data);
                    break;

                case R.id.ignore_recommend:
                    // Runs the removal with the "ignore" argument and no completion callback, so
                    // the row itself is not updated here.
                    new RemoveMemberTask(data, "ignore").execute(getContext(), R.string.ignore_recommend);
                    break;
            }
        }
    };


    public PeopleItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.people_item, this);
        avatarView = (CircleImageView) findViewById(R.id.avatar);
        nameView = (TextView) findViewById(R.id.name);
        reasonView = (TextView) findViewById(R.id.recommend_reason);
        contentView = (TextView) findViewById(R.id.recommend_content);

        actionButton = (CheckableButtonEx) findViewById(R.id.action);
        // Both buttons share the listener, and `setClickToggles(false)` is set on each.
        actionButton.setClickToggles(false);
        actionButton.setOnClickListener(clickListener);

        ignoreButton = (CheckableButtonEx) findViewById(R.id.ignore_recommend);
        ignoreButton.setClickToggles(false);
        ignoreButton.setOnClickListener(clickListener);

    }

    /**
     * @return the ignoreButton
     */
    public CheckableButtonEx getIgnoreBtn() {
        return ignoreButton;
    }

    /**
     * @return the bound person
     */
    public Person getData() {
        return data;
    }

    public PeopleItemView(Context context, boolean ignoreHidden) {
        this(context, null);
        // Set after the chained constructors finish. It takes effect on the next `setData`, which
        // is where the field is read.
        this.ignoreHidden = ignoreHidden;
    }

    public PeopleItemView(Context context) {
        this(context, null);
    }

    public PeopleItemView(Context context,
                          AttributeSet attrs) {
        this(context, attrs, 0);
    }


    @Override
    public void setData(Person data) {

        this.data = data;

        nameView.setText(data.getName2());

        if (data.getGender() != null && data.getGender().getValue() == 1) {
            ImageLoader.getInstance().displayImage(data.getAvatarUrl(ImageSize.Medium), avatarView, DisplayOptions.menAvatarOptions);
        } else {
            ImageLoader.getInstance().displayImage(data.getAvatarUrl(ImageSize.Medium), avatarView, DisplayOptions.peopleAvatarOptions);
        }

        if (this.ignoreHidden) {
            ignoreButton.setVisibility(View.GONE);
        } else {
            ignoreButton.setVisibility(View.VISIBLE);
        }

        // A null reason or null content hides its line, so a recycled row does not show the
        // previous person's text.
        if (data.getRecommendReason() != null) {
            reasonView.setText(data.getRecommendReason());
            reasonView.setVisibility(View.VISIBLE);
        } else {
            reasonView.setVisibility(View.GONE);
        }

        if (data.getRecommendContent() != null) {
            contentView.setText(data.getRecommendContent());
            contentView.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.GONE);
        }

        // No action is offered on the current user's own row.
        if (data.isCurrentUser()) {
            actionButton.setVisibility(View.GONE);
        } else {

            actionButton.setVisibility(View.VISIBLE);

            if (data.isFriend() == false) {

                // The id is reassigned on every bind, so a recycled row switches between
                // add-friend and manage-circles behavior along with its icon.
                actionButton.setId(R.id.add_friend);
                actionButton.setBackgroundResource(R.drawable.ic_add_friend_blue);

            } else {

                // A friend's row always hides the ignore button, even when `ignoreHidden` is
                // false.
                ignoreButton.setVisibility(View.GONE);

                actionButton.setId(R.id.manage_circles);
                actionButton.setBackgroundResource(R.drawable.ic_action_people_light);
            }
        }
    }
}
