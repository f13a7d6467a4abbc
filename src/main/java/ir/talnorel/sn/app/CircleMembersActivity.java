package ir.talnorel.sn.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.sn.service.model.Group2;
import ir.talnorel.sn.service.model.Person;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.Navigator;
import ir.talnorel.sn.util.UiUtils;
import ir.talnorel.sn.view.CardViewEx;
import ir.talnorel.sn.view.PeopleItemSearchView;
import ir.talnorel.sn.widget.DynamicListAdapter;
import ir.talnorel.sn.widget.DynamicStaggeredGridViewFooterLogo;

/**
 * Members of the circle in the "circle" extra: the people the circle carries, listed without a
 * loader. A tap opens the person's profile; each item manages the person's circles.
 */
public class CircleMembersActivity extends BaseActivity {

    DynamicListAdapter<Integer, Person> adapter = new DynamicListAdapter<Integer, Person>() {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CardViewEx card;
            if (convertView != null)
                card = (CardViewEx) convertView;
            else
                card = CardViewEx.createWithContent(CircleMembersActivity.this, parent,
                        new PeopleItemSearchView(CircleMembersActivity.this));
            ((PeopleItemSearchView) card.getContentView()).setData(getItem(position));
            return card;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grid_list_with_loading_footer_logo);

        Group2 circle = ServiceApi.getGson().fromJson(getIntent().getStringExtra("circle"), Group2.class);
        setTitle(circle.getName());

        DynamicStaggeredGridViewFooterLogo gridView = (DynamicStaggeredGridViewFooterLogo) findViewById(R.id.list_view);
        UiUtils.setupGridColumns(gridView, false);
        gridView.setDynamicListAdapter(adapter);
        gridView.setOnItemClickListener(Navigator.onUserClickListener);

        if (circle.getMembers() != null)
            for (Person member : circle.getMembers())
                adapter.addItem(member);

        if (adapter.getCount() == 0) {
            TextView hintView = (TextView) findViewById(R.id.screen_hint);
            hintView.setText(R.string.message_circle_has_no_member);
            hintView.setVisibility(View.VISIBLE);
        }
    }
}
