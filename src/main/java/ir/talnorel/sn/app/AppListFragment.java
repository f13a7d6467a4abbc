/*
 * Shows a swipe-refreshable staggered grid of ranked users, each drawn as a card around a
 * TopPersonItemView, and opens the person's profile when a card is tapped. onCreateView wires the
 * layout: a ListStateListener observes the adapter to drive the hint text and progress bar, and a
 * SearchLoader supplies the adapter's items. An event listener stays registered on the default
 * EventBus from onCreate to onDestroy. When it receives an edited person, the matching rows take
 * the new person and are redrawn in place.
 */
package ir.talnorel.sn.app;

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
import android.widget.TextView;

import ir.talnorel.sn.content.ContentRecords;
import ir.talnorel.sn.content.SearchLoader;
import ir.talnorel.sn.refresh.FooterLogoRefreshHelper;
import ir.talnorel.sn.refresh.ListStateListener;
import ir.talnorel.sn.service.model.Person;
import ir.talnorel.sn.service.model.RankedUser;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.Navigator;
import ir.talnorel.sn.util.UiUtils;
import ir.talnorel.sn.view.CardViewEx;
import ir.talnorel.sn.view.TopPersonItemView;
import ir.talnorel.sn.widget.DynamicListAdapter;
import ir.talnorel.sn.widget.DynamicStaggeredGridViewFooterLogo;

import com.etsy.android.grid.StaggeredGridView;
import de.greenrobot.event.EventBus;
import java.util.List;

public class AppListFragment extends Fragment {
    /**
     * convertView is reused when the grid offers one; otherwise a new card wraps a fresh
     * TopPersonItemView, so every view returned here is a CardViewEx. If binding fails, the error
     * is printed and the card is returned with its old contents.
     */
    DynamicListAdapter listAdapter = new DynamicListAdapter<Integer, RankedUser>() {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CardViewEx cardView;
            if (convertView != null) {
                cardView = (CardViewEx) convertView;
            } else {
                TopPersonItemView itemView = new TopPersonItemView(getActivity());
                cardView =
                        CardViewEx.createWithContent(getActivity(), parent, itemView);
            }

            try {
                ((TopPersonItemView) cardView.getContentView()).setData((RankedUser) getItem(position));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return cardView;
        }
    };
    FrameLayout rootView;
    private SearchLoader loader;
    private DynamicStaggeredGridViewFooterLogo gridView;
    private ProgressBar progressBar;
    private ListStateListener dataAdapter;
    /**
     * The listener is static, so it holds no fragment reference and takes the context from the
     * tapped view. If the item is not a RankedUser or has no person, the exception is printed and
     * the tap is ignored.
     */
    public static AdapterView.OnItemClickListener itemClickListener =
            new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                    // Positions include header views; shift to the adapter's item index
                    int headerCount = 0;
                    if (adapterView instanceof ListView) {
                        headerCount =
                                ((ListView) adapterView)
                                        .getHeaderViewsCount();
                    } else if (adapterView instanceof StaggeredGridView) {
                        headerCount =
                                ((StaggeredGridView) adapterView)
                                        .getHeaderViewsCount();
                    }

                    // Example: with one header view, a tap at position 3 becomes 2 before
                    // getItemAtPosition.
                    position = position - headerCount;
                    try {
                        RankedUser ru = (RankedUser) adapterView.getItemAtPosition(position);
                        Person p = ru.getPerson();
                        Navigator.openProfile(view.getContext(), p);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

    public static AppListFragment newInstance() {
        AppListFragment fragment = new AppListFragment();
        // The arguments bundle is empty; the fragment takes no parameters.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = (FrameLayout) inflater.inflate(R.layout.swipe_refresh_grid_list_footer_logo, container, false);

        progressBar = (ProgressBar) rootView.findViewById(R.id.pbLoading);
        // The state listener gets the adapter, the hint TextView and the progress bar. It is added
        // as an adapter listener so it follows the list's loading and empty states.
        dataAdapter = new ListStateListener(listAdapter, (TextView) rootView.findViewById(R.id.screen_hint), progressBar);
        listAdapter.addListener(dataAdapter);

        gridView = (DynamicStaggeredGridViewFooterLogo) rootView.findViewById(R.id.list_view);
        UiUtils.setupGridColumns(gridView, false);
        gridView.setDynamicListAdapter(listAdapter);
        gridView.setOnItemClickListener(itemClickListener);
        loader = new SearchLoader(getActivity());
        SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setColorSchemeColors(getResources().getIntArray(R.array.gplus_progress_colors));
        // FooterLogoRefreshHelper builds the pull-to-refresh listener from the refresh layout and
        // the grid.
        swipeRefresh.setOnRefreshListener(FooterLogoRefreshHelper.create(swipeRefresh, gridView));
        // The loader is attached only after the state listener and the grid are connected to the
        // adapter.
        listAdapter.setLoader(loader);
        return rootView;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the loader that onCreateView created; a new one is built each time the view is
        // recreated.
        loader.cancelLoad();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration follows the fragment's lifetime rather than its view's, so events still
        // arrive while the view is gone. The handler touches only the adapter, never views.
        EventBus.getDefault().register(eventListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(eventListener);
    }


    /**
     * EventBus finds the public onEvent method on this anonymous object by name. Only the EDIT
     * action is handled; every other action falls through the switch.
     */
    private Object eventListener = new Object() {
        public void onEvent(ContentRecords.PairRefB row) {
            switch (row.getAction()) {
                case EDIT:
                    try {
                        List<RankedUser> list = listAdapter.getItems();
                        if (list != null && list.size() > 0) {
                            for (int i = 0; i < list.size(); i++) {
                                // Example: if the event carries person id 42, every row whose
                                // person has id 42, duplicates included, gets the new Person and
                                // is redrawn through updateItem.
                                if (list.get(i).getPerson().getId() == row.getItem().getId()) {
                                    (list.get(i)).setPerson(row.getItem());
                                    listAdapter.updateItem(list.get(i));
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
            }
        }
    };

}
