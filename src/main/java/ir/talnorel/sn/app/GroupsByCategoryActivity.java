/*
 * Shows the groups of one category in a staggered grid, the category arriving as a JSON extra.
 * onCreate must decode the category before building the GroupSearchLoader from it; the adapter
 * then pulls items through that loader while a ListStateListener reflects loading state on the
 * hint text and progress bar. onDestroy detaches the listener and cancels the loader.
 */
package ir.talnorel.sn.app;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import ir.talnorel.sn.content.GroupSearchLoader;
import ir.talnorel.sn.refresh.ListStateListener;
import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.sn.service.model.Category;
import ir.talnorel.sn.service.model.Group3;
import ir.talnorel.sn.service.model.Tag;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.Navigator;
import ir.talnorel.sn.util.UiUtils;
import ir.talnorel.sn.view.CardViewEx;
import ir.talnorel.sn.view.GroupItemView;
import ir.talnorel.sn.widget.DynamicListAdapter;
import ir.talnorel.sn.widget.DynamicStaggeredGridViewFooterLogo;

import java.util.ArrayList;
import java.util.List;

public class GroupsByCategoryActivity extends BaseActivity {

    private DynamicStaggeredGridViewFooterLogo listView;
    private GroupSearchLoader groupLoader;
    private Tag category;
    private ProgressBar progressBar;
    private Context context;
    private static List<Category> categoryGroups = new ArrayList<>();
    private ListStateListener loadingController;
    /**
     * Reuses a recycled card when given one, else builds a card around a new GroupItemView. A null
     * item is removed from the adapter instead of bound, and any exception while binding is
     * printed with the card still returned.
     */
    private DynamicListAdapter adapter = new DynamicListAdapter<Integer, Group3>() {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CardViewEx card;
            if (convertView != null)
                card = (CardViewEx) convertView;
            else
                card = CardViewEx.createWithContent(context, parent, new GroupItemView(context));

            try {
                Group3 item = (Group3) getItem(position);
                if (item != null) {
                    ((GroupItemView) card.getContentView()).setData(item);
                } else
                    removeItem(item);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return card;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grid_list_with_loading_footer_logo);
        context = this;
        // Must run before the GroupSearchLoader is built below, since the loader takes this
        // category; without the extra it stays null and is passed as is.
        loadCategoryFromIntent();
        progressBar = (ProgressBar) findViewById(R.id.pbLoading);
        loadingController = new ListStateListener(adapter,
                (TextView) findViewById(R.id.screen_hint),
                progressBar);
        adapter.addListener(loadingController);
        listView = (DynamicStaggeredGridViewFooterLogo) findViewById(R.id.list_view);
        UiUtils.setupGridColumns(listView,false);
        listView.setDynamicListAdapter(adapter);
        listView.setOnItemClickListener(Navigator.onGroupClickListener);

        groupLoader = new GroupSearchLoader(context,category);
        adapter.setLoader(groupLoader);
    }

    /**
     * The extra holds a Tag serialized as JSON, decoded with the service's shared Gson instance;
     * its name becomes the screen title.
     */
    private void loadCategoryFromIntent() {
        String adStr = getIntent().getStringExtra("filter_group_category");
        if (adStr != null) {
            category = ServiceApi.getGson().fromJson(adStr, Tag.class);
            setTitle(category.getName());
        }
    }

    /**
     * Detaching the listener and cancelling the loader stops further loading from updating this
     * screen's hint and progress views.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        adapter.removeListener(loadingController);
        groupLoader.cancelLoad();
    }

}
