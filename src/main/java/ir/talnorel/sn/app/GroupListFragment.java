/*
 * Shows the groups that can be picked as a post recipient in a three-column staggered grid, filled
 * by a PostGroupRecipientListLoader through a DynamicListAdapter. The loader is created in
 * onCreateView, so setSearchQuery, which changes the group id it loads for, works only after that.
 * Tapping a group sends it back to the hosting activity as JSON in the "group" extra with
 * RESULT_OK and finishes that activity. When the host is a PostRecipientsActivity in multi-select
 * mode, the user must first confirm a warning dialog. Pull-to-refresh and the loader callbacks
 * control the refresh indicator and the progress bar.
 */
package ir.talnorel.sn.app;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import ir.talnorel.sn.content.PostGroupRecipientListLoader;
import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.sn.service.model.CollectionGroup;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.view.CardViewEx;
import ir.talnorel.sn.view.GroupSimpleView;
import ir.talnorel.sn.widget.DynamicListAdapter;
import ir.talnorel.sn.widget.DynamicStaggeredGridViewFooterLogo;
import ir.talnorel.sn.widget.SwipeRefreshLayoutEx;

public class GroupListFragment extends Fragment {

    private PostGroupRecipientListLoader searchHistory;
    /**
     * The group from the last tap, kept in a field so the dialog's click handler can read it
     * later.
     */
    private CollectionGroup selectedGroup;
    private DynamicListAdapter listAdapter = new DynamicListAdapter<Integer, CollectionGroup>() {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cards are reused when the grid passes one back; a new card wraps a GroupSimpleView
            // and uses the context field, which onCreateView sets before the adapter is attached.
            CardViewEx cardView = null;
            if(convertView != null)
                cardView = (CardViewEx)convertView;
            else
                cardView = CardViewEx.createWithContent(context, parent, new GroupSimpleView(context));

            cardView.setBackgroundResource(R.color.none_color);
            CollectionGroup data = (CollectionGroup) getItem(position);
            GroupSimpleView group =(GroupSimpleView)cardView.getContentView();
            group.setData(data);
            return cardView;
        }
    };
    private DynamicStaggeredGridViewFooterLogo gridView;
    private SwipeRefreshLayoutEx refreshLayout;
    private ProgressBar loadingBar;
    private Context context;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // This screen returns on a single tap, so the OK action is removed from the menu.
        menu.removeItem(R.id.action_ok);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        FrameLayout view = (FrameLayout) inflater.inflate(R.layout.swipe_refresh_grid_list_footer_logo, container, false);
        context = getContext();
        gridView = (DynamicStaggeredGridViewFooterLogo) view.findViewById(R.id.list_view);
        gridView.setOnItemClickListener(itemClickListener);
        gridView.setDynamicListAdapter(listAdapter);

        int columns = 3;
        boolean autoFit = false;
        // The grid is fixed at three columns.
        gridView.setColumnCount(columns, autoFit);

        searchHistory = new PostGroupRecipientListLoader(getActivity());
        listAdapter.setLoader(searchHistory);

        refreshLayout = (SwipeRefreshLayoutEx) view.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.gplus_progress_colors));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe indicator is hidden at once, so only the progress bar shown by
                // onLoadStarted marks the reload.
                refreshLayout.setRefreshing(false);
                listAdapter.reload();
                listAdapter.setLoader(searchHistory);
            }
        });

        loadingBar = (ProgressBar)view.findViewById(R.id.pbLoading);
        if(listAdapter != null) {
            // Shows the progress bar while loading, and hides both it and the refresh indicator
            // when loading ends, whether it finishes or fails.
            listAdapter.addListener(new DynamicListAdapter.AdapterListener() {

                @Override
                public void onLoadStarted() {
                    loadingBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadFinished() {
                    refreshLayout.setRefreshing(false);
                    loadingBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadFailed(Object instance, String errMsg) {
                    refreshLayout.setRefreshing(false);
                    loadingBar.setVisibility(View.GONE);

                }
            });
        }

        return view;
    }

    public void setSearchQuery(String query) {
        // StringUtils.equals treats two nulls as equal, so the list reloads only when the group id
        // really changes.
        if(!org.apache.commons.lang3.StringUtils.equals(query, searchHistory.getGroupId())) {
            searchHistory.setGroupId(query);
            listAdapter.reload();
        }
    }

    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            int modifiedPosition = position;			// compensate for header views, if any
            if (parent instanceof ListView) {
                // Header rows count in position, so they are subtracted; for example, with one
                // header a tap at position 3 reads item 2.
                modifiedPosition = position - ((ListView) parent).getHeaderViewsCount();
            } else if (parent instanceof com.etsy.android.grid.StaggeredGridView) {
                modifiedPosition = position - ((com.etsy.android.grid.StaggeredGridView) parent).getHeaderViewsCount();
            }

            // If the lookup below throws, this empty group is what gets returned.
            selectedGroup = new CollectionGroup();

            try {
                selectedGroup = (CollectionGroup) parent.getItemAtPosition(modifiedPosition);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // If the activity is not a PostRecipientsActivity, the cast throws, the catch
                // prints it, and the group is returned at once below.
                boolean isMulti = ((PostRecipientsActivity)getActivity()).isMultiSelect();
                if(isMulti) {
                    DialogHelper.showDialog(getActivity(), R.string.select_group_warning,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            // Cancelling only closes the dialog, and the fragment
                                            // stays open for another pick.
                                            dialog.dismiss();
                                            break;
                                        case DialogInterface.BUTTON_POSITIVE:
                                            dialog.dismiss();

                                            Intent intent = new Intent();
                                            intent.putExtra("group", ServiceApi.getGson().toJson(selectedGroup));
                                            getActivity().setResult(Activity.RESULT_OK, intent);
                                            getActivity().finish();
                                            break;
                                    }

                                }
                            }).show();

                    // Skips the immediate return below, so nothing is sent until the user
                    // confirms.
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Serialises the group with ServiceApi's shared Gson, and the caller reads it from the
            // "group" extra.
            Intent intent = new Intent();
            intent.putExtra("group", ServiceApi.getGson().toJson(selectedGroup));
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

}
