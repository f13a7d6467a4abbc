package ir.talnorel.sn.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An {@link ImageView} that keeps the aspect ratio of the image size it is given: its height
 * follows its width, so the space is right before the image has loaded.
 */
public class RespectiveImageView extends ImageView {

    private int imageWidth;
    private int imageHeight;

    public RespectiveImageView(Context context) {
        super(context);
    }

    public RespectiveImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RespectiveImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A size of zero or less leaves the measuring to ImageView.
     */
    public void setImageSize(int width, int height) {
        imageWidth = width;
        imageHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (imageWidth > 0 && imageHeight > 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(width, (int) ((long) width * imageHeight / imageWidth));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
