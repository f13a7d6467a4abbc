/*
 * Hosts the group list screen in a bare FrameLayout whose content is a CategoryTocFragment tagged
 * "main", with a second CategoryTocFragment tagged "filtered" stacked over it while the user
 * searches. Intents from onCreate and onNewIntent both pass through handleIntent, which either
 * applies a search query or installs the main fragment, then selects a category on a posted
 * runnable. Typing in the search view is debounced through the delayedSearch runnable on the base
 * activity's handler. The invitation badge is refreshed by refreshInventionCount at creation and
 * on each EDIT VersionedRef event from the EventBus, whose listener lives from onCreate to
 * onDestroy.
 */
package ir.talnorel.sn.app;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import ir.talnorel.sn.content.ChangeAction;
import ir.talnorel.sn.content.ContentRecords;
import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.sn.service.model.IntValue;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.AnalyticsParams;
import ir.talnorel.sn.util.Navigator;
import ir.talnorel.sn.util.UiUtils;
import ir.talnorel.sn.view.GroupInventionView;

import ly.count.android.sdk.Countly;

public class GroupsActivity extends BaseActivity implements MenuItemCompat.OnActionExpandListener {
    private Menu menu;
    private MenuItem inventionItem;
    private MenuItem addGroupItem;
    private MenuItem categoryItem;
    /**
     * Starts at 1, so tapping the invitation item selects the invitations category until the first
     * fetched count replaces this value.
     */
    private int inventionCount = 1;
    private SearchView searchView;
    private Context context;
    private boolean showInvitations;
    private Intent intent;
    /**
     * Set only from a non-empty "group_search" extra and never cleared here, so once set it keeps
     * the screen in filtered mode: the main fragment is built filtered, the title shows the search
     * text and the search menu item is hidden.
     */
    private String groupSearch;

    /**
     * Fetches the pending invitation count from the service, stores it for onOptionsItemSelected
     * and redraws the badge; it is posted from onCreate and after EDIT events, and a pending run
     * is removed in onStop.
     */
    private Runnable refreshInventionCount = new Runnable() {
        @Override
        public void run() {
            ServiceApi.getInstance().getGroupInvitationCount(new com.koushikdutta.async.future.FutureCallback<IntValue>() {
                @Override
                public void onCompleted(Exception exception, IntValue result) {
                    // Failures, unsuccessful results and null results are ignored, so the previous
                    // count and badge stay as they were.
                    if (exception == null && result.isSuccess2() && result.getResult() != null) {
                        inventionCount = result.getInt();
                        updateInventionCount(inventionCount);
                    }
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout rootView = new FrameLayout(this);
        rootView.setId(R.id.fragment_content);
        setContentView(rootView);
        context = this;

        try {
            Intent groupIntent = getIntent();
            groupIntent.getIntExtra("param_group_category_id", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        handleIntent(getIntent());

        // Listen for model change events
        de.greenrobot.event.EventBus.getDefault().register(eventListener);

        // Posting queues the first count fetch for after onCreate returns instead of running it
        // inside this call.
        getHandler().post(refreshInventionCount);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Both pending runnables are dropped while the screen is stopped; onStart reschedules the
        // search only, and a fresh count fetch needs onCreate or an EDIT event.
        getHandler().removeCallbacks(refreshInventionCount);
        getHandler().removeCallbacks(delayedSearch);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Uses the same 3-character threshold and 1500 ms delay as onQueryTextChange, so a query
        // left in the box before stopping is reapplied on return; searchView is null until the
        // options menu has been created.
        if (searchView != null && searchView.getQuery().toString().trim().length() >= 3) {
            getHandler().postDelayed(delayedSearch, 1500);
        }
    }

    /**
     * Badge text: zero or a negative count clears it (null), 1 to 10 shows the number and anything
     * above shows "10+", so 7 gives "7" and 12 gives "10+". Nothing happens before the menu exists
     * or if the action view is not a GroupInventionView.
     */
    private void updateInventionCount(int count){
        if (menu!=null){
            View actionView=menu.findItem(R.id.action_group_invention).getActionView();
            if (actionView!=null && actionView instanceof GroupInventionView){
                ((GroupInventionView)actionView).setGroupInventionCount(count <= 0 ? null : (count<=10?String.valueOf(count):"10+"));
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * The intent is kept in a field so the runnable posted at the end reads the intent being
     * handled now. An ACTION_SEARCH intent only filters; any other intent posts the remove event
     * and installs the main fragment when none tagged "main" exists, so a recreated activity keeps
     * its restored fragment.
     */
    private void handleIntent(Intent intent) {
        this.intent = intent;
        if (this.intent.getStringExtra("group_search") != null && !this.intent.getStringExtra("group_search").equals("")){
            groupSearch=this.intent.getStringExtra("group_search");
        }

        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            applyFilter(intent.getStringExtra(SearchManager.QUERY));
        } else {
            postRemoveEvent();

            FragmentManager fm = getSupportFragmentManager();
            Fragment fragment = fm.findFragmentByTag("main");
            if (fragment == null || !(fragment instanceof CategoryTocFragment)) {
                FragmentTransaction ft = fm.beginTransaction();
                if (groupSearch!=null)
                {
                    ft.replace(R.id.fragment_content, CategoryTocFragment.newFilteredInstance(groupSearch), "main").commit();
                    setTitle(groupSearch);
                }
                else
                {
                    ft.replace(R.id.fragment_content, CategoryTocFragment.newInstance(), "main").commit();
                }
            }
        }

        // showInvitations changes only when the extra is present, so a later intent without it
        // keeps the earlier value.
        if (this.intent.hasExtra("group_filter_is_invitation")) {
          showInvitations = this.intent.getBooleanExtra("group_filter_is_invitation", false);
        }

        // Category selection runs on a later pass of the main looper rather than inside this call;
        // invitations take precedence over a "group_category_id" extra, and without either nothing
        // is selected.
        Handler h = new Handler();
        h.post(new Runnable() {

            @Override
            public void run() {
                if (!showInvitations) {
                    String groupId = GroupsActivity.this.intent.getStringExtra("group_category_id");
                    if (groupId != null) {
                        CategoryTocFragment.selectCategory(groupId);
                    }
                } else {
                    CategoryTocFragment.selectCategory("invitations");
                }
            }
        });
    }

    /**
     * The first filter adds a "filtered" fragment over the hidden main one and pushes it on the
     * back stack, so Back, or collapsing the search item, pops it and shows main again. Later
     * filters reuse that fragment through filterItems instead of stacking more.
     */
    private void applyFilter(String filter) {

        FragmentManager fm = getSupportFragmentManager();
        CategoryTocFragment filteredFragment = (CategoryTocFragment) fm.findFragmentByTag("filtered");
        if (filteredFragment == null) {
            CategoryTocFragment mainFragment = (CategoryTocFragment) fm.findFragmentByTag("main");

            filteredFragment = CategoryTocFragment.newFilteredInstance(filter);
            fm.beginTransaction()
                    .add(R.id.fragment_content, filteredFragment, "filtered")
                    .hide(mainFragment)
                    .addToBackStack("filtered")
                    .commit();
        } else {
            filteredFragment.filterItems(filter);
        }
    }

    /**
     * Keeps the menu for updateInventionCount and wires the search view. Items shown as custom
     * action views receive taps on the view, not as item selections, so each of the three click
     * listeners routes the tap back through onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.group_list, menu);
        this.menu = menu;

        // Set up the search view and listen for its expansion events.
        MenuItem searchMenuItem = this.menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);

        UiUtils.applySearchViewStyle(searchView);

        searchView.setOnQueryTextListener(queryListener);
        MenuItemCompat.setOnActionExpandListener(searchMenuItem, this);

        // Associate searchable configuration with the search view
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Links the search view to this activity's searchable configuration from the system
        // SearchManager.
        searchView.setSearchableInfo(searchManager
                .getSearchableInfo(getComponentName()));

        // With a fixed group search from the intent, further searching is not offered.
        if  (groupSearch!=null) {
            searchMenuItem.setVisible(false);
        }

        inventionItem=this.menu.findItem(R.id.action_group_invention);
        View inventionActionView  = MenuItemCompat.getActionView(inventionItem);
        if (inventionActionView!=null){
            inventionActionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onOptionsItemSelected(inventionItem);
                }
            });
        }

        addGroupItem=this.menu.findItem(R.id.action_add_group);
        View addGroupActionView  = MenuItemCompat.getActionView(addGroupItem);
        if (addGroupActionView!=null){
            addGroupActionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onOptionsItemSelected(addGroupItem);
                }
            });
        }

        categoryItem=this.menu.findItem(R.id.action_group_category);
        View categoryActionView  = MenuItemCompat.getActionView(categoryItem);
        if (categoryActionView!=null){
            categoryActionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onOptionsItemSelected(categoryItem);
                }
            });
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.action_search:
                // Open the search view on the menu item click.
                searchView.setIconified(false);
                break;
            case R.id.action_group_category:
                Navigator.openGroupsCategory(GroupsActivity.this);
                break;
            case R.id.action_add_group:
                showAddGroupAgreement();
                break;
            case R.id.action_group_invention:
                // Uses the last known count (initially 1): a positive count opens the invitations
                // category, otherwise a toast explains there are none.
                if (inventionCount>0) {
                    CategoryTocFragment.selectCategory("invitations");
                } else {
                    UiUtils.makeLongToast(GroupsActivity.this, R.string.groups_invention_count_msg_zero).show();
                }
                break;
            default:
                // If we got here, the user's action was not recognized.
                // Invoke the superclass to handle it.
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * The agreement text is read from a bundled asset file and shown in an AgreementDialog.
     */
    private void showAddGroupAgreement() {
        AgreementDialog dialog = new AgreementDialog(context,
                Navigator.readAssetText(context, "text/add_group_agreemnet.txt"));
        dialog.show();
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {

        // Each expansion records one analytics event on a new background thread; returning true
        // lets the search view expand.
        new Thread(new Runnable() {
            @Override
            public void run() {

                int count = 1;
                Countly.sharedInstance().recordEvent(getResources().getString(R.string.group_filter), AnalyticsParams.getAnalyticsParams(GroupsActivity.this), count);
            }
        }).start();

        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        // The Back press is posted to the search view so it runs after the collapse, and only when
        // a "filtered" fragment exists, popping the back-stack entry added by applyFilter;
        // returning true lets the collapse proceed.
        searchView.post(new Runnable() {
            @Override
            public void run() {
                FragmentManager fm = getSupportFragmentManager();
                Fragment fragment = fm.findFragmentByTag("filtered");
                if (fragment != null) {
                    onBackPressed();
                }
            }
        });

        postRemoveEvent();

        return true;
    }

    /**
     * Sent before the main fragment is installed for a non-search intent and whenever the search
     * item collapses.
     */
    private void postRemoveEvent() {
        // Post an all-zero REMOVE event.
        de.greenrobot.event.EventBus.getDefault().post(
                new ContentRecords.TimedFloatEntryC(0, 0, ChangeAction.REMOVE));
    }

    /**
     * Submitting cancels any pending debounce and filters at once. Each text change cancels the
     * pending run and, only for text of 3 or more trimmed characters, schedules a new one 1500 ms
     * later; typing "abc" then "abcd" within 1.5 s filters once, with "abcd". Shorter text just
     * cancels, and false tells the search view the change was not handled.
     */
    private SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextSubmit(String query) {
            getHandler().removeCallbacks(delayedSearch);
            applyFilter(query);
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            getHandler().removeCallbacks(delayedSearch);
            boolean accept = false;
            if (newText.trim().length() >= 3) {
                getHandler().postDelayed(delayedSearch, 1500);
                accept = true;
            }
            return accept;
        }
    };

    /**
     * Reads the query when it runs, not when it was scheduled, so the latest text is filtered.
     */
    private Runnable delayedSearch = new Runnable() {
        @Override
        public void run() {
            applyFilter(searchView.getQuery().toString());
        }
    };

    /**
     * Event listener handler for model change events that we are interested in.
     */
    private Object eventListener = new Object() {
        // Only EDIT actions refresh the invitation count; the refresh is posted to the handler
        // rather than run in the event callback.
        public void onEvent(ContentRecords.VersionedRef ref) {
            switch (ref.getAction()) {
                case EDIT:
                    getHandler().post(refreshInventionCount);
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Unregistering first stops further events from reaching this activity once it is
        // destroyed.
        de.greenrobot.event.EventBus.getDefault().unregister(eventListener);
        super.onDestroy();
    }
}
