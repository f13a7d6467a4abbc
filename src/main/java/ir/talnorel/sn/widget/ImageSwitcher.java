package ir.talnorel.sn.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one image of a list of image URLs at a time; each tap switches to the next one, so the
 * user can choose the image to keep.
 */
public class ImageSwitcher extends android.widget.ImageSwitcher {

    private final List<String> urls = new ArrayList<>();
    private int current;

    public ImageSwitcher(Context context) {
        this(context, null);
    }

    public ImageSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(new android.widget.ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                ImageView imageView = new ImageView(getContext());
                imageView.setAdjustViewBounds(true);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                return imageView;
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (urls.size() > 1)
                    show((current + 1) % urls.size());
            }
        });
    }

    public void setData(List<String> imageUrls) {
        urls.clear();
        if (imageUrls != null)
            urls.addAll(imageUrls);
        if (urls.isEmpty()) {
            current = 0;
            ((ImageView) getCurrentView()).setImageDrawable(null);
        } else {
            show(0);
        }
    }

    /**
     * Null when there is no image.
     */
    public String getCurrentImageUrl() {
        return urls.isEmpty() ? null : urls.get(current);
    }

    private void show(int index) {
        current = index;
        ImageLoader.getInstance().displayImage(urls.get(index), (ImageView) getNextView());
        showNext();
    }
}
