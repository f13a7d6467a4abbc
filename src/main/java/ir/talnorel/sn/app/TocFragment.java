/*
 * Shows a grid of people in one of two modes, fixed by the "filtered" argument. The filtered mode
 * searches by a query string. The browse mode adds pull-to-refresh and a collapsible category
 * toolbar that chooses which people list the loader fetches. Both modes share one
 * DynamicListAdapter fed by a PeopleListLoader, and choosing a new category or query sets the
 * loader's filter or search text and then reloads. EventBus handlers keep the grid in step with
 * outside changes: item events remove or update people, count events add or remove a search result
 * header, and touch events collapse the toolbar when the touch lands outside it. The item and
 * count handlers stay registered from onCreate to onDestroy, while the touch handler is registered
 * only between onStart and onStop.
 */
package ir.talnorel.sn.app;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import ir.talnorel.sn.content.PeopleListLoader;
import ir.talnorel.sn.content.ServiceStatusTask;
import ir.talnorel.sn.content.ContentRecords.PairRefB;
import ir.talnorel.sn.content.ContentRecords.TimedFloatEntryB;
import ir.talnorel.sn.refresh.FooterLogoRefreshHelper;
import ir.talnorel.sn.refresh.ListStateListener;
import ir.talnorel.social.service.SocialApiService;
import ir.talnorel.sn.service.model.NamedLabel;
import ir.talnorel.sn.service.model.Person;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.Navigator;
import ir.talnorel.sn.util.UiUtils;
import ir.talnorel.sn.view.CardViewEx;
import ir.talnorel.sn.view.PeopleCategoryView;
import ir.talnorel.sn.view.PeopleItemSearchView;
import ir.talnorel.sn.view.PeopleItemView;
import ir.talnorel.sn.view.SearchHeaderView;
import ir.talnorel.sn.widget.DynamicListAdapter;
import ir.talnorel.sn.widget.DynamicStaggeredGridViewFooterLogo;
import ir.talnorel.sn.widget.ExpandableLayout;
import ir.talnorel.sn.widget.GenericExpandableLayout;
import ir.talnorel.sn.widget.HeaderFooterScrollListener;
import ir.talnorel.sn.widget.ViewFactory;

import java.util.List;

public class TocFragment extends ScrollableFragment {

    private PeopleListLoader contentLoader;
    /**
     * Updates the screen hint and loading bar from adapter state. It is added in onCreateView and
     * removed in onDestroyView, so each view creation gets a fresh one.
     */
    private ListStateListener loadMoreHandler;

    /**
     * Read from the arguments in onCreateView. It chooses the layout and the row view type, and
     * decides whether applyFilter is allowed.
     */
    private boolean filtered;
    private FrameLayout rootLayout;
    private GenericExpandableLayout<PeopleCategoryView, NamedLabel> categoryLayout;
    /**
     * The last category applied, null until the first selection. selectCategory compares against
     * it to skip reloading the same category.
     */
    private NamedLabel selectedCategory;

    private DynamicStaggeredGridViewFooterLogo gridView;
    private ProgressBar loadingBar;
    private SearchHeaderView headerView;

    /**
     * Empty arguments leave filtered false, which gives the browse mode.
     */
    public static TocFragment newInstance() {
        TocFragment fragment = new TocFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores the flag and the query in the arguments. onCreateView then applies the query through
     * applyFilter.
     */
    public static TocFragment newFilteredInstance(String query) {
        TocFragment fragment = new TocFragment();
        Bundle args = new Bundle();
        args.putBoolean("filtered", true);
        args.putString("filter", query);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Handlers passed to register() here are passed to unregister() in onDestroy. Keep the two lists matched.
        de.greenrobot.event.EventBus.getDefault().register(itemEventHandler);
        de.greenrobot.event.EventBus.getDefault().register(friendEventHandler);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        de.greenrobot.event.EventBus.getDefault().unregister(itemEventHandler);
        de.greenrobot.event.EventBus.getDefault().unregister(friendEventHandler);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while the fragment is started, so touches are ignored when it is not
        // visible.
        de.greenrobot.event.EventBus.getDefault().register(touchHandler);
    }

    @Override
    public void onStop() {
        super.onStop();
        de.greenrobot.event.EventBus.getDefault().unregister(touchHandler);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // With null arguments, filtered keeps its current value, which is false on a new instance.
        if (args != null) {
            filtered = args.getBoolean("filtered", false);
        }
        if (filtered) {
            // The filtered layout is inflated without a swipe-refresh container. Only the browse
            // branch looks one up.
            rootLayout = (FrameLayout) inflater.inflate(R.layout.grid_list_with_loading_footer_logo, container, false);
        } else {
            rootLayout = (FrameLayout) inflater.inflate(R.layout.swipe_refresh_grid_list_footer_logo, container, false);
        }
        loadingBar = (ProgressBar) rootLayout.findViewById(R.id.pbLoading);
        TextView screenHint = (TextView) rootLayout.findViewById(R.id.screen_hint);
        loadMoreHandler = new ListStateListener(adapter, screenHint, loadingBar);
        adapter.addListener(loadMoreHandler);
        gridView = (DynamicStaggeredGridViewFooterLogo) rootLayout.findViewById(R.id.list_view);
        UiUtils.setupGridColumns(gridView, false);
        gridView.setDynamicListAdapter(adapter);
        gridView.setOnItemClickListener(Navigator.onUserClickListener);

        contentLoader = new PeopleListLoader(getActivity());
        if (filtered) {
            // The query passes through applyFilter, which reloads only when the query differs from
            // the loader's current search text.
            applyFilter(args.getString("filter"));
            adapter.setLoader(contentLoader);
        } else {
            // The toolbar height sets the refresh spinner offset and the spacer header height. Its
            // negative is used as the quick-return header height, so the toolbar scrolls away by
            // its own height.
            int toolbarHeight = UiUtils.getToolbarHeight();
            SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) rootLayout.findViewById(R.id.swipe_refresh_layout);
            swipeRefresh.setColorSchemeColors(getResources().getIntArray(
                    R.array.gplus_progress_colors));
            // The spinner's end offset is the toolbar height times the screen density. For
            // example, a height of 56 and a density of 2 give 112.
            swipeRefresh.setProgressViewOffset(true, toolbarHeight,
                    (int) (toolbarHeight * getResources().getDisplayMetrics().density));
            swipeRefresh.setOnRefreshListener(FooterLogoRefreshHelper.create(swipeRefresh, gridView));

            categoryLayout = (GenericExpandableLayout<PeopleCategoryView, NamedLabel>)
                    inflater.inflate(R.layout.category_toolbar, rootLayout, false);
            categoryLayout.setOnItemSelectListener(categorySelectListener);
            // The listener's callbacks cast the activity to BaseActivity, so it is attached only
            // for such activities. Expanding or collapsing then tells the screen touch handler
            // whether the toolbar is shown.
            if (getActivity() instanceof BaseActivity) {
                categoryLayout.setOnStateChangeListener(stateChangeListener);
            }
            rootLayout.addView(categoryLayout);
            // Spacer header so the first row starts below the category toolbar
            View view = new View(getActivity());
            view.setLayoutParams(new
                    AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, toolbarHeight));
            gridView.addHeaderView(view);
            HeaderFooterScrollListener scrollListener = new HeaderFooterScrollListener.Builder(
                    com.etiennelawlor.quickreturn.library.enums.QuickReturnViewType.HEADER)
                    .setHeaderView(categoryLayout)
                    .setHeaderHeight(-toolbarHeight)
                    .build();
            gridView.setOnScrollListener(scrollListener);

            // Passing true allows one retry through ServiceStatusTask if the cached categories
            // cannot be read.
            loadCategories(true);
        }
        return rootLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the listener added in onCreateView so the adapter stops updating this view's
        // hint and bar.
        adapter.removeListener(loadMoreHandler);
        contentLoader.cancelLoad();
    }

    /**
     * Row content depends on filtered: browse mode fills a PeopleItemView, and filtered mode fills
     * a PeopleItemSearchView. A recycled convertView is reused for either mode, which relies on
     * filtered staying fixed for this fragment.
     */
    DynamicListAdapter adapter = new DynamicListAdapter<Integer, Person>() {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CardViewEx cardView1;
            if (convertView != null) {
                cardView1 = (CardViewEx) convertView;
            } else {
                PeopleItemView ui = new PeopleItemView(getActivity(), filtered);
                cardView1 = CardViewEx.createWithContent(getActivity(), parent, ui);
            }
            CardViewEx cardView;
            if (convertView != null) {
                cardView = (CardViewEx) convertView;
            } else {
                cardView = CardViewEx.createWithContent(getActivity(), parent, new PeopleItemSearchView(getActivity()));
            }

            try {
                Person data = (Person) getItem(position);
                if (data != null) {
                    if (!filtered) {
                        ((PeopleItemView) cardView1.getContentView()).setData(data);
                    } else {
                        ((PeopleItemSearchView) cardView.getContentView()).setData(data);
                    }
                } else {
                    removeItem(data);
                }
            } catch (Exception e) {
                // An exception from the cast or from setData is printed, and the row is still
                // returned.
                e.printStackTrace();
            }
            // Filtered lists use the search item layout
            if (!filtered) {
                return cardView1;
            } else {
                return cardView;
            }
        }
    };

    /**
     * makeView creates one PeopleCategoryView for each category entry when categoryLayout.setItems
     * builds the toolbar.
     */
    ViewFactory<PeopleCategoryView, NamedLabel> viewFactory = new ViewFactory() {
        @Override
        public View makeView() {
            return createView();
        }

        public PeopleCategoryView createView() {
            return new PeopleCategoryView(getActivity());
        }
    };

    GenericExpandableLayout.OnItemSelectListener<NamedLabel> categorySelectListener =
            new GenericExpandableLayout.OnItemSelectListener<NamedLabel>() {
        @Override
        public void onItemSelected(NamedLabel item, boolean maximized) {
            // The maximized flag is ignored, and every selection goes through selectCategory.
            selectCategory(item);
        }
    };

    ExpandableLayout.OnStateChangeListener stateChangeListener = new ExpandableLayout
            .OnStateChangeListener() {
        @Override
        public void onExpanded() {
            ((BaseActivity) getActivity()).getScreenTouchHandler().setShown(true);
        }

        @Override
        public void onCollapsed() {
            ((BaseActivity) getActivity()).getScreenTouchHandler().setShown(false);
        }
    };

    private Object touchHandler = new Object() {
        public void onEvent(MotionEvent evt) {
            // categoryLayout exists only in browse mode, so touches are ignored in filtered mode.
            if (categoryLayout == null) {
                return;
            }
            // The touch coordinates are truncated to int. A point outside the toolbar's bounds
            // collapses it.
            if (!UiUtils.isPointInView(categoryLayout, (int) evt.getX(), (int) evt.getY())) {
                categoryLayout.collapse();
            }
        }
    };

    private Object itemEventHandler = new Object() {
        public void onEvent(final PairRefB item) {
            // REMOVE is posted to the UI thread and any failure is printed. EDIT calls updateItem
            // on the thread that delivers the event. Other actions are ignored.
            switch (item.getAction()) {
                case REMOVE:
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                adapter.removeItem(item.getItem());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    break;
                case EDIT:
                    adapter.updateItem(item.getItem());
                    break;
            }
        }
    };

    private Object friendEventHandler = new Object() {
        public void onEvent(final TimedFloatEntryB friendsCounts) {
            // REMOVE detaches the search result header. EDIT shows counts only when the loader has
            // a search text, passing the entry's timestamp as the count and its value as the
            // maximum score.
            switch (friendsCounts.getAction()) {
                case REMOVE:
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                gridView.removeHeaderView(headerView);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    break;
                case EDIT:
                    if (contentLoader.getSearchText() != null) {
                        showResultCount(friendsCounts.getTimestamp(), friendsCounts.getValue());
                    }
            }
        }
    };

    private void loadCategories(boolean loadWhenFail) {
        try {
            // Any exception in this block, including one from the fallback lookup, goes to the
            // retry path below.
            List<NamedLabel> categories = SocialApiService.getInstance().getCachedPeopleCategories();
            categoryLayout.setItems(categories, viewFactory);
            // When no category is selected yet, "friendof" is tried first. If that lookup throws,
            // "friendoffriend" is selected instead.
            if (selectedCategory == null) {
                try {
                    NamedLabel firstCategory = SocialApiService.getInstance()
                            .getCachedPeopleCategory("friendof");
                    categoryLayout.setSelectedItem(firstCategory);
                } catch (Exception e2) {
                    NamedLabel firstCategory = SocialApiService.getInstance()
                            .getCachedPeopleCategory("friendoffriend");
                    categoryLayout.setSelectedItem(firstCategory);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Only the first call passes true. The retry passes false, so each onCreateView starts
            // at most one ServiceStatusTask.
            if (loadWhenFail) {
                new ServiceStatusTask().execute(getActivity(), getString(R.string.loading), new
                        com.koushikdutta.async.future.FutureCallback<Boolean>() {
                    @Override
                    public void onCompleted(Exception exception, Boolean result) {
                        // When the service status check succeeds, categories are loaded again
                        // without a further retry. Otherwise a connection-failure toast is shown.
                        if (result) {
                            loadCategories(false);
                        } else {
                            Toast t = UiUtils.makeToast(getActivity(), getString(R
                                    .string.connection_fail), Toast.LENGTH_SHORT);
                            t.show();
                        }
                    }
                });
            }
        }
    }

    private void selectCategory(NamedLabel item) {
        // The toolbar collapses on every selection. Reloading happens only for a different
        // category, so picking the current one again just collapses it.
        categoryLayout.collapse();
        if (!item.equals(selectedCategory)) {
            // The loader is set on the adapter again before its filter changes and the grid
            // reloads.
            adapter.setLoader(contentLoader);
            categoryLayout.setTitle(item.getLabel());
            contentLoader.setFilter(item);
            adapter.reload();
            // Recorded after the reload so the next selection of the same item is skipped.
            selectedCategory = item;
        }
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Always reports that the grid can scroll in both directions.
        return true;
    }

    public boolean isFiltered() {
        return filtered;
    }

    public void applyFilter(String query) {
        // Browse-mode instances throw here, so only newFilteredInstance fragments accept a query.
        if (!isFiltered()) {
            throw new RuntimeException(
                    "This type of Toc Fragment can not be filtered; please use newFilteredInstance method to create fragment!");
        }
        // StringUtils.equals handles null, so an equal query, including both values being null,
        // skips the reload.
        if (!org.apache.commons.lang3.StringUtils.equals(query, contentLoader.getSearchText())) {
            contentLoader.setSearchText(query);
            adapter.reload();
        }
    }

    private void showResultCount(final long friendsCount, final float maxScore) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The header view is created once and reused for later count updates.
                if (headerView == null) {
                    headerView = new SearchHeaderView(getActivity());
                }
                headerView.setCounts(friendsCount, maxScore);
                try {
                    // The header is removed before it is added again so it is never attached
                    // twice. A removal failure is printed and the add still runs.
                    gridView.removeHeaderView(headerView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                gridView.addHeaderView(headerView);
            }
        });
    }


}
