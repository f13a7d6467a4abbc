/*
 * Lets the user pick post recipients across two tabs: a circle-selection fragment, which receives
 * the launching intent under "circles", and a group list. A toolbar search filters both tabs.
 * Typing triggers a search after a 1.5 second pause once the trimmed query reaches 3 characters,
 * submitting searches at once, and collapsing the search view clears the results. Every
 * cross-fragment call assumes the fragment manager lists the circle fragment at index 0 and the
 * group fragment at index 1.
 */
package ir.talnorel.sn.app;

import android.app.SearchManager;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.astuetz.PagerSlidingTabStrip;

import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.UiUtils;

public class PostRecipientsActivity extends BaseActivity implements MenuItemCompat.OnActionExpandListener {
    private ViewPager pager;
    private PagerSlidingTabStrip tabStrip;
    private SearchView searchView;
    private TabsPagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        setContentView(R.layout.activity_circles);
        pager = (ViewPager) findViewById(R.id.pager);
        pagerAdapter = new TabsPagerAdapter(this, pager);
        Bundle extras = new Bundle();
        // The whole launching intent is passed as a Parcelable so the circle fragment can read
        // whatever the caller put in it.
        extras.putParcelable("circles", getIntent());
        // The order of the tabs is what the index 0 and index 1 lookups below depend on.
        pagerAdapter.addTab(CircleSelectFragment.class, R.string.recipients_fragment_title, extras);
        pagerAdapter.addTab(GroupListFragment.class, R.string.groups, null);

        pager.setAdapter(pagerAdapter);

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabStrip.setTypeface(UiUtils.getTypeface(UiUtils.FontType.TAB), Typeface.NORMAL);
        tabStrip.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_normal));
        tabStrip.setViewPager(pager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.to_whome_menu, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(item);
        UiUtils.applySearchViewStyle(searchView);
        searchView.setOnQueryTextListener(queryListener);
        MenuItemCompat.setOnActionExpandListener(item, this);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager
                .getSearchableInfo(getComponentName()));
        return true;
    }

    /**
     * Reports the circle fragment's selection mode; the circle fragment must already be at index
     * 0.
     */
    public boolean isMultiSelect() {
        return ((CircleSelectFragment) getSupportFragmentManager()
                .getFragments().get(0)).hasMultipleSelections();
    }

    private SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextSubmit(String query) {
            // Cancels any pending delayed search so a submit does not trigger a second search.
            getHandler().removeCallbacks(searchRunnable);
            performSearch(query);
            return true;
        }

        @Override
        public boolean onQueryTextChange(String query) {
            // Each keystroke cancels the pending search. "ab" schedules nothing and returns false,
            // while "abc" schedules a search 1500 ms later and returns true; typing again within
            // that time restarts the delay.
            getHandler().removeCallbacks(searchRunnable);
            boolean consumeEvent = false;
            // search only after a short pause once the query has at least 3 characters
            if (query.trim().length() >= 3) {
                getHandler().postDelayed(searchRunnable, 1500);
                consumeEvent = true;
            }

            return consumeEvent;
        }
    };

    private Runnable searchRunnable = new Runnable() {

        @Override
        public void run() {
            // Reads the query when it runs, not when it was scheduled, so it always searches the
            // latest text.
            performSearch(searchView.getQuery().toString());
        }
    };

    private SearchView.OnCloseListener closeListener = new SearchView.OnCloseListener() {

        @Override
        public boolean onClose() {
            FragmentManager fm = getSupportFragmentManager();
            ((CircleSelectFragment) fm.getFragments().get(0)).setFrameVisible(false);
            ((GroupListFragment) fm.getFragments().get(1)).setSearchQuery("");
            return false;
        }
    };

    /**
     * Shows the circle fragment's result frame, runs the search there and passes the same query to
     * the group list.
     */
    private void performSearch(String query) {
        FragmentManager fm = getSupportFragmentManager();

        ((CircleSelectFragment) fm.getFragments().get(0)).setFrameVisible(true);
        ((CircleSelectFragment) fm.getFragments().get(0)).search(query);
        ((GroupListFragment) fm.getFragments().get(1)).setSearchQuery(query);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumeEvent = false;
        switch (item.getItemId()) {
            case R.id.action_search:
                // Expands the search field and consumes the click.
                searchView.setIconified(false);
                consumeEvent = true;
                break;

            // The OK item is consumed by neither branch: it returns false and is not passed to the
            // base class.
            case R.id.action_ok:
                break;

            default:
                consumeEvent = super.onOptionsItemSelected(item);
                break;
        }
        return consumeEvent;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        // Returning true lets the search view expand.
        return true;
    }

    /**
     * Reverses performSearch: hides the circle result frame and clears the group query.
     */
    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        ((CircleSelectFragment) getSupportFragmentManager()
                .getFragments().get(0)).setFrameVisible(false);
        ((GroupListFragment) getSupportFragmentManager()
                .getFragments().get(1)).setSearchQuery("");
        return true;
    }

}
