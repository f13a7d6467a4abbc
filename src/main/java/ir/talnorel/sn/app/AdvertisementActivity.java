/*
 * Shows the MediaLink items of a paged list as cards in a staggered grid, each card wrapping an
 * AdvertisementView. The adapter pulls its pages from a PageListLoader. A ListStateListener
 * attached to the adapter drives the hint text and the progress bar. Pulling down refreshes the
 * list through FooterLogoRefreshHelper, and a tap on an item goes to Navigator's post click
 * handler.
 */
package ir.talnorel.sn.app;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.refresh.FooterLogoRefreshHelper;
import ir.talnorel.sn.refresh.ListStateListener;
import ir.talnorel.sn.content.PageListLoader;
import ir.talnorel.sn.service.model.MediaLink;
import ir.talnorel.sn.util.Navigator;
import ir.talnorel.sn.util.UiUtils;
import ir.talnorel.sn.view.AdvertisementView;
import ir.talnorel.sn.view.CardViewEx;
import ir.talnorel.sn.widget.DynamicListAdapter;
import ir.talnorel.sn.widget.DynamicStaggeredGridViewFooterLogo;

public class AdvertisementActivity extends BaseActivity {

    private ListStateListener adapterLoader;
    private ProgressBar progressBar;
    private DynamicStaggeredGridViewFooterLogo listView;

    DynamicListAdapter adapter = new DynamicListAdapter<Integer, MediaLink>() {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A recycled view is assumed to be a card created by this adapter. A new card is built
            // only when there is nothing to reuse. Either way the item at this position is bound
            // to it.
            final CardViewEx card;

            //region Cached View Holder
            if (convertView != null) {

                card = (CardViewEx) convertView;
            } else {
                card = CardViewEx.createWithContent(AdvertisementActivity.this, parent, new AdvertisementView(AdvertisementActivity.this));
            }
            //endregion

            AdvertisementView itemView = (AdvertisementView) card.getContentView();
            itemView.setData((MediaLink) getItem(position));

            return card;
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.swipe_refresh_grid_list_footer_logo);

        listView = (DynamicStaggeredGridViewFooterLogo) findViewById(R.id.list_view);
        // The column setup is done before the adapter is attached.
        UiUtils.setupGridColumns(listView, false);

        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.gplus_progress_colors));
        swipeRefreshLayout.setOnRefreshListener(FooterLogoRefreshHelper.create(swipeRefreshLayout, listView));

        listView.setOnItemClickListener(Navigator.onPostClickListener);
        listView.setDynamicListAdapter(adapter);

        progressBar = (ProgressBar) findViewById(R.id.pbLoading);
        adapterLoader = new ListStateListener(adapter, (TextView) findViewById(R.id.screen_hint), progressBar);
        adapter.addListener(adapterLoader);
        // The loader is set after the state listener is added, so the listener is already attached
        // when the loader starts delivering pages.
        adapter.setLoader(new PageListLoader(AdvertisementActivity.this));

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the state listener so the adapter stops updating the hint and progress views of
        // the destroyed screen.
        adapter.removeListener(adapterLoader);
    }

}
