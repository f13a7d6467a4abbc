package ir.talnorel.sn.app;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.UiUtils;

/**
 * People: the recommendation categories of TocFragment, or, with the "people_search" extra, the
 * people matching that text. The search box lays a filtered TocFragment over the categories;
 * Back or closing the box returns to them.
 */
public class PeopleActivity extends BaseActivity implements MenuItemCompat.OnActionExpandListener {

    private String peopleSearch;
    private SearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout rootView = new FrameLayout(this);
        rootView.setId(R.id.fragment_content);
        setContentView(rootView);
        setTitle(R.string.people);

        peopleSearch = getIntent().getStringExtra("people_search");
        if (org.apache.commons.lang3.StringUtils.isEmpty(peopleSearch))
            peopleSearch = null;

        FragmentManager fm = getSupportFragmentManager();
        if (!(fm.findFragmentByTag("main") instanceof TocFragment)) {
            if (peopleSearch != null) {
                fm.beginTransaction().replace(R.id.fragment_content, TocFragment.newFilteredInstance(peopleSearch), "main").commit();
                setTitle(peopleSearch);
            } else {
                fm.beginTransaction().replace(R.id.fragment_content, TocFragment.newInstance(), "main").commit();
            }
        }
    }

    private void applyFilter(String query) {
        FragmentManager fm = getSupportFragmentManager();
        TocFragment filteredFragment = (TocFragment) fm.findFragmentByTag("filtered");
        if (filteredFragment == null) {
            fm.beginTransaction()
                    .add(R.id.fragment_content, TocFragment.newFilteredInstance(query), "filtered")
                    .hide(fm.findFragmentByTag("main"))
                    .addToBackStack("filtered")
                    .commit();
        } else {
            filteredFragment.applyFilter(query);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.member_search, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        // A screen opened for a given search already shows its results.
        searchItem.setVisible(peopleSearch == null);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        UiUtils.applySearchViewStyle(searchView);
        searchView.setOnQueryTextListener(queryListener);
        MenuItemCompat.setOnActionExpandListener(searchItem, this);
        return true;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        searchView.post(new Runnable() {
            @Override
            public void run() {
                if (getSupportFragmentManager().findFragmentByTag("filtered") != null)
                    onBackPressed();
            }
        });
        return true;
    }

    private SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            applyFilter(query);
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            return false;
        }
    };
}
