/*
 * Shows a header without a menu above a scroll container whose content grows and shrinks with a
 * height animation when the header title is clicked. The constructor inflates the fixed layout,
 * styles the header and the content from attributes, optionally inflates the content layout, and
 * leaves the content hidden. expand and collapse share an animating flag that a delayed Handler
 * resets after the animation duration, so clicks made mid-animation are ignored. Each finished
 * animation updates the expanded flag, the header's expanded state and the state listener.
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
import ir.talnorel.sn.view.ExpandableHeaderWithoutMenu;

public class ExpandableLayoutWithoutMenu extends RelativeLayout {

    /**
     * Only read from attributes outside the layout editor, so it stays null in edit mode.
     */
    private Integer animationDuration;

    private View contentView;
    private ScrollView contentScroll;

    private Animation animation;
    /**
     * Guards expand and collapse; a Handler post clears it after animationDuration milliseconds,
     * independently of the animation's end.
     */
    private Boolean animating = false;

    private Boolean expanded = false;

    private OnStateChangeListener stateChangeListener;

    private ExpandableHeaderWithoutMenu header;

    public ExpandableLayoutWithoutMenu(Context context) {
        this(context, null);
    }

    public ExpandableLayoutWithoutMenu(Context context, AttributeSet attributes) {
        this(context, attributes, 0);
    }

    public ExpandableLayoutWithoutMenu(Context context, AttributeSet attributes, int defStyle) {
        super(context, attributes, defStyle);

        View root = inflate(context, R.layout.expandable_layout_without_menu, this);


        header = (ExpandableHeaderWithoutMenu) root.findViewById(R.id.header_layout);
        contentScroll = (ScrollView) findViewById(R.id.expandable_content);

        // Attribute indices: 0 is the content layout, 1 the title, 2 the header background, 3 the
        // icon, 4 the menu flag, 5 the header height, 6 the duration and 8 the content background.
        TypedArray a = context.obtainStyledAttributes(attributes, Styleable.ExpandableLayout);

        if (a.hasValue(1))
            header.setTitle(a.getString(1));

        int headerBackgroundResource = a.getResourceId(2, 0);

        boolean menuIcon = a.getBoolean(4, false);

        int headerIcon = a.getResourceId(3, 0);

        // A missing height attribute leaves WRAP_CONTENT; the value goes into the header's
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

        // Inside the layout editor, no content is inflated, the container stays visible and no
        // click listener is attached.
        if (!isInEditMode()) {
            LayoutInflater inflater = LayoutInflater.from(context);

            animationDuration = a.getInt(6,
                    getContext().getResources().getInteger(android.R.integer.config_shortAnimTime));

            // The scroll container is the inflation parent only for layout params; setContentView
            // does the actual adding.
            if (contentLayoutResource > 0) setContentView(inflater.inflate(contentLayoutResource, contentScroll, false));

            contentScroll.setVisibility(View.GONE);
            header.addClickListener(clickListener);

            a.recycle();
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only clicks from the header's title area toggle; the container's visibility decides
            // whether to collapse or expand.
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

        // clearContent runs first so the scroll container keeps this single child; the child
        // matches the width and wraps its height.
        if (root != null) getContentRoot().addView(root, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));

        contentView = root;
    }

    public View getContentView() {
        return contentView;
    }

    public boolean isContentEmpty() {
        // A non-ViewGroup content view, or a ViewGroup without children, counts as empty, and
        // expand then does nothing.
        return contentView == null || !(contentView instanceof ViewGroup) ||
                ((ViewGroup) contentView).getChildCount() == 0;
    }

    public void setTitle(CharSequence title) {
        header.setTitle(title);
    }

    private void animateExpand(final View view) {
        // Measures the container at this layout's current width with unbounded height, to get the
        // target height.
        view.measure(View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int measuredHeight = view.getMeasuredHeight();

        // Height 0 plus visible lets the content grow from nothing instead of appearing at full
        // size.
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

                // Example: a target of 300 at time 0.5 sets 150 pixels; the final frame restores
                // WRAP_CONTENT so the content can later resize freely.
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
        // Starts from the height of the last layout; for example, 300 at time 0.25 leaves 300 - 75
        // = 225.
        final int measuredHeight = view.getMeasuredHeight();

        animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    // The final frame hides the view instead of setting height 0; expand sets
                    // height 0 again before growing.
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
        // Empty content is never expanded, and a call during an animation is discarded, not
        // deferred.
        if (!animating && !isContentEmpty()) {
            animateExpand(contentScroll);
            animating = true;
            // The Handler is bound to the caller's looper, so this must be called on a thread that
            // has one, normally the UI thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    animating = false;
                }
            }, animationDuration);
        }
    }

    public ExpandableHeaderWithoutMenu getHeaderLayout() {
        return header;
    }

    public ViewGroup getContentRoot() {
        return contentScroll;
    }

    public void collapse() {
        // collapse checks only the animating flag, so it also runs when the content is empty.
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
        // Applies to the latest expand or collapse animation, not to the ViewGroup's layout
        // animation; every toggle builds a new animation, so the listener only covers that one.
        animation.setAnimationListener(animationListener);
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        stateChangeListener = listener;
    }


    /**
     * Each method fires when the corresponding animation reaches its final frame.
     */
    public static interface OnStateChangeListener {
        void onExpanded();

        void onCollapsed();
    }


}
