/*
 * Shows a shared-link post as a preview: an optional image, a favicon, a clickable title and a
 * description. setData takes the first LinkPreview from the post's attachments and keeps its link.
 * That link is opened by a tap on the image through an ACTION_VIEW intent, and by a tap on the
 * title through the URLSpan and the LinkMovementMethod set in the constructor.
 */
package ir.talnorel.sn.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import ir.talnorel.sn.service.model.ImageSize;
import ir.talnorel.sn.service.model.LinkPreview;
import ir.talnorel.sn.service.model.Post;
import ir.talnorel.sn.service.model.PostAttachments;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.widget.RespectiveImageView;

import java.util.List;

public class SharedPostView extends FrameLayout {

    private RespectiveImageView imageView;
    private ImageView iconView;
    private TextView titleView;
    private TextView descriptionView;
    private Post post;
    private String attachmentLink;

    public SharedPostView(Context context) {
        this(context, null);
    }

    public SharedPostView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SharedPostView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.post_shared_view, this);

        imageView = (RespectiveImageView) findViewById(R.id.attachment_image);
        imageView.setOnClickListener(attachmentClickListener);

        iconView = (ImageView) findViewById(R.id.attachment_icon_view);
        titleView = (TextView) findViewById(R.id.attachment_link_title);
        // The title's URLSpan receives taps only while a LinkMovementMethod is set, so this line
        // is what makes the title clickable.
        titleView.setMovementMethod(LinkMovementMethod.getInstance());
        titleView.setLinksClickable(true);
        descriptionView = (TextView) findViewById(R.id.attachment_description);
    }

    public void setData(Post post) {
        // Throws for anything that is not a PostAttachments. A null or empty preview list leaves
        // the views and attachmentLink unchanged.
        if (!(post instanceof PostAttachments)) {
            throw new IllegalArgumentException("this post is not shared post");
        }
        this.post = post;
        List<LinkPreview> previews = ((PostAttachments) post).getAttachments();
        if (previews != null && previews.size() > 0) {
            LinkPreview previewInfo = previews.get(0);
            this.attachmentLink = previewInfo.getLink();
            // The image is shown only for a URL that is neither null nor empty. Otherwise the
            // image view is hidden, so a text-only preview takes up no space.
            if (previewInfo.getImageUrl() != null && !previewInfo.getImageUrl().equals("")) {
                // The preview's width and height are passed to the view before the image loads.
                imageView.setImageSize(previewInfo.getImageWidth(), previewInfo.getImageHeight());
                ImageLoader.getInstance().displayImage(previewInfo.getImageUrl(ImageSize.Master), imageView);
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }

            // With no favicon, iconView keeps whatever it showed before.
            if (previewInfo.getFavicon() != null) {
                ImageLoader.getInstance().displayImage(previewInfo.getFaviconUrl(ImageSize.Master), iconView);
            }
            // The span covers the whole title, from 0 to its length. SPAN_EXCLUSIVE_EXCLUSIVE
            // keeps text later inserted at either edge outside the link.
            SpannableStringBuilder ssb = new SpannableStringBuilder(previewInfo.getLinkTitle());
            ssb.setSpan(new URLSpan(attachmentLink), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleView.setText(ssb);
            descriptionView.setText(previewInfo.getDescription());
        }
    }

    private View.OnClickListener attachmentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.attachment_image: {
                    // attachmentLink comes from the last setData call. startActivity throws
                    // ActivityNotFoundException when no installed app handles the link.
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(attachmentLink));
                    v.getContext().startActivity(i);
                    break;
                }
            }
        }
    };
}
