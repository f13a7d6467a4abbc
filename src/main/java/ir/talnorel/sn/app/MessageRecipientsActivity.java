/*
 * Hosts one RecipientsFragment tab in a pager, passing this activity's launch Intent as its
 * "circles" argument, and drives that fragment's search from an action-bar SearchView. Typing is
 * debounced: a search runs 1.5 s after the last change once the trimmed text has at least three
 * characters, and runs at once on submit. search and collapse both reach the fragment as the first
 * entry of getSupportFragmentManager().getFragments().
 */
package ir.talnorel.sn.app;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;

import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.UiUtils;

/**
 * Shows the people list for choosing message recipients, with a search action
 */
public class MessageRecipientsActivity extends BaseActivity implements MenuItemCompat.OnActionExpandListener {

	private TabsPagerAdapter pagerAdapter;
	private ViewPager pager;
	private SearchView searchView;

	@Override
	public void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setTitle("");
		setContentView(R.layout.message_recipients);

		pager = (ViewPager) findViewById(R.id.pager);
		pagerAdapter = new TabsPagerAdapter(this, pager);
		Bundle args = new Bundle();
		// Intent is Parcelable, so the whole launch intent with all its extras reaches the
		// fragment.
		args.putParcelable("circles", getIntent());
		pagerAdapter.addTab(RecipientsFragment.class, R.string.people, args);
		pager.setAdapter(pagerAdapter);

	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		this.getMenuInflater().inflate(R.menu.to_whome_menu, menu);
		MenuItem item = menu.findItem(R.id.action_search);

		searchView = (SearchView) MenuItemCompat.getActionView(item);
		UiUtils.applySearchViewStyle(searchView);
		searchView.setOnQueryTextListener(queryListener);

		MenuItemCompat.setOnActionExpandListener(item, this);

        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));		
        
		return true;
	}	

	/**
	 * The people list is shown before the query is set, so results appear in a visible list.
	 */
	private void search(String query) {
		FragmentManager manager = getSupportFragmentManager();
		((RecipientsFragment) manager.getFragments().get(0)).showPeopleList(true);
		((RecipientsFragment) manager.getFragments().get(0)).setSearchQuery(query);
		
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {

			case R.id.action_search:
				// Setting iconified to false expands the field and opens it for typing.
				searchView.setIconified(false); 
				
				handled = true;
				break;


			// The ok item returns false without reaching super.
			case R.id.action_ok:
				break;

			default:
				handled = super.onOptionsItemSelected(item);
				break;
		}

		return handled;
	}


	@Override
	public boolean onMenuItemActionExpand(MenuItem item) {
		return true;
	}

	@Override
	public boolean onMenuItemActionCollapse(MenuItem item) {		
		((RecipientsFragment) getSupportFragmentManager().getFragments().get(0)).showPeopleList(false);
		return true;
	}

	private Runnable searchRunnable  = new Runnable() {
		
		@Override
		public void run() {
			
			search(searchView.getQuery().toString());
		}
	}; 
	
    private SearchView.OnCloseListener closeListener = new SearchView.OnCloseListener() {
		
		@Override
		public boolean onClose() {
			((RecipientsFragment) getSupportFragmentManager().getFragments().get(0)).showPeopleList(false);
			// Returning false lets SearchView carry out its default close after the list is
			// hidden.
			return false;
		}
	};

    private SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextSubmit(String query) {
        	// Cancelling the pending run keeps a submitted query from being searched a second time
        	// when the timer fires.
        	getHandler().removeCallbacks(searchRunnable);
            search(query);
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
        	// Each change cancels the earlier timer. For example, typing "ali" then "alir" within
        	// 1.5 s runs only one search, for "alir". Text such as " ab" trims to two characters,
        	// so no search runs and the last results stay.
        	getHandler().removeCallbacks(searchRunnable);
        	
        	if(newText.trim().length() < 3)
        		return false;
        	
        	getHandler().postDelayed(searchRunnable, 1500);        	
        	return true;
        }
    };

}
