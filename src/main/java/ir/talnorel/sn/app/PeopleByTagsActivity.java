package ir.talnorel.sn.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import ir.talnorel.sn.content.FilteredMemberLoader;
import ir.talnorel.sn.refresh.ListStateListener;
import ir.talnorel.sn.service.model.Person;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.Navigator;
import ir.talnorel.sn.util.UiUtils;
import ir.talnorel.sn.view.CardViewEx;
import ir.talnorel.sn.view.PeopleItemSearchView;
import ir.talnorel.sn.widget.DynamicListAdapter;
import ir.talnorel.sn.widget.DynamicStaggeredGridViewFooterLogo;

/**
 * People whose profile tag "peopleTagName" (e.g. school_title) has the value "peopleTagValue",
 * searched through FilteredMemberLoader. The title is "peopleTagLable", or the value when no
 * label is given.
 */
public class PeopleByTagsActivity extends BaseActivity {

    DynamicListAdapter<Integer, Person> adapter = new DynamicListAdapter<Integer, Person>() {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CardViewEx card;
            if (convertView != null)
                card = (CardViewEx) convertView;
            else
                card = CardViewEx.createWithContent(PeopleByTagsActivity.this, parent,
                        new PeopleItemSearchView(PeopleByTagsActivity.this));
            ((PeopleItemSearchView) card.getContentView()).setData(getItem(position));
            return card;
        }
    };

    private FilteredMemberLoader memberLoader;
    private ListStateListener loadingController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grid_list_with_loading_footer_logo);

        String tagName = getIntent().getStringExtra("peopleTagName");
        String tagValue = getIntent().getStringExtra("peopleTagValue");
        String tagLabel = getIntent().getStringExtra("peopleTagLable");
        setTitle(org.apache.commons.lang3.StringUtils.isEmpty(tagLabel) ? tagValue : tagLabel);

        DynamicStaggeredGridViewFooterLogo gridView = (DynamicStaggeredGridViewFooterLogo) findViewById(R.id.list_view);
        UiUtils.setupGridColumns(gridView, false);
        gridView.setDynamicListAdapter(adapter);
        gridView.setOnItemClickListener(Navigator.onUserClickListener);

        loadingController = new ListStateListener(adapter, (TextView) findViewById(R.id.screen_hint),
                (ProgressBar) findViewById(R.id.pbLoading));
        adapter.addListener(loadingController);

        memberLoader = new FilteredMemberLoader(this);
        memberLoader.setSearch(tagName, tagValue);
        adapter.setLoader(memberLoader);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.removeListener(loadingController);
        memberLoader.cancelLoad();
    }
}
