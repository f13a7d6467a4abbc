package ir.talnorel.sn.app;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.koushikdutta.async.future.FutureCallback;

import ir.talnorel.sn.content.ChangeAction;
import ir.talnorel.sn.content.ContentRecords;
import ir.talnorel.sn.content.DetailTask;
import ir.talnorel.sn.content.GroupPostLoader;
import ir.talnorel.sn.refresh.FooterLogoRefreshHelper;
import ir.talnorel.sn.refresh.ListStateListener;
import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.sn.service.model.Group3;
import ir.talnorel.sn.service.model.GroupCreation;
import ir.talnorel.sn.service.model.Post;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.Navigator;
import ir.talnorel.sn.util.UiUtils;
import ir.talnorel.sn.view.CardViewEx;
import ir.talnorel.sn.view.GroupDescriptionView;
import ir.talnorel.sn.view.PostSimpleView;
import ir.talnorel.sn.widget.DynamicListAdapter;
import ir.talnorel.sn.widget.DynamicStaggeredGridViewFooterLogo;

/**
 * A group's page: the GroupDescriptionView header over the group's posts from GroupPostLoader.
 * The group comes as JSON in the "group" extra, or is fetched by the "group_id" extra (deep links,
 * drawer items, launcher shortcuts, and after adding or editing a group, when "add_group" carries
 * the server's GroupCreation reply).
 */
public class GroupPostsActivity extends BaseActivity {

    DynamicListAdapter<Integer, Post> adapter = new DynamicListAdapter<Integer, Post>() {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CardViewEx card;
            if (null != convertView)
                card = (CardViewEx) convertView;
            else
                card = CardViewEx.createWithContent(GroupPostsActivity.this, parent,
                        new PostSimpleView(GroupPostsActivity.this));

            ((PostSimpleView) card.getContentView()).bindPost(getItem(position), true);
            return card;
        }

        @Override
        public long getItemId(int position) {
            return getItem(position).getId();
        }
    };

    private Group3 group;
    private GroupPostLoader postLoader;
    private GroupDescriptionView headerView;
    private ListStateListener loadingController;
    private TextView hintView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.swipe_refresh_grid_list_footer_logo);

        DynamicStaggeredGridViewFooterLogo listView = (DynamicStaggeredGridViewFooterLogo) findViewById(R.id.list_view);
        UiUtils.setupGridColumns(listView, false);

        SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeLayout.setColorSchemeColors(getResources().getIntArray(R.array.gplus_progress_colors));
        swipeLayout.setOnRefreshListener(FooterLogoRefreshHelper.create(swipeLayout, listView));

        headerView = new GroupDescriptionView(this);
        listView.addHeaderView(CardViewEx.createWithContent(this, listView, headerView));
        listView.setDynamicListAdapter(adapter);
        listView.setOnItemClickListener(Navigator.onPostClickListener);

        hintView = (TextView) findViewById(R.id.screen_hint);
        loadingController = new ListStateListener(adapter, hintView, (ProgressBar) findViewById(R.id.pbLoading));
        adapter.addListener(loadingController);

        de.greenrobot.event.EventBus.getDefault().register(eventListener);

        // A group passed whole is shown at once; otherwise it is fetched by id. The reply to an
        // added or edited group names it until the fetch ends.
        if (getIntent().hasExtra("group")) {
            bindGroup(ServiceApi.getGson().fromJson(getIntent().getStringExtra("group"), Group3.class));
        } else {
            if (getIntent().hasExtra("add_group")) {
                GroupCreation creation = ServiceApi.getGson().fromJson(getIntent().getStringExtra("add_group"), GroupCreation.class);
                if (creation != null && creation.getGroupName() != null)
                    setTitle(creation.getGroupName());
            }
            loadGroup(getIntent().getLongExtra("group_id", 0));
        }
    }

    private void loadGroup(long groupId) {
        new DetailTask(groupId).execute(this, R.string.receiving, new FutureCallback<Group3>() {
            @Override
            public void onCompleted(Exception e, Group3 result) {
                if (e != null || result == null) {
                    hintView.setText(R.string.hint_error);
                    hintView.setVisibility(View.VISIBLE);
                    return;
                }
                // A group just added or edited is not yet in the local group cache; bring the
                // cache and the screens that list groups up to date, as EditGroupActivity does
                // when it can reload the group itself.
                if (getIntent().getBooleanExtra("is_add_group", false)) {
                    ServiceApi.getInstance().addGroupToCache(result);
                    de.greenrobot.event.EventBus.getDefault().post(new ContentRecords.VersionedRef(result, ChangeAction.ADD, true));
                } else if (getIntent().getBooleanExtra("is_edit_group", false)) {
                    ServiceApi.getInstance().updateGroup(result);
                    de.greenrobot.event.EventBus.getDefault().post(new ContentRecords.VersionedRef(result, ChangeAction.EDIT));
                }
                bindGroup(result);
            }
        });
    }

    /**
     * Members-only groups that the user may not read get no posts: GroupPostLoader answers with
     * the members-only message, which the list shows as its hint.
     */
    private void bindGroup(Group3 group) {
        this.group = group;
        setTitle(group.getName());
        headerView.setData(group);
        headerView.showToolbar();
        postLoader = new GroupPostLoader(this, group, null, null);
        adapter.setLoader(postLoader);
        supportInvalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.group_posts, menu);
        menu.findItem(R.id.edit_group).setVisible(group != null && group.isUserCanEditGroup());
        menu.findItem(R.id.action_add_shortcut).setVisible(group != null);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.edit_group:
                // EditGroupActivity opens the group's page again when it closes.
                Navigator.showEditGroup(this, group.getId());
                finish();
                return true;
            case R.id.action_add_shortcut:
                Bitmap avatar;
                try {
                    avatar = headerView.getAvatarGroup();
                } catch (Exception e) {
                    // The avatar has not loaded (yet): the default group picture stands in.
                    avatar = BitmapFactory.decodeResource(getResources(), R.drawable.ic_group_avatar);
                }
                Navigator.createGroupShortcut(this, group, avatar);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.removeListener(loadingController);
        if (postLoader != null)
            postLoader.cancelLoad();
        de.greenrobot.event.EventBus.getDefault().unregister(eventListener);
    }

    private Object eventListener = new Object() {
        public void onEventMainThread(ContentRecords.PairRefC entry) {
            switch (entry.getAction()) {
                case ADD:
                    adapter.reload();
                    break;
                case REMOVE:
                    adapter.removeItem(entry.getPost());
                    break;
                case EDIT:
                    adapter.updateItem(entry.getPost());
                    break;
            }
        }

        // A membership action changed what the user may read in the group: load the posts again.
        public void onEventMainThread(ContentRecords.ContentOnly entry) {
            if (postLoader != null)
                adapter.reload();
        }
    };
}
