/*
 * Shows the images of an ImagePage post in a swipeable ImageFlipper with a current/total counter.
 * setData builds one page per attachment, either an animated GIF view or a plain ImageView, and
 * records the first image's size. onMeasure uses that size to give the view the image's aspect
 * ratio. Flipping updates the counter through the flip listener, and tapping the flipper opens a
 * full-screen activity fed with the post as JSON and with parallel per-image arrays.
 */
package ir.talnorel.sn.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import ir.talnorel.sn.app.FullPostImageActivity;
import ir.talnorel.sn.image.DisplayOptions;
import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.sn.service.model.ImageAttachment;
import ir.talnorel.sn.service.model.ImageExtension;
import ir.talnorel.sn.service.model.ImagePage;
import ir.talnorel.sn.service.model.Post;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.widget.ImageFlipper;

import java.util.ArrayList;
import java.util.List;

public class ImagePostView extends FrameLayout {


    private ImageFlipper imageFlipper;
    private TextView pictureCountView;

    private int imageWidth;
    private int imageHeight;
    private Post post;
    private Context context;
    /**
     * Keeps the counter in step with the flipper each time the displayed page changes.
     */
    private ImageFlipper.OnFlipListener flipListener = new ImageFlipper.OnFlipListener() {

        @Override
        public void onFlip() {
            updatePageCount();
        }
    };
    private OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.image_flipper:

                    // Acts only after setData has added pages; a tap on an empty flipper is
                    // ignored.
                    if (imageFlipper.getChildCount() > 0) {

                        final List<ImageAttachment> images = ((ImagePage) post).getAttachments();

                        // Five parallel arrays where index i describes attachment i in list order,
                        // so the receiving activity can match URL, id, extension, animated flag
                        // and byte size by position.
                        final String[] pictures = new String[images.size()];
                        final String[] types = new String[images.size()];
                        final String[] ids = new String[images.size()];
                        final String[] isGifAnimates = new String[images.size()];
                        final String[] imageSize = new String[images.size()];

                        int i = 0;
                        for (ImageAttachment iamge : images) {
                            pictures[i] = iamge.getDisplayUrl();
                            ids[i] = String.valueOf(iamge.getId());
                            types[i] = String.valueOf(iamge.getExtension());
                            isGifAnimates[i] = String.valueOf(iamge.getAnimated());
                            imageSize[i] = String.valueOf(iamge.getSizeInBytes());
                            i++;
                        }


                        // The post travels as a Gson JSON string under post_post, and each array
                        // goes under its own post_images key.
                        Intent intent = new Intent(getContext(), FullPostImageActivity.class).putExtra(
                                "post_post", ServiceApi.getGson().toJson(post)).putExtra("post_images", pictures).putExtra("post_images_id", ids).putExtra(
                                "post_images_type", types).putExtra("post_images_gif_animate", isGifAnimates).putExtra("post_images_size", imageSize);
                        getContext().startActivity(intent);

                    }
                    break;
            }

        }
    };

    public ImagePostView(Context context) {
        this(context, null);
    }

    public ImagePostView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImagePostView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.post_image_view, this);

        this.context = context;
        imageFlipper = (ImageFlipper) findViewById(R.id.image_flipper);
        pictureCountView = (TextView) findViewById(R.id.picture_count);

        imageFlipper.setOnFlipListener(flipListener);

        // Auto flip is turned off and scroll-view handling on; setData turns auto flip off again
        // before adding pages.
        imageFlipper.setAutoFlip(false);
        imageFlipper.setOnScrollView(true);

        imageFlipper.setOnClickListener(clickListener);
    }

    /**
     * Throws IllegalArgumentException unless the post is an ImagePage. The flipper is cleared
     * first; with no attachments the method returns at once, leaving the counter text and stored
     * image size from the previous bind. Any Exception or OutOfMemoryError while building is
     * printed and caught, so pages added before the failure stay.
     */
    public void setData(Post post) {
        if (!(post instanceof ImagePage))
            throw new IllegalArgumentException(
                    "this post is not an image post");
        try {
            this.post = post;
            imageFlipper.removeAllViews();

            final List<ImageAttachment> images = ((ImagePage) post).getAttachments();
            if (images.size() == 0)
                return;

            List<String> urls = new ArrayList<String>();
            List<String> exs = new ArrayList<String>();
            List<String> ids = new ArrayList<String>();
            List<Boolean> animates = new ArrayList<Boolean>();
            List<Long> imageSizes = new ArrayList<Long>();

            // The first pass collects each attachment's fields into parallel lists, which the
            // second pass reads back by the same index.
            for (int i = 0; i < images.size(); i++) {
                exs.add(images.get(i).getExtension());
                ids.add(String.valueOf(images.get(i).getId()));
                animates.add(images.get(i).getAnimated());
                imageSizes.add(images.get(i).getSizeInBytes());
                urls.add(images.get(i).getDisplayUrl());
            }

            // The first image's size alone sets the measured aspect ratio for all pages.
            final ImageAttachment a = images.get(0);
            imageWidth = a.getWidth();
            imageHeight = a.getHeight();

            imageFlipper.setAutoFlip(false);


            for (int i = 0; i < urls.size(); i++) {

                // A GIF extension with the animated flag set gets a GifAttachmentView bound to its
                // URL, id, byte size and post. Every other image becomes a plain ImageView.
                if (exs.get(i).equals(ImageExtension.GIF.toString())
                        && animates.get(i)) {

                    final GifAttachmentView gif = new GifAttachmentView(
                            getContext());

                    gif.bind(urls.get(i), ids.get(i), String.valueOf(imageSizes.get(i)), post);

                    final FrameLayout.LayoutParams imageParam = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);

                    imageFlipper.addView(gif, imageParam);
                } else {
                    final ImageView image = new ImageView(getContext());
                    image.setAdjustViewBounds(true);
                    image.setScaleType(ImageView.ScaleType.FIT_CENTER);

                    // The image is loaded asynchronously through Universal Image Loader with the
                    // cached display options, fitted and centered in the page.
                    ImageLoader.getInstance().displayImage(urls.get(i), image,
                            DisplayOptions.cachedOptions);

                    final FrameLayout.LayoutParams imageParam = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);

                    imageFlipper.addView(image, imageParam);
                }
            }

            // The counter is shown only when there are two or more pages.
            if (urls.size() > 1)
                pictureCountView.setVisibility(VISIBLE);
            else
                pictureCountView.setVisibility(GONE);
            updatePageCount();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the 1-based position over the page count: the third of five pages gives 3/5. Any
     * exception blanks the counter.
     */
    private void updatePageCount() {
        try {
            final int childsCount = imageFlipper.getChildCount();
            final int currentIndex = imageFlipper.getDisplayedChild() + 1;

            pictureCountView.setText(String.valueOf(currentIndex) + "/"
                    + String.valueOf(childsCount));
        } catch (Exception e) {
            pictureCountView.setText("");
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height follows the first image's aspect ratio at the offered width: an 800 by 600
        // image in a 1080px-wide slot gives (600/800)*1080 = 810px.
        int screenWidth = MeasureSpec.getSize(widthMeasureSpec);
        int height = (int) ((((float) imageHeight) / imageWidth) * screenWidth);
        // Measures with the given width and exactly the derived height.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
