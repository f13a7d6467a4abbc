/*
 * Hosts a full-screen, swipeable series of intro slides with a row of dots and skip, next and done
 * controls. A subclass supplies the slides by calling addSlide from onCreateSlides. onCreate calls
 * that after the pager and its adapter exist and before the dots are built, so there is one dot
 * for each slide added by then. Each page change highlights the matching dot and, on the last
 * slide, swaps next for done. Skip and done hand control to the subclass through onSkip and
 * onDone.
 */
package ir.talnorel.sn.intro.lib;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.talnorel.sn.shamim.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public abstract class AppIntro extends FragmentActivity {
    /**
     * The number of the first slide to be displayed .
     * Default: 0
     */
    private static int initialPage = 0;

    private SlidePagerAdapter pagerAdapter;
    private ViewPager viewPager;
    /**
     * The same list object is handed to the adapter, so the slides added here are exactly what the
     * pager shows.
     */
    private List<Fragment> fragments = new Vector<>();
    private List<ImageView> dotViews;
    private int dotCount;

    /**
     * When true, each of the three buttons vibrates for vibrateDuration milliseconds before
     * acting.
     */
    private boolean vibrateEnabled = false;
    private int vibrateDuration = 20;
    private Vibrator vibrator;
    /**
     * When false, skip stays invisible on every page, overriding the per-page choice made in
     * onPageSelected.
     */
    private boolean skipVisible = true;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Fullscreen
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Comes after the window feature request, because requesting a feature once content has
        // been set throws.
        setContentView(R.layout.intro_layout);

        final TextView skip = (TextView) findViewById(R.id.skip);
        final ImageView next = (ImageView) findViewById(R.id.next);
        final TextView done = (TextView) findViewById(R.id.done);

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vibrateEnabled)
                    vibrator.vibrate(vibrateDuration);
                onSkip();
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vibrateEnabled)
                    vibrator.vibrate(vibrateDuration);
                // Advances one page; the page change that follows updates the dots and buttons
                // through the listener below.
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vibrateEnabled)
                    vibrator.vibrate(vibrateDuration);
                onDone();
            }
        });

        // Created before onCreateSlides runs, because addSlide calls notifyDataSetChanged on it.
        pagerAdapter = new SlidePagerAdapter(super.getSupportFragmentManager(), fragments);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(pagerAdapter);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                highlightDot(position);
                // Last slide: with three slides, position 2 equals dotCount - 1, so done replaces
                // next. Skip is made INVISIBLE rather than GONE, so it keeps its space in the bar.
                if (position == dotCount - 1) {
                    skip.setVisibility(View.INVISIBLE);
                    next.setVisibility(View.GONE);
                    done.setVisibility(View.VISIBLE);

                } else {
                    skip.setVisibility(View.VISIBLE);
                    done.setVisibility(View.GONE);
                    next.setVisibility(View.VISIBLE);
                }
                if (!skipVisible)
                    skip.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        //Add slides from the subclass
        onCreateSlides(savedInstanceState);
        // Runs after the subclass has added its slides, so one dot is built for each slide.
        initDots();
    }

    /**
     * Used to create and display the dots that represent the various slides.
     */
    private void initDots() {
        LinearLayout dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
        dotViews = new ArrayList<>();
        // The dot count is fixed here; slides added by later addSlide calls get no dot.
        dotCount = fragments.size();
        for (int i = 0; i < dotCount; i++) {
            ImageView dot = new ImageView(this);
            dot.setImageDrawable(getResources().getDrawable(R.drawable.indicator_dot_grey));
            dotLayout.addView(dot, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            dotViews.add(dot);
        }
        // Only the dot is marked; the pager's current item is not changed by this.
        highlightDot(initialPage);
    }

    public void highlightDot(int position) {
        Resources resources = getResources();
        // Paints the dot at position white and every other dot grey. For position 1 of three
        // slides, dots 0 and 2 are grey. A position outside the range leaves all dots grey.
        for (int i = 0; i < fragments.size(); i++) {
            Drawable id = resources.getDrawable((i == position ? R.drawable.indicator_dot_white : R.drawable.indicator_dot_grey));
            dotViews.get(i).setImageDrawable(id);
        }
    }

    /**
     * Add a new slide to the intro slider
     *
     * @param fragment Slide that has to be appended
     * @param context  Current context from the Activity
     */
    public void addSlide(Fragment fragment, Context context) {
        // Only the class name is used, so a fresh instance is built and no arguments or state on
        // the passed fragment carry over. The class therefore needs a public no-argument
        // constructor. The adapter is then notified so the pager sees the new count.
        fragments.add(Fragment.instantiate(context, fragment.getClass().getName()));
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Enables the fade transition between slides
     */
    public void enableFadeTransition() {
        // Must run after onCreate has created viewPager, for example from onCreateSlides.
        viewPager.setPageTransformer(true, new FadePageTransformer());
    }

    /**
     * Method to be overridden when the SKIP button is pressed
     */
    public abstract void onSkip();

    /**
     * Method that has to be used to add slides to the intro slider
     */
    public abstract void onCreateSlides(Bundle savedInstanceState);

    /**
     * Method that has to be overridden when the DONE button is pressed
     */
    public abstract void onDone();

    /**
     * Fragment ViewPager adapter
     */
    public class SlidePagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        public SlidePagerAdapter(FragmentManager fragmentManager,
                                 List<Fragment> fragments) {
            super(fragmentManager);
            // Keeps a reference, not a copy, so the activity's list drives both getItem and
            // getCount.
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }
    }

    /**
     * ViewPager fade transformation class
     */
    public class FadePageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View view, float position) {
            // Cancels the pager's sliding offset so that pages stay in place and only fade. At
            // position 0.25 the view is shifted back by a quarter of its width and drawn at alpha
            // 0.75.
            view.setTranslationX(view.getWidth() * -position);

            // Pages a full width or more from the centre are hidden.
            if (position <= -1.0F || position >= 1.0F) {
                view.setAlpha(0.0F);
            } else if (position == 0.0F) {
                view.setAlpha(1.0F);
            } else {
                // position is between -1.0F & 0.0F OR 0.0F & 1.0F
                view.setAlpha(1.0F - Math.abs(position));
            }
        }
    }


}
