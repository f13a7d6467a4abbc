/*
 * Shows a header above a scroll container whose content expands and collapses with a height
 * animation when the header title is clicked. The constructor inflates the fixed layout, applies
 * header and content styling from attributes, optionally inflates the content layout, and starts
 * collapsed. expand and collapse share an animating flag that a delayed Handler clears after the
 * animation duration, so toggles during an animation are ignored. When an animation finishes, it
 * updates the expanded flag, the header's expanded state and the state listener.
 */
package ir.talnorel.sn.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import ir.talnorel.sn.res.Styleable;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.view.ExpandableHeader;

public class ExpandableLayout extends RelativeLayout {

    /**
     * Stays null in the layout editor, since it is only read from attributes outside edit mode.
     */
    private Integer animationDuration;

    private View contentView;
    private ScrollView contentScroll;

    private Animation animation;
    /**
     * Set by expand and collapse and cleared by a Handler post after animationDuration
     * milliseconds, not by the animation's own end.
     */
    private Boolean animating = false;

    private Boolean expanded = false;

    private OnStateChangeListener stateChangeListener;

    private ExpandableHeader header;

    public ExpandableLayout(Context context) {
        this(context, null);
    }

    public ExpandableLayout(Context context, AttributeSet attributes) {
        this(context, attributes, 0);
    }

    public ExpandableLayout(Context context, AttributeSet attributes, int defStyle) {
        super(context, attributes, defStyle);

        View root = inflate(context, R.layout.expandable_layout, this);


        header = (ExpandableHeader) root.findViewById(R.id.header_layout);
        contentScroll = (ScrollView) findViewById(R.id.expandable_content);

        TypedArray a = context.obtainStyledAttributes(attributes, Styleable.ExpandableLayout);

        if (a.hasValue(1))
            header.setTitle(a.getString(1));

        int headerBackgroundResource = a.getResourceId(2, 0);

        boolean menuIcon = a.getBoolean(4, false);

        int headerIcon = a.getResourceId(3, 0);

        // Defaults to WRAP_CONTENT when the attribute is missing; it is applied to the header's
        // existing RelativeLayout params.
        int headerHeight = a.getDimensionPixelSize(5, LayoutParams.WRAP_CONTENT);
        ((RelativeLayout.LayoutParams) header.getLayoutParams()).height = headerHeight;
        requestLayout();

        int contentBackgroundResource = a.getResourceId(8, 0);
        header.setBackgroundResource(headerBackgroundResource);
        header.setMenuIncluded(menuIcon);
        header.setIcon(headerIcon);
        contentScroll.setBackgroundResource(contentBackgroundResource);

        int contentLayoutResource = a.getResourceId(0, 0);

        // In the layout editor the content layout is not inflated, the container is not hidden and
        // the header gets no click listener.
        if (!isInEditMode()) {
            LayoutInflater inflater = LayoutInflater.from(context);

            // Falls back to the platform's short animation time.
            animationDuration = a.getInt(6,
                    getContext().getResources().getInteger(android.R.integer.config_shortAnimTime));

            // Inflated against the scroll container to get its layout params, then added by
            // setContentView.
            if (contentLayoutResource > 0) setContentView(inflater.inflate(contentLayoutResource, contentScroll, false));

            contentScroll.setVisibility(View.GONE);
            header.addClickListener(clickListener);

            a.recycle();
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only clicks from the header's title area toggle; the container's current visibility
            // picks the direction.
            switch (view.getId()) {
                case R.id.header_title_layout:
                    if (contentScroll.getVisibility() == View.VISIBLE) collapse();
                    else expand();
            }
        }
    };


    public void clearContent() {
        contentScroll.removeAllViews();
    }

    public void setContentView(View root) {
        clearContent();

        // The scroll container holds this one child, which is why clearContent runs first; the
        // child fills the width and wraps its height.
        if (root != null) getContentRoot().addView(root, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));

        contentView = root;
    }

    public View getContentView() {
        return contentView;
    }

    public boolean isContentEmpty() {
        // Content that is not a ViewGroup, or a ViewGroup with no children, counts as empty, so
        // expand does nothing for it.
        return contentView == null || !(contentView instanceof ViewGroup) ||
                ((ViewGroup) contentView).getChildCount() == 0;
    }

    public void setTitle(CharSequence title) {
        header.setTitle(title);
    }

    private void animateExpand(final View view) {
        // Measures the container at its parent's current width with unbounded height, to get the
        // height it will end at.
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int measuredHeight = view.getMeasuredHeight();

        // Starting from height 0 while visible makes the content grow out of nothing instead of
        // jumping open.
        view.getLayoutParams().height = 0;
        view.setVisibility(View.VISIBLE);

        contentScroll.requestFocus();
        animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    expanded = true;
                    header.setExpanded(true);

                    if (stateChangeListener != null)
                        stateChangeListener.onExpanded();
                }

                // Example: a measured height of 300 at time 0.5 gives 150 pixels; at the end the
                // height returns to WRAP_CONTENT so later content changes resize it.
                view.getLayoutParams().height = interpolatedTime == 1
                        ? LayoutParams.WRAP_CONTENT
                        : (int) (measuredHeight * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(animationDuration);
        view.startAnimation(animation);
    }

    private void animateCollapse(final View view) {
        // Uses the height from the last layout; for example, with 300 at time 0.25 the height
        // becomes 300 - 75 = 225.
        final int measuredHeight = view.getMeasuredHeight();

        animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    // At the end the view is hidden rather than set to height 0; the next expand
                    // resets the height to 0 anyway.
                    view.setVisibility(View.GONE);
                    expanded = false;
                    header.setExpanded(false);

                    if (stateChangeListener != null)
                        stateChangeListener.onCollapsed();
                } else {
                    view.getLayoutParams().height = measuredHeight - (int) (measuredHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(animationDuration);
        view.startAnimation(animation);
    }


    public void expand() {
        // Empty content never expands, and a call made while animating is dropped rather than
        // queued.
        if (!animating && !isContentEmpty()) {
            animateExpand(contentScroll);
            animating = true;
            // The Handler binds to the calling thread's looper, so this must be called on a thread
            // that has one, normally the UI thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    animating = false;
                }
            }, animationDuration);
        }
    }

    public ExpandableHeader getHeaderLayout() {
        return header;
    }

    public ViewGroup getContentRoot() {
        return contentScroll;
    }

    public void collapse() {
        // Unlike expand, collapse runs even when the content is empty.
        if (!animating) {
            animateCollapse(contentScroll);
            animating = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    animating = false;
                }
            }, animationDuration);
        }
    }


    @Override
    public void setLayoutAnimationListener(Animation.AnimationListener animationListener) {
        // Attaches to the most recent expand or collapse animation, not to the ViewGroup's layout
        // animation; each toggle creates a new animation, so the listener covers only that one.
        animation.setAnimationListener(animationListener);
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        stateChangeListener = listener;
    }


    /**
     * Each method is called when the matching animation reaches its final frame.
     */
    public static interface OnStateChangeListener {
        void onExpanded();

        void onCollapsed();
    }


}
