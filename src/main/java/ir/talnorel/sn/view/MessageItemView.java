/*
 * Renders one message as a list row that can switch between a collapsed summary and an expanded
 * full view. The constructor inflates the layout and caches child views, then `bind` fills them
 * from a `Message` and hides or shows each group for the chosen mode. `bind` stores the message
 * and search query in fields, and both `setExpanded` and the shared click listener read those
 * fields, so `bind` (or `setData`) must run before either is used. In the expanded view, the HTML
 * description is parsed and its link spans are swapped for `InternalUrlSpan`, which tries in-app
 * routing before the default link handling.
 */
package ir.talnorel.sn.view;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import ir.talnorel.sn.font.span.ColoredUrlSpan;
import ir.talnorel.sn.util.DateFormatter;
import ir.talnorel.sn.util.Navigator;
import ir.talnorel.sn.widget.Bindable;
import ir.talnorel.sn.widget.CheckableImageView;
import ir.talnorel.sn.service.model.ImageSize;
import ir.talnorel.sn.service.model.Message;
import ir.talnorel.sn.image.DisplayOptions;
import ir.talnorel.sn.shamim.R;

public class MessageItemView extends FrameLayout implements Bindable<Message> {

    private CircleImageView avatarView;

    private TextView userNameView;

    private TextView titleView;

    private TextView dateView;

    private ImageView attachmentIcon;

    private CheckableImageView menuOverflowButton;

    private TextView receptionView;

    private TextView fullTitleView;

    private TextView fullTextView;

    private WebView fullWebView;

    private LinearLayout attachmentsLayout;

    /**
     * One listener serves both the avatar and the overflow button and dispatches on the clicked
     * view's id. It reads `data` and `query` as left by the last `bind`.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.avatar:
                    Navigator.openUrl(getContext(),
                            data.getSender().getUrl());

                    break;

                case R.id.menu_overflow:
                    // The menu gets the bound message, `false`, the anchor view and the stored
                    // query, so a search result keeps its query context.
                    Navigator.showMessageMenu(v.getContext(), data, false, v, query);
                    break;
            }
        }

    };

    /**
     * Kept after binding so `setExpanded` can rebind the same message and the click listener can
     * act on it.
     */
    private Message data;

    private String query;


    public MessageItemView(Context context) {
        this(context, null);
    }

    public MessageItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public MessageItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The layout must be inflated into this view first, because every `findViewById` below
        // looks inside it.
        inflate(context, R.layout.message_item, this);

        avatarView = (CircleImageView) findViewById(R.id.avatar);
        avatarView.setOnClickListener(clickListener);
        userNameView = (TextView) findViewById(R.id.user_name);
        titleView = (TextView) findViewById(R.id.title);
        dateView = (TextView) findViewById(R.id.date);
        attachmentIcon = (ImageView) findViewById(R.id.has_attachment);

        receptionView = (TextView) findViewById(R.id.full_view_item_reception);

        fullTitleView = (TextView) findViewById(R.id.full_view_item_title);

        fullWebView = (WebView) findViewById(R.id.full_view_item_wv);

        fullTextView = (TextView) findViewById(R.id.full_view_item_text);

        // Without a movement method, the link spans set on this text would not receive clicks.
        fullTextView.setMovementMethod(LinkMovementMethod.getInstance());
        fullTextView.setLinksClickable(true);

        attachmentsLayout = (LinearLayout) findViewById(R.id.attachments);

        menuOverflowButton = (CheckableImageView) findViewById(R.id.menu_overflow);
        menuOverflowButton.setOnClickListener(clickListener);
        menuOverflowButton.setClickToggles(false);
    }

    @Override
    public void setData(Message data) {
        // The generic `Bindable` entry point always binds collapsed, with no search query.
        bind(data, false, null);
    }

    public void bind(Message data, boolean expanded, String query) {

        this.data = data;
        this.query = query;

        // When the title is null or empty, the description stands in for it, in both the collapsed
        // and the expanded view.
        String title = data.getTitle();
        if (title == null || title.length() == 0) {
            title = data.getDescription();
        }

        // A sender gender value of 1 selects `menAvatarOptions`. A null gender or any other value
        // falls back to `peopleAvatarOptions`.
        if (data.getSender().getGender() != null && data.getSender().getGender().getValue() == 1) {
            ImageLoader.getInstance().displayImage(data.getSender().getAvatarUrl(ImageSize.Medium), avatarView, DisplayOptions.menAvatarOptions);
        } else {
            ImageLoader.getInstance().displayImage(data.getSender().getAvatarUrl(ImageSize.Medium), avatarView, DisplayOptions.peopleAvatarOptions);
        }

        userNameView.setText(data.getSender().getName2());

        dateView.setText(DateFormatter.formatDate(data.getTimeCreated()));

        // All three checks must pass. For example, an attach count of 2 with a null or empty
        // attachment list still counts as having no attachments.
        boolean hasAttachments = data.getAttachCount() > 0 && data.getAttachments() != null && data.getAttachments().size() > 0;

        // The expanded mode swaps the short title and the attachment icon for the recipients line,
        // full title, full text and attachment list.
        if (expanded) {
            titleView.setVisibility(View.GONE);
            attachmentIcon.setVisibility(View.GONE);

            receptionView.setVisibility(View.VISIBLE);
            fullTitleView.setVisibility(View.VISIBLE);

            fullTextView.setVisibility(View.VISIBLE);


            // Only a single recipient who is the current user reads as "to me". Otherwise the
            // recipients are joined with the localized comma, e.g. "to A, B".
            if (data.getRecipients() != null && data.getRecipients().size() == 1
                    && data.getRecipients().get(0).isCurrentUser()) {
                receptionView.setText(R.string.to_me);
            } else {
                String recipients = TextUtils.join(getContext().getString(R.string.comma), data.getRecipients());
                receptionView.setText(getContext().getString(R.string.to) + " " + recipients);
            }

            fullTitleView.setText(title != null ? title : "");

            if (!org.apache.commons.lang3.StringUtils.isEmpty(data.getDescription())) {
                // The description is first passed through `Navigator.highlightSpan`, then parsed
                // as HTML, and its `URLSpan`s are replaced so link taps go through in-app routing.
                Spanned spanned = replaceUrlSpans(Html.fromHtml(Navigator.highlightSpan(data.getDescription())));
                SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
                fullTextView.setText(builder, TextView.BufferType.SPANNABLE);
            } else {
                fullTextView.setText("");
            }

            if (hasAttachments == false) {
                attachmentsLayout.setVisibility(View.GONE);
            } else {
                attachmentsLayout.setVisibility(View.VISIBLE);
                // `addAttachments` clears the layout before adding rows, so binding the same view
                // again does not stack duplicate attachment rows.
                addAttachments(data, attachmentsLayout);
            }

        } else {
            titleView.setVisibility(View.VISIBLE);

            receptionView.setVisibility(View.GONE);
            fullTitleView.setVisibility(View.GONE);
            fullTextView.setVisibility(View.GONE);
            attachmentsLayout.setVisibility(View.GONE);

            titleView.setText(title != null ? title : "");

            if (hasAttachments == false) {
                attachmentIcon.setVisibility(View.GONE);
            } else {
                attachmentIcon.setVisibility(View.VISIBLE);
            }
        }

        // Unread messages show the name in the primary text color and the date in the link color.
        // Read messages use the secondary color for both.
        if (data.isRead() == false) {
            userNameView.setTextColor(getContext().getResources().
                    getColor(R.color.primary_text_color_light));
            dateView.setTextColor(getContext().getResources().
                    getColor(R.color.link_text_color_light));
        } else {

            userNameView.setTextColor(getContext().getResources().
                    getColor(R.color.secondary_text_color_light));
            dateView.setTextColor(getContext().getResources().
                    getColor(R.color.secondary_text_color_light));
        }

    }

    /**
     * Rebinds the stored message and query in the requested mode, so it relies on an earlier
     * `bind`.
     */
    public void setExpanded(boolean expanded) {

        bind(this.data, expanded, this.query);
    }

    /**
     * Builds one full-width row per attachment through `ViewFactory`, passing null or 0 for the
     * arguments it does not fill from the attachment.
     */
    private void addAttachments(Message data, LinearLayout parent) {

        Context context = parent.getContext();

        parent.removeAllViews();

        for (Message.Attachment attachment : data.getAttachments()) {

            View view = ViewFactory.
                    getInstance().
                    createView(context, attachment.getTitle(), attachment.getId(), attachment.getUrl(),
                            null, 0, null, attachment.getType(), null, attachment.getMimeType(),
                            attachment.getSizeInBytes(), null, attachment.getTitle());

            parent.addView(view, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Changes the spans of `s` in place and returns the same object, so `s` must actually be
     * `Spannable`. Start, end and flags are read before `removeSpan`, and the replacement is
     * placed at exactly the old range. Spans that are not `URLSpan` are left untouched.
     */
    public static Spanned replaceUrlSpans(Spanned s) {
        for (Object o : s.getSpans(0, s.length(), Object.class)) {
            int start = s.getSpanStart(o);
            int end = s.getSpanEnd(o);
            int flags = s.getSpanFlags(o);
            if (o instanceof URLSpan) {
                URLSpan span = (URLSpan) o;
                ((Spannable) s).removeSpan(o);
                ((Spannable) s).setSpan(new InternalUrlSpan(span.getURL()), start, end, flags);
            }
        }

        return s;
    }

    /**
     * A link span that first asks `Navigator.routeLink` to handle the URL inside the app.
     */
    static class InternalUrlSpan extends ColoredUrlSpan {

        public InternalUrlSpan(String url) {
            super(url);
        }

        @Override
        public void onClick(View widget) {

            // Falls back to the standard URL span click only when routing returns false. Any
            // exception from that fallback is printed and not rethrown.
            if (Navigator.routeLink(widget.getContext(), this.getURL()) == false) {

                try {
                    super.onClick(widget);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
