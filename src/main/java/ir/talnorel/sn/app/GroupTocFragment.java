/*
 * Shows, in a staggered grid, the users that an ItemListLoader fetches for one group, each drawn
 * as a GroupRequestView bound together with that group. The group travels in the arguments as Gson
 * JSON and is parsed into a new object in onCreateView. A filtered instance sets a search query on
 * the loader before the adapter receives the loader, while a browse instance adds swipe refresh
 * instead. An EventBus listener registered from onCreate to onDestroy updates or removes users
 * when IntRef events arrive.
 */
package ir.talnorel.sn.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import de.greenrobot.event.EventBus;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.content.ContentRecords;
import ir.talnorel.sn.content.ItemListLoader;
import ir.talnorel.sn.refresh.GridRefreshHelper;
import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.sn.service.model.Group3;
import ir.talnorel.sn.service.model.User;
import ir.talnorel.sn.util.Navigator;
import ir.talnorel.sn.util.UiUtils;
import ir.talnorel.sn.view.CardViewEx;
import ir.talnorel.sn.view.GroupRequestView;
import ir.talnorel.sn.widget.DynamicListAdapter;
import ir.talnorel.sn.widget.DynamicStaggeredGridView;

public class GroupTocFragment extends Fragment {

    private Group3 group;
    private boolean filtered;
    FrameLayout rootView;
    private Context context;
    private DynamicStaggeredGridView gridView;
    private ItemListLoader itemLoader;
    /**
     * Rebinds a card passed in as convertView or builds a new one, then binds the row's user
     * together with the fragment's group.
     */
    DynamicListAdapter adapter = new DynamicListAdapter<Integer, User>() {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final CardViewEx view;
            if (convertView != null) {
                view = (CardViewEx) convertView;
            } else {
                view = CardViewEx.createWithContent(getActivity(), parent, new GroupRequestView(getActivity()));
            }
            User user = (User) getItem(position);
            ((GroupRequestView) view.getContentView()).bind(group, (User) getItem(position));
            return view;
        }
    };
    /**
     * EDIT hands the event's int value to updateItem. REMOVE builds a User from that id, removes
     * it and then reloads the list through the loader. Other actions are ignored.
     */
    private Object eventListener = new Object() {
        public void onEvent(ContentRecords.IntRef event) {
            switch (event.getAction()) {
                case EDIT:
                    adapter.updateItem(event.getValue());
                    break;
                case REMOVE:
                    User user = User.withId(event.getValue());
                    adapter.removeItem(user);
                    adapter.reload();
                    break;
            }
        }
    };

    /**
     * The group is stored as Gson JSON; with no "filtered" flag the fragment opens in browse mode.
     */
    public static GroupTocFragment newInstance(final Group3 group) {
        GroupTocFragment fragment = new GroupTocFragment();
        Bundle args = new Bundle();
        args.putString("group", ServiceApi.getInstance().getGson().toJson(group));
        fragment.setArguments(args);
        return fragment;
    }

    public static GroupTocFragment newFilteredInstance(Group3 group, String query) {
        GroupTocFragment fragment = new GroupTocFragment();
        Bundle args = new Bundle();
        args.putString("group", ServiceApi.getInstance().getGson().toJson(group));
        args.putBoolean("filtered", true);
        args.putString("filter", query);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The listener stays registered for the fragment's whole life, not only while its view exists.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(eventListener);
    }

    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(eventListener);
    }

    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        Bundle args = getArguments();
        group = ServiceApi.getInstance().getGson().fromJson(args.getString("group"), Group3.class);
        if (args != null) {
            filtered = args.getBoolean("filtered", false);
        }

        // Only the browse branch below looks up swipe_refresh_layout, so only the browse layout
        // needs to contain it.
        rootView = (FrameLayout) inflater.inflate(filtered ? R.layout.grid_list_with_loading_footer : R.layout.swipe_refresh_grid_list, container, false);
        gridView = (DynamicStaggeredGridView) rootView.findViewById(R.id.list_view);
        UiUtils.setupGridColumns(gridView, false);
        gridView.setDynamicListAdapter(adapter);
        gridView.setOnItemClickListener(Navigator.onUserClickListener);
        // A new loader is built each time the view is created, and onDestroyView cancels its
        // loading.
        itemLoader = new ItemListLoader(getActivity(), group);

        if (filtered) {
            filter(args.getString("filter"));
        } else {
            final SwipeRefreshLayout swipe = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
            swipe.setColorSchemeColors(getResources().getIntArray(R.array.gplus_progress_colors));
            swipe.setOnRefreshListener(GridRefreshHelper.create(swipe, gridView));
        }
        // Both modes attach the loader last, after any query has been set on it.
        adapter.setLoader(itemLoader);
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
     * Throws unless the fragment came from newFilteredInstance. The loader reloads only when StringUtils.equals
     * returns false for the new and current query.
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
}
