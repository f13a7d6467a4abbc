/*
 * Shows one post as a feed or detail item, with a header (avatar, name, time, badges, access icon,
 * status), an HTML body with emoji images, a view chosen by the post's attachment type, a footer
 * with likes, reactions and counts, and optional inline comments. bindPost copies every part of a
 * Post into the views inflated by the constructor and keeps the post in currentPost. The click
 * listeners, the long-click listener, the sharer span and the status view all read currentPost
 * when they fire, so a post must be bound before any of them is used. A long press on like opens
 * the ReactionPicker; when it is dismissed, the chosen reaction goes through sendLike. sendLike
 * updates the post locally and starts a PostActionTask.
 */
package ir.talnorel.sn.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import ir.talnorel.sn.app.AppSettings;
import ir.talnorel.sn.app.MyApplication;
import ir.talnorel.sn.app.PostActivity;
import ir.talnorel.sn.app.PostDialog;
import ir.talnorel.sn.content.PostActionTask;
import ir.talnorel.sn.image.DisplayOptions;
import ir.talnorel.sn.service.model.ImageSize;
import ir.talnorel.sn.service.model.Category2;
import ir.talnorel.sn.service.model.Comment;
import ir.talnorel.sn.service.model.DocumentAttachments;
import ir.talnorel.sn.service.model.DocumentPage;
import ir.talnorel.sn.service.model.GroupInfo;
import ir.talnorel.sn.service.model.GroupPage;
import ir.talnorel.sn.service.model.ImagePage;
import ir.talnorel.sn.service.model.Post;
import ir.talnorel.sn.service.model.PostAction;
import ir.talnorel.sn.service.model.PostAttachments;
import ir.talnorel.sn.service.model.PostAttachments2;
import ir.talnorel.sn.service.model.PostVisibility;
import ir.talnorel.sn.service.model.PollPost;
import ir.talnorel.sn.service.model.PublicationStatus;
import ir.talnorel.sn.service.model.Reaction;
import ir.talnorel.sn.service.model.RoleBadge;
import ir.talnorel.sn.service.model.UserCategory;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.DimensionUtils;
import ir.talnorel.sn.util.LocaleConstants;
import ir.talnorel.sn.util.Navigator;
import ir.talnorel.sn.util.NetworkUtils;
import ir.talnorel.sn.util.UiUtils;
import ir.talnorel.sn.widget.Bindable;
import ir.talnorel.sn.widget.CheckableButtonEx;
import ir.talnorel.sn.widget.CommentsView;
import ir.talnorel.sn.widget.ReactionPicker;
import ir.talnorel.sn.widget.StatusView;
import ir.talnorel.sn.widget.TextViewEx;
import ir.talnorel.sn.widget.TextViewExEmoji;

import java.util.Calendar;
import java.util.List;

/**
 * Implements Bindable so generic list code can bind it through setData. One instance can be bound
 * again to another post: most optional parts are explicitly shown or hidden on each bind, so
 * nothing from the previous post is left behind. The comments area is the exception, as it is
 * refreshed only when expand is true.
 */
public class PostSimpleView extends FrameLayout implements Bindable<Post> {
    private Context ctx;

    private ViewGroup rootLayout;
    private CircleImageView avatar;
    private TextViewEx tvActivity;
    private TextView originalPost;
    private View groupLayout;
    private TextView groupText;
    private TextViewExEmoji postText;

    private LinearLayout headerLayout;
    private FrameLayout rulesLayout;
    private TextView userName;
    private TextView relativeTime;
    private ImageView mobileOriginated;
    private ImageView hotPost;
    private ImageView pinGroup;
    private CheckableButtonEx likeButton;
    private RelativeLayout reactionLayout;
    private ReactionPicker reactionPicker;

    private RelativeLayout footerLayout;
    private ImageView reshareAction;
    private ImageView blogAction;
    private ImageView maleIcon;
    private ImageView commentAction;
    private ImageView commentLock;
    private TextView likeText;
    private TextView commentCount;
    private TextView reshareCount;

    private ViewGroup commentsLayout;
    private CommentsView commentsView;

    private FrameLayout extendedTypeLayout;
    /**
     * Set to the last non-null post passed to bindPost and null before that. The listeners, the
     * sharer span, the reaction handling and updateStatus dereference it without checking.
     */
    private Post currentPost;

    /**
     * Holds the list from the most recent setRules call. Badge click handlers index into it by
     * view id, so it must stay the same list that created the badges now on screen.
     */
    private List<RoleBadge> roleBadges;

    private ImageView reactionLike;
    private ImageView reactionLove;
    private ImageView reactionHaha;
    private ImageView reactionWow;
    private ImageView reactionSad;
    private ImageView reactionAngry;
    private ImageView postAccess;

    public PostSimpleView(Context context) {
        this(context, null);
    }

    public PostSimpleView(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Field initializers such as clickListener, longClickListener and imageGetter run right after
     * super() returns, so they are already non-null when the views below are wired to them. The
     * ReactionPicker and CommentsView are built in code rather than found in the layout, and each
     * is added to its container here.
     */
    public PostSimpleView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        ctx = context;
        inflate(context, R.layout.post_simple_item, this);
        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        avatar = (CircleImageView) findViewById(R.id.avatar);
        avatar.setOnClickListener(clickListener);

        tvActivity = (TextViewEx) findViewById(R.id.tvActivity);
        tvActivity.setOnClickListener(clickListener);

        originalPost = (TextView) findViewById(R.id.original_post);
        // LinkMovementMethod is what lets the OriginalSharerSpan set in bindPost receive taps.
        // Without it the span would draw as a link but not respond.
        originalPost.setMovementMethod(LinkMovementMethod.getInstance());
        originalPost.setLinksClickable(true);
        groupLayout = findViewById(R.id.group_layout);
        groupText = (TextView) findViewById(R.id.group);
        groupText.setOnClickListener(clickListener);
        postText = (TextViewExEmoji) findViewById(R.id.post_text);
        headerLayout = (LinearLayout) findViewById(R.id.header_layout);
        rulesLayout = (FrameLayout) findViewById(R.id.fl_rules);
        userName = (TextView) findViewById(R.id.user_name);
        relativeTime = (TextView) findViewById(R.id.relative_time);
        mobileOriginated = (ImageView) findViewById(R.id.mobile_originated);
        hotPost = (ImageView) findViewById(R.id.hot_post);
        pinGroup = (ImageView) findViewById(R.id.pin_group);

        likeButton = (CheckableButtonEx) findViewById(R.id.post_like_btn);
        likeButton.setOnClickListener(clickListener);
        // bindPost sets the checked state from isCurrentUserLiked on every bind, so the shown
        // state follows the post data rather than the tap.
        likeButton.setClickToggles(false);
        likeButton.setOnLongClickListener(longClickListener);
        reactionLayout = (RelativeLayout) findViewById(R.id.reaction_layout);
        // Dismissing the picker hides it first and then hands the selection to
        // applySelectedReaction, which sends a like only if a new reaction was picked.
        reactionPicker = new ReactionPicker(ctx) {
            @Override
            protected void onDismiss() {
                reactionPicker.setVisibility(RelativeLayout.GONE);
                applySelectedReaction();
            }
        };
        // The picker is a fixed 130dp tall and pinned to the right edge of reactionLayout. showAt
        // later shifts it to the like button's x position.
        RelativeLayout.LayoutParams pickerParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DimensionUtils.dpToPx(130));
        pickerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        reactionPicker.setLayoutParams(pickerParams);
        reactionLayout.addView(reactionPicker);

        footerLayout = (RelativeLayout) findViewById(R.id.footer_layout);
        reshareAction = (ImageView) findViewById(R.id.action_reshare);
        reshareAction.setOnClickListener(clickListener);
        blogAction = (ImageView) findViewById(R.id.action_blog);
        blogAction.setOnClickListener(clickListener);
        maleIcon = (ImageView) findViewById(R.id.ic_male);
        maleIcon.setOnClickListener(clickListener);
        commentAction = (ImageView) findViewById(R.id.action_comment);
        commentAction.setOnClickListener(clickListener);
        commentLock = (ImageView) findViewById(R.id.comment_lock);
        likeText = (TextView) findViewById(R.id.post_like_text);
        likeText.setOnClickListener(clickListener);
        likeText.setOnLongClickListener(longClickListener);
        commentCount = (TextView) findViewById(R.id.comment_count);
        reshareCount = (TextView) findViewById(R.id.reshare_count);


        commentsLayout = (ViewGroup) findViewById(R.id.comments_layout);
        commentsView = new CommentsView(context);
        commentsLayout.addView(commentsView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Stays hidden until setComments receives a non-empty list.
        commentsLayout.setVisibility(GONE);
        extendedTypeLayout = (FrameLayout) findViewById(R.id.extended_type_layout);

        reactionLike = (ImageView) findViewById(R.id.reaction_like);
        reactionLove = (ImageView) findViewById(R.id.reaction_love);
        reactionHaha = (ImageView) findViewById(R.id.reaction_haha);
        reactionWow = (ImageView) findViewById(R.id.reaction_wow);
        reactionSad = (ImageView) findViewById(R.id.reaction_sad);
        reactionAngry = (ImageView) findViewById(R.id.reaction_angry);

        postAccess = (ImageView) findViewById(R.id.post_access);


    }

    /**
     * Limits the body text height, for example in compact lists, without touching any other part
     * of the binding.
     */
    public void setPostMaxLines(int lines) {
        postText.setMaxLines(lines);
    }

    /**
     * Binds with expand set to true, so comments are shown and the original sharer's name is only
     * coloured, not clickable.
     */
    @Override
    public void setData(Post data) {
        bindPost(data, true);
    }

    /**
     * The expand flag does two things. When it is false, the original sharer's name becomes a
     * clickable span and comments are not rebound. When it is true, the name is only coloured and
     * the comment list is refreshed. A null post returns at once and leaves the previous binding
     * on screen.
     */
    public void bindPost(Post post, boolean expand) {
        if (post == null)
            return;
        currentPost = post;
        // Any picker left open from an earlier binding is hidden, so a reaction cannot be applied
        // to the wrong post.
        reactionPicker.setVisibility(INVISIBLE);
        String imageUrl;
        // For the signed-in user's own posts, the avatar and name come from the stored person info
        // in AppSettings instead of the post's author data.
        if (post.getAuthor().isCurrentUser()) {
            imageUrl = AppSettings.getInstance().getPersonInfo().getAvatarUrl(ImageSize.Small);
        } else {
            imageUrl = post.getAuthor().getAvatarUrl(ImageSize.Small);
        }

        // A gender value of exactly 1 selects menAvatarOptions and shows maleIcon. A null gender
        // or any other value uses peopleAvatarOptions and hides the icon.
        if (post.getAuthor() != null && post.getAuthor().getGender() != null && post.getAuthor().getGender().getValue() == 1) {
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(
                    imageUrl,
                    avatar,
                    DisplayOptions.menAvatarOptions);
            maleIcon.setVisibility(VISIBLE);
        } else {
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(
                    imageUrl,
                    avatar,
                    DisplayOptions.peopleAvatarOptions);
            maleIcon.setVisibility(GONE);
        }


        // The avatar border colour marks whether the author is a friend.
        avatar.setBorderColor(getContext().getResources().getColor(post.getAuthor().isFriend() ? R.color.avatar_friend_border_color_light : R.color.avatar_border_color_light));
        if (post.getAuthor().isCurrentUser()) {
            userName.setText(AppSettings.getInstance().getPersonInfo().getName2());
        } else {
            userName.setText(post.getAuthor().getName2());
        }
        // A post time in the future is shown as "now"
        Calendar calendarNow = Calendar.getInstance();
        Calendar calendarInternal = Calendar.getInstance();
        calendarInternal.setTime(currentPost.getCreatedDate());
        // calendarInternal is replaced by the very instance holding the current time, so
        // PrettyTime formats it as the present moment.
        if (calendarInternal.after(calendarNow)) {
            calendarInternal = calendarNow;
        }

        mobileOriginated.setVisibility(currentPost.isMobileOriginated() ? VISIBLE : GONE);
        hotPost.setVisibility(currentPost.isHot() ? VISIBLE : GONE);
        pinGroup.setVisibility(currentPost.isPinGroup() ? VISIBLE : GONE);


        // The access string is compared with the enums' toString values. A value equal to Public
        // or Circle shows the matching icon. Null, empty or any other value hides the icon.
        if (currentPost.getAccess() != null && !currentPost.getAccess().equals("")) {
            if (currentPost.getAccess().equals(PostVisibility.Public.toString())) {
                postAccess.setImageResource
                        (R.drawable.ic_post_access_public);
                postAccess.setVisibility(VISIBLE);

            } else if (currentPost.getAccess().equals(PostVisibility.Circle.toString())) {
                postAccess.setImageResource
                        (R.drawable.ic_post_access_circle);
                postAccess.setVisibility(VISIBLE);

            } else {
                postAccess.setVisibility(GONE);

            }

        } else {
            postAccess.setVisibility(GONE);

        }


        // A new PrettyTime with the Farsi locale is built on each bind, and the clamped time is
        // formatted relative to now.
        org.ocpsoft.prettytime.PrettyTime prettyTime = new org.ocpsoft.prettytime.PrettyTime(LocaleConstants.FARSI);
        relativeTime.setText(prettyTime.format(calendarInternal.getTime()));

        Category2 group = currentPost.getGroup();
        if (group != null) {
            groupLayout.setVisibility(VISIBLE);
            // The group line is the group's title and description joined by a slash, for example
            // "Science/Grade 9".
            groupText.setText(group.getTitle() + "/" + group.getDescription());
        } else {
            groupLayout.setVisibility(GONE);
        }

        GroupInfo sharerInfo = currentPost.getOriginalSharer();
        // A sharer counts only when its id is greater than zero, so an id of 0 is treated as no
        // sharer. The span starts at the end of the prefix word. If the prefix is 12 characters
        // long, the span covers index 12 to the end, including the leading space and the
        // description.
        if (sharerInfo != null && sharerInfo.getId() > 0) {
            final String originallySharedByWord = getContext().getResources().getString(R.string.originally_shared_by);
            SpannableStringBuilder sbAddSender = new SpannableStringBuilder(originallySharedByWord);
            int startSpan = sbAddSender.length();
            sbAddSender.append(" " + sharerInfo.getDescription());
            if (expand) {
                sbAddSender.setSpan(new
                        ForegroundColorSpan(getContext().getResources().getColor(R.color.primary_text_color_light)), startSpan, sbAddSender.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            } else {
                // In compact mode the name is clickable and opens the sharer's profile by id,
                // drawn in link colour.
                sbAddSender.setSpan(new OriginalSharerSpan(), startSpan, sbAddSender.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            originalPost.setVisibility(VISIBLE);
            originalPost.setText(sbAddSender);
        } else {
            originalPost.setVisibility(GONE);
        }

        // The content is rendered as HTML, and imageGetter turns embedded image sources into emoji
        // drawables sized to the text line.
        Spanned s = Navigator.toSpannedHtml(currentPost.getContent(), imageGetter);
        postText.setText(s);
        // Must come after currentPost is assigned, because addExtendedView picks its child view
        // from currentPost's type.
        addExtendedView();

        likeButton.setChecked(currentPost.isCurrentUserLiked());
        // An Unpublished status gives the header a distinct background. Every other status uses
        // the published colour.
        if (currentPost.getStatus().equals(PublicationStatus.Unpublished)) {
            headerLayout.setBackgroundResource(R.color.unpublished_post_color);
        } else {
            headerLayout.setBackgroundResource(R.color.published_post_color);
        }

        // A stored reaction type supplies its own label, colour and icon only while the user has
        // liked the post. Otherwise the generic like label and the ic_dislike icon are shown, even
        // if a stale like type remains.
        if (currentPost.isCurrentUserLiked() && currentPost.getLikeType() != null) {
            likeText.setText(currentPost.getLikeType().getLabel(ctx));
            likeText.setTextColor(currentPost.getLikeType().getLabelColor(ctx));
            likeButton.setBackgroundResource(currentPost.getLikeType().getIcon(ctx));
        } else {
            likeText.setText(ctx.getResources().getString(R.string.like));
            likeText.setTextColor(ContextCompat.getColor(ctx, R.color.secondary_text_color_light));
            likeButton.setBackgroundResource(R.mipmap.ic_dislike);
        }

        // A count of zero hides the number and switches the icon to its plain form. A positive
        // count shows the number with the coloured icon.
        if (currentPost.getCommentCount() > 0) {
            commentCount.setText(String.valueOf(currentPost.getCommentCount()));
            commentCount.setVisibility(VISIBLE);
            commentAction.setImageResource(R.mipmap.ic_comment_color);
        } else {
            commentCount.setVisibility(GONE);
            commentAction.setImageResource(R.mipmap.ic_comment);
        }

        if (currentPost.getReshareCount() > 0) {
            reshareCount.setText(String.valueOf(currentPost.getReshareCount()));
            reshareCount.setVisibility(VISIBLE);
            reshareAction.setImageResource(R.mipmap.ic_share_color);
        } else {
            reshareCount.setVisibility(GONE);
            reshareAction.setImageResource(R.mipmap.ic_share_grey);

        }

        if (currentPost.isAllowComment()) {
            commentAction.setEnabled(true);
            // INVISIBLE rather than GONE keeps the lock's space reserved, so the footer layout
            // does not shift between posts.
            commentLock.setVisibility(INVISIBLE);
        } else {
            commentAction.setEnabled(false);
            commentLock.setVisibility(VISIBLE);
        }




        // The blog action is shown only when Navigator.checkPostAccess returns true for this post.
        if (!Navigator.checkPostAccess(ctx, currentPost, true)) {
            blogAction.setVisibility(GONE);
        } else {
            blogAction.setVisibility(VISIBLE);
        }

        // When expand is false, commentsLayout keeps whatever visibility and content it had from
        // the previous bind.
        if (expand) {
            setComments(currentPost.getComments());
        }

        // Badges are rebuilt only for a non-empty list. A null or empty list clears any badges
        // left from an earlier post and hides the row.
        if (currentPost.getAuthor().getListRules() != null) {
            if (currentPost.getAuthor().getListRules().size() > 0) {
                rulesLayout.setVisibility(VISIBLE);
                setRules(currentPost.getAuthor().getListRules());
            } else {
                rulesLayout.removeAllViewsInLayout();
                rulesLayout.setVisibility(GONE);
            }
        } else {
            rulesLayout.removeAllViewsInLayout();
            rulesLayout.setVisibility(GONE);
        }

        // Each of the six reaction icons is shown only when the total like count is positive and
        // that reaction's own count is positive. For example, a like count of 3 with love 2 and
        // haha 1 shows only the love and haha icons. Null reaction counts hide all six.
        if (currentPost.getLikeCount() > 0) {
            if (currentPost.getReactionCounts() != null && currentPost.getReactionCounts().getLikeCount() > 0) {
                reactionLike.setVisibility(VISIBLE);
            } else {
                reactionLike.setVisibility(GONE);
            }
        } else {
            reactionLike.setVisibility(GONE);
        }

        if (currentPost.getLikeCount() > 0) {
            if (currentPost.getReactionCounts() != null && currentPost.getReactionCounts().getLoveCount() > 0) {
                reactionLove.setVisibility(VISIBLE);
            } else {
                reactionLove.setVisibility(GONE);
            }
        } else {
            reactionLove.setVisibility(GONE);
        }

        if (currentPost.getLikeCount() > 0) {
            if (currentPost.getReactionCounts() != null && currentPost.getReactionCounts().getHahaCount() > 0) {
                reactionHaha.setVisibility(VISIBLE);
            } else {
                reactionHaha.setVisibility(GONE);
            }
        } else {
            reactionHaha.setVisibility(GONE);
        }

        if (currentPost.getLikeCount() > 0) {
            if (currentPost.getReactionCounts() != null && currentPost.getReactionCounts().getWowCount() > 0) {
                reactionWow.setVisibility(VISIBLE);
            } else {
                reactionWow.setVisibility(GONE);
            }
        } else {
            reactionWow.setVisibility(GONE);
        }

        if (currentPost.getLikeCount() > 0) {
            if (currentPost.getReactionCounts() != null && currentPost.getReactionCounts().getSadCount() > 0) {
                reactionSad.setVisibility(VISIBLE);
            } else {
                reactionSad.setVisibility(GONE);
            }
        } else {
            reactionSad.setVisibility(GONE);
        }

        if (currentPost.getLikeCount() > 0) {
            if (currentPost.getReactionCounts() != null && currentPost.getReactionCounts().getAngryCount() > 0) {
                reactionAngry.setVisibility(VISIBLE);
            } else {
                reactionAngry.setVisibility(GONE);
            }
        } else {
            reactionAngry.setVisibility(GONE);
        }

        if (currentPost.getLikeCount() > 0) {
            // The server's activity text is used only when there are likes and the text differs
            // from the none_like string. Otherwise the generic post_activities label is shown.
            if (currentPost.getActivityText() != null && !currentPost.getActivityText().equals(ctx.getResources().getString(R.string.none_like))) {
                tvActivity.setText(currentPost.getActivityText());
            } else {
                tvActivity.setText(ctx.getResources().getString(R.string.post_activities));
            }
        } else {
            tvActivity.setText(ctx.getResources().getString(R.string.post_activities));
        }

        // The activity line appears when the specific activity text applies or when there is at
        // least one comment. With 0 likes and 2 comments, it appears with the generic label.
        if ((currentPost.getLikeCount() > 0 && currentPost.getActivityText() != null
                && !currentPost.getActivityText().equals(ctx.getResources().getString(R.string.none_like))) || currentPost.getCommentCount() > 0) {
            tvActivity.setVisibility(VISIBLE);
        } else {
            tvActivity.setVisibility(GONE);
        }

        // Runs last, after the author data has been used above.
        updateStatus();
    }

    /**
     * The ln_status container is cleared on every call, so a post without an enabled status shows
     * nothing. An enabled status needs non-null details with a colour string that Color.parseColor
     * accepts. The click handler reads currentPost when tapped, so after a rebind it shows the new
     * post's message, and an empty message shows no toast.
     */
    private void updateStatus() {
        LinearLayout header = (LinearLayout) findViewById(R.id.ln_status);
        if (currentPost.getAuthor().getStatus() != null
                && currentPost.getAuthor().getStatus().isEnabled()) {
            header.removeAllViews();
            StatusView statusView = new StatusView(ctx);
            statusView.setTextColor(Color.parseColor(currentPost.getAuthor().getStatus().getDetails().getColor()));
            statusView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    String text = currentPost.getAuthor().getStatus().getDetails().getMessage();
                    if (text != null && !text.equals("")) {
                        UiUtils.makeShortToast(ctx,text).show();
                    }
                }
            });
            header.addView(statusView);
        } else {
            header.removeAllViews();
        }
    }

    /**
     * Builds a right-aligned horizontal row with one square TextViewEx per badge, in list order.
     * The background is chosen from UserCategory.fromName of the badge key, and a category not
     * listed gets no background. The new row replaces whatever rulesLayout held before.
     */
    private void setRules(List<RoleBadge> rules) {
        roleBadges = null;
        roleBadges = rules;
        final LinearLayout rulesView = new LinearLayout(ctx);
        rulesView.setOrientation(LinearLayout.HORIZONTAL);
        rulesView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);

        for (int i = 0; i < roleBadges.size(); i++) {
            final TextViewEx textViewEx = new TextViewEx(ctx);
            switch (UserCategory.fromName(roleBadges.get(i).getKey())) {
                case SystemicUser:
                    textViewEx.setBackgroundResource(R.mipmap.ic_rules_systemic_user_icon);
                    break;
                case ProvinceEducationalAssistant:
                    textViewEx.setBackgroundResource(R.drawable.ic_rules_province_educational_assistant);
                    break;
                case EducationalAssistant:
                    textViewEx.setBackgroundResource(R.drawable.ic_rules_educational_assistant);
                    break;
                case ProvinceCalturalAssistant:
                    textViewEx.setBackgroundResource(R.drawable.ic_rules_province_caltural_assistant);
                    break;
                case CulturalAssistant:
                    textViewEx.setBackgroundResource(R.drawable.ic_rules_cultural_assistant);
                    break;
                case ProvinceResearchAssistant:
                    textViewEx.setBackgroundResource(R.drawable.ic_rules_province_research_assistant);
                    break;
                case ResearchAssistant:
                    textViewEx.setBackgroundResource(R.drawable.ic_rules_research_assistant);
                    break;
                case UserCurrentLevel:
                    textViewEx.setBackgroundResource(R.drawable.ic_rules_user_current_level);
                    break;
                case Graduate:
                    textViewEx.setBackgroundResource(R.drawable.ic_rules_graduate);
                    break;
                case Professor:
                    textViewEx.setBackgroundResource(R.drawable.ic_rules_professor);
                    break;
                case SchoolManager:
                    textViewEx.setBackgroundResource(R.drawable.ic_rules_school_manager);
                    break;
                default:
                    break;
            }

            // Only a badge whose icon type is exactly "text" shows its icon string as text. Other
            // badges show just their background.
            if (roleBadges.get(i).getIconType().equals("text")) {
                textViewEx.setText(roleBadges.get(i).getIcon());
            }

            // Every badge uses the same dimension resource for width and height, with equal left
            // and right margins and no vertical margin.
            LinearLayout.LayoutParams linearLayout = new LinearLayout.LayoutParams(
                    (int) ctx.getResources().getDimension(R.dimen.circle_avatar_rules_size),
                    (int) ctx.getResources().getDimension(R.dimen.circle_avatar_rules_size));
            linearLayout.setMargins((int) ctx.getResources().getDimension(R.dimen.circle_avatar_rules_margin), 0,
                    (int) ctx.getResources().getDimension(R.dimen.circle_avatar_rules_margin), 0);
            textViewEx.setTextSize(TypedValue.COMPLEX_UNIT_PX, ctx.getResources().getDimension(R.dimen.text_size_circle_avatar_rules));
            textViewEx.setLayoutParams(linearLayout);
            textViewEx.setGravity(Gravity.CENTER);
            textViewEx.setTextColor(Color.WHITE);
            textViewEx.setTypeface(UiUtils.getDefaultTypeface());
            // The view id holds the badge index for the click handler
            textViewEx.setId(i);

            textViewEx.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The index comes from the view id set above. Because setRules replaces both
                    // roleBadges and the views together, each id still points at the badge that
                    // created it.
                    RoleBadge roleBadge = roleBadges.get(textViewEx.getId());
                    UiUtils.makeLongToast(ctx, roleBadge.getTooltip()).show();
                }
            });
            rulesView.addView(textViewEx);
        }
        // removeAllViewsInLayout drops the previous row before the new one is added, so badges
        // never build up across binds.
        rulesLayout.removeAllViewsInLayout();
        rulesLayout.addView(rulesView);
    }


    /**
     * updateDrawState sets only the colour and does not call super, so the name takes the link
     * colour without the underline ClickableSpan normally adds.
     */
    private class OriginalSharerSpan extends ClickableSpan {

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ds.linkColor);
        }

        @Override
        public void onClick(View view) {
            // Reads the sharer from currentPost at tap time rather than at span creation.
            Navigator.openProfileById(getContext(), currentPost.getOriginalSharer().getId());
        }
    }

    /**
     * Dispatches on the id of the tapped view, and every branch reads currentPost as it stands at
     * that moment. Ids not listed do nothing.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.avatar:
                    Navigator.openProfile(getContext(), currentPost.getAuthor());
                    break;
                case R.id.ic_male:
                    UiUtils.makeLongToast(getContext(), R.string.male_user_msg).show();
                    break;
                case R.id.action_reshare:
                    Navigator.showShareSheet(getContext(), currentPost, v);
                    break;
                case R.id.action_blog:
                    Navigator.openInBlogApp(ctx, currentPost);
                    break;
                case R.id.action_comment:
                    // PostActivity opens with the post id under the "post_id" extra only when the
                    // post's actions include Comment. Otherwise the tap is ignored.
                    if (currentPost.getActions().contains(PostAction.Comment)) {
                        Intent intent = new Intent(getContext(), PostActivity.class)
                                .putExtra("post_id", currentPost.getId());
                        getContext().startActivity(intent);
                    }
                    break;
                case R.id.post_like_btn:
                case R.id.post_like_text:
                    // A plain tap passes no reaction and no extras, so sendLike toggles a default
                    // Like.
                    sendLike(null, null);
                    break;
                case R.id.group:
                    // The group line is visible only when the post has a group, so this id is
                    // reached only for posts where getGroup is non-null.
                    Navigator.openGroupPostsById(getContext(), currentPost.getGroup().getId());
                    break;
                case R.id.tvActivity:
                    PostDialog.show(getContext(), currentPost.getId(), ctx.getResources().getString(R.string.activity_on_post_title));
                    break;
            }
        }
    };

    /**
     * The old child is removed first. The first matching branch then wins, so the order matters
     * for a post that fits more than one type. Every type except DocumentAttachments also needs a
     * positive count. Exceptions and OutOfMemoryError are caught and printed, so a failed child
     * view leaves the area empty instead of breaking the rest of the bind.
     */
    private void addExtendedView() {
        try {
            extendedTypeLayout.removeAllViews();
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            if (currentPost instanceof ImagePage && ((ImagePage) currentPost).getCount() > 0) {
                ImagePostView iv = new ImagePostView(getContext());
                iv.setData(currentPost);
                extendedTypeLayout.addView(iv, layoutParams);
            } else if (currentPost instanceof DocumentAttachments) {
                DocumentView iv = new DocumentView(getContext());
                iv.setData(currentPost);
                extendedTypeLayout.addView(iv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            } else if (currentPost instanceof PostAttachments2 && ((PostAttachments2) currentPost).getAttachmentsCount() > 0) {
                FilePostView iv = new FilePostView(getContext());
                iv.setData(currentPost);
                extendedTypeLayout.addView(iv, layoutParams);
            } else if (currentPost instanceof DocumentPage && ((DocumentPage) currentPost).getCount() > 0) {
                MediaPostView iv = new MediaPostView(getContext());
                iv.setData(currentPost);
                extendedTypeLayout.addView(iv, layoutParams);
            } else if (currentPost instanceof PostAttachments && ((PostAttachments) currentPost).getAttachmentsCount() > 0) {
                SharedPostView vv = new SharedPostView(getContext());
                vv.setData(currentPost);
                extendedTypeLayout.addView(vv, layoutParams);
            } else if (currentPost instanceof GroupPage && ((GroupPage) currentPost).getCount() > 0) {
                GroupSuggestionView vv = new GroupSuggestionView(getContext());
                vv.setData(currentPost);
                extendedTypeLayout.addView(vv, layoutParams);
            } else if(currentPost instanceof PollPost && ((PollPost)currentPost).getAttachmentsCount() > 0){
                PollPostView pv = new PollPostView(getContext());
                pv.setData(currentPost);
                extendedTypeLayout.addView(pv, layoutParams);

            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError oof) {
            oof.printStackTrace();
        }
    }

    private Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            // The image source is mapped to a drawable name. For "img/smile-big.png", the base
            // name is "smile-big", which becomes "smile_big" and is looked up as drawable
            // "emoji_smile_big" in the app package.
            String res = org.apache.commons.io.FilenameUtils.getBaseName(source).replaceAll("-", "_");
            int id = getContext().getResources().getIdentifier("emoji_" + res, "drawable", getContext().getPackageName());

            Drawable d = null;
            // getIdentifier returns 0 when no such resource exists. In that case null is returned
            // and no drawable is loaded. A found drawable is a square one line height tall, minus
            // the normal item padding.
            if (id > 0) {
                d = getResources().getDrawable(id);
                int size = postText.getLineHeight() - getResources().getDimensionPixelSize(R.dimen.item_padding_normal);
                d.setBounds(0, 0, size, size);
            }

            return d;
        }
    };

    private void setComments(List<Comment> comments) {
        // A null or empty list hides the area. Any other list is passed to the CommentsView and
        // shown.
        if (comments != null && comments.size() > 0) {
            commentsLayout.setVisibility(VISIBLE);
            commentsView.setData(comments);
        } else {
            commentsLayout.setVisibility(GONE);
        }
    }

    private void applySelectedReaction() {
        // Nothing is sent when no reaction was picked, meaning the index is below 0, or when the
        // pick equals the post's current like type. The reaction travels to PostActionTask as the
        // "like_type" string in the bundle.
        if (reactionPicker.getSelectedIndex() >= 0
                && reactionPicker.getSelectedLikeType() != currentPost.getLikeType()) {

            Bundle bundle = new Bundle();
            bundle.putString("like_type", reactionPicker.getSelectedLikeType().toString());
            sendLike(reactionPicker.getSelectedLikeType(), bundle);
        }
    }

    private void sendLike(Reaction reaction, Bundle extra) {
        // Does nothing unless the post's actions include Like.
        if (currentPost.getActions().contains(PostAction.Like)) {

            Reaction reaction1 = reaction == null ? Reaction.Like : reaction;

            // Without a picked reaction the like is toggled; a picked reaction is always applied
            if (NetworkUtils.isNetworkAvailable(MyApplication.getAppContext())) {
                // The first argument is the new liked state. A plain tap on a liked post gives
                // false, which unlikes it, and on an unliked post gives true with Like. Picking
                // Love gives true with Love whatever the current state. The local post changes
                // only while the network is available, but the task below always starts.
                currentPost.updateLike((reaction != null || !currentPost.isCurrentUserLiked()), reaction1, currentPost.getActivityText(), currentPost.getReactionCounts());
            }
            // The extras bundle is null for a plain tap and carries "like_type" for a picked
            // reaction.
            new PostActionTask(currentPost, PostAction.Like, extra).execute(new Void[0]);
        }
    }

    private OnLongClickListener longClickListener = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // A long press on either the like text or the like button opens the picker at the
            // button's left edge, brought above sibling views so it is not covered.
            switch (v.getId()) {
                case R.id.post_like_text:
                case R.id.post_like_btn:
                    reactionLayout.bringToFront();
                    reactionPicker.setVisibility(VISIBLE);
                    reactionPicker.bringToFront();
                    reactionPicker.showAt(likeButton.getLeft());
                    break;
            }

            // Returning true consumes the long press, so the click listener does not also send a
            // plain like.
            return true;
        }
    };

}
