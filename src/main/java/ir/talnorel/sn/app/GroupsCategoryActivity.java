/*
 * Lists group categories as Tag cards in a fixed two-column grid with pull-to-refresh. The adapter
 * is fed by a CategoryLoader, and a ListStateListener shows loading and empty state through the
 * hint text and progress bar; the listener is added in onCreate and removed in onDestroy.
 */
package ir.talnorel.sn.app;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import ir.talnorel.sn.content.CategoryLoader;
import ir.talnorel.sn.refresh.FooterLogoRefreshHelper;
import ir.talnorel.sn.refresh.ListStateListener;
import ir.talnorel.sn.service.model.Tag;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.Navigator;
import ir.talnorel.sn.view.CardViewEx;
import ir.talnorel.sn.view.GroupCategoryView;
import ir.talnorel.sn.widget.DynamicListAdapter;
import ir.talnorel.sn.widget.DynamicStaggeredGridViewFooterLogo;

public class GroupsCategoryActivity extends BaseActivity {
    private DynamicStaggeredGridViewFooterLogo listView;
    /**
     * Reuses a recycled card or builds one around a new GroupCategoryView, then binds the Tag at
     * the position into it.
     */
    DynamicListAdapter adapter = new DynamicListAdapter<Integer, Tag>() {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CardViewEx card;
            if (convertView != null)
                card = (CardViewEx) convertView;
            else
                card = CardViewEx.createWithContent(GroupsCategoryActivity.this, parent, new GroupCategoryView(GroupsCategoryActivity.this));

            Tag item = (Tag) getItem(position);
            ((GroupCategoryView) card.getContentView()).setData(item);
            return card;
        }
    };
    private ProgressBar progressBar;
    private ListStateListener loadingController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.swipe_refresh_grid_list_footer_logo);

        listView = (DynamicStaggeredGridViewFooterLogo) findViewById(R.id.list_view);
        // Two columns are set directly here, while the other grid screens use
        // UiUtils.setupGridColumns.
        listView.setColumnCount(2, false);
        SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeLayout.setColorSchemeColors(getResources().getIntArray(R.array.gplus_progress_colors));
        // FooterLogoRefreshHelper builds the refresh listener tied to both the swipe layout and
        // the grid.
        swipeLayout.setOnRefreshListener(FooterLogoRefreshHelper.create(swipeLayout, listView));
        listView.setOnItemClickListener(Navigator.onPostClickListener);
        listView.setDynamicListAdapter(adapter);

        progressBar = (ProgressBar) findViewById(R.id.pbLoading);
        loadingController = new ListStateListener(adapter,
                (TextView) findViewById(R.id.screen_hint),
                progressBar);
        adapter.addListener(loadingController);
        // The loader is attached last, once the adapter and the state listener are in place.
        adapter.setLoader(new CategoryLoader(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.removeListener(loadingController);
    }
}
