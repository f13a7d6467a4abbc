/*
 * Shows a suggested group as a card. setData takes the first Group of a GroupPage, fills in the
 * title, member and post counts, description and avatar, and stores the group. The action button
 * and the reshare icon share one click listener that reads the stored group, so clicks act on
 * whichever group setData bound last. The action button's Integer tag, set in setData, selects
 * what the button does; the only tag handled opens the group's posts.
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

import com.nostra13.universalimageloader.core.ImageLoader;

import ir.talnorel.sn.image.DisplayOptions;
import ir.talnorel.sn.service.model.Group;
import ir.talnorel.sn.service.model.Group3;
import ir.talnorel.sn.service.model.GroupPage;
import ir.talnorel.sn.service.model.ImageSize;
import ir.talnorel.sn.service.model.Post;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.Navigator;
import ir.talnorel.sn.util.UiUtils;
import ir.talnorel.sn.widget.CheckableButtonEx;
import ir.talnorel.sn.widget.TextViewEx;

import java.util.List;

public class GroupSuggestionView extends FrameLayout {

    private ImageView avatarView;
    private TextView titleView;
    private TextView detailView;
    private TextViewEx membersCountView;
    private TextViewEx postCountView;

    private CheckableButtonEx actionButton;

    private Group group;
    private TextView descView;

    private ImageView reshareButton;


    /**
     * The reshare icon copies the group's id, counts, title and avatar URL into a Group3 and opens
     * the create-post screen for it. Any exception raised there is printed and swallowed, so the
     * click then does nothing further.
     */
    private OnClickListener actionClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.action_reshare: {

                    try {
                        Group3 createPostPrivateGroup = new Group3();

                        createPostPrivateGroup.setId((long) group.getId());
                        createPostPrivateGroup.setMembersCount(group.getMembersCount());
                        createPostPrivateGroup.setPostCount(group.getPostCount());
                        createPostPrivateGroup.setName(group.getTitle());
                        createPostPrivateGroup.setGroupAvatarUrl(group.getAvatarURL());

                        Navigator.openCreatePostForGroup(getContext(), createPostPrivateGroup);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                }
                case R.id.action:
                    // The tag is the Integer resource id stored by setData, unboxed by the switch
                    // below.
                    final Integer tag = (Integer) view.getTag();
                    switch (tag) {
                        case R.id.action_view_post:
                            Navigator.openGroupPostsById(getContext(), group.getId());
                            break;
                    }

            }
        }
    };

    public GroupSuggestionView(Context context) {
        this(context, null);
    }

    public GroupSuggestionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupSuggestionView(final Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
        // Inflates group_item into this FrameLayout and pads the card with the medium item
        // padding.
        inflate(context, R.layout.group_item, this);
        int padding = getResources().getDimensionPixelSize(
                R.dimen.item_padding_medium);
        setPadding(padding, padding, padding, padding);

        avatarView = (ImageView) findViewById(R.id.avatar);
        titleView = (TextView) findViewById(R.id.title);
        detailView = (TextView) findViewById(R.id.detail);
        membersCountView = (TextViewEx) findViewById(R.id.members_count);

        // The count and description views use the app's default typeface.
        membersCountView.setTypeface(UiUtils.getDefaultTypeface());

        postCountView = (TextViewEx) findViewById(R.id.post_count);
        postCountView.setTypeface(UiUtils.getDefaultTypeface());

        // Lets tapped links inside the detail text respond.
        detailView.setMovementMethod(LinkMovementMethod.getInstance());
        detailView.setLinksClickable(true);
        actionButton = (CheckableButtonEx) findViewById(R.id.action);
        // Taps do not toggle the checkable button's checked state, so it behaves as a plain
        // button.
        actionButton.setClickToggles(false);
        actionButton.setOnClickListener(actionClickListener);

        descView = (TextView) findViewById(R.id.desc);
        descView.setTypeface(UiUtils.getDefaultTypeface());

        reshareButton = (ImageView) findViewById(R.id.action_reshare);
        reshareButton.setOnClickListener(actionClickListener);
    }

    /**
     * Throws IllegalArgumentException unless the post is a GroupPage. With no groups, only the
     * stored group is cleared, and the views keep their previous contents.
     */
    public void setData(Post post) {
        if (!(post instanceof GroupPage))
            throw new java.lang.IllegalArgumentException(
                    "this post is not Group Suggestion post");
        List<Group> groups = ((GroupPage) post).getAttachments();
        if (groups != null && groups.size() > 0) {

            group = groups.get(0);

            titleView.setText(group.getTitle());
            // The detail line reads count, member string, slash, count, post string: 12 members
            // and 5 posts give "12 member / 5 post", worded in the language of the string
            // resources.
            SpannableStringBuilder membersCountText = new SpannableStringBuilder(
                    group.getMembersCount()
                            + " "
                            + getContext().getResources().getString(
                            R.string.member));

            membersCountText.append(" / "
                    + group.getPostCount()
                    + " "
                    + getContext().getResources().getString(R.string.post));

            detailView.setText(membersCountText);
            membersCountView.setText(group.getMembersCount() + " ");
            postCountView.setText(group.getPostCount() + " ");

            // A description of one character or less hides the description view.
            CharSequence description = group.getDescription();

            if (description.length() > 1) {
                descView.setText(description);
                descView.setVisibility(VISIBLE);
            } else {
                descView.setVisibility(GONE);
            }

            // The avatar is loaded asynchronously at medium size with the group avatar display
            // options.
            ImageLoader.getInstance().displayImage(
                    group.getAvatarUrl(ImageSize.Medium), avatarView,
                    DisplayOptions.groupAvatarOptions);

            group.getUserInGroupStatus();
            actionButton.setText(R.string.view_posts);
            // This tag routes actionClickListener's handling of the button to opening the group's
            // posts.
            actionButton.setTag(Integer.valueOf(R.id.action_view_post));

        } else {
            group = null;
        }
    }
}
