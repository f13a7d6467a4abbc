/*
 * Runs the home screen: a staggered grid of posts under an expandable filter toolbar, with a
 * floating button for writing a post and badge counts for alarms and messages. onCreate builds the
 * toolbar, grid, swipe refresh and adapter, registers an EventBus subscriber and a preference
 * listener, fills the filter sections and starts the user-policy checks. Each filter item carries
 * view tags (context, instance, title, post type). filterClickListener reads these tags and passes
 * them to applyPostContext, which points the one shared PostListLoader at the chosen filter and
 * attaches it to postAdapter. EventBus events keep the adapter and filter lists in step with
 * changes to posts, circles and groups. Badge counts are requested by two runnables posted in
 * onResume and removed in onStop.
 */
package ir.talnorel.sn.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.talnorel.sn.content.ContentRecords;
import ir.talnorel.sn.content.ConnectionCheckTask;
import ir.talnorel.sn.content.FetchUserTask;
import ir.talnorel.sn.content.GroupInfoLoadTask;
import ir.talnorel.sn.content.LoadDbTask;
import ir.talnorel.sn.content.PostListLoader;
import ir.talnorel.sn.image.DisplayOptions;
import ir.talnorel.sn.refresh.FooterLogoRefreshHelper;
import ir.talnorel.sn.refresh.ListStateListener;
import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.social.service.SocialApiService;
import ir.talnorel.sn.service.model.BaseResponse;
import ir.talnorel.sn.service.model.Group2;
import ir.talnorel.sn.service.model.Group3;
import ir.talnorel.sn.service.model.GroupRole;
import ir.talnorel.sn.service.model.FormDescriptor;
import ir.talnorel.sn.service.model.ImageSize;
import ir.talnorel.sn.service.model.InboxFilter;
import ir.talnorel.sn.service.model.MenuItemList;
import ir.talnorel.sn.service.model.MessageBatch;
import ir.talnorel.sn.service.model.PasswordAction;
import ir.talnorel.sn.service.model.PasswordPolicy;
import ir.talnorel.sn.service.model.Post;
import ir.talnorel.sn.service.model.RecipientType;
import ir.talnorel.sn.service.model.UserPolicy;
import ir.talnorel.sn.service.model.UserProfile;
import ir.talnorel.sn.service.push_service.ParseNotificationHandler;
import ir.talnorel.sn.service.push_service.PushRepository;
import ir.talnorel.sn.service.push_service.PushType;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.AnalyticsParams;
import ir.talnorel.sn.util.BadgeUpdater;
import ir.talnorel.sn.util.Navigator;
import ir.talnorel.sn.util.NetworkUtils;
import ir.talnorel.sn.util.UiUtils;
import ir.talnorel.sn.view.AlarmView;
import ir.talnorel.sn.view.CardViewEx;
import ir.talnorel.sn.view.MessageView;
import ir.talnorel.sn.view.PostSimpleView;
import ir.talnorel.sn.view.RecommendLinkListView;
import ir.talnorel.sn.view.ToolbarItemView;
import ir.talnorel.sn.widget.DynamicListAdapter;
import ir.talnorel.sn.widget.DynamicStaggeredGridViewFooterLogo;
import ir.talnorel.sn.widget.ExpandableLayout;
import ir.talnorel.sn.widget.HeaderFooterScrollListener;
import ir.talnorel.sn.widget.TextViewEx;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ly.count.android.sdk.Countly;

public class HomeActivity extends BaseActivity {

    /**
     * Expandable header that holds the post-type, circle and group filter sections and the search
     * entry. It is collapsed after a filter or search tap and by a touch outside its bounds.
     */
    private ExpandableLayout postToolbar;

    private DynamicStaggeredGridViewFooterLogo listView;
    private PostListLoader postLoader;
    /**
     * Kind of the current filter. It is null only until populatePostTypes applies the "every
     * thing" filter during onCreate. ADD events and the header menu branch on it.
     */
    private RecipientType postContext;
    /**
     * Object of the current filter: a Group2 for Circle, a Group3 for Group, the title string for
     * a post-type item, or null for "every thing". The header menu casts it according to
     * postContext.
     */
    private Object contextInstance;
    /**
     * Feed adapter for the grid. It takes its pages from postLoader once applyPostContext has
     * called setLoader.
     */
    DynamicListAdapter<Integer, Post> postAdapter = new DynamicListAdapter<Integer, Post>() {
        @Override
        public long getItemId(int position) {
            return getItem(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // card stays null when a MenuItemList has a null item list, so null is returned for
            // that position.
            CardViewEx card = null;

            // NOTE: postAdapter can contain both Posts and MenuItemList types.
            if (getItem(position) instanceof MenuItemList) {
                final MenuItemList menuItemList = (MenuItemList) getItem(position);

                if (menuItemList.getItems() != null)
                    card = CardViewEx.createWithContent(HomeActivity.this, parent,
                            new RecommendLinkListView(HomeActivity.this, menuItemList.getItems()));
            } else {
                // A new card and PostSimpleView are built on every call, because convertView is
                // not reused.
                card = CardViewEx.createWithContent(HomeActivity.this, parent,
                        new PostSimpleView(HomeActivity.this));

                ((PostSimpleView) card.getContentView()).bindPost(getItem(position), true);
            }

            return card;
        }
    };

    /**
     * Shared by the toolbar header and the floating edit button, and dispatched by view id.
     */
    private View.OnClickListener toolbarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.header_menu:
                    // Only Circle and Group filters open a menu. For All, applyPostContext hides
                    // the header menu through setMenuIncluded.
                    if (postContext == RecipientType.Circle) {
                        Navigator.showCircleMenu(HomeActivity.this, (Group2) contextInstance, v);
                    } else if (postContext == RecipientType.Group) {
                        Navigator.showGroupMenu(HomeActivity.this, (Group3) contextInstance, v);
                    }
                    break;

                case R.id.floating_edit_btn:
                    // Records one analytics event before opening the post editor.
                    Countly.sharedInstance().recordEvent(getResources().getString(R.string.create_post_touched), AnalyticsParams.getAnalyticsParams(HomeActivity.this), 1);
                    Intent intent = new Intent(HomeActivity.this, CreatePostActivity.class);
                    startActivity(intent);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * While the toolbar is expanded, the screen touch handler is enabled, so touches can reach
     * touchListener and collapse the toolbar. Collapsing disables the handler again.
     */
    ExpandableLayout.OnStateChangeListener toolbarStateListener
            = new ExpandableLayout.OnStateChangeListener() {

        @Override
        public void onExpanded() {
            Countly.sharedInstance().recordEvent(getResources().getString(R.string.home_filter), AnalyticsParams.getAnalyticsParams(HomeActivity.this), 1);
            getScreenTouchHandler().setEnabled(true);
        }

        @Override
        public void onCollapsed() {
            getScreenTouchHandler().setEnabled(false);
        }

    };

    /**
     * EventBus subscriber for MotionEvent, registered only between onStart and onStop. It
     * collapses the toolbar when a touch lands outside it.
     */
    private Object touchListener = new Object() {
        public void onEvent(MotionEvent touchEvent) {
            // Coordinates are truncated to int before the hit test against the toolbar view.
            final int x = (int) touchEvent.getX();
            final int y = (int) touchEvent.getY();

            if (!UiUtils.isPointInView(postToolbar, x, y)) {
                postToolbar.collapse();
            }
        }
    };

    /**
     * Subscriber registered from onCreate to onDestroy, so it also receives events while the
     * activity is stopped. Its onEventMainThread methods are delivered on the main thread, so they
     * can change the adapter and views directly.
     */
    private Object eventSubscriber = new Object() {
        @SuppressWarnings("unused")
        public void onEventMainThread(ContentRecords.PairRefC dataEvent) {
            switch (dataEvent.getAction()) {
                case ADD:
                    // A new post goes straight to the top only in the unfiltered feed. A filtered
                    // feed reloads instead, so the loader decides whether the post belongs there.
                    if (postContext.equals(RecipientType.All))
                        postAdapter.insertItem(0, dataEvent.getPost());
                    else
                        postAdapter.reload();

                    break;

                case REMOVE:
                    // REMOVE and EDIT act on the given post object, whatever the current filter
                    // is.
                    postAdapter.removeItem(dataEvent.getPost());
                    break;

                case EDIT:
                    postAdapter.updateItem(dataEvent.getPost());
                    break;

                default:
                    break;
            }
        }

        @SuppressWarnings("unused")
        public void onEventMainThread(ContentRecords.TripleRef dataEvent) {
            // All three actions only refresh the matching post in place; none of them inserts or
            // removes an item.
            switch (dataEvent.getAction()) {
                case ADD:
                case REMOVE:
                case EDIT:
                    postAdapter.updateItem(dataEvent.getPost());
                    break;

                default:
                    break;
            }
        }

        @SuppressWarnings("unused")
        public void onEventMainThread(ContentRecords.VersionedRef dataEvent) {
            switch (dataEvent.getAction()) {
                case EDIT:
                    // Only EDIT events with a role change matter. If the user's role in that group
                    // became None, the feed falls back to "every thing", whichever group is
                    // currently selected.
                    if (dataEvent.isRoleChanged()) {
                        if (dataEvent.getGroup().getUserInGroupStatus() == GroupRole.None) {
                            applyPostContext(RecipientType.All, null, getString(R.string.every_thing),
                                    null);
                        }

                        refreshFilterLists();
                    }
                    break;

                default:
                    break;
            }
        }

        // Circle and group list changes. Each action rebuilds the filter lists. REMOVE also falls
        // back to "every thing", and EDIT redraws the visible cards.
        @SuppressWarnings("unused")
        public void onEventMainThread(ContentRecords.PairRef dataEvent) {
            switch (dataEvent.getAction()) {
                case ADD:
                    refreshFilterLists();
                    break;

                case REMOVE:
                    refreshFilterLists();
                    applyPostContext(RecipientType.All, null, getString(R.string.every_thing),
                            null);
                    break;

                case EDIT:
                    refreshFilterLists();
                    postAdapter.notifyDataSetChanged();
                    break;

                default:
                    break;
            }
        }

        @SuppressWarnings("unused")
        public void onEventMainThread(ContentRecords.EventHolder data) {
            switch (data.getType()) {
                // The snackbar offers a reload only in the unfiltered feed. In every case, stored
                // PostView pushes are deleted and the post notification is cancelled.
                case NEW_POST:
                    if (postContext == RecipientType.All) {
                        Snackbar snackbar = Snackbar
                                .make(findViewById(android.R.id.content),
                                        R.string.message_you_have_new_posts, Snackbar.LENGTH_LONG)
                                .setActionTextColor(Color.WHITE)
                                .setAction(getString(R.string.view_posts),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                postAdapter.reload();
                                            }
                                        });
                        View snackbarView = snackbar.getView();
                        snackbarView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

                        // The app typeface and normal text size are applied across the snackbar's
                        // view tree before it is shown.
                        UiUtils.applyTypeface(snackbarView,
                                UiUtils.getDefaultTypeface());
                        UiUtils.applyTextSize(snackbarView,
                                getResources().getDimensionPixelSize(R.dimen.text_size_normal));
                        snackbar.show();
                    }

                    PushRepository.getInstance().deleteByType(PushType.PostView);
                    ParseNotificationHandler.cancelPostNotification();

                    break;

                case SYNC_DONE:
                    refreshFilterLists();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Search opens the search screen. Every other view that uses this listener is treated as a
     * filter item, and its tags are read.
     */
    private View.OnClickListener filterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.search:
                    postToolbar.collapse();

                    Intent intent = new Intent(HomeActivity.this, PostSearchActivity.class);
                    startActivity(intent);
                    break;

                default:
                    // NOTE : filtering posts ...
                    try {
                        // The loader is reset, first with the new context and then without
                        // arguments, before applyPostContext gives it the new filter.
                        postLoader.reset((RecipientType) v.getTag(R.id.post_context));

                        postLoader.reset();

                        // The "every thing" view sets no instance or post-type tag, so getTag
                        // returns null for both. Its call becomes applyPostContext(All, null,
                        // title, null).
                        applyPostContext((RecipientType) v.getTag(R.id.post_context),
                                v.getTag(R.id.post_context_instance),
                                (CharSequence) v.getTag(R.id.post_context_title),
                                (String) v.getTag(R.id.post_type));

                        postToolbar.collapse();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
            }
        }
    };

    private ListStateListener listStatus;
    private Menu optionsMenu;
    private RelativeLayout.LayoutParams fabLayoutParams;
    private MenuItem alarmsItem;
    private MenuItem messageItem;
    private TextViewEx reloadText;
    private ProgressBar loadingBar;
    /**
     * Set in onResume and used by the reload click and by checkForceChange. It is null before the
     * first onResume.
     */
    private Context activeContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getDrawerToggle().setDrawerIndicatorEnabled(true);

        setUpdateReceiverEnabled(true);
        setContentView(R.layout.home);

        // The same height sizes the header spacer, the refresh indicator offset and the
        // scroll-hide distances.
        final int toolbarHeight = UiUtils.getToolbarHeight();

        postToolbar = (ExpandableLayout) findViewById(R.id.post_toolbar);
        postToolbar.setOnStateChangeListener(toolbarStateListener);

        View postToolbarContent = LayoutInflater.from(this).inflate(R.layout.post_toolbar_content
                , null);
        postToolbar.setContentView(postToolbarContent);

        postToolbar.findViewById(R.id.search).setOnClickListener(filterClickListener);
        postToolbar.getHeaderLayout().addClickListener(toolbarClickListener);

        View everyThing = postToolbar.findViewById(R.id.every_thing);
        everyThing.setTag(R.id.post_context, RecipientType.All);
        everyThing.setTag(R.id.post_context_title, getString(R.string.every_thing));
        everyThing.setOnClickListener(filterClickListener);

        listView = (DynamicStaggeredGridViewFooterLogo) findViewById(R.id.list_view);
        // false here; the preference listener calls the same setup with true when the column
        // setting changes.
        UiUtils.setupGridColumns(listView, false);

        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id
                .swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getIntArray(R.array
                .gplus_progress_colors));
        // The indicator starts at toolbarHeight and ends at toolbarHeight times the display
        // density, for example 56 × 3.0 = 168.
        swipeRefreshLayout.setProgressViewOffset(true, toolbarHeight,
                (int) (toolbarHeight * getResources().getDisplayMetrics().density));

        SwipeRefreshLayout.OnRefreshListener refreshListener = FooterLogoRefreshHelper.create(swipeRefreshLayout,
                listView);
        swipeRefreshLayout.setOnRefreshListener(refreshListener);

        // The spacer pushes the first row down by toolbarHeight, the same distance by which the
        // scroll listener hides the toolbar.
        View headerMargin = new View(this);
        headerMargin.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams
                .MATCH_PARENT, toolbarHeight));
        listView.addHeaderView(headerMargin);

        // One loader serves the whole activity; applyPostContext re-points it at each new filter.
        postLoader = new PostListLoader(this);

        reloadText = (TextViewEx) findViewById(R.id.txt_reload);
        reloadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // If no page has loaded yet and the network is available, the loader is attached
                // again to start fresh; otherwise the adapter reloads. In both cases the reload
                // text is then hidden.
                if (postLoader.getPageCount() == 0 && NetworkUtils.isNetworkAvailable(activeContext))
                    postAdapter.setLoader(postLoader);
                else
                    postAdapter.reload();
                postAdapter.notifyDataSetChanged();
                reloadText.setVisibility(View.GONE);
            }
        });

        loadingBar = (ProgressBar) findViewById(R.id.pbLoading);
        // Drives the hint text, reload text and progress bar from adapter state. It is detached in
        // onDestroy.
        listStatus = new ListStateListener(postAdapter, (TextView) findViewById(R.id.screen_hint),
                reloadText, loadingBar);

        postAdapter.addListener(listStatus);

        listView.setDynamicListAdapter(postAdapter);
        listView.setOnItemClickListener(Navigator.onPostClickListener);

        final View floatingEditor = findViewById(R.id.floating_edit_btn);
        floatingEditor.setOnClickListener(toolbarClickListener);

        // The floating button hides over twice the toolbar height, for example 56 gives 112.
        int footerHeight = toolbarHeight * 2;
        // Quick-return on both ends: the toolbar slides up by toolbarHeight and the floating
        // editor slides down by footerHeight as the list scrolls.
        HeaderFooterScrollListener scrollListener = new HeaderFooterScrollListener.Builder(com.etiennelawlor.quickreturn.library.enums.QuickReturnViewType.BOTH)
                .setHeaderView(postToolbar)
                .setHeaderHeight(-toolbarHeight)
                .setFooterView(floatingEditor)
                .setFooterHeight(footerHeight).build();

        listView.setOnScrollListener(scrollListener);

        de.greenrobot.event.EventBus.getDefault().register(eventSubscriber);
        PreferenceManager.getDefaultSharedPreferences(this)
                .registerOnSharedPreferenceChangeListener(prefsListener);

        // Must run after postLoader and postAdapter exist, because it calls applyPostContext and
        // loadData.
        populatePostTypes();
        refreshFilterLists();

        fabLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        fabLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        fabLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        // 12 scaled by density, for example 12 × 3.0 = 36 pixels on each side.
        final int marginValue = Float
                .valueOf(12 * getResources().getDisplayMetrics().density).intValue();
        fabLayoutParams.setMargins(marginValue, marginValue, marginValue, marginValue);

        // The welcome dialog appears once; the shown mark stops it until the setting asks for it
        // again.
        if (AppSettings.getInstance().shouldShowChangeLog()) {
            new WelcomeDialog(this);
            AppSettings.getInstance().markChangeLogShown();
        }

        checkUserPolicy();

    }

    /**
     * Requests the password policy with the FORCE_CHANGE action. The change-password dialog opens
     * only when there is no error, the response is a success, the result is non-null and
     * isNeedToChange is true. The dialog is created on the UI thread through runOnUiThread.
     */
    private void checkForceChange() {
        GroupInfoLoadTask groupInfoLoadTask = new GroupInfoLoadTask(PasswordAction
                .FORCE_CHANGE.toString());

        groupInfoLoadTask
                .execute(activeContext, new com.koushikdutta.async.future.FutureCallback<BaseResponse<PasswordPolicy>>() {
                    @Override
                    public void onCompleted(final Exception e, final BaseResponse<PasswordPolicy> passwordPolicyBaseResponse) {

                        if (null == e && null != passwordPolicyBaseResponse
                                && passwordPolicyBaseResponse.isSuccess2()
                                && null != passwordPolicyBaseResponse.getResult()
                                && passwordPolicyBaseResponse.getResult().isNeedToChange()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    new ChangePasswordDialog2(HomeActivity.this, passwordPolicyBaseResponse.getResult()).show();
                                }
                            });
                        }

                    }
                });
    }

    /**
     * One policy request can start up to three follow-ups: the forced-password check (another
     * request), the profile-update form (another request) and the agreement dialog. These are
     * evaluated independently, so several can appear.
     */
    private void checkUserPolicy() {
        FetchUserTask fetchUserTask = new FetchUserTask();
        fetchUserTask
                .execute(this, new com.koushikdutta.async.future.FutureCallback<BaseResponse<UserPolicy>>() {
                    @Override
                    public void onCompleted(Exception e, final BaseResponse<UserPolicy> userPolicyBaseResponse) {

                        if (null == e && userPolicyBaseResponse.isSuccess2() && null != userPolicyBaseResponse.getResult()) {

                            if (userPolicyBaseResponse.getResult().isChangePassword()) {
                                checkForceChange();
                            }

                            if (userPolicyBaseResponse.getResult().isUpdateProfileInfo()) {
                                showUpdateProfileDialog();
                            }

                            // The agreement dialog is skipped when the text is null or empty.
                            if (null != userPolicyBaseResponse.getResult().getAgreementText()
                                  && !userPolicyBaseResponse.getResult().getAgreementText().equals("")) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        new AgreementDialog2(HomeActivity.this, userPolicyBaseResponse.getResult().getAgreementText()).show();
                                    }
                                });
                            }

                        }

                    }
                });

    }

    /**
     * Loads the profile form description and, on success, opens the update dialog with it on the
     * UI thread.
     */
    private void showUpdateProfileDialog() {
        LoadDbTask loadDbTask = new LoadDbTask();
        loadDbTask
                .execute(this, getString(R.string.loading), new com.koushikdutta.async.future.FutureCallback<BaseResponse<FormDescriptor>>() {
                    @Override
                    public void onCompleted(Exception e, final BaseResponse<FormDescriptor> formDescriptorBaseResponse) {

                        if (null == e && null != formDescriptorBaseResponse
                                && formDescriptorBaseResponse.isSuccess2()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    new UpdateProfileDialog(HomeActivity.this, formDescriptorBaseResponse.getResult()).show();
                                }
                            });
                        }

                    }
                });
    }

    /**
     * Mirrors onCreate: it cancels pending loads, detaches the list-state listener and unregisters
     * the EventBus subscriber and the preference listener.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        postLoader.cancelLoad();
        postAdapter.removeListener(listStatus);

        de.greenrobot.event.EventBus.getDefault().unregister(eventSubscriber);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.unregisterOnSharedPreferenceChangeListener(prefsListener);
    }

    /**
     * Passing -1 clears both badges, because counts of zero or less show nothing, until the count
     * tasks posted in onResume report.
     */
    @Override
    protected void onStart() {
        super.onStart();

        BadgeUpdater.updateBadgeCount(this);
        de.greenrobot.event.EventBus.getDefault().register(touchListener);

        updateAlarmsBadge(-1);
        updateMessagesBadge(-1);
    }

    /**
     * Removes count tasks that have not run yet; requests already sent can still call back and
     * update the badges.
     */
    @Override
    public void onStop() {
        super.onStop();

        de.greenrobot.event.EventBus.getDefault().unregister(touchListener);

        getHandler().removeCallbacks(notificationCountTask);
        getHandler().removeCallbacks(privateCountTask);
    }

    @Override
    protected void onResume() {
        // activeContext is set before super.onResume, so it is available to anything that runs
        // during resume.
        activeContext = HomeActivity.this;
        super.onResume();

        // Each task runs once per resume; neither reposts itself.
        getHandler().post(notificationCountTask);
        getHandler().post(privateCountTask);
    }

    /**
     * The check's result and exception are ignored: populateFilterLists runs after the check
     * finishes, whatever the outcome, and reads only cached lists.
     */
    private void refreshFilterLists() {
        ConnectionCheckTask connectionCheckTask = new ConnectionCheckTask();
        connectionCheckTask
                .execute(this, new com.koushikdutta.async.future.FutureCallback<Boolean>() {
                    @Override
                    public void onCompleted(final Exception e, final Boolean result) {
                        try {
                            populateFilterLists();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Each cache read has its own guard, so a failure leaves only that list empty. Both sections
     * are cleared first, so an empty list leaves its section empty instead of showing stale items.
     */
    private void populateFilterLists() {
        try {

            List<Group3> groups = new ArrayList<>();

            List<Group2> groups2 = new ArrayList<>();
            try {
                groups2 = SocialApiService.getInstance().getCachedMyCircles();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                groups = SocialApiService.getInstance().getCachedMyGroups();
            } catch (Exception e) {
                e.printStackTrace();
            }


            ExpandableLayout myCircles = (ExpandableLayout) postToolbar.findViewById(R.id
                    .my_circles);
            ExpandableLayout myGroups = (ExpandableLayout) postToolbar.findViewById(R.id.my_groups
            );

            myCircles.clearContent();
            myGroups.clearContent();

            if (null != groups2 && 0 < groups2.size()) {
                ToolbarItemView itemView;

                LinearLayout wrapper = new LinearLayout(this);
                wrapper.setOrientation(LinearLayout.VERTICAL);

                for (Group2 group : groups2) {
                    itemView = new ToolbarItemView(this);
                    itemView.setTitle((group).getName());
                    itemView.setCheckable(true);
                    itemView.setTag(R.id.post_context, RecipientType.Circle);
                    itemView.setTag(R.id.post_context_instance, (Group2) group);
                    itemView.setTag(R.id.post_context_title, (group).getName());
                    // A null post type sends taps down applyPostContext's instance-comparison
                    // path.
                    itemView.setTag(R.id.post_type, null);
                    itemView.setOnClickListener(filterClickListener);

                    wrapper.addView(itemView, new LinearLayout.LayoutParams
                            (LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
                }

                myCircles.setContentView(wrapper);
            }

            if (null != groups && 0 < groups.size()) {
                ToolbarItemView itemView;

                LinearLayout wrapper = new LinearLayout(this);
                wrapper.setOrientation(LinearLayout.VERTICAL);

                for (Group3 group : groups) {
                    itemView = new ToolbarItemView(this);
                    itemView.setTitle((group).getName());
                    itemView.setCheckable(true);
                    itemView.setTag(R.id.post_context, RecipientType.Group);
                    itemView.setTag(R.id.post_context_instance, group);
                    itemView.setTag(R.id.post_context_title, (group).getName());
                    itemView.setTag(R.id.post_type, null);
                    itemView.setOnClickListener(filterClickListener);

                    // Each group's small avatar is loaded asynchronously into the item's icon with
                    // the group avatar options.
                    com.nostra13.universalimageloader.core.ImageLoader.getInstance()
                            .displayImage((group).getAvatarUrl(ImageSize.Small)
                                    , itemView.getIconView(),
                                    DisplayOptions.groupAvatarOptions);

                    wrapper.addView(itemView, new LinearLayout.LayoutParams
                            (LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
                }

                myGroups.setContentView(wrapper);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the post-type section from two parallel resource arrays. values holds the keys and
     * types holds the titles, paired by index, so the key array must have at least as many entries
     * as the title array. Each item filters the unfiltered feed by its key through the post_type
     * tag.
     */
    private void populatePostTypes() {
        ExpandableLayout postTypes = (ExpandableLayout) postToolbar.findViewById(R.id.post_type);
        postTypes.clearContent();

        List<String> values = new ArrayList<String>();
        Collections.addAll(values, getResources().getStringArray(R.array.array_post_type_key));

        List<String> types = new ArrayList<String>();
        Collections.addAll(types, getResources().getStringArray(R.array.array_post_type_value));

        if (0 < types.size()) {
            ToolbarItemView itemView;

            LinearLayout wrapper = new LinearLayout(this);
            wrapper.setOrientation(LinearLayout.VERTICAL);

            for (int ii = 0; ii < types.size(); ++ii) {
                itemView = new ToolbarItemView(this);
                itemView.setTitle(types.get(ii));
                itemView.setCheckable(true);
                itemView.setTag(R.id.post_context, RecipientType.All);
                itemView.setTag(R.id.post_context_instance, types.get(ii));
                itemView.setTag(R.id.post_context_title, types.get(ii));
                itemView.setTag(R.id.post_type, values.get(ii));
                itemView.setOnClickListener(filterClickListener);

                // The icon is looked up by index: item 2 uses "ic_filter_2". getIdentifier returns
                // 0 when no such drawable exists.
                int resId = getResources().getIdentifier("ic_filter_" + ii,
                        "drawable", getPackageName());

                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage("drawable://" + resId,
                        itemView.getIconView(), DisplayOptions.groupAvatarOptions);

                wrapper.addView(itemView, new LinearLayout.LayoutParams
                        (LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT));
            }

            postTypes.setContentView(wrapper);
        }

        // Only the first call finds postContext null; later calls keep the current filter.
        if (null == postContext) {
            applyPostContext(RecipientType.All, null,
                    getString(R.string.every_thing), null);
        }

        loadData();
    }

    /**
     * With a post type, the filter is always re-applied. Without one, a different context is
     * applied, and the same context is re-applied only when the current instance is non-null and
     * differs from the new one. Example: from the post-type filter (All, "Photo") a tap on "every
     * thing" gives (All, null); "Photo" is non-null and unequal, so the feed switches. A second
     * tap on "every thing" then changes nothing.
     */
    private void applyPostContext(RecipientType context, Object instance,
                                  CharSequence title, String postType) {
        if (null == context)
            throw new IllegalArgumentException("context argument can not be null!");

        if (null != postType) {
            postContext = context;
            contextInstance = instance;

            postAdapter.setLoader(postLoader);
            postLoader.setContext(postContext, instance, postType, null);

            postToolbar.setTitle(title);
            // Enum compareTo is non-zero exactly when the context is not All, so the header menu
            // is shown only for Circle and Group filters.
            postToolbar.getHeaderLayout().setMenuIncluded(0 != postContext.compareTo(RecipientType.All));
        } else {
            if (context.equals(postContext)) {
                if (null != contextInstance && !contextInstance.equals(instance)) {
                    postContext = context;
                    contextInstance = instance;

                    postAdapter.setLoader(postLoader);
                    postLoader.setContext(postContext, instance, postType, null);

                    postToolbar.setTitle(title);
                    postToolbar.getHeaderLayout().setMenuIncluded(0 != postContext.compareTo(RecipientType.All));
                }
            } else {
                postContext = context;
                contextInstance = instance;

                postAdapter.setLoader(postLoader);
                postLoader.setContext(postContext, instance, postType, null);

                postToolbar.setTitle(title);
                postToolbar.getHeaderLayout().setMenuIncluded(0 != postContext.compareTo(RecipientType.All));
            }
        }
    }

    /**
     * The alarm and message items use custom action views, whose clicks are forwarded by hand to
     * onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home, menu);
        optionsMenu = menu;

        alarmsItem = optionsMenu.findItem(R.id.action_alarms);
        View alarm = MenuItemCompat.getActionView(alarmsItem);
        if (alarm != null) {
            alarm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOptionsItemSelected(alarmsItem);
                }
            });
        }

        messageItem = optionsMenu.findItem(R.id.action_message);
        View message = MenuItemCompat.getActionView(messageItem);
        if (message != null) {
            message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOptionsItemSelected(messageItem);
                }
            });
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_people:
                Intent people = new Intent(this, PeopleActivity.class);
                startActivity(people);
                break;

            case R.id.action_search:
                Navigator.openSearchAll(this);
                break;

            case R.id.action_message:
                // Both inbox actions open the same message box screen on different pages (2 for
                // messages, 0 for alarms) and return true without calling super.
                Intent messages = new Intent(this, MessageBoxActivity.class);
                messages.putExtra("INITIAL_ACTIVE_PAGE", 2);
                startActivity(messages);
                return true;

            case R.id.action_alarms:
                Intent alarms = new Intent(this, MessageBoxActivity.class);
                alarms.putExtra("INITIAL_ACTIVE_PAGE", 0);
                startActivity(alarms);
                return true;

            case R.id.action_advertisement:
                Navigator.openAdvertisement(this);
                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Redraws the cards so they pick up the refreshed user data.
     */
    @Override
    protected void onDataRefresh(UserProfile user) {
        super.onDataRefresh(user);
        postAdapter.notifyDataSetChanged();
    }

    /**
     * Shows nothing for counts of zero or less, the number for 1 to 10, and "10+" above that: 7
     * gives "7" and 11 gives "10+". It does nothing while the options menu has not been created.
     */
    private void updateAlarmsBadge(int count) {
        View view = null;
        if (optionsMenu != null) {
            view = optionsMenu.findItem(R.id.action_alarms).getActionView();
            if (view != null && view instanceof AlarmView) {
                ((AlarmView) view).setNotificationsCount(count <= 0 ? null : (count <= 10 ?
                        String.valueOf(count) : "10+"));
            }
        }
    }

    private void updateMessagesBadge(int count) {
        View view = null;
        if (optionsMenu != null) {
            view = optionsMenu.findItem(R.id.action_message).getActionView();
            if (view != null && view instanceof MessageView) {
                ((MessageView) view)
                        .setMessagesCount(count <= 0 ? null : (count <= 10 ? String.valueOf(count) : "10+"));
            }
        }
    }

    /**
     * Requests page 1 of the notification inbox and takes its count. A null or failed response
     * leaves the badge unchanged. The badge update is moved to the UI thread.
     */
    private Runnable notificationCountTask = new Runnable() {
        @Override
        public void run() {
            ServiceApi.getInstance().getMessages(
                    InboxFilter.Notification, 1,
                    new com.koushikdutta.async.future.FutureCallback<BaseResponse<MessageBatch>>() {
                        @Override
                        public void onCompleted(Exception e, BaseResponse<MessageBatch> msgResult) {
                            if (msgResult != null && msgResult.isSuccess2()
                                    && msgResult.getResult() != null) {
                                final int count = msgResult.getResult().getCount();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateAlarmsBadge(count);
                                    }
                                });
                            }
                        }
                    });
        }
    };

    /**
     * Same flow as notificationCountTask, but for the private inbox and the message badge.
     */
    private Runnable privateCountTask = new Runnable() {
        @Override
        public void run() {
            ServiceApi.getInstance().getMessages(
                    InboxFilter.Private, 1,
                    new com.koushikdutta.async.future.FutureCallback<BaseResponse<MessageBatch>>() {
                        @Override
                        public void onCompleted(Exception e, BaseResponse<MessageBatch> msgResult) {
                            if (msgResult != null && msgResult.isSuccess2()
                                    && msgResult.getResult() != null) {
                                final int count = msgResult.getResult().getCount();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateMessagesBadge(count);
                                    }
                                });
                            }

                        }
                    });

        }
    };

    /**
     * Reacts only to the multi_column_grid key, and rebuilds the grid columns with the refresh
     * flag set.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener prefsListener = new SharedPreferences
            .OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if (key.equals("multi_column_grid"))
                UiUtils.setupGridColumns(listView, true);
        }
    };
}
