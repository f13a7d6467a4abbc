/*
 * Shows a staggered grid of groups in one of two modes, chosen by the "filtered" argument. Browse
 * mode adds swipe refresh and a category toolbar laid over the grid, and the chosen category
 * drives a GroupListLoader; search mode drives the same loader with a query instead. The adapter
 * pulls pages through that loader, while EventBus listeners registered from onCreate to onDestroy
 * patch rows on add, remove and edit events and show a result-count header for searches. The
 * toolbar and the category list are static, so whichever fragment assigned them last is the one
 * the static selectCategory reaches. onCreateView must run before the listeners or filterItems use
 * loader or gridView.
 */
package ir.talnorel.sn.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.koushikdutta.async.future.FutureCallback;

import de.greenrobot.event.EventBus;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.content.ContentRecords;
import ir.talnorel.sn.content.GroupCategoriesLoadTask;
import ir.talnorel.sn.content.GroupListLoader;
import ir.talnorel.sn.refresh.FooterLogoRefreshHelper;
import ir.talnorel.sn.refresh.ListStateListener;
import ir.talnorel.social.service.CacheManager;
import ir.talnorel.sn.service.model.Category;
import ir.talnorel.sn.service.model.Group3;
import ir.talnorel.sn.util.Navigator;
import ir.talnorel.sn.util.UiUtils;
import ir.talnorel.sn.view.CardViewEx;
import ir.talnorel.sn.view.CategoryItemView;
import ir.talnorel.sn.view.GroupItemView;
import ir.talnorel.sn.view.SearchHeaderView;
import ir.talnorel.sn.widget.DynamicListAdapter;
import ir.talnorel.sn.widget.DynamicStaggeredGridViewFooterLogo;
import ir.talnorel.sn.widget.ExpandableLayout;
import ir.talnorel.sn.widget.GenericExpandableLayout;
import ir.talnorel.sn.widget.HeaderFooterScrollListener;
import ir.talnorel.sn.widget.TextViewEx;
import ir.talnorel.sn.widget.ViewFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CategoryTocFragment extends Fragment {

    private FrameLayout             rootView;
    /**
     * Both fields are static, so every instance shares them and the static selectCategory can
     * reach them. Only the browse path of onCreateView assigns categoryLayout; onStart points it
     * back at this instance's own, and onDestroyView lets it go.
     */
    private static GenericExpandableLayout<CategoryItemView, Category> categoryLayout;
    private GenericExpandableLayout<CategoryItemView, Category> ownCategoryLayout;
    /**
     * Rebuilt by loadCategories from two string arrays and read by selectCategory.
     */
    private static List<Category>  categories = new ArrayList<>();
    private GroupListLoader         loader;
    private DynamicStaggeredGridViewFooterLogo gridView;
    private ProgressBar             progressBar;
    private Context                 context;
    /**
     * Read from the "filtered" argument in onCreateView; it stays false on a new instance when
     * there is no argument bundle.
     */
    private boolean                 filtered;
    /**
     * Null until onCategoryChosen first runs; addItem and updateItem act only while its id is
     * "my".
     */
    private Category                selectedCategory;
    private SearchHeaderView        footerView;
    private TextViewEx              reloadText;
    private ListStateListener       hintHandler;
    /**
     * Kept across view re-creation. Each row is a CardViewEx wrapping a GroupItemView, and a card
     * passed in as convertView is rebound instead of built again.
     */
    private DynamicListAdapter      adapter = new DynamicListAdapter<Integer, Group3>() {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final CardViewEx view;
            if (convertView != null) {
                view = (CardViewEx) convertView;
            } else {
                view = CardViewEx.createWithContent(context, parent, new GroupItemView(context));
            }
            try {
                Group3 group = (Group3) getItem(position);
                // A null item is handed to removeItem instead of being bound, and any failure is
                // printed; the card is returned either way.
                if (group != null)
                    ((GroupItemView) view.getContentView()).setData(group);
                else
                    this.removeItem(group);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }
    };
    private ViewFactory             categoryViewFactory  = new ViewFactory() {
        @Override
        public View makeView() {
            return createItemView();
        }

        public CategoryItemView createItemView() {
            return new CategoryItemView(getActivity());
        }
    };
    /**
     * Forwards toolbar selections to onCategoryChosen; the fromList flag is not used.
     */
    private GenericExpandableLayout.OnItemSelectListener<Category> categorySelectListener = new GenericExpandableLayout.OnItemSelectListener<Category>() {
        @Override
        public void onItemSelected(Category data, boolean fromList) {
            onCategoryChosen(data);
            Log.e("LOG", "data: " + data.getId());
        }
    };
    /**
     * Copies the toolbar's expanded or collapsed state into the activity's screen touch handler.
     * onCreateView attaches it only when the host is a BaseActivity, because both callbacks cast
     * to it.
     */
    private ExpandableLayout.OnStateChangeListener          expandStateListener  = new ExpandableLayout.OnStateChangeListener() {
        @Override
        public void onExpanded() {
            ((BaseActivity) getActivity()).getScreenTouchHandler().setShown(true);
        }

        @Override
        public void onCollapsed() {
            ((BaseActivity) getActivity()).getScreenTouchHandler().setShown(false);
        }
    };
    /**
     * EventBus subscriber for MotionEvent posts, registered only between onStart and onStop; a
     * touch outside the category toolbar collapses it.
     */
    private Object                                          touchListener        = new Object() {
        public void onEvent(MotionEvent ev) {
            // Returns early when there is no toolbar or when the static toolbar sits in another
            // fragment's root, so only a toolbar placed in this fragment's root is collapsed.
            if (categoryLayout == null || categoryLayout.getParent() != rootView)
                return;
            if (!UiUtils.isPointInView(categoryLayout, (int) ev.getX(), (int) ev.getY()))
                categoryLayout.collapse();
        }
    };
    private Object                                          itemEventListener    = new Object() {
        // Each change to the adapter is posted to the UI thread of MyApplication.currentActivity,
        // because the adapter feeds a view. Actions other than ADD, REMOVE and EDIT are ignored.
        public void onEvent(final ContentRecords.VersionedRef event) {
            switch (event.getAction()) {
                case ADD:
                    MyApplication.currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            addItem(event.getGroup());
                        }
                    });
                    break;
                case REMOVE:
                    MyApplication.currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.removeItem(event.getGroup());
                        }
                    });
                    break;
                case EDIT:
                    MyApplication.currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateItem(event.getGroup());
                        }
                    });
                    break;
            }
        }
    };
    private Object                                          categoryEventListener   = new Object() {
        // REMOVE drops the result-count header. EDIT shows counts only while the loader has a
        // query, which only filterItems sets; the event's timestamp becomes the count and its
        // value the percent.
        public void onEvent(final ContentRecords.TimedFloatEntryC event) {
            switch (event.getAction()) {
                case REMOVE:
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // A failed removal is printed and ignored.
                                gridView.removeHeaderView(footerView);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    break;
                case EDIT:
                    if (loader.getQuery() != null){
                        showResultCount(event.getTimestamp(), event.getValue());
                    }
                    break;
            }

        }
    };

    /**
     * Browse-mode instance: the empty bundle leaves filtered false, so onCreateView builds the
     * category toolbar.
     */
    public static CategoryTocFragment newInstance() {
        CategoryTocFragment fragment = new CategoryTocFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Search-mode instance; onCreateView reads "filtered" and passes "filter" to filterItems.
     */
    public static CategoryTocFragment newFilteredInstance(String query) {
        CategoryTocFragment fragment = new CategoryTocFragment();
        Bundle args = new Bundle();
        args.putBoolean("filtered", true);
        args.putString("filter", query);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Both content listeners stay registered for the whole life of the fragment, across view
     * re-creation, until onDestroy removes them.
     */
    public void onCreate(Bundle savedInstanced) {
        super.onCreate(savedInstanced);
        EventBus.getDefault().register(itemEventListener);
        EventBus.getDefault().register(categoryEventListener);
    }

    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(itemEventListener);
        EventBus.getDefault().unregister(categoryEventListener);
    }

    public void onStart() {
        super.onStart();
        if (ownCategoryLayout != null)
            categoryLayout = ownCategoryLayout;
        // Touches are received only while the fragment is started.
        EventBus.getDefault().register(touchListener);
    }

    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(touchListener);
    }

    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            filtered = args.getBoolean("filtered", false);
        }
        context = getActivity();
        // Only the browse branch below looks up swipe_refresh_layout, so only the browse layout
        // needs to contain it.
        rootView = (FrameLayout) inflater.inflate(filtered ? R.layout.grid_list_with_loading_footer_logo : R.layout.swipe_refresh_grid_list_footer_logo, container, false);
        progressBar = (ProgressBar) rootView.findViewById(R.id.pbLoading);
        reloadText = (TextViewEx) rootView.findViewById(R.id.txt_reload);
        // Turns adapter loading back on and redraws so that loading can resume, then hides the
        // button.
        reloadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.setLoadEnabled(true);
                adapter.notifyDataSetChanged();
                reloadText.setVisibility(View.GONE);
            }
        });
        // A new ListStateListener is added each time the view is created. onDestroyView removes
        // it, so the adapter, which outlives the view, stops updating the old view's widgets.
        hintHandler = new ListStateListener(adapter, (TextView) rootView.findViewById(R.id.screen_hint), reloadText, progressBar);
        adapter.addListener(hintHandler);

        gridView = (DynamicStaggeredGridViewFooterLogo) rootView.findViewById(R.id.list_view);
        UiUtils.setupGridColumns(gridView, false);
        gridView.setDynamicListAdapter(adapter);
        gridView.setOnItemClickListener(Navigator.onGroupClickListener);
        loader = new GroupListLoader(getActivity());
        // Search mode sets the query and then attaches the loader. Browse mode attaches the loader
        // only in onCategoryChosen.
        if (filtered) {
            filterItems(args.getString("filter"));
            adapter.setLoader(loader);
        } else {
            int toolbarHeight = UiUtils.getToolbarHeight();
            final SwipeRefreshLayout swipe = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
            swipe.setColorSchemeColors(getResources().getIntArray(R.array.gplus_progress_colors));
            // The refresh spinner's offsets are toolbarHeight and toolbarHeight times density; for
            // example, a height of 56 at density 2 gives an end offset of 112.
            swipe.setProgressViewOffset(true, toolbarHeight, (int) (toolbarHeight * getResources().getDisplayMetrics().density));
            swipe.setOnRefreshListener(FooterLogoRefreshHelper.create(swipe, gridView));
            // The toolbar is added on top of the grid inside the FrameLayout root and becomes the
            // static categoryLayout.
            categoryLayout = (GenericExpandableLayout) inflater.inflate(R.layout.category_toolbar, rootView, false);
            ownCategoryLayout = categoryLayout;
            categoryLayout.setOnItemSelectListener(categorySelectListener);
            if (getActivity() instanceof BaseActivity) {
                categoryLayout.setOnStateChangeListener(expandStateListener);
            }
            rootView.addView(categoryLayout);
            // A blank header as tall as the toolbar keeps the first row of the grid from starting
            // under the toolbar that overlays it.
            View paddingContainer = new View(getActivity());
            paddingContainer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, toolbarHeight));
            gridView.addHeaderView(paddingContainer);
            // Quick-return scrolling moves the toolbar with the grid, using the negative toolbar
            // height as its header height.
            HeaderFooterScrollListener scrollListener = new HeaderFooterScrollListener.Builder(com.etiennelawlor.quickreturn.library.enums.QuickReturnViewType.HEADER).setHeaderView(categoryLayout).setHeaderHeight(-toolbarHeight).build();
            gridView.setOnScrollListener(scrollListener);
            CacheManager.getInstance().remove("GroupCategories");
            // Passing true allows one fallback GroupCategoriesLoadTask if building the categories
            // fails.
            loadCategories(true);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adapter.removeListener(hintHandler);
        // Cancels any page load still in flight for the destroyed view.
        loader.cancelLoad();
        if (categoryLayout == ownCategoryLayout)
            categoryLayout = null;
        ownCategoryLayout = null;
    }

    /**
     * Selects, on the static toolbar, each loaded category whose id equals the given id. An
     * unknown id selects nothing, and any failure is printed.
     */
    public static void selectCategory(String id) {
        try {
            for (int i = 0; i < categories.size(); i++) {
                if (categories.get(i).getId().equals(id)) {
                    categoryLayout.setSelectedItem(categories.get(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * New groups go to the top, and only while the "my" category is shown; in other categories
     * they are ignored.
     */
    public void addItem(Group3 group) {
        if (selectedCategory != null && selectedCategory.getId().equals("my"))
            adapter.insertItem(0, group);
    }

    /**
     * Edits apply only while the "my" category is shown.
     */
    public void updateItem(Group3 group) {
        if (selectedCategory != null && selectedCategory.getId().equals("my")) {
            adapter.updateItem(group);
        }
    }

    /**
     * Pairs the id and title arrays index by index, so the title array needs at least as many
     * entries as the id array. It then fills the toolbar and, when nothing is selected yet,
     * selects the fourth category (index 3).
     */
    public void loadCategories(boolean doPoolLoading) {
        try {
            List<String> idList = new ArrayList<>();
            Collections.addAll(idList, MyApplication.currentActivity.getResources().getStringArray(R.array.array_group_type_id));
            List<String> titleList = new ArrayList<>();
            Collections.addAll(titleList, MyApplication.currentActivity.getResources().getStringArray(R.array.array_group_type_title));
            categories = new ArrayList<>();
            for (int i = 0; i < idList.size(); i++) {
                Category category = new Category(idList.get(i), titleList.get(i));
                categories.add(category);
            }
            categoryLayout.setItems(categories, categoryViewFactory);
            if (selectedCategory == null)
                categoryLayout.setSelectedItem(categories.get(3));
        } catch (Exception e) {
            // Any failure, such as fewer than four categories or a short title array, ends up
            // here. When doPoolLoading is true, GroupCategoriesLoadTask runs and on success
            // retries once with false, so a second failure does not start another task.
            e.printStackTrace();
            if (doPoolLoading)
                new GroupCategoriesLoadTask().execute(getActivity(), getString(R.string.loading), new FutureCallback<Boolean>() {
                    @Override
                    public void onCompleted(Exception e, Boolean status) {
                        // A false status shows the connection-failure toast in place of a retry.
                        if (status)
                            loadCategories(false);
                        else
                            UiUtils.makeToast(getActivity(), getString(R.string.connection_fail), Toast.LENGTH_SHORT).show();
                    }
                });
        }
    }

    /**
     * Always collapses the toolbar but reloads only for a different category. Because equals on a
     * non-null object returns false for null, the first selection always loads; picking the
     * current category again only collapses the toolbar.
     */
    private void onCategoryChosen(Category data) {
        categoryLayout.collapse();
        if (!data.equals(selectedCategory)) {
            adapter.setLoader(loader);
            loader.setCategory(data);
            adapter.reload();
            categoryLayout.setTitle(data.getTitle());
            selectedCategory = data;
        }
    }

    public boolean isFiltered() {
        return filtered;
    }

    /**
     * Throws unless the fragment came from newFilteredInstance. The loader query is replaced and
     * the list refreshed only when StringUtils.equals returns false for the new and current query.
     */
    public void filterItems(String query) {
        if (!isFiltered()) {
            throw new RuntimeException("This type of Toc Fragment can not be filtered; please use " + "newFilteredInstance method to create fragment!");
        }
        if (!org.apache.commons.lang3.StringUtils.equals(query, loader.getQuery())) {
            loader.setQuery(query);
            adapter.reload();
        }
    }

    /**
     * Keeps a single SearchHeaderView, created on first use. Each update sets its counts, then
     * removes the view as a header and adds it back; a failed removal is printed.
     */
    private void showResultCount(final long count, final float percent) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (footerView == null)
                    footerView = new SearchHeaderView(getActivity());
                footerView.setCounts(count, percent);
                try {
                    gridView.removeHeaderView(footerView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                gridView.addHeaderView(footerView);

            }
        });
    }
}
