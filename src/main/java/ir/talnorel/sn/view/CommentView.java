/*
 * Renders one comment of a post as a reusable row. bind copies the post and comment into fields,
 * then fills in the avatar, the name, the HTML text with inline emoji images, a Farsi relative
 * time, the like state and count, a status view and a row of role badges. The emoji getter is
 * called while bind converts the comment HTML, so it reads commentText's line height at that
 * moment. One shared click listener, registered in the constructor, routes taps on the avatar,
 * male icon, menu, like button and like count by view id. Every handler reads the post and comment
 * fields, so bind must run before any of these views is tapped.
 */
package ir.talnorel.sn.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.koushikdutta.async.future.FutureCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import ir.talnorel.sn.app.PostDialog;
import ir.talnorel.sn.content.ActionTask2;
import ir.talnorel.sn.image.DisplayOptions;
import ir.talnorel.sn.service.model.Comment;
import ir.talnorel.sn.service.model.CommentAction;
import ir.talnorel.sn.service.model.ImageSize;
import ir.talnorel.sn.service.model.Post;
import ir.talnorel.sn.service.model.RoleBadge;
import ir.talnorel.sn.service.model.UserCategory;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.LocaleConstants;
import ir.talnorel.sn.util.Navigator;
import ir.talnorel.sn.util.UiUtils;
import ir.talnorel.sn.widget.CheckableButtonEx;
import ir.talnorel.sn.widget.ExpandableTextViewWithCharEmoji;
import ir.talnorel.sn.widget.StatusView;
import ir.talnorel.sn.widget.TextViewEx;

import java.util.Calendar;
import java.util.List;

public class CommentView extends FrameLayout {

    private Context context;
    private Post post;
    private Comment comment;

    private final CircleImageView userProfile;

    private final ExpandableTextViewWithCharEmoji commentText;
    private final TextView userName;
    private final TextView relativeTime;
    private CheckableButtonEx likeButton;
    private TextView likesCount;
    private ImageView mobileOriginated;
    private FrameLayout rulesLayout;
    private ImageView maleIcon;
    private List<RoleBadge> rules;
    private ImageView menuButton;

    public CommentView(Context context) {
        this(context, null);
    }

    public CommentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the comment layout into this frame and looks up each child once; the casts assume
     * the layout defines all these ids with these types. clickListener is a field initializer,
     * which Java runs right after the super call and before this body, so it is already set when
     * it is attached below.
     */
    public CommentView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        inflate(context, R.layout.comment, this);
        userProfile = (CircleImageView) findViewById(R.id.comment_user_profile);
        commentText = (ExpandableTextViewWithCharEmoji) findViewById(R.id.commentText);
        userName = (TextView) findViewById(R.id.comment_user_name);
        relativeTime = (TextView) findViewById(R.id.comment_relative_time);
        likeButton = (CheckableButtonEx) findViewById(R.id.comment_like);
        likesCount = (TextView) findViewById(R.id.comment_likes_count);
        likesCount.setOnClickListener(clickListener);
        likeButton.setOnClickListener(clickListener);
        userProfile.setOnClickListener(clickListener);
        likeButton.setClickToggles(false);
        mobileOriginated = (ImageView) findViewById(R.id.mobile_originated);
        rulesLayout = (FrameLayout) findViewById(R.id.fl_rules);
        maleIcon = (ImageView) findViewById(R.id.ic_male);
        menuButton = (ImageView) findViewById(R.id.comment_menu);
        maleIcon.setOnClickListener(clickListener);
        menuButton.setOnClickListener(clickListener);
    }

    // Maps emoji image sources in the comment HTML to bundled "emoji_" drawables sized to the text line.
    private Html.ImageGetter emojiGetter = new Html.ImageGetter() {

        // Turns an image source into a drawable. The file's base name, with hyphens replaced by
        // underscores, is looked up as "emoji_" + name among the app's drawables, so
        // "img/smile-big.png" resolves to emoji_smile_big. getIdentifier returns 0 when no such
        // resource exists, which is why the id must be positive. A null source, an unknown name or
        // any thrown exception all give null.
        @Override
        public Drawable getDrawable(String source) {
            try {
                if (source != null) {
                    String fixedSrc = org.apache.commons.io.FilenameUtils.getBaseName(source).replaceAll("-", "_");
                    int id = getContext().getResources().getIdentifier("emoji_" + fixedSrc,
                            "drawable",
                            getContext().getPackageName());
                    if (id > 0) {
                        Drawable d = getResources().getDrawable(id);
                        // The square side is the comment's line height less the normal item
                        // padding, e.g. 48px - 8px gives a 40px emoji, so the image fits inside
                        // one text line.
                        int size = commentText.getLineHeight() - getResources().getDimensionPixelSize(R.dimen.item_padding_normal);
                        d.setBounds(0, 0, size, size);
                        return d;
                    }
                }
            } catch (Exception e) {
                return null;
            }

            return null;
        }
    };

    /**
     * Returns the comment from the last bind, or null before any bind; PostDetailView reads it
     * when a comment row is tapped.
     */
    public Comment getData() {
        return comment;
    }

    /**
     * May run again on the same view, as PostDetailView does when a comment changes, so each
     * branch below sets a view's state both ways instead of relying on the layout defaults.
     */
    public void bind(Post post, Comment comment) {
        this.post = post;
        this.comment = comment;
        // addStatusView reads the comment field, so the assignments above must come first.
        addStatusView();
        Spanned formattedText = Navigator.toSpannedHtml(this.comment.getFormattedText(), emojiGetter);

        commentText.setText(formattedText);
        // Gender value 1 selects the men's avatar display options and shows the male icon. Any
        // other value, or no gender at all, uses the general avatar options and hides the icon.
        if (this.comment.getOwner().getGender() != null) {
            if (this.comment.getOwner().getGender().getValue() == 1) {
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(this.comment.getOwner().getAvatarUrl(ImageSize.Small), userProfile, DisplayOptions.menAvatarOptions);
                maleIcon.setVisibility(VISIBLE);
            } else {
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(this.comment.getOwner().getAvatarUrl(ImageSize.Small), userProfile, DisplayOptions.peopleAvatarOptions);
                maleIcon.setVisibility(GONE);
            }
        } else {
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(this.comment.getOwner().getAvatarUrl(ImageSize.Small), userProfile, DisplayOptions.peopleAvatarOptions);
            maleIcon.setVisibility(GONE);
        }

        userName.setText(this.comment.getOwner().getName2());

        final Calendar todayCalendar = Calendar.getInstance();
        final Calendar comCalendar = Calendar.getInstance();
        comCalendar.setTime(this.comment.getCommentDate());

        // A comment date in the future is shown as "now".
        final Calendar calendar = comCalendar.after(todayCalendar) ? todayCalendar : comCalendar;
        // PrettyTime formats the chosen instant relative to the current time in the Farsi locale,
        // e.g. a comment from two hours earlier gets the Farsi phrase for "2 hours ago".
        org.ocpsoft.prettytime.PrettyTime pt = new org.ocpsoft.prettytime.PrettyTime(LocaleConstants.FARSI);
        relativeTime.setText(pt.format(calendar.getTime()));

        likeButton.setChecked(this.comment.isCurrentUserLiked());
        // A positive count is shown as link-styled HTML text, and tapping it opens the likers
        // dialog. Zero hides it with INVISIBLE, which keeps its space so the row does not shift.
        if (this.comment.getLikedCount() > 0) {
            likesCount.setText(Navigator.toSpannedHtml(Navigator.formatLink(String.valueOf(this.comment.getLikedCount())), null));
            likesCount.setVisibility(VISIBLE);
        } else
            likesCount.setVisibility(INVISIBLE);

        // A null or empty role list clears any badges left from an earlier bind and hides the
        // area; otherwise setRules rebuilds the badges.
        if (this.comment.getOwner().getListRules() != null) {
            if (this.comment.getOwner().getListRules().size() > 0) {
                rulesLayout.setVisibility(VISIBLE);
                setRules(this.comment.getOwner().getListRules());
            } else {
                rulesLayout.removeAllViewsInLayout();
                rulesLayout.setVisibility(GONE);
            }
        } else {
            rulesLayout.removeAllViewsInLayout();
            rulesLayout.setVisibility(GONE);
        }

        mobileOriginated.setVisibility(this.comment.isCreatedByMobile() ? VISIBLE : GONE);
    }

    /**
     * Rebuilds the status slot. It is emptied first so that repeated binds never stack status
     * views, and a StatusView is added only when the owner has a status marked enabled. The text
     * color comes from the status details through Color.parseColor, which throws
     * IllegalArgumentException for a string it cannot parse, ending bind at that point.
     */
    private void addStatusView() {
        LinearLayout statusLayout = (LinearLayout) findViewById(R.id.ln_status);
        statusLayout.removeAllViews();
        if (comment.getOwner().getStatus() != null && comment.getOwner().getStatus().isEnabled()) {
            StatusView statusView = new StatusView(context);
            statusView.setTextColor(Color.parseColor(comment.getOwner().getStatus().getDetails().getColor()));
            statusView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the status shows its message as a short toast; a null or empty
                    // message shows nothing.
                    String event = comment.getOwner().getStatus().getDetails().getMessage();
                    if (event != null && !event.equals("")) {
                        UiUtils.makeShortToast(context, event).show();
                    }
                }
            });
            statusLayout.addView(statusView);
        }
    }

    /**
     * Builds one horizontal, right-aligned row with a badge per role and swaps it in as the only
     * child of rulesLayout. The list is kept in the rules field so each badge's click handler can
     * look up its tooltip later.
     */
    private void setRules(List<RoleBadge> rules) {
        this.rules = null;
        this.rules = rules;
        LinearLayout ln = new LinearLayout(context);
        ln.setOrientation(LinearLayout.HORIZONTAL);
        ln.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);

        for (int i = 0; i < this.rules.size(); i++) {
            final TextViewEx ruleView = new TextViewEx(context);
            // The role key selects the badge background; a category that matches no case leaves
            // the badge with no background.
            UserCategory category = UserCategory.fromName(this.rules.get(i).getKey());
            switch (category) {
                case CulturalAssistant:
                    ruleView.setBackgroundResource(R.drawable.ic_rules_cultural_assistant);
                    break;
                case EducationalAssistant:
                    ruleView.setBackgroundResource(R.drawable.ic_rules_educational_assistant);
                    break;
                case Graduate:
                    ruleView.setBackgroundResource(R.drawable.ic_rules_graduate);
                    break;
                case Professor:
                    ruleView.setBackgroundResource(R.drawable.ic_rules_professor);
                    break;
                case ProvinceCalturalAssistant:
                    ruleView.setBackgroundResource(R.drawable.ic_rules_province_caltural_assistant);
                    break;
                case ProvinceEducationalAssistant:
                    ruleView.setBackgroundResource(R.drawable.ic_rules_province_educational_assistant);
                    break;
                case ProvinceResearchAssistant:
                    ruleView.setBackgroundResource(R.drawable.ic_rules_province_research_assistant);
                    break;
                case ResearchAssistant:
                    ruleView.setBackgroundResource(R.drawable.ic_rules_research_assistant);
                    break;
                case SchoolManager:
                    ruleView.setBackgroundResource(R.drawable.ic_rules_school_manager);
                    break;
                case SystemicUser:
                    ruleView.setBackgroundResource(R.mipmap.ic_rules_systemic_user_icon);
                    break;
                case UserCurrentLevel:
                    ruleView.setBackgroundResource(R.drawable.ic_rules_user_current_level);
                    break;
            }

            // Only roles whose icon type is exactly "text" show their icon string as the badge
            // label; for the others the background image is the whole badge.
            if (this.rules.get(i).getIconType().equals("text"))
                ruleView.setText(this.rules.get(i).getIcon());

            // Every badge gets the same square size from circle_avatar_rules_size, with
            // circle_avatar_rules_margin on its left and right only.
            LinearLayout.LayoutParams ruleViewParam = new LinearLayout.LayoutParams((int) context.getResources().getDimension(R.dimen.circle_avatar_rules_size), (int) context.getResources().getDimension(R.dimen.circle_avatar_rules_size));
            ruleViewParam.setMargins((int) context.getResources().getDimension(R.dimen.circle_avatar_rules_margin), 0, (int) context.getResources().getDimension(R.dimen.circle_avatar_rules_margin), 0);
            ruleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_size_circle_avatar_rules));
            ruleView.setLayoutParams(ruleViewParam);
            ruleView.setGravity(Gravity.CENTER);
            ruleView.setTextColor(Color.WHITE);
            ruleView.setTypeface(UiUtils.getDefaultTypeface());
            // The view id holds the index of its role in the list.
            ruleView.setId(i);
            ruleView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tooltip is read from the rules field at tap time using the index stored
                    // as the view id, so it comes from the list of the most recent setRules call.
                    UiUtils.makeLongToast(context, CommentView.this.rules.get(ruleView.getId()).getTooltip()).show();
                }
            });
            ln.addView(ruleView);
        }

        // removeAllViewsInLayout drops the old row without requesting a layout pass; the addView
        // that follows requests one, leaving the new row as the only child.
        rulesLayout.removeAllViewsInLayout();
        rulesLayout.addView(ln);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Each case serves one child that the constructor registered with this listener.
            switch (v.getId()) {
                case R.id.comment_user_profile: {
                    Navigator.openProfile(getContext(), comment.getOwner());
                    break;
                }
                case R.id.ic_male: {
                    UiUtils.makeLongToast(getContext(), R.string.male_user_msg).show();
                    break;
                }
                case R.id.comment_menu: {
                    Navigator.showCommentMenu(v.getContext(), post, comment, v);
                    break;
                }
                case R.id.comment_like: {
                    // Sends a Like action for this comment through ActionTask2 with a progress
                    // message. On success the button is set to the opposite of the comment's
                    // isCurrentUserLiked value as read at that moment, so the display flips away
                    // from the state the comment data held.
                    final CommentAction commentAction = CommentAction.Like;
                    ActionTask2 postActionTask = new ActionTask2(post, comment, commentAction);
                    postActionTask.execute(v.getContext(), commentAction.getProgressMessage(comment), new FutureCallback<Boolean>() {
                        @Override
                        public void onCompleted(Exception e, Boolean result) {
                            if (result) {

                                if (comment.isCurrentUserLiked()) {
                                    likeButton.setChecked(false);
                                } else {
                                    likeButton.setChecked(true);
                                }

                            }
                        }
                    });
                    break;
                }
                case R.id.comment_likes_count: {
                    // Opens a dialog for this comment's id, titled with the activity-on-comment
                    // string; it is reached by tapping the like count.
                    PostDialog.show(getContext(), comment.getId(), getContext().getResources().getString(R.string.activity_on_comment_title));
                    break;
                }
            }
        }
    };
}
