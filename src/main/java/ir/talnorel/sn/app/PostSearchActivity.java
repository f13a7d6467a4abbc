/*
 * Searches posts, optionally within one group, and shows the results in a staggered grid through a
 * DynamicListAdapter backed by SearchPostListLoader. The query comes from an ACTION_SEARCH intent
 * (loaded at once), from a "filter" extra (stored without loading) or from the toolbar search
 * view. A ListStateListener drives the hint and progress views once the first query is submitted.
 * Between onStart and onStop, an event-bus subscriber receives progress records and shows a header
 * with a count and a score.
 */
package ir.talnorel.sn.app;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import ir.talnorel.sn.content.ContentRecords;
import ir.talnorel.sn.content.SearchPostListLoader;
import ir.talnorel.sn.refresh.ListStateListener;
import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.sn.service.model.GroupInfo;
import ir.talnorel.sn.service.model.Post;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.Navigator;
import ir.talnorel.sn.util.UiUtils;
import ir.talnorel.sn.view.CardViewEx;
import ir.talnorel.sn.view.PostSimpleView;
import ir.talnorel.sn.view.SearchHeaderView;
import ir.talnorel.sn.widget.DynamicListAdapter;
import ir.talnorel.sn.widget.DynamicStaggeredGridViewFooterLogo;

public class PostSearchActivity extends BaseActivity {
    private DynamicStaggeredGridViewFooterLogo postList;
    private SearchView searchView;
    /**
     * Ensures loadingHelper is added to the adapter only once, however many queries are submitted.
     */
    private boolean firstSubmit = true;
    /**
     * Defaults to 0 and keeps its last value when a later intent carries no "group" extra.
     */
    private long groupId;
    private ProgressBar progressBar;
    private ListStateListener loadingHelper;
    private SearchPostListLoader postSearchLoader;
    private SearchHeaderView progressPanel;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grid_list_with_loading_footer_logo);
        context = this;
        postList = (DynamicStaggeredGridViewFooterLogo) findViewById(R.id.list_view);
        UiUtils.setupGridColumns(postList, false);

        postSearchLoader = new SearchPostListLoader(this);
        // The loader must be set on the adapter before any reload in handleIntent.
        postAdapter.setLoader(postSearchLoader);
        progressBar = (ProgressBar) findViewById(R.id.pbLoading);
        loadingHelper = new ListStateListener(postAdapter, (TextView) findViewById(R.id.screen_hint), progressBar);
        postList.setDynamicListAdapter(postAdapter);
        postList.setOnItemClickListener(Navigator.onPostClickListener);

        handleIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Removal failures are printed and swallowed; the loader is cancelled either way.
            postAdapter.removeListener(loadingHelper);
        } catch (Exception e) {
            e.printStackTrace();
        }
        postSearchLoader.cancelLoad();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * The group, if given as JSON in "group", scopes every later search. Only ACTION_SEARCH
     * reloads at once; the "filter" text just sets the query and waits for a submit.
     */
    private void handleIntent(Intent intent) {
        String groupParam = intent.getStringExtra("group");
        if (groupParam != null) {
            GroupInfo group = ServiceApi.getGson().fromJson(groupParam, GroupInfo.class);
            groupId = group.getId();
        }
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            postSearchLoader.setSearch(intent.getStringExtra("query"), groupId);
            postAdapter.reload();
        } else {
            postSearchLoader.setSearch(intent.getStringExtra("filter"), groupId);
        }
    }


    /**
     * List ids are post ids. Card views are reused when a convertView is given and created with a
     * PostSimpleView otherwise.
     */
    DynamicListAdapter<Integer, Post> postAdapter = new DynamicListAdapter<Integer, Post>() {
        @Override
        public long getItemId(int position) {
            return ((Post) getItem(position)).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CardViewEx cardView;
            if (convertView != null)
                cardView = (CardViewEx) convertView;
            else {
                cardView = CardViewEx.createWithContent(PostSearchActivity.this, parent, new PostSimpleView(PostSearchActivity.this));
            }
            Post item = (Post) getItem(position);
            // Binds non-null posts; a null item is removed from the adapter instead.
            if (item != null)
                ((PostSimpleView) cardView.getContentView()).bindPost(item, true);
            else removeItem(item);
            return cardView;
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.search_psot, menu);

        MenuItem item = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(item);
        UiUtils.applySearchViewStyle(searchView);
        searchView.setOnQueryTextListener(queryListener);
        // The search field starts expanded, not as an icon.
        searchView.setIconifiedByDefault(false);
        searchView.setIconified(false);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Prefills the field with the loader's current query, such as a "filter" or ACTION_SEARCH
        // value; passing false sets the text without submitting it.
        String query = postSearchLoader.getQuery();
        boolean hasQuery = !org.apache.commons.lang3.StringUtils.isEmpty(query);
        if (hasQuery) {
            searchView.setQuery(query, false);
        }
        UiUtils.applyTypeface(searchView, UiUtils.getDefaultTypeface());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Defaults to consumed; only unknown items are passed to the base class.
        boolean consumeEvent = true;
        switch (item.getItemId()) {
            case R.id.action_search:
                searchView.setIconified(false);
                break;

            case android.R.id.home: {
                onBackPressed();
                break;
            }
            default:
                consumeEvent = super.onOptionsItemSelected(item);
                break;
        }
        return consumeEvent;
    }

    private SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextSubmit(String query) {
            // the loading state listener is attached on the first submitted search only
            if (firstSubmit) {
                postAdapter.addListener(loadingHelper);
                firstSubmit = false;
            }
            // Each submit resets the loader with the current groupId and reloads from the start.
            postSearchLoader.setSearch(query, groupId);
            postAdapter.reload();
            return true;
        }

        @Override
        public boolean onQueryTextChange(String query) {
            // Returning false leaves query-change handling to the SearchView itself.
            return false;
        }
    };

    @Override
    protected void onStart() {
        // Registered here and removed in onStop, so progress events arrive only while the screen
        // is started.
        de.greenrobot.event.EventBus.getDefault().register(eventSubscriber);
        super.onStart();
    }

    @Override
    public void onStop() {
        de.greenrobot.event.EventBus.getDefault().unregister(eventSubscriber);
        super.onStop();
    }

    private Object eventSubscriber = new Object() {
        // showResultCount switches to the UI thread itself, so this handler may run on any thread.
        public void onEvent(ContentRecords.TimedFloatEntryD progress) {
            // Only EDIT records are shown; the record's timestamp is used as the count and its
            // value as the score.
            switch (progress.getAction()) {
                case EDIT:
                    showResultCount(progress.getTimestamp(), progress.getValue());
                    break;

            }
        }
    };

    /**
     * The header is created once and reused. It is removed before being added again so only one
     * copy stays in the grid, and a failed removal is printed and skipped.
     */
    private void showResultCount(final long doneCount, final float score) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressPanel == null) progressPanel = new SearchHeaderView(context);
                progressPanel.setCounts(doneCount, score);
                try {
                    postList.removeHeaderView(progressPanel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                postList.addHeaderView(progressPanel);
            }
        });
    }
}
