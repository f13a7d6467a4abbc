/*
 * Shows tags in a staggered grid of cards, fed by a PagedLoader through a DynamicListAdapter. The
 * adapter is built in the constructor, before any layout exists, so its getView reads the context
 * field that onCreate sets. onCreate attaches a ListStateListener that drives the hint text and
 * progress bar, hooks swipe-to-refresh up through FooterLogoRefreshHelper, and gives the loader to
 * the adapter last. onDestroy detaches the listener and cancels the loader.
 */
package ir.talnorel.sn.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import ir.talnorel.sn.content.PagedLoader;
import ir.talnorel.sn.refresh.FooterLogoRefreshHelper;
import ir.talnorel.sn.refresh.ListStateListener;
import ir.talnorel.sn.service.model.TagInfo;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.Navigator;
import ir.talnorel.sn.util.UiUtils;
import ir.talnorel.sn.view.CardViewEx;
import ir.talnorel.sn.view.MostUsedTagView;
import ir.talnorel.sn.widget.DynamicListAdapter;
import ir.talnorel.sn.widget.DynamicStaggeredGridViewFooterLogo;

/**
 * An Activity showing the list of most used tags
 */
public class MostUsedTagsActivity extends BaseActivity {

	private PagedLoader tagsLoader;
	private DynamicStaggeredGridViewFooterLogo gridView;
	private Context context;
	private ProgressBar progressBar;
	private DynamicListAdapter tagsAdapter;
	private ListStateListener statusController;
	public MostUsedTagsActivity() {
		tagsAdapter = new DynamicListAdapter<Integer, TagInfo>() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				CardViewEx ce;
				// A recycled view is reused as a CardViewEx, and a new card wraps a
				// MostUsedTagView.
				if (convertView != null)
					ce = (CardViewEx) convertView;
				else
					ce = CardViewEx.createWithContent(context, parent, new MostUsedTagView(context));

				// The background is set on every bind, recycled cards included.
				ce.setBackgroundColor(getResources().getColor(R.color.white));

				try {
					((MostUsedTagView) ce.getContentView()).setData((TagInfo) getItem(position));
				}
				catch (Exception e) {
					// On a bind error the card is still returned, so a recycled card keeps
					// whatever it showed before.
					e.printStackTrace();
				}

				return ce;
			}
		};

	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.swipe_refresh_grid_list_footer_logo);
		// getView uses this field, so it must be set before the adapter draws any item.
		this.context = this;

		progressBar = (ProgressBar) findViewById(R.id.pbLoading);
		statusController = new ListStateListener(tagsAdapter, (TextView) findViewById(R.id.screen_hint), progressBar);
		tagsAdapter.addListener(statusController);
		gridView = (DynamicStaggeredGridViewFooterLogo) findViewById(R.id.list_view);
		UiUtils.setupGridColumns(gridView, false);
		SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
		swipeRefreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.gplus_progress_colors));
		swipeRefreshLayout.setOnRefreshListener(FooterLogoRefreshHelper.create(swipeRefreshLayout, gridView));
		// Item taps are handled by Navigator.onGroupClickListener.
		gridView.setOnItemClickListener(Navigator.onGroupClickListener);

		gridView.setDynamicListAdapter(tagsAdapter);

		tagsLoader = new PagedLoader(MostUsedTagsActivity.this);
		// The loader is set last, after the state listener and grid are attached to the adapter.
		tagsAdapter.setLoader(tagsLoader);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		tagsAdapter.removeListener(statusController);
		// Cancelling stops a pending page load once the screen is gone.
		tagsLoader.cancelLoad();

	}
}
