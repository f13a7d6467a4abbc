/*
 * Searches posts and shows the results in a staggered grid with a summary header above them. A
 * search starts from the "q" parameter of the intent's URI or from a "search_query" extra once the
 * menu is built, from a submitted query, or 1.5 seconds after typing stops on a query of at least
 * three characters. SearchPostListLoader feeds the results into resultAdapter, whose load events
 * are posted on EventBus. This activity's subscriber counts the ContentRef REMOVE events and shows
 * a no-result hint when the count reaches two and nothing was found.
 */
package ir.talnorel.sn.app;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import ir.talnorel.sn.content.ChangeAction;
import ir.talnorel.sn.content.ContentRecords;
import ir.talnorel.sn.content.SearchPostListLoader;
import ir.talnorel.sn.refresh.ListStateListener;
import ir.talnorel.sn.service.model.Post;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.Navigator;
import ir.talnorel.sn.util.UiUtils;
import ir.talnorel.sn.view.CardViewEx;
import ir.talnorel.sn.view.PostSimpleView;
import ir.talnorel.sn.view.SearchAllHeaderView;
import ir.talnorel.sn.widget.DynamicListAdapter;
import ir.talnorel.sn.widget.DynamicStaggeredGridViewFooterLogo;

public class SearchAllActivity extends BaseActivity
{
	private SearchView searchView;
	private FrameLayout	rootLayout;
	private TextView hintView;
	private DynamicStaggeredGridViewFooterLogo listView;
	private ProgressBar	progressBar;
	private SearchAllHeaderView resultsView;

	/**
	 * Counts the ContentRef REMOVE events received. Only resetResults sets it back to 0, and the
	 * no-result hint is shown when it is exactly 2.
	 */
	private int	removeCount;

	/**
	 * Comes from the "search_query" extra.
	 */
	private String query;

	/**
	 * Starts as the URI "q" parameter, and startSearch then overwrites it with each query it runs.
	 */
	private String initialQuery;

	private SearchPostListLoader searchLoader;

	private long loaderId;
	private Context context;

	@Override
	protected void onCreate(final Bundle icicle)
	{
		super.onCreate(icicle);
		setContentView(R.layout.search_all_activity);
		context = this;

		// Paired with the call taking the same eventSubscriber in onDestroy.
		EventBus.getDefault().register(eventSubscriber);

		rootLayout = (FrameLayout) findViewById(R.id.fl_root);

		hintView = (TextView) findViewById(R.id.screen_hint);

		listView = (DynamicStaggeredGridViewFooterLogo) findViewById(R.id.list_view);
		UiUtils.setupGridColumns(listView, false);
		// The loader must be on the adapter before the grid gets the adapter, because startSearch
		// and reload go through it.
		searchLoader = new SearchPostListLoader(this);
		resultAdapter.setLoader(searchLoader);
		listHelper = new ListStateListener(resultAdapter, hintView);
		listView.setDynamicListAdapter(resultAdapter);
		listView.setOnItemClickListener(Navigator.onPostClickListener);

		// This only reads the query values. The search itself waits for onCreateOptionsMenu,
		// because it needs searchView.
		parseIntentQuery();

		progressBar = (ProgressBar) findViewById(R.id.pbLoading);

		if(resultAdapter != null)
		{
			resultAdapter.addListener(new DynamicListAdapter.AdapterListener()
			{
				@Override
				public void onLoadStarted()
				{
					progressBar.setVisibility(View.VISIBLE);
					// Each load start posts a ContentRefB REMOVE, and each end posts one
					// ContentRef REMOVE, which the subscriber below counts. A ContentRefB ADD is
					// also posted when the finished load has items.
					EventBus.getDefault().post(new ContentRecords.ContentRefB(ChangeAction.REMOVE));
				}

				@Override
				public void onLoadFinished()
				{
					progressBar.setVisibility(View.GONE);
					if (resultAdapter.getCount() > 0)
					{
						EventBus.getDefault().post(new ContentRecords.ContentRefB(ChangeAction.ADD));
					}
					EventBus.getDefault().post(new ContentRecords.ContentRef(ChangeAction.REMOVE));
				}

				@Override
				public void onLoadFailed(Object obj, String error)
				{
					EventBus.getDefault().post(new ContentRecords.ContentRefB(ChangeAction.REMOVE));
					progressBar.setVisibility(View.GONE);
					EventBus.getDefault().post(new ContentRecords.ContentRef(ChangeAction.REMOVE));
				}
			});
		}
	}

	private void parseIntentQuery()
	{
		try
		{
			Uri data = getIntent().getData();
			// If the URI has no path segments, get(0) throws and the catch skips reading "q", so
			// initialQuery stays null.
			if (data != null)
			{
				data.getScheme();
				data.getHost();

				@SuppressWarnings("unused")
				String first = data.getPathSegments().get(0);

				initialQuery = data.getQueryParameter("q");

			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		final Intent intent = getIntent();
		if(intent != null)
		{
			query = intent.getStringExtra("search_query");
		}
	}

	/**
	 * Clears the REMOVE count and shows the loading hint, then moves focus off the search field
	 * and hides the keyboard. Only the submit path calls this.
	 */
	private void resetResults()
	{
		removeCount = 0;
		hintView.setVisibility(View.VISIBLE);
		hintView.setText(R.string.all_search_message_loading);

		rootLayout.requestFocus();
		searchView.clearFocus();
		searchView.setFocusable(true);
		UiUtils.hideKeyboard(SearchAllActivity.this);
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onCreateOptionsMenu(final Menu menu)
	{
		getMenuInflater().inflate(R.menu.search_psot, menu);

		final MenuItem searchViewMenuItem = menu.findItem(R.id.action_search);
		searchView = (SearchView) MenuItemCompat.getActionView(searchViewMenuItem);
		UiUtils.applySearchViewStyle(searchView);
		searchView.setOnQueryTextListener(this.queryListener);

		searchView.setIconifiedByDefault(false); // Do not iconify the widget; expand it by default
		searchView.setIconified(false); // Expand the search view
		final SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

		// If both sources are set, two searches run in a row, and the extra's query wins in both
		// the search box and the loader.
		if (initialQuery != null && !initialQuery.equals(""))
		{
			searchView.setQuery(initialQuery, false);
			startSearch(initialQuery);
		}
		if (query != null && !query.equals(""))
		{
			searchView.setQuery(query, false);
			startSearch(query);
		}
		UiUtils.applyTypeface(searchView, UiUtils.getDefaultTypeface());
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item)
	{
		boolean result;
		switch (item.getItemId())
		{
			case android.R.id.home:
				onBackPressed();
				result = true;
				break;
			case R.id.action_search:
				searchView.setIconified(false);
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}

	/**
	 * Stores the query, points the loader at it and reloads the adapter. The header view is
	 * created and added to the grid on the first search only, then updated with the query each
	 * time.
	 */
	private void startSearch(final String query)
	{
		initialQuery = query;
		searchLoader.setSearch(initialQuery, loaderId);
		resultAdapter.reload();
		if(resultsView==null)
		{
			resultsView = new SearchAllHeaderView(context);
			listView.addHeaderView(resultsView);
		}
		resultsView.setData(initialQuery);
	}

	private final SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener()
	{
		@Override
		public boolean onQueryTextSubmit(final String query)
		{
			// Cancels any pending delayed search so that a submitted query is not followed by a
			// second, delayed one.
			getHandler().removeCallbacks(searchRunnable);
			resetResults();
			startSearch(query);
			return true;
		}

		@Override
		public boolean onQueryTextChange(final String query)
		{
			// Each change cancels the pending search, so it runs 1500 ms after the last keystroke.
			// For example, typing "ab" schedules nothing, and typing "abc" then pausing starts the
			// search. Returning false for shorter text leaves the SearchView's default handling in
			// place.
			getHandler().removeCallbacks(searchRunnable);
			final boolean handled;
			if (query.trim().length() >= 3)
			{
				getHandler().postDelayed(searchRunnable, 1500);
				handled = true;
			}
			else
			{
				handled = false;
			}
			return handled;
		}
	};

	private final Runnable searchRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			// Reads the search box when it runs, not when it was scheduled, so it always uses the
			// latest text.
			startSearch(searchView.getQuery().toString());
		}
	};

	@Override
	protected void onDestroy()
	{
		// The load is cancelled and the subscriber unregistered here, matching the register call
		// in onCreate.
		super.onDestroy();
		try
		{
			resultAdapter.removeListener(listHelper);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		searchLoader.cancelLoad();
		EventBus.getDefault().unregister(eventSubscriber);
	}

	private ListStateListener listHelper;

	DynamicListAdapter<Integer, Post> resultAdapter = new DynamicListAdapter<Integer, Post>()
	{
		@Override
		public long getItemId(final int position)
		{
			final Post post = getItem(position);
			// A missing post gets id 0.
			return post != null ? post.getId() : 0;
		}

		@Override
		public View getView(final int position, final View convertView, final ViewGroup parent)
		{
			@SuppressWarnings("NullableProblems")
			CardViewEx cardView;
			// Recycled rows are reused as CardViewEx holding a PostSimpleView, which is the only
			// kind of row this adapter creates.
			if (convertView != null)
			{
				cardView = (CardViewEx) convertView;
			}
			else
			{
				PostSimpleView postSimpleView = new PostSimpleView(SearchAllActivity.this);
				cardView = CardViewEx.createWithContent(SearchAllActivity.this,parent, postSimpleView);
			}

			Post post = getItem(position);
			if(post!=null)
				((PostSimpleView)cardView.getContentView()).bindPost(post, true);
			else
				removeItem(post);


			return cardView;
		}
	};
	/**
	 * EventBus finds onEvent by its name and parameter type, so this object receives every
	 * ContentRef event posted on the default bus.
	 */
	private Object eventSubscriber = new Object()
	{
		@SuppressWarnings("unused")
		public void onEvent(ContentRecords.ContentRef event)
		{
			switch (event.getAction())
			{
				case REMOVE:
					removeCount++;
					// Hint changes are posted through hintView so they run on the UI thread.
					hintView.post(new Runnable()
					{
						public void run()
						{
							hintView.setVisibility(View.GONE);
						}
					});

					// This shows the no-result text only when the second REMOVE arrives, the
					// header reports no results and the adapter holds no posts.
					if (removeCount == 2 && !resultsView.hasResults() && resultAdapter.getCount() == 0)
					{
						hintView.post(new Runnable()
						{
							public void run()
							{
								hintView.setVisibility(View.VISIBLE);
								hintView.setText(R.string.all_search_message_no_result);
							}
						});
					}
					break;
			}
		}
	};
}
