/*
 * Group summary view built on the shared group item layout. The constructor inflates and pads it,
 * applies the default typeface to the count and description texts, and hides the action and
 * reshare buttons. setData fills the title, a combined members/posts line, separate count labels,
 * an optional description and the avatar from a Group3. It also tags the action button with the
 * view-posts action id. The click listener reads that tag back and opens the stored group's posts,
 * so setData must run before any click is handled.
 */
package ir.talnorel.sn.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ir.talnorel.sn.image.DisplayOptions;
import ir.talnorel.sn.service.model.Group3;
import ir.talnorel.sn.service.model.ImageSize;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.Navigator;
import ir.talnorel.sn.util.UiUtils;
import ir.talnorel.sn.widget.CheckableButtonEx;
import ir.talnorel.sn.widget.TextViewEx;

public class CreatPostGroupSuggestionView extends FrameLayout {
    private ImageView avatarView;
    private ImageView reshareView;
    private TextView titleView;
    private TextView detailView;
    private TextViewEx membersCountView;
    private TextViewEx postCountView;
    private CheckableButtonEx actionButton;
    private TextView descView;
    private Group3 group;

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.action:
                    // The tag is the Integer action id stored by setData; only the view-posts id
                    // triggers navigation, and it uses the group saved by the last setData call.
                    int action = (Integer)v.getTag();
                    if (action == R.id.action_view_post) {
                        Navigator.openGroupPostsById( getContext(),group.getId());
                    }
                    break;
            }
        }
    };

    public CreatPostGroupSuggestionView(Context context) {
        this(context, null);
    }

    public CreatPostGroupSuggestionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CreatPostGroupSuggestionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The layout is inflated straight into this FrameLayout, so every findViewById below
        // searches that layout.
        inflate(context, R.layout.group_item, this);

        int paddingMedium = getResources().getDimensionPixelSize(R.dimen.item_padding_medium);
        setPadding(paddingMedium, paddingMedium, paddingMedium, paddingMedium);

        avatarView = (ImageView)findViewById(R.id.avatar);
        reshareView = (ImageView)findViewById(R.id.action_reshare);
        titleView = (TextView)findViewById(R.id.title);
        detailView = (TextView)findViewById(R.id.detail);
        membersCountView = (TextViewEx)findViewById(R.id.members_count);
        membersCountView.setTypeface( UiUtils.getDefaultTypeface());
        postCountView = (TextViewEx)findViewById(R.id.post_count);
        postCountView.setTypeface( UiUtils.getDefaultTypeface());
        // The movement method and clickable links together let link spans inside the detail text
        // respond to taps.
        detailView.setMovementMethod(LinkMovementMethod.getInstance());
        detailView.setLinksClickable(true);
        actionButton =(CheckableButtonEx)findViewById(R.id.action);
        actionButton.setClickToggles(false);
        actionButton.setOnClickListener(clickListener);
        descView = (TextView)findViewById(R.id.desc);
        descView.setTypeface( UiUtils.getDefaultTypeface());
        // Both buttons start hidden and setData never shows them, so the action stays unreachable
        // until other code changes its visibility.
        actionButton.setVisibility(GONE);
        reshareView.setVisibility(GONE);
    }

    public void setData(Group3 group) {
        this.group = group;
        titleView.setText(group.getName());

        // With 12 members and 3 posts this builds "12 <member> / 3 <post>", using the localized
        // member and post strings.
        SpannableStringBuilder builder = new SpannableStringBuilder(group.getMembersCount() + " " + getContext().getResources().getString(R.string.member));
        builder.append(" / " + group.getPostCount() + " " + getContext().getResources().getString(R.string.post));
        detailView.setText(builder);

        // The trailing space is part of the label text.
        membersCountView.setText(group.getMembersCount() + " ");

        postCountView.setText(group.getPostCount() + " ");


        final CharSequence desc = group.getDescription();
        // Only descriptions longer than one character are shown; an empty or one-character
        // description hides the view and takes no space.
        if (desc.length() > 1) {
            descView.setText(desc);
            descView.setVisibility(VISIBLE);
        } else {
            descView.setVisibility(GONE);
        }

        // Universal Image Loader fetches the medium-size avatar in the background and binds it
        // with the shared group-avatar options.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage( group.getAvatarUrl(ImageSize.Medium), avatarView, DisplayOptions.groupAvatarOptions);

        group.getUserInGroupStatus();

        // Text and tag are set on every call, so the click listener always finds an Integer tag
        // once data has been bound.
        actionButton.setText(R.string.view_posts);
        actionButton.setTag(R.id.action_view_post);
    }
}
