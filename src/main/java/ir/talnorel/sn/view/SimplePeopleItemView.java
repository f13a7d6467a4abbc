/*
 * Compact person row with a circular avatar and a name; tapping the inner root layout opens the
 * person's profile. setData stores the person and fills the views, and the click listener later
 * reads that stored person. Avatar options follow gender: value 1 picks the men's options, and
 * anything else, including no gender, picks the general people options.
 */
package ir.talnorel.sn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import ir.talnorel.sn.image.DisplayOptions;
import ir.talnorel.sn.service.model.ImageSize;
import ir.talnorel.sn.service.model.Person;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.Navigator;
import ir.talnorel.sn.widget.Bindable;

import com.nostra13.universalimageloader.core.ImageLoader;

public class SimplePeopleItemView extends FrameLayout implements Bindable<Person> {
    private CircleImageView avatar;
    private TextView name;
    private Person data;
    private RelativeLayout rootLayout;

    public SimplePeopleItemView(Context context) {
        this(context, null);
    }

    public SimplePeopleItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimplePeopleItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.simple_people_item, this);
        avatar = (CircleImageView) findViewById(R.id.avatar);
        name = (TextView) findViewById(R.id.name);
        rootLayout = (RelativeLayout)  findViewById(R.id.rl_root);
        // The listener is attached to the inner root layout, not to this FrameLayout, and it
        // checks that layout's id.
        rootLayout.setOnClickListener(clickListener);
    }

    @Override
    public void setData(Person data) {
        // data must be non-null, because its name is read right away. setData must also run before
        // the row can be tapped, since the click listener opens the profile of this stored person.
        this.data = data;
        name.setText(data.getName2());
        if(data.getGender() != null && data.getGender().getValue() == 1) {
            ImageLoader.getInstance().displayImage(data.getAvatarUrl(ImageSize.Medium), avatar, DisplayOptions.menAvatarOptions);
        }else {
            ImageLoader.getInstance().displayImage(data.getAvatarUrl(ImageSize.Medium), avatar, DisplayOptions.peopleAvatarOptions);
        }
    }
    /**
     * The switch has a single case, rl_root, which is the only view the listener is attached to.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.rl_root:
                    Navigator.openProfile(SimplePeopleItemView.this.getContext(), data);
                    break;
            }
        }
    };



}
