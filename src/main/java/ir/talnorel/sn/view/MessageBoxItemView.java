package ir.talnorel.sn.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import ir.talnorel.sn.util.DateFormatter;
import ir.talnorel.sn.widget.Bindable;
import ir.talnorel.sn.service.model.ImageSize;
import ir.talnorel.sn.service.model.Message;
import ir.talnorel.sn.image.DisplayOptions;
import ir.talnorel.sn.shamim.R;

/**
 * One row of the message box list, bound from a Message.
 */
public class MessageBoxItemView extends FrameLayout implements Bindable<Message> {

    private CircleImageView avatarView;

    private TextView userNameView;

    private TextView titleView;

    private TextView dateView;

    private ImageView attachmentIcon;


    public MessageBoxItemView(Context context) {
        this(context, null);
    }

    public MessageBoxItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageBoxItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        inflate(context, R.layout.message_box_item, this);

        avatarView = (CircleImageView) findViewById(R.id.avatar);
        userNameView = (TextView) findViewById(R.id.user_name);
        titleView = (TextView) findViewById(R.id.title);
        dateView = (TextView) findViewById(R.id.date);
        attachmentIcon = (ImageView) findViewById(R.id.has_attachment);
    }

    @Override
    public void setData(Message data) {

        // When the current user sent the message, the row names the recipients instead of the
        // sender.
        if (data.getSender().isCurrentUser()) {
            // Recipients are joined with the localized comma string. TextUtils.join uses each
            // recipient's toString().
            String names = TextUtils.join(getContext().getString(R.string.comma), data.getRecipients());
            userNameView.setText(names);
            
            // An avatar is loaded only for exactly one recipient. With several recipients,
            // avatarView is not touched in this branch.
            if (data.getRecipients().size() == 1) {
            	if (data.getRecipients().get(0).getGender() != null && data.getRecipients().get(0).getGender().getValue() == 1) {
            		ImageLoader.getInstance().displayImage(data.getRecipients().get(0).getAvatarUrl(ImageSize.Medium), avatarView, DisplayOptions.menAvatarOptions);
            	} else {
            		ImageLoader.getInstance().displayImage(data.getRecipients().get(0).getAvatarUrl(ImageSize.Medium), avatarView, DisplayOptions.peopleAvatarOptions);
            	}
			}
			
        } else {
            userNameView.setText(data.getSender().getName2());
            if (data.getSender().getGender() != null && data.getSender().getGender().getValue() == 1) {
            	ImageLoader.getInstance().displayImage(data.getSender().getAvatarUrl(ImageSize.Medium), avatarView, DisplayOptions.menAvatarOptions);
			} else {
				ImageLoader.getInstance().displayImage(data.getSender().getAvatarUrl(ImageSize.Medium), avatarView, DisplayOptions.peopleAvatarOptions);
			}
        }


        // A null title is shown as empty text, so the view never keeps an earlier title.
        titleView.setText(data.getTitle() != null ? data.getTitle() : "");

        dateView.setText(DateFormatter.formatDate(data.getTimeCreated()));

        // The attachment icon is shown only when the attach count is above zero.
        attachmentIcon.setVisibility(data.getAttachCount() > 0 ? View.VISIBLE : View.GONE);

        attachmentIcon.setVisibility(data.getAttachCount() > 0 ? View.VISIBLE : View.GONE);

        // Any unread count above zero marks the row unread. Both colors are set in each branch so
        // a re-bound row is fully reset.
        if (data.getUnreadCount() > 0) {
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
}
