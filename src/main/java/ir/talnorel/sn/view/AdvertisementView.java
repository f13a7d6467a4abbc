/*
 * Shows one advertisement's media and opens its route link when tapped. setData stores the
 * MediaLink, clears the media container, and adds either a GifAttachmentView for animated media or
 * a plain ImageView loaded through Universal Image Loader with disk caching off. The link icon is
 * shown only when the link is non-empty. A tap on the root layout or on the link icon reaches
 * openLink, which reads the stored data, so setData must run before any tap.
 */
package ir.talnorel.sn.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ir.talnorel.sn.image.DisplayOptions;
import ir.talnorel.sn.service.model.MediaLink;
import ir.talnorel.sn.service.model.Post;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.Navigator;
import ir.talnorel.sn.widget.Bindable;
import ir.talnorel.sn.widget.TextViewEx;

/**
 * A view to display an advertisement image or animation. Opens its link
 * when it is clicked.
 *
 */
public class AdvertisementView extends FrameLayout implements Bindable<MediaLink> {


    private MediaLink data;

    private LinearLayout rootLayout;
    private LinearLayout mediaContainer;

    private ImageView linkImage;
    private TextViewEx moreText;

    private ImageView photoView;
    private GifAttachmentView mediaView;
    private Context context;

    public AdvertisementView(Context context) {
        this(context, null);
    }

    public AdvertisementView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdvertisementView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        inflate(context, R.layout.advertisement_view, this);

        rootLayout = (LinearLayout) findViewById(R.id.ln_root);

        mediaContainer = (LinearLayout) findViewById(R.id.lnImage);
        linkImage = (ImageView) findViewById(R.id.imgLink);
        moreText = (TextViewEx) findViewById(R.id.txtMore);

        rootLayout.setOnClickListener(clickListener);

        linkImage.setOnClickListener(clickListener);
    }

    private OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // There is no break here, so a tap on the root falls through to the link icon's
                // case and both call openLink.
                case R.id.ln_root:

                case R.id.imgLink:
                    openLink();
                    break;
            }
        }
    };

    @Override
    public void setData(MediaLink data) {
        this.data = data;
        // Clearing first means rebinding swaps the media instead of stacking a second view under
        // the first.
        mediaContainer.removeAllViews();
        if (data.isAnimated()) {
            // GifAttachmentView.bind needs a Post, so one is built that carries only the ad's id.
            Post post = new Post();
            post.setId(data.getId());
            mediaView = new GifAttachmentView(context);
            mediaView.bind(data.getImageLink(), String.valueOf(data.getId()), String.valueOf(data.getSizeInBytes()), post);

            mediaContainer.addView(mediaView);
        } else {
            photoView = new ImageView(getContext());
            photoView.setAdjustViewBounds(true);
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            mediaContainer.addView(photoView);
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(data.getImageLink(), photoView, DisplayOptions.noDiskCacheOptions);
        }
        // A null or empty link hides the icon, but the root layout keeps its click listener either
        // way.
        if (data.getLink() != null && !data.getLink().equals("")) {
            linkImage.setVisibility(View.VISIBLE);
        } else
            linkImage.setVisibility(View.GONE);

    }

    private void openLink() {

        try {
            Intent intent = null;
            intent = Navigator.getIntentFromRouteLink(context, data.getLink());

            // Navigator may return no Intent, and then the tap does nothing; any exception while
            // resolving or starting it is printed and swallowed.
            if (intent != null) {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
