/*
 * A scroll listener that slides a header view, a footer view or both out of sight as a list
 * scrolls down, and back in as it scrolls up. On each onScroll call it reads the list's scroll
 * position through QuickReturnUtils.getScrollY and takes the difference from the previous call. It
 * adds that difference to headerOffset or footerOffset, clamps the result and applies it as
 * translationY through ViewHelper. When auto-animation is on and scrolling goes idle, autoAnimate
 * snaps a half-shown bar fully in or fully out. Extra listeners get every callback first, and
 * instances are made through Builder.
 */
package ir.talnorel.sn.widget;

import android.view.View;
import android.widget.AbsListView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class HeaderFooterScrollListener implements AbsListView.OnScrollListener {

    private final com.etiennelawlor.quickreturn.library.enums.QuickReturnViewType mode;
    
    private final View headerView;
    /**
     * Kept between headerHeight and 0 by the clamps, so the header height is expected as a
     * negative pixel value. At headerHeight the header is fully hidden.
     */
    private int headerOffset;
    private final int headerHeight;
    
    private final View footerView;
    /**
     * Kept between -footerHeight and 0, with footerHeight positive. It is applied negated, so the
     * footer moves down as it hides.
     */
    private int footerOffset;
    private final int footerHeight;

    private int previousScroll; 
    /**
     * Every scroll callback is forwarded to these before this listener acts.
     */
    private List<AbsListView.OnScrollListener> listeners;

    private final boolean autoAnimate;
    private boolean reverse;

    private HeaderFooterScrollListener(final Builder builder) {
        this.previousScroll = 0;
        this.headerOffset = 0;
        this.footerOffset = 0;
        this.mode = builder.mode;
        this.headerView = builder.headerView;
        this.headerHeight = builder.headerHeight;
        this.footerView = builder.footerView;
        this.footerHeight = builder.footerHeight;
        this.autoAnimate = builder.autoAnimate;
        this.reverse = builder.reverse;
        this.listeners = new ArrayList<>();
    }

    // Snaps a partly shown header or footer fully in or out once scrolling stops
    private void autoAnimate(final AbsListView view, final int scrollState) {
        // The tolerances mark the halfway point. With headerHeight -100, the header tolerance is
        // 50. An offset of -30 (30 pixels hidden) animates back to 0, and -70 animates to fully
        // hidden at -100.
        final int headerTolerance = -(headerHeight / 2);
        final int footerTolerance = footerHeight / 2;
        switch (mode) {
            case HEADER:
                if (-headerOffset > 0 && -headerOffset < headerTolerance) {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(headerView, "translationY", ViewHelper.getTranslationY(headerView), 0);
                    animator.setDuration(100);
                    animator.start();
                    headerOffset = 0;
                } else if (-headerOffset < -headerHeight && -headerOffset >= headerTolerance) {
                    ObjectAnimator animator = ObjectAnimator
                            .ofFloat(headerView, "translationY", ViewHelper.getTranslationY(headerView), headerHeight);
                    animator.setDuration(100);
                    animator.start();
                    headerOffset = headerHeight;
                }
                break;

            case FOOTER:
                if (-footerOffset > 0 && -footerOffset < footerTolerance) {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(footerView, "translationY", ViewHelper.getTranslationY(footerView), 0);
                    animator.setDuration(100);
                    animator.start();
                    footerOffset = 0;
                } else if (-footerOffset < footerHeight && -footerOffset >= footerTolerance) {
                    ObjectAnimator animator = ObjectAnimator
                            .ofFloat(footerView, "translationY", ViewHelper.getTranslationY(footerView), footerHeight);
                    animator.setDuration(100);
                    animator.start();
                    // The stored offset is kept in negative form, matching the negation in
                    // onScroll.
                    footerOffset = -footerHeight;
                }
                break;

            case BOTH:
                if (-headerOffset > 0 && -headerOffset < headerTolerance) {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(headerView, "translationY", ViewHelper.getTranslationY(headerView), 0);
                    animator.setDuration(100);
                    animator.start();
                    headerOffset = 0;
                } else if (-headerOffset < -headerHeight && -headerOffset >= headerTolerance) {
                    ObjectAnimator animator = ObjectAnimator
                            .ofFloat(headerView, "translationY", ViewHelper.getTranslationY(headerView), headerHeight);
                    animator.setDuration(100);
                    animator.start();
                    headerOffset = headerHeight;
                }
                if (-footerOffset > 0 && -footerOffset < footerTolerance) {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(footerView, "translationY", ViewHelper.getTranslationY(footerView), 0);
                    animator.setDuration(100);
                    animator.start();
                    footerOffset = 0;
                } else if (-footerOffset < footerHeight && -footerOffset >= footerTolerance) {
                    ObjectAnimator animator = ObjectAnimator
                            .ofFloat(footerView, "translationY", ViewHelper.getTranslationY(footerView), footerHeight);
                    animator.setDuration(100);
                    animator.start();
                    footerOffset = -footerHeight;
                }
                break;

            // TWITTER snaps the header and footer the same way as BOTH.
            case TWITTER:
                if (-headerOffset > 0 && -headerOffset < headerTolerance) {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(headerView, "translationY", ViewHelper.getTranslationY(headerView), 0);
                    animator.setDuration(100);
                    animator.start();
                    headerOffset = 0;
                } else if (-headerOffset < -headerHeight && -headerOffset >= headerTolerance) {
                    ObjectAnimator animator = ObjectAnimator
                            .ofFloat(headerView, "translationY", ViewHelper.getTranslationY(headerView), headerHeight);
                    animator.setDuration(100);
                    animator.start();
                    headerOffset = headerHeight;
                }
                if (-footerOffset > 0 && -footerOffset < footerTolerance) {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(footerView, "translationY", ViewHelper.getTranslationY(footerView), 0);
                    animator.setDuration(100);
                    animator.start();
                    footerOffset = 0;
                } else if (-footerOffset < footerHeight && -footerOffset >= footerTolerance) {
                    ObjectAnimator animator = ObjectAnimator
                            .ofFloat(footerView, "translationY", ViewHelper.getTranslationY(footerView), footerHeight);
                    animator.setDuration(100);
                    animator.start();
                    footerOffset = -footerHeight;
                }
                break;
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        for(AbsListView.OnScrollListener listener: listeners)
            listener.onScrollStateChanged(view, scrollState);

        // Snapping happens only once the list comes to rest, and only when auto-animation is
        // enabled.
        if (scrollState == SCROLL_STATE_IDLE && autoAnimate)
            autoAnimate(view, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        for(AbsListView.OnScrollListener listener: listeners)
            listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

        final int currentScroll = com.etiennelawlor.quickreturn.library.utils.QuickReturnUtils.getScrollY(view);
        // The difference is negative when the content scrolls down. For example, going from 200 to
        // 240 gives -40, which moves a shown header up by 40.
        final int scrollDiff = previousScroll - currentScroll;
        // A zero difference leaves the offsets alone, though previousScroll is still updated.
        if (scrollDiff != 0) {
            switch (mode) {
                case HEADER:
                    // Scrolling down hides the header, down to its full height.
                    if (scrollDiff < 0)
                        headerOffset = Math.max(headerOffset + scrollDiff, headerHeight);
                    else if(!reverse)
                        headerOffset = Math.min(Math.max(headerOffset + scrollDiff, headerHeight), 0);
                    else if(currentScroll < Math.abs(headerHeight))
                        headerOffset = -currentScroll;
                    ViewHelper.setTranslationY(headerView, headerOffset);
                    break;

                case FOOTER:
                    if (scrollDiff < 0)
                        footerOffset = Math.max(footerOffset + scrollDiff, -footerHeight);
                    else
                        footerOffset = Math.min(Math.max(footerOffset + scrollDiff, -footerHeight), 0);
                    // The offset is negated so the footer slides downward off screen.
                    ViewHelper.setTranslationY(footerView, -footerOffset);
                    break;

                case TWITTER:
                    if (scrollDiff < 0) {
                    	// TWITTER hides each bar only once the list has scrolled past that bar's
                    	// height, so both bars stay in place near the top of the list.
                    	if(currentScroll > -headerHeight)
                        	headerOffset = Math.max(headerOffset + scrollDiff, headerHeight);
                        if(currentScroll > footerHeight)
                        	footerOffset = Math.max(footerOffset + scrollDiff, -footerHeight);
                    } else {
                    	// With reverse mode, the header only returns when the scroll is within the
                    	// header height.
                    	if(!reverse || currentScroll <= Math.abs(headerHeight))
                        	headerOffset = Math.min(Math.max(headerOffset + scrollDiff, headerHeight), 0);
                        footerOffset = Math.min(Math.max(footerOffset + scrollDiff, -footerHeight), 0);
                    }
                    ViewHelper.setTranslationY(headerView, headerOffset);
                    ViewHelper.setTranslationY(footerView, -footerOffset);
                    break;

                case BOTH:
                    if (scrollDiff < 0) {
                        headerOffset = Math.max(headerOffset + scrollDiff, headerHeight);
                        footerOffset = Math.max(footerOffset + scrollDiff, -footerHeight);
                    } else {
                    	if(!reverse || currentScroll < Math.abs(headerHeight))
                        	headerOffset = Math.min(Math.max(headerOffset + scrollDiff, headerHeight), 0);
                        footerOffset = Math.min(Math.max(footerOffset + scrollDiff, -footerHeight), 0);
                    }
                    ViewHelper.setTranslationY(headerView, headerOffset);
                    ViewHelper.setTranslationY(footerView, -footerOffset);
                    break;
            }
        }
        // Stored on every call so the next call measures the difference from this position.
        previousScroll = currentScroll;
    }

    public static class Builder {

        private final com.etiennelawlor.quickreturn.library.enums.QuickReturnViewType mode;
        private View headerView;
        private int headerHeight;
        private View footerView;
        private int footerHeight;
        /**
         * Starts as false. reverse keeps Java's default of false.
         */
        private boolean autoAnimate;
        private boolean reverse;

        public Builder(final com.etiennelawlor.quickreturn.library.enums.QuickReturnViewType mode) {
            this.headerView = null;
            this.headerHeight = 0;
            this.footerView = null;
            this.footerHeight = 0;
            this.autoAnimate = false;
            this.mode = mode;
        }

        public Builder setHeaderView(final View view) {
            this.headerView = view;
            return this;
        }

        public Builder setHeaderHeight(final int height) {
            this.headerHeight = height;
            return this;
        }

        public Builder setFooterView(final View view) {
            this.footerView = view;
            return this;
        }

        public Builder setFooterHeight(final int height) {
            this.footerHeight = height;
            return this;
        }

        public HeaderFooterScrollListener build() {
            return new HeaderFooterScrollListener(this);
        }
    }
}
