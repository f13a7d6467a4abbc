package ir.talnorel.sn.app;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.sn.service.model.Group3;
import ir.talnorel.sn.service.model.MemberRole;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.UiUtils;

/**
 * Members of the group in the "group" extra (ItemTocFragment), with a search box over them. Opened
 * from EditGroupActivity ("is_from_edit_group", "edit_group_person_type" = a MemberRole), a tap
 * picks the member as owner or supervisor: ItemTocFragment posts the pick to EditGroupActivity and
 * closes this screen.
 */
public class GroupMembersActivity extends BaseActivity implements MenuItemCompat.OnActionExpandListener {

    private Group3 group;
    private SearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout rootView = new FrameLayout(this);
        rootView.setId(R.id.fragment_content);
        setContentView(rootView);

        group = ServiceApi.getGson().fromJson(getIntent().getStringExtra("group"), Group3.class);
        boolean fromEditGroup = getIntent().getBooleanExtra("is_from_edit_group", false);
        String personType = getIntent().getStringExtra("edit_group_person_type");

        if (!fromEditGroup)
            setTitle(R.string.menu_group_members);
        else if (MemberRole.Malek.toString().equals(personType))
            setTitle(R.string.lay_group_add_owner);
        else
            setTitle(R.string.lay_group_add_supervisor);

        FragmentManager fm = getSupportFragmentManager();
        if (!(fm.findFragmentByTag("main") instanceof ItemTocFragment)) {
            // Also sets the pick mode that the filtered list made later follows.
            fm.beginTransaction()
                    .replace(R.id.fragment_content, ItemTocFragment.newOwnerInstance(group, fromEditGroup, personType), "main")
                    .commit();
        }
    }

    private void applyFilter(String query) {
        FragmentManager fm = getSupportFragmentManager();
        ItemTocFragment filteredFragment = (ItemTocFragment) fm.findFragmentByTag("filtered");
        if (filteredFragment == null) {
            fm.beginTransaction()
                    .add(R.id.fragment_content, ItemTocFragment.newFilteredInstance(group, query), "filtered")
                    .hide(fm.findFragmentByTag("main"))
                    .addToBackStack("filtered")
                    .commit();
        } else {
            filteredFragment.filter(query);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.member_search, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        UiUtils.applySearchViewStyle(searchView);
        searchView.setOnQueryTextListener(queryListener);
        MenuItemCompat.setOnActionExpandListener(searchItem, this);
        return true;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        searchView.post(new Runnable() {
            @Override
            public void run() {
                if (getSupportFragmentManager().findFragmentByTag("filtered") != null)
                    onBackPressed();
            }
        });
        return true;
    }

    private SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            applyFilter(query);
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            return false;
        }
    };
}
