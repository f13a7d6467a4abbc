/*
 * Leaderboard row for a ranked user. It shows name, rank, formatted score and avatar, plus an
 * action button whose job depends on the relationship. setData picks the job by changing the
 * button's view id: add_friend for non-friends and manage_circles for friends. actionListener then
 * checks that id to start an add-friend task or open the circle dialog. For the current user the
 * button is hidden.
 */
package ir.talnorel.sn.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import ir.talnorel.sn.content.AddGroupTask;
import ir.talnorel.sn.image.DisplayOptions;
import ir.talnorel.sn.service.model.Group2;
import ir.talnorel.sn.service.model.ImageSize;
import ir.talnorel.sn.service.model.Person;
import ir.talnorel.sn.service.model.RankedUser;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.Navigator;
import ir.talnorel.sn.widget.Bindable;
import ir.talnorel.sn.widget.CheckableButtonEx;
import ir.talnorel.sn.widget.TextViewEx;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TopPersonItemView extends FrameLayout implements Bindable<RankedUser> {
    private CircleImageView avatar;
    private TextViewEx nameView, rankView, scoreView;
    private Person person;
    private Context context;
    private CheckableButtonEx actionButton;
    private RankedUser ranking;

    public TopPersonItemView(Context context) {
        this(context, null);
    }

    public TopPersonItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopPersonItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.top_people_item, this);
        this.context = getContext();
        avatar = (CircleImageView) findViewById(R.id.avatar);

        nameView = (TextViewEx) findViewById(R.id.name);
        rankView = (TextViewEx) findViewById(R.id.txtRank);
        scoreView = (TextViewEx) findViewById(R.id.txtScore);
        actionButton = (CheckableButtonEx)findViewById(R.id.action);
        actionButton.setClickToggles(false);
        actionButton.setOnClickListener(actionListener);

    }

    @Override
    public void setData(RankedUser data) {
        // data and its person must be non-null. person is kept so the click handler acts on the
        // row's current user.
        person = data.getPerson();
        ranking = data;

        nameView.setText(person.getName2());

        // Concatenating with "" produces a String, so the CharSequence overload of setText is
        // used.
        rankView.setText("" + ranking.getRank());
        // String.format uses the default locale, so the digits in the score follow the device's
        // locale settings.
        scoreView.setText(String.format(context.getResources().getString(R.string.top_user_score_title), ranking.getScore()));
        if(person.getGender() != null && person.getGender().getValue() == 1) {
            ImageLoader.getInstance().displayImage(person.getAvatarUrl(ImageSize.Medium), avatar, DisplayOptions.menAvatarOptions);
        }else {
            ImageLoader.getInstance().displayImage(person.getAvatarUrl(ImageSize.Medium), avatar, DisplayOptions.peopleAvatarOptions);
        }

        // The current user's row hides the button and sets no avatar border color.
        if(person.isCurrentUser()) {
            actionButton.setVisibility(View.GONE);
        }else {
            actionButton.setVisibility(View.VISIBLE);
            if(!person.isFriend()) {
                avatar.setBorderColor(getContext().getResources().getColor(R.color.avatar_border_color_light));
                // Changing the view id is what routes the click, since actionListener checks
                // v.getId(). That is why each branch sets the id every time the row is bound.
                actionButton.setId(R.id.add_friend);
                actionButton.setText(R.string.add_friend);
            }else {
                avatar.setBorderColor(getContext().getResources().getColor(R.color.avatar_friend_border_color_light));
                actionButton.setId(R.id.manage_circles);
                // the button shows the friend's circles, or a generic label when there are none
                List<Group2> group2s = person.getCircles();
                String circles = "";
                if(group2s != null) {
                    // TextUtils.join uses each circle's toString(). For example, circles "Family"
                    // and "Work" with a comma resource of ", " give "Family, Work", while an empty
                    // list joins to "" and falls back to the generic label.
                    circles = TextUtils.join(getContext().getString(R.string.comma), group2s);
                }
                if(circles.length() <= 0) {
                    circles = getContext().getResources().getString(R.string.manage_circles);
                }

                actionButton.setText(circles);
            }


        }

    }

    /**
     * add_friend starts AddGroupTask for the stored person, passing the adding_friend string
     * resource, and manage_circles opens the circle dialog. Any other id, including the button's
     * original layout id, does nothing.
     */
    private View.OnClickListener actionListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            switch (v.getId()) {
                case R.id.add_friend:
                    new AddGroupTask(person).execute(getContext(), R.string.adding_friend);
                    break;
                case R.id.manage_circles:
                    Navigator.showAddToCircleDialog(getContext(), person);
                    break;
                default:
                    break;
            }
        }
    };


}
