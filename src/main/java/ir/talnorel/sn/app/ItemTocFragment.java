/*
 * Shows the members of one group as GroupMemberView cards in a staggered grid, loaded through a
 * MemberListLoader, either in browse mode with swipe refresh or in search mode with a query. A
 * click on the grid either opens the user through Navigator or, in owner mode, posts the chosen
 * person with the Malek or Nazer role as an EDIT event and finishes the host activity. An EventBus
 * listener registered from onCreate to onDestroy applies edits and removals for this group only.
 */
package ir.talnorel.sn.app;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import de.greenrobot.event.EventBus;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.content.ChangeAction;
import ir.talnorel.sn.content.ContentRecords;
import ir.talnorel.sn.content.MemberListLoader;
import ir.talnorel.sn.refresh.FooterLogoRefreshHelper;
import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.sn.service.model.Group3;
import ir.talnorel.sn.service.model.MemberRole;
import ir.talnorel.sn.service.model.Person;
import ir.talnorel.sn.util.Navigator;
import ir.talnorel.sn.util.UiUtils;
import ir.talnorel.sn.view.CardViewEx;
import ir.talnorel.sn.view.GroupMemberView;
import ir.talnorel.sn.widget.DynamicListAdapter;
import ir.talnorel.sn.widget.DynamicStaggeredGridViewFooterLogo;

public class ItemTocFragment extends Fragment {

    FrameLayout rootView;
    private Group3 group;
    private boolean filtered;
    private DynamicStaggeredGridViewFooterLogo gridView;
    private MemberListLoader itemLoader;
    /**
     * Rebinds a card passed in as convertView or builds a new one, then binds each person together
     * with the fragment's group.
     */
    DynamicListAdapter adapter = new DynamicListAdapter<Integer, Person>() {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final CardViewEx view;
            if (convertView != null) {
                view = (CardViewEx) convertView;
            } else {
                view = CardViewEx.createWithContent(getActivity(), parent, new GroupMemberView(getActivity()));
            }
            Person user = (Person) getItem(position);
            ((GroupMemberView) view.getContentView()).bind(group, user);
            return view;
        }
    };

    private ProgressBar progressBar;
    /**
     * These are static. newOwnerInstance sets ownerMode and ownerType for every instance created
     * afterwards, filtered ones included. The click listeners finish whichever activity last ran
     * onCreate here, until that activity is destroyed.
     */
    private static Activity hostActivity;
    private static boolean ownerMode;
    private static String ownerType;
    private Object eventListener = new Object() {
        public void onEvent(ContentRecords.TripleRefB event) {
            // Only events whose group equals this fragment's group are applied. The check uses
            // Group3.equals, because group is a new object parsed from JSON in onCreateView.
            if (event.getGroup().equals(group)) {
                switch (event.getAction()) {
                    case EDIT:
                        adapter.updateItem(event.getPerson());
                        break;
                    case REMOVE:
                        adapter.removeItem(event.getPerson());
                        break;
                }
            }
        }
    };

    /**
     * No "filtered" flag is set, so the instance opens in browse mode. ownerType must be non-null
     * when ownerMode is true, because onCreateView calls equals on it.
     */
    public static ItemTocFragment newOwnerInstance(final Group3 group, final boolean m_ownerMode, final String g_ownerType) {
        ownerMode = m_ownerMode;
        ownerType = g_ownerType;
        ItemTocFragment fragment = new ItemTocFragment();
        Bundle args = new Bundle();
        args.putString("group", ServiceApi.getInstance().getGson().toJson(group));
        fragment.setArguments(args);
        return fragment;
    }

    public static ItemTocFragment newFilteredInstance(Group3 group, String query) {
        ItemTocFragment fragment = new ItemTocFragment();
        Bundle args = new Bundle();
        args.putString("group", ServiceApi.getInstance().getGson().toJson(group));
        args.putBoolean("filtered", true);
        args.putString("filter", query);
        fragment.setArguments(args);
        return fragment;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(eventListener);
        hostActivity = getActivity();
    }

    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(eventListener);
        // A filtered instance popped off the back stack leaves its activity's main instance in use.
        if (!isRemoving() && hostActivity == getActivity()) {
            hostActivity = null;
        }
    }

    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        group = ServiceApi.getGson().fromJson(args.getString("group"), Group3.class);
        if (args != null) {
            filtered = args.getBoolean("filtered", false);
        }
        rootView = (FrameLayout) inflater.inflate(filtered ? R.layout.grid_list_with_loading_footer_logo : R.layout.swipe_refresh_grid_list_footer_logo,
                container, false);
        gridView = (DynamicStaggeredGridViewFooterLogo) rootView.findViewById(R.id.list_view);
        UiUtils.setupGridColumns(gridView, false);
        gridView.setDynamicListAdapter(adapter);
        // Without owner mode a click opens the user. In owner mode, an ownerType equal to the
        // Malek role's name selects malekClickListener, and any other value selects
        // nazerClickListener.
        if (!ownerMode)
            gridView.setOnItemClickListener(Navigator.onUserClickListener);
        else {
            if (ownerType.equals(MemberRole.Malek.toString()))
                gridView.setOnItemClickListener(malekClickListener);
            else
                gridView.setOnItemClickListener(nazerClickListener);
        }
        // A new loader is built each time the view is created, and onDestroyView cancels its
        // loading.
        itemLoader = new MemberListLoader(getActivity(), group);
        // A search instance sets its query before the loader is attached at the end of this
        // method.
        if (filtered) {
            filter(args.getString("filter"));
        } else {
            final SwipeRefreshLayout swipe = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
            swipe.setColorSchemeColors(getResources().getIntArray(R.array.gplus_progress_colors));
            swipe.setOnRefreshListener(FooterLogoRefreshHelper.create(swipe, gridView));
        }

        adapter.setLoader(itemLoader);
        progressBar = (ProgressBar) rootView.findViewById(R.id.pbLoading);

        // The progress bar shows while a page loads and hides when loading finishes or fails. A
        // new listener is added each time the view is created.
        if (adapter != null)
            adapter.addListener(new DynamicListAdapter.AdapterListener() {
                @Override
                public void onLoadStarted() {
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadFinished() {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadFailed(Object data, String query) {
                    progressBar.setVisibility(View.GONE);
                }
            });
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        itemLoader.cancelLoad();
    }

    public boolean isFiltered() {
        return filtered;
    }

    /**
     * Throws unless the fragment was created with newFilteredInstance. It reloads only when
     * StringUtils.equals says the query changed; two nulls count as equal, so passing null to a
     * loader without a query does nothing.
     */
    public void filter(String query) {
        if (!isFiltered()) {
            throw new RuntimeException("This type of Toc Fragment can not be filtered; please use " + "newFilteredInstance method to create fragment!");
        }
        if (!org.apache.commons.lang3.StringUtils.equals(query, itemLoader.getQuery())) {
            itemLoader.setQuery(query);
            adapter.reload();
        }
    }

    /**
     * Subtracts the header count from the clicked position before reading the item. With one
     * header, a click at 3 reads item 2. Parents other than ListView and StaggeredGridView count as having no
     * headers. It posts the person with the Nazer role as an EDIT, then finishes hostActivity. Any
     * failure is printed, and then nothing is posted or finished.
     */
    public static AdapterView.OnItemClickListener nazerClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            int headerCounts = 0;
            if (parent instanceof ListView)
                headerCounts = ((ListView) parent).getHeaderViewsCount();
            else if (parent instanceof com.etsy.android.grid.StaggeredGridView)
                headerCounts = ((com.etsy.android.grid.StaggeredGridView) parent).getHeaderViewsCount();
            position -= headerCounts;
            try {
                Person person = (Person) parent.getItemAtPosition(position);
                ContentRecords.NamedContentRef ref = new ContentRecords.NamedContentRef(person, MemberRole.Nazer.toString(), ChangeAction.EDIT);
                EventBus.getDefault().post(ref);
                hostActivity.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Follows the same steps as nazerClickListener, but the posted reference carries the Malek
     * role.
     */
    public static AdapterView.OnItemClickListener malekClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            int headerCounts = 0;
            if (parent instanceof ListView)
                headerCounts = ((ListView) parent).getHeaderViewsCount();
            else if (parent instanceof com.etsy.android.grid.StaggeredGridView)
                headerCounts = ((com.etsy.android.grid.StaggeredGridView) parent).getHeaderViewsCount();
            position -= headerCounts;
            try {
                Person person = (Person) parent.getItemAtPosition(position);
                ContentRecords.NamedContentRef ref = new ContentRecords.NamedContentRef(person, MemberRole.Malek.toString(), ChangeAction.EDIT);
                EventBus.getDefault().post(ref);
                hostActivity.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
