/*
 * Shows a person's profile screen: it works out whose profile to show from a deep-link URI or
 * intent extras, fills a header with avatar, badges, status and score, and shows a tabbed pager
 * whose set of tabs depends on whether the person is the signed-in user. onCreate resolves the
 * user and wires the header views. setupTabs then creates the fragments, links the scrollable
 * header to the tab strip, registers an EventBus listener and calls loadData. loadData fetches the
 * profile asynchronously, or from the cache when offline for the current user, and setProfile
 * stores it and runs refreshProfile to fill the header and give the list tabs their loaders. Bus
 * events later patch the tab adapters in place until onDestroy unregisters the listener.
 */
package ir.talnorel.sn.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;

import de.hdodenhof.circleimageview.CircleImageView;

import ir.talnorel.sn.content.AddGroupTask;
import ir.talnorel.sn.content.ContentRecords;
import ir.talnorel.sn.content.FriendListLoader;
import ir.talnorel.sn.content.MembershipLoader;
import ir.talnorel.sn.content.PostListLoader;
import ir.talnorel.sn.content.UnpagedLoader;
import ir.talnorel.sn.image.DisplayOptions;
import ir.talnorel.social.service.CacheManager;
import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.social.service.ServiceConfig;
import ir.talnorel.sn.service.model.BaseResponse;
import ir.talnorel.sn.service.model.Group2;
import ir.talnorel.sn.service.model.Group3;
import ir.talnorel.sn.service.model.ImageSize;
import ir.talnorel.sn.service.model.IntResponse;
import ir.talnorel.sn.service.model.ListResponse;
import ir.talnorel.sn.service.model.Person;
import ir.talnorel.sn.service.model.Post;
import ir.talnorel.sn.service.model.RatingSummary;
import ir.talnorel.sn.service.model.RecipientType;
import ir.talnorel.sn.service.model.RoleBadge;
import ir.talnorel.sn.service.model.UserCategory;
import ir.talnorel.sn.service.model.UserProfile;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.Navigator;
import ir.talnorel.sn.util.NetworkUtils;
import ir.talnorel.sn.util.UiUtils;
import ir.talnorel.sn.view.CircleView;
import ir.talnorel.sn.view.GroupItemView;
import ir.talnorel.sn.view.PeopleItemSearchView;
import ir.talnorel.sn.view.PostSimpleView;
import ir.talnorel.sn.widget.CheckableButtonEx;
import ir.talnorel.sn.widget.PageLayout;
import ir.talnorel.sn.widget.StarTextView;
import ir.talnorel.sn.widget.StatusView;
import ir.talnorel.sn.widget.TextViewEx;
import ir.talnorel.sn.widget.ViewFactory;

import java.util.List;

import ru.noties.scrollable.CanScrollVerticallyDelegate;
import ru.noties.scrollable.OnScrollChangedListener;
import ru.noties.scrollable.ScrollableLayout;

/**
 * Most view fields are set in onCreate or setupTabs. The friend and group filter buttons and the
 * count views exist only after their tab's onFragmentSelected callback has run, so handlers that
 * touch them depend on that order.
 */
public class ProfileActivity extends BaseActivity{

    /**
     * Badge list last passed to showRules. Each badge view's id is its index in this list, and the
     * click handler looks up the tooltip by that id.
     */
    private List<RoleBadge> rules;
    /**
     * Intent data URI, if any. Once it is non-null, resolveUser skips the intent extras, even when
     * parsing the URI failed.
     */
    public Uri dataUri;
    /**
     * Person shown on this screen. It starts as the resolved person, which may carry only an id or
     * a user name, and refreshProfile replaces it with the full profile.
     */
    private Person user;
    private ScrollableLayout scrollLayout;
    private CheckableButtonEx actionButton;
    private ImageView peopleView, sendMessageView, copyLinkView, maleView, sendInviteView;
    private ViewPager pager;
    private LinearLayout buttonLayout;
    /**
     * Set when the add-friend button starts an AddGroupTask. It is cleared in onResume or when the
     * PairRefB ADD event is handled, so the circle dialog opens only after an add started from
     * this screen.
     */
    private boolean awaitingFriendAdd;
    /**
     * Full profile from the service or the cache. It is null until setProfile runs, and the circle
     * and friend-add clicks pass it on.
     */
    private UserProfile profile;
    private PeopleFragment aboutTab;
    private TocFragment recommendTab;
    private GenericGridFragment<CircleView, Group2> circlesTab;
    private GridProfileListFragment<PeopleItemSearchView, Person> friendsTab;
    private GridProfileListFragment<GroupItemView, Group3> groupsTab;
    private GridProfileListFragment<PostSimpleView, Post> postsTab;
    private PagerSlidingTabStrip tabStrip;
    private View quickReturnHeader;
    /**
     * Both adapters are built in setupTabs, but only one is attached: six tabs for the current
     * user, four for anyone else.
     */
    private FourTabAdapter fourTabAdapter;
    private SixTabAdapter sixTabAdapter;
    private CheckableButtonEx friendsButton,friendsOfButton;
    private TextViewEx friendsCountView;
    private TextView friendsOfCountView;
    private CheckableButtonEx memberOfButton, ownerOfButton;
    private PageLayout rootLayout;
    private Context context;
    private Button retryButton;
    private FrameLayout rulesLayout;
    /**
     * Cleared when the supervised-groups request returns an unsuccessful response. After that,
     * invite taps only show a toast and no longer call the service.
     */
    private boolean canInvite = true;
    private ProgressDialog progressDialog;
    /**
     * Supervised groups from the last successful request, handed to the invitation dialog.
     */
    private List<Group3> groups;

    /**
     * Handles the supervised-groups request started by the invite icon. A non-empty list opens the
     * group dialog, an empty one shows a toast, and an unsuccessful response disables later
     * invites. hideProgress runs at the end whatever the outcome, including a request error.
     */
    private com.koushikdutta.async.future.FutureCallback<ListResponse<Group3>> groupsCallback = new com.koushikdutta.async.future.FutureCallback<ListResponse<Group3>>() {
        @Override
        public void onCompleted(Exception e, ListResponse<Group3> res) {

            if (e == null && res != null) {

                if (res.isSuccess() && res.getData() != null) {
                    groups = res.getItems();

                    // An empty list only shows a toast. Unlike an unsuccessful response, it leaves
                    // canInvite set, so the user can try again.
                    if (groups.size() > 0) {
                        showGroupDialog();
                    } else {
                        UiUtils.makeLongToast(ProfileActivity.this, getString(R.string.no_groups_for_send_invite)).show();

                    }
                } else {
                    canInvite = false;
                    UiUtils.makeLongToast(getBaseContext(), res.getMessage()).show();
                }

            }

            hideProgress();

        }
    };

    /**
     * Clears the pending friend-add flag each time the activity comes back to the foreground, so a
     * flag set before leaving does not carry over.
     */
    @Override
    protected void onResume() {
        context = this;
        awaitingFriendAdd =false;
        super.onResume();
    }

    /**
     * Receives the profile requested by loadData. A successful response goes to setProfile with
     * the image cache cleared. A request error or missing data shows the connection-failure
     * message on the page layout. A response with data but isSuccess false changes nothing.
     */
    private com.koushikdutta.async.future.FutureCallback<BaseResponse<UserProfile>> profileCallback = new com.koushikdutta.async.future.FutureCallback<BaseResponse<UserProfile>>() {
        @Override
        public void onCompleted(Exception e, BaseResponse<UserProfile> res) {

            // Data is checked before isSuccess, so a response without data is handled like a
            // network failure.
            if (e == null && res != null && res.getData() != null) {


                if (res.isSuccess()) {
                    setProfile(res.getResult(), true);
                }


            } else {
                rootLayout.showMessage(getString(R.string.connection_fail), true, true, false);
            }

        }
    };


    /**
     * Fills the friend count badge in the friends tab; a failure or missing data hides the badge
     * instead of showing a message. It writes to friendsCountView, which the friends-tab callback
     * in setupTabs creates.
     */
    private com.koushikdutta.async.future.FutureCallback<IntResponse> friendCountCallback = new com.koushikdutta.async.future.FutureCallback<IntResponse>() {
        @Override
        public void onCompleted(Exception e, IntResponse res) {

            if (ServiceConfig.debugEnabled)
                Log.e("LOG", "friendCountCallback res: " + ServiceApi.getGson().toJson(res));


            if (e == null && res != null && res.getData() != null) {

                if (res.isSuccess()) {
                    showFriendCount(res.getCount());
                }


            } else {
                friendsCountView.setVisibility(View.GONE);
            }

        }
    };

    /**
     * Same handling as the friend count, but for the friends-of badge created by the same
     * friends-tab callback.
     */
    private com.koushikdutta.async.future.FutureCallback<IntResponse> friendOfCountCallback = new com.koushikdutta.async.future.FutureCallback<IntResponse>() {
        @Override
        public void onCompleted(Exception e, IntResponse res) {

            if (ServiceConfig.debugEnabled)
                Log.e("LOG", "friendOfCountCallback res: " + ServiceApi.getGson().toJson(res));


            if (e == null && res != null && res.getData() != null) {

                if (res.isSuccess()) {
                    showFriendOfCount(res.getCount());
                }


            } else {
                friendsOfCountView.setVisibility(View.GONE);
            }

        }
    };

    /**
     * Builds the screen in a fixed order. It wraps the profile layout in a PageLayout and resolves
     * the user, finishing at once if none was found. Then it wires the header views and listeners,
     * shows any badges carried by the intent's person, and runs setupTabs (which also starts
     * loading) and showStatus. The views must be found before setupTabs, because its scroll and
     * tab callbacks use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {


        // Saved tab fragments are not restored; setupTabs builds them with their data sources.
        super.onCreate(null);
        context = this;
        // PageLayout wraps the profile content so the screen can switch between the content and
        // the connection-failure message shown by the callbacks and loadData.
        rootLayout = new PageLayout(this);
        rootLayout.setContentLayout(R.layout.profile);

        setContentView(rootLayout);

        // Must run before any view setup, because the rest of onCreate dereferences user.
        resolveUser();

        if (user == null) {
            finish();
            return;
        }

        scrollLayout = (ScrollableLayout) findViewById(R.id.scrollable_layout);

        actionButton = (CheckableButtonEx) findViewById(R.id.action);
        // Taps do not toggle this button's checked state. refreshProfile changes its id and label
        // so clickListener routes a tap either to add-friend or to manage-circles.
        actionButton.setClickToggles(false);
        actionButton.setOnClickListener(clickListener);

        sendMessageView = (ImageView) findViewById(R.id.action_send_message);

        peopleView = (ImageView) findViewById(R.id.action_people);

        copyLinkView = (ImageView) findViewById(R.id.action_copy_link);

        copyLinkView.setOnClickListener(clickListener);

        sendMessageView.setOnClickListener(clickListener);

        peopleView.setOnClickListener(clickListener);

        maleView = (ImageView) findViewById(R.id.ic_male);

        maleView.setOnClickListener(clickListener);

        sendInviteView = (ImageView) findViewById(R.id.action_send_invite);

        sendInviteView.setOnClickListener(clickListener);

        // The first icon comes from the person in the intent; refreshProfile sets it again once
        // the full profile arrives.
        if (user!=null && user.isFriend())
            actionButton.setBackgroundResource(R.drawable.ic_action_people_dark);
        else
            actionButton.setBackgroundResource(R.drawable.ic_add_friend);

        pager = (ViewPager) findViewById(R.id.pager);

        buttonLayout = (LinearLayout) findViewById(R.id.ln_button);

        // INVISIBLE, unlike GONE, keeps the row's space in the header on one's own profile.
        if (user!=null && user.isCurrentUser()){
            buttonLayout.setVisibility(View.INVISIBLE);
        }

        else
            buttonLayout.setVisibility(View.VISIBLE);

        retryButton = (Button) findViewById(R.id.retry_btn);

        retryButton.setOnClickListener(clickListener);

        // This listener replaces clickListener on the retry button. A retry opens a fresh profile
        // screen for the same person through Navigator and finishes this one, instead of reloading
        // in place.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigator.openProfile(ProfileActivity.this, user);
                finish();
            }
        });

        rulesLayout = (FrameLayout) findViewById(R.id.fl_rules);

        // A null badge list leaves the frame's visibility as the layout set it; an empty list
        // hides the frame.
        if (user.getListRules()!=null){

            if (user.getListRules().size()>0){
                rulesLayout.setVisibility(View.VISIBLE);
                showRules(user.getListRules());
            } else
                rulesLayout.setVisibility(View.GONE);

        }

        setupTabs(user);

        showStatus();

    }


    /**
     * Decides which person to show. A data URI takes precedence: for path segments [x, 42] it
     * builds Person.ofId(42). Only when there is no URI are the extras checked, in the order user
     * (JSON), user_id, user_name. Any parse failure is printed and leaves user null, which makes
     * onCreate finish.
     */
    private void resolveUser() {


        try{

            dataUri = getIntent().getData();

            if (dataUri != null) {

                // deep link: the second path segment is the user id
                String scheme = dataUri.getScheme();
                String host = dataUri.getHost();
                List<String> params = dataUri.getPathSegments();
                String first = params.get(0);
                // Fewer than two segments, or a second segment that is not a number, throws here.
                // The catch below swallows it, and because dataUri is already set the extras are
                // not tried.
                Long user_id = Long.parseLong(params.get(1));


                user = Person.ofId(user_id);


            }

        }catch(Exception e){
            e.printStackTrace();
        }



        if (dataUri == null) {


            try {
                // Extras are tried in priority order, and only the first one present is used. A
                // user_id extra with no long value falls back to 0.
                if (getIntent().hasExtra("user"))
                    user = ServiceApi.getGson().fromJson(getIntent().getStringExtra("user"), Person.class);
                else if (getIntent().hasExtra("user_id"))
                    user = Person.ofId(getIntent().getLongExtra("user_id", 0));
                else if (getIntent().hasExtra("user_name"))
                    user = Person.ofUserName(getIntent().getStringExtra("user_name"));

            }catch(Exception e){
                e.printStackTrace();
            }

        }



        // The title is set only when the resolved person already has a display name.
        if (user != null && user.getName2()!= null)
            setTitle(getResources().getString(R.string.pre_username) + " "+ user.getName2());



    }





    /**
     * Creates all six tab fragments and attaches the adapter that matches the kind of user. It
     * links the tab strip and the scrollable header, registers the bus listener, and installs the
     * friends and groups callbacks that add their filter bars. Only then does it start loadData.
     * Any exception is printed and skips the remaining steps.
     */
    private void setupTabs(final Person user) {

        try{

            aboutTab = new PeopleFragment();
            recommendTab = new TocFragment();
            // Only circlesTab gets its data source here. The friends, groups and posts tabs get
            // theirs in refreshProfile, once the profile is known.
            circlesTab = new GenericGridFragment<CircleView, Group2>()
                    .setDataSource(new UnpagedLoader(this)).setViewFactory(new ViewFactory.ItemViewFactory(this))
                    .setItemClickListener(Navigator.onCircleClickListener);
            friendsTab = new GridProfileListFragment<PeopleItemSearchView, Person>()
                    .setViewFactory(new ViewFactory.PeopleItemSearchViewFactory(this))
                    .setOnItemClickListener(Navigator.onUserClickListener);

            groupsTab = new GridProfileListFragment<GroupItemView, Group3>()
                    .setViewFactory(new ViewFactory.SimpleViewFactory(this))
                    .setOnItemClickListener(Navigator.onGroupClickListener);


            postsTab = new GridProfileListFragment<PostSimpleView, Post>()
                    .setViewFactory(new ViewFactory.PostSimpleViewFactory(this))
                    .setOnItemClickListener(Navigator.onPostClickListener);

            sixTabAdapter = new SixTabAdapter(getSupportFragmentManager());
            fourTabAdapter = new FourTabAdapter(getSupportFragmentManager());

            // The offscreen limit equals the page count, so every page keeps its fragment alive
            // while the user swipes.
            if (user.isCurrentUser()){
                pager.setAdapter(sixTabAdapter);
                pager.setOffscreenPageLimit(6);
            }
            else{
                pager.setAdapter(fourTabAdapter);
                pager.setOffscreenPageLimit(4);
            }



            tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);

            tabStrip.setTypeface(UiUtils.getTypeface(UiUtils.FontType.TAB), android.graphics.Typeface.NORMAL);
            tabStrip.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_normal));
            tabStrip.setViewPager(pager);
            // Dragging the tab strip also scrolls the header layout.
            scrollLayout.setDraggableView(tabStrip);
            // The scrollable header asks the visible page whether it can scroll further in the
            // given direction. The same user check picks the adapter that is actually attached to
            // the pager.
            scrollLayout.setCanScrollVerticallyDelegate(new CanScrollVerticallyDelegate() {
                @Override
                public boolean canScrollVertically(int direction) {
                    if (user.isCurrentUser())
                        return sixTabAdapter.canScrollPage(pager.getCurrentItem(), direction);
                    return fourTabAdapter.canScrollPage(pager.getCurrentItem(), direction);
                }
            });
            // Fades the header with a half-speed parallax and pins the tabs once the header is
            // gone. With maxY 300: at y 150 the header moves down 75 px with alpha 0.5; at y 300
            // its alpha is 0 and the tabs offset is 0; any y beyond maxY shifts the tabs by y -
            // maxY.
            scrollLayout.setOnScrollChangedListener(new OnScrollChangedListener() {
                @Override
                public void onScrollChanged(int y, int oldY, int maxY) {
                    float tabsTranslationY = 0;
                    if (y >= maxY) tabsTranslationY = y - maxY;
                    com.nineoldandroids.view.ViewHelper.setTranslationY(tabStrip, tabsTranslationY);
                    com.nineoldandroids.view.ViewHelper.setTranslationY(quickReturnHeader, y / 2);
                    com.nineoldandroids.view.ViewHelper.setAlpha(quickReturnHeader, 1 - ((float) y / maxY));
                }
            });


            // The scroll listener above reads this field when a scroll happens, not when it is
            // installed.
            quickReturnHeader = findViewById(R.id.quick_return_header);
            // The maximum scroll equals the header's measured height, which is known only after
            // the first layout pass. The listener removes itself so this runs once.
            quickReturnHeader.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    scrollLayout.setMaxScrollY(quickReturnHeader.getMeasuredHeight());
                    quickReturnHeader.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });

            // Opens on the About tab. In the six-tab layout that is index 5; with the four-tab
            // adapter, ViewPager clamps 5 to the last page, index 3, which is also About.
            pager.setCurrentItem(5);


            // Bus events update this screen's tabs from here until onDestroy unregisters the
            // listener.
            de.greenrobot.event.EventBus.getDefault()
                    .register(eventListener);

            // Through onFragmentSelected, inflates the Friends / Friends-of toggle bar into the
            // fragment's root view and pushes the grid below it. Friends starts checked to match
            // the FRIENDS scope that refreshProfile gives the loader.
            friendsTab.setCallback(new FragmentCallback() {
                @Override
                public void onFragmentSelected(Fragment fragment) {

                    FrameLayout root = friendsTab.getRootView();
                    // The root is passed only for layout params (attachToRoot is false); addView
                    // below attaches the bar over the grid.
                    View buttons = LayoutInflater.from(context).inflate(R.layout.profile_friends_tab, root, false);
                    friendsButton = (CheckableButtonEx) buttons.findViewById(R.id.friends);
                    friendsButton.setOnClickListener(clickListener);
                    friendsButton.setClickToggles(false);
                    friendsButton.setChecked(true);
                    friendsOfButton = (CheckableButtonEx) buttons.findViewById(R.id.friends_of);
                    friendsOfButton.setText(user.isCurrentUser() ? R.string.my_friends_of : R.string.friends_of);
                    friendsOfButton.setOnClickListener(clickListener);
                    friendsOfButton.setClickToggles(false);
                    friendsCountView = (TextViewEx) buttons.findViewById(R.id.friends_count);
                    friendsCountView.setTypeface(UiUtils.getDefaultTypeface());

                    friendsOfCountView = (TextViewEx) buttons.findViewById(R.id.friends_of_count);
                    friendsOfCountView.setTypeface(UiUtils.getDefaultTypeface());

                    root.addView(buttons, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));


                    // The top margin equals the tab bar height, so the overlaid button bar does
                    // not cover the first grid row.
                    int topMargin = context.getResources().getDimensionPixelOffset(R.dimen.tab_bar_height);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) friendsTab.getGridView().getLayoutParams();
                    params.setMargins(0, topMargin, 0, 0);

                }
            });

            // Same pattern as the friends tab, but with Owner-of / Member-of buttons. Owner-of
            // starts checked to match the OWNER_OF loader created in refreshProfile.
            groupsTab.setCallback(new FragmentCallback() {
                @Override
                public void onFragmentSelected(Fragment fragment) {

                    FrameLayout root = groupsTab.getRootView();
                    View buttons = LayoutInflater.from(ProfileActivity.this).inflate(R.layout.profile_groups_tab, root, false);

                    ownerOfButton = (CheckableButtonEx) buttons.findViewById(R.id.owner_of);
                    ownerOfButton.setText(user.isCurrentUser() ? R.string.my_groups : R.string.owner_of);
                    ownerOfButton.setOnClickListener(clickListener);
                    ownerOfButton.setClickToggles(false);
                    ownerOfButton.setChecked(true);

                    memberOfButton = (CheckableButtonEx) buttons.findViewById(R.id.member_of);
                    memberOfButton.setOnClickListener(clickListener);
                    memberOfButton.setClickToggles(false);


                    root.addView(buttons, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    int topMargin = getResources().getDimensionPixelOffset(R.dimen.tab_bar_height);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) groupsTab.getGridView().getLayoutParams();
                    params.setMargins(0, topMargin, 0, 0);

                }
            });

            rootLayout.setPageTitle("");

            // Loading starts only after every fragment exists, because the profile callback
            // reaches them through refreshProfile.
            loadData();




        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Adds a status view colored by the status details when the person's status is enabled.
     * Tapping it toasts the status message unless the message is null or empty. The color string
     * must be in a form Color.parseColor accepts, such as #RRGGBB.
     */
    private void showStatus(){

        if (user.getStatus()!=null && user.getStatus().isEnabled()){

            LinearLayout ln_status = (LinearLayout) findViewById(R.id.ln_status);

            StatusView status = new StatusView(context);

            status.setTextColor(Color.parseColor(user.getStatus().getDetails().getColor()));


            status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The message is read at tap time from user, which refreshProfile may by then
                    // have replaced with the full profile.
                    String text = user.getStatus().getDetails().getMessage();

                    if (text!=null && !text.equals("")){

                        UiUtils.makeShortToast(context,text).show();

                    }

                }
            });

            ln_status.addView(status);

        }


    }


    /**
     * Rebuilds the badge row. Each RoleBadge becomes a square text view with a background chosen
     * by its category key, a label when its icon type is text, and a click toast showing its
     * tooltip. Old badges are removed before the new row is added, so repeated calls from
     * refreshProfile do not stack rows.
     */
    private void showRules(List<RoleBadge> rules) {
        this.rules = null;
        this.rules = rules;

        LinearLayout ln_rules = new LinearLayout(context);

        ln_rules.setOrientation(LinearLayout.HORIZONTAL);

        ln_rules.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);



        for (int i=0 ; i< rules.size() ; i++){

            final TextViewEx rule_txt = new TextViewEx(context);

            // Categories not listed in the switch leave the view without a background.
            UserCategory userCategory = UserCategory.fromName(rules.get(i).getKey());

            switch (userCategory){
                case SystemicUser:
                    rule_txt.setBackgroundResource(R.mipmap.ic_rules_systemic_user_icon);
                    break;
                case SchoolManager:
                    rule_txt.setBackgroundResource(R.drawable.ic_rules_school_manager);
                    break;
                case Graduate:
                    rule_txt.setBackgroundResource(R.drawable.ic_rules_graduate);
                    break;
                case EducationalAssistant:
                    rule_txt.setBackgroundResource(R.drawable.ic_rules_educational_assistant);
                    break;
                case ProvinceEducationalAssistant:
                    rule_txt.setBackgroundResource(R.drawable.ic_rules_province_educational_assistant);
                    break;
                case CulturalAssistant:
                    rule_txt.setBackgroundResource(R.drawable.ic_rules_cultural_assistant);
                    break;
                case ProvinceCalturalAssistant:
                    rule_txt.setBackgroundResource(R.drawable.ic_rules_province_caltural_assistant);
                    break;
                case ResearchAssistant:
                    rule_txt.setBackgroundResource(R.drawable.ic_rules_research_assistant);
                    break;
                case ProvinceResearchAssistant:
                    rule_txt.setBackgroundResource(R.drawable.ic_rules_province_research_assistant);
                    break;
                case Professor:
                    rule_txt.setBackgroundResource(R.drawable.ic_rules_professor);
                    break;
                case UserCurrentLevel:
                    rule_txt.setBackgroundResource(R.drawable.ic_rules_user_current_level);
                    break;

            }

            if (rules.get(i).getIconType().equals("text")) {
                rule_txt.setText(rules.get(i).getIcon());

            }

            // Each badge is a square of circle_avatar_rules_size with a left margin of
            // item_padding_medium between neighbours.
            LinearLayout.LayoutParams vp =
                    new LinearLayout.LayoutParams((int)context.getResources().getDimension(R.dimen.circle_avatar_rules_size), (int) context.getResources().getDimension(R.dimen.circle_avatar_rules_size));

            vp.setMargins((int)context.getResources().getDimension(R.dimen.item_padding_medium),0,0,0);

            // getDimension already returns pixels, so the size is given in px to avoid scaling it
            // a second time.
            rule_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_size_circle_avatar_rules));
            rule_txt.setLayoutParams(vp);
            rule_txt.setGravity(Gravity.CENTER);
            rule_txt.setTextColor(Color.WHITE);
            rule_txt.setTypeface(UiUtils.getDefaultTypeface());
            // The id is the badge's index: the third badge gets id 2, and its click reads
            // rules.get(2).
            rule_txt.setId(i);

            rule_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Reads the field rather than the parameter, so a tap after a later showRules
                    // call gets the tooltip at that index in the newer list.
                    UiUtils.makeLongToast(context, ProfileActivity.this.rules.get(rule_txt.getId()).getTooltip()).show();

                }
            });

            ln_rules.addView(rule_txt);

        }


        try {
            // Clearing first keeps a single badge row in the frame when refreshProfile calls this
            // again.
            rulesLayout.removeAllViewsInLayout();
        }catch (Exception e){
            e.printStackTrace();
        }


        rulesLayout.addView(ln_rules);



    }



    /**
     * Unregisters the listener registered in setupTabs, so bus events no longer reach this
     * activity's fragments.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        de.greenrobot.event.EventBus.getDefault()
                .unregister(eventListener);

    }


    /**
     * Only one's own profile gets the menu; its edit item opens the profile editor.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        if (user.isCurrentUser())
            getMenuInflater().inflate(R.menu.profile, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = true;

        switch (item.getItemId()) {
            case R.id.action_edit:
                Navigator.openProfileEdit(this);
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Pushes the loaded profile into the screen: score and badges, friend icon and action button,
     * name and avatar. It then loads the About form, gives the friends, groups and posts tabs
     * fresh loaders, and, when online, requests both friend counts. It needs profile to be set,
     * and it is called from setProfile and the bus handlers.
     */
    private void refreshProfile() {

        showScore(profile);

        // From here on user is the full profile, so later sends, links, invites and count requests
        // use it.
        user = profile;

        if (profile.getListRules()!=null){


            if (profile.getListRules().size()>0){
                rulesLayout.setVisibility(View.VISIBLE);
                showRules(profile.getListRules());
            } else
                rulesLayout.setVisibility(View.GONE);

        }

        if (profile.isFriend())
            actionButton.setBackgroundResource(R.drawable.ic_action_people_dark);
        else
            actionButton.setBackgroundResource(R.drawable.ic_add_friend);

        try {
            TextView titleView = (TextView) findViewById(R.id.name);
            titleView.setText(profile.getName2());
            CircleImageView avatarView = (CircleImageView) findViewById(R.id.avatar);
            // Gender value 1 selects the male avatar options and shows the male icon. Any other
            // value, or a missing gender, uses the generic avatar options and hides the icon.
            if (profile.getGender()!=null && profile.getGender().getValue() == 1) {
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(profile.getAvatarUrl(ImageSize.Large), avatarView, DisplayOptions.menAvatarOptions);
                maleView.setVisibility(View.VISIBLE);
            } else {
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(profile.getAvatarUrl(ImageSize.Large), avatarView, DisplayOptions.peopleAvatarOptions);
                maleView.setVisibility(View.GONE);
            }
            // The border color marks friends apart from other people.
            avatarView.setBorderColor(getResources().getColor(
                    profile.isFriend()? R.color.avatar_friend_border_color_light: R.color.avatar_border_color_light));

            // One's own profile hides the friend action and the message icon; everyone else always
            // sees the action button.
            if (profile.isCurrentUser()) {
                actionButton.setVisibility(View.GONE);
                sendMessageView.setVisibility(View.GONE);
            }
            else {
                actionButton.setVisibility(View.VISIBLE);
                // The id is switched so clickListener routes taps: add_friend starts a friend add,
                // manage_circles opens the circle dialog.
                if (!profile.isFriend()) {
                    actionButton.setId(R.id.add_friend);
                    actionButton.setText(R.string.add_friend);
                } else {
                    actionButton.setId(R.id.manage_circles);
                    String circleNames = "";
                    List<Group2> circles = profile.getCircles();
                    if (circles != null) {
                        // Circle names are joined with the localized comma using each circle's
                        // toString. A null or empty list falls back to the manage-circles label.
                        circleNames = TextUtils.join(getString(R.string.comma), circles);
                    }
                    if (circleNames.length() <= 0) {
                        circleNames = getString(R.string.manage_circles);
                    }
                    actionButton.setText(circleNames);
                }
            }

            aboutTab.loadForm(profile);


            // New loaders replace the old ones on every refresh, starting friends at FRIENDS scope
            // and groups at OWNER_OF.
            friendsTab.setDataSource(new FriendListLoader(this, profile, FriendListLoader.FriendScope.FRIENDS));
            groupsTab.setDataSource(new MembershipLoader(this, profile, MembershipLoader.MembershipType.OWNER_OF));

            postsTab.setDataSource(new PostListLoader(this, RecipientType.User, profile, null, null));

            if (NetworkUtils.isOnline(this))
            {
                // Counts are requested only when online; offline, the count views keep whatever
                // state they had.
                ServiceApi.getInstance().getFriendsCountAsync(user, friendCountCallback);
                ServiceApi.getInstance().getFriendsOfCountAsync(user, friendOfCountCallback);
            }
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * Fills the score text and a row of star views from the profile's rating summary. It adds one
     * StarTextView per full star in the star color, then one per half star in the half-star color,
     * and replaces the previous row. With 3 full stars and 1 half star the row holds 4 views, the
     * last in the half-star color. Exceptions are printed and stop the remaining steps without
     * reaching the caller.
     */
    private void showScore(UserProfile profile) {

        try{

            RatingSummary ratingSummary = profile.getDetails();

            if (ratingSummary==null){
                LinearLayout ln_score = (LinearLayout) findViewById(R.id.ln_score);

                ln_score.setVisibility(View.GONE);
            }

            TextViewEx txt_score = (TextViewEx) findViewById(R.id.txt_score);

            txt_score.setTypeface(UiUtils.getDefaultTypeface());

            String score_txt = ratingSummary.getScore()+"";

            if (!score_txt.equals("")){
                txt_score.setText(score_txt);
                txt_score.setVisibility(View.VISIBLE);
            } else
                txt_score.setVisibility(View.GONE);

            FrameLayout fl_star = (FrameLayout) findViewById(R.id.fl_star);

            LinearLayout ln_star = new LinearLayout(context);

            ln_star.setOrientation(LinearLayout.HORIZONTAL);

            ln_star.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

            if (ratingSummary.getStarCount()>0 ) {
                for (int i = 0; i < ratingSummary.getStarCount(); i++) {
                    StarTextView star = new StarTextView(context);
                    star.setTextColor(Color.parseColor(ratingSummary.getStarColor()));
                    ln_star.addView(star);
                }
            }

            if (ratingSummary.getHalfStarCount()>0) {
                for (int i = 0; i < ratingSummary.getHalfStarCount(); i++) {
                    StarTextView star_half = new StarTextView(context);
                    star_half.setTextColor(Color.parseColor(ratingSummary.getHalfStarColor()));
                    ln_star.addView(star_half);
                }
            }


            // Old stars are removed first, so refreshes replace the row instead of stacking it.
            fl_star.removeAllViews();
            fl_star.addView(ln_star);

        }catch (Exception e){
            e.printStackTrace();
        }


    }


    /**
     * When online, requests the profile, passing true only when the intent carried a user_name
     * extra. When offline, only the current user's own profile can be shown, from the MyProfile
     * cache entry that setProfile writes; every other case shows the connection-failure message.
     */
    @Override
    protected void loadData() {

        if (NetworkUtils.isOnline(this))
        {

            if (getIntent().hasExtra("user_name"))
                ServiceApi.getInstance().getUserProfileAsync(user, true, profileCallback);
            else
                ServiceApi.getInstance().getUserProfileAsync(user, false, profileCallback);
        }

        else {

            try {
                if (user.isCurrentUser()) {
                    // The anonymous TypeToken subclass captures the UserProfile type given to the
                    // cache read.
                    UserProfile cached = CacheManager.getInstance().get("MyProfile", new com.google.gson.reflect.TypeToken<UserProfile>() {
                    });
                    // A missing cache entry, for example before the profile was ever loaded
                    // online, falls back to the failure message.
                    if (cached != null)
                        setProfile(cached, false);
                    else
                        rootLayout.showMessage(getString(R.string.connection_fail), true, true, false);
                } else
                    rootLayout.showMessage(getString(R.string.connection_fail), true, true, false);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Stores the profile, clearing the app image cache when asked (fresh network loads, not
     * offline cache reads). For the current user it also saves the profile to the MyProfile cache
     * entry and AppSettings, which loadData uses offline. Then it redraws the views and switches
     * the page layout from the message to the content.
     */
    private void setProfile(UserProfile profile, boolean cleaAvatarCache) {
        if(cleaAvatarCache) {
            MyApplication.clearImageCache();
        }
        this.profile = profile;

        if (this.profile.isCurrentUser()) {
            CacheManager.getInstance().put("MyProfile", this.profile);
            AppSettings.getInstance().setPersonInfo(this.profile);
        }

        refreshProfile();
        rootLayout.showContent();
    }

    private void showFriendCount(int count) {
        friendsCountView.setVisibility(View.VISIBLE);
        friendsCountView.setText(Integer.toString((int) count));
    }

    private void showFriendOfCount(int count) {
        friendsOfCountView.setVisibility(View.VISIBLE);
        friendsOfCountView.setText(Integer.toString((int) count));
    }

    /**
     * Keeps the dialog in a field so hideProgress, called from groupsCallback, can dismiss it.
     */
    public void showProgress(Context context, String msg) {
        progressDialog = DialogHelper.showLoading(context, msg);
        progressDialog.show();
    }

    public void hideProgress() {
        progressDialog.dismiss();
    }

    /**
     * Opens the invitation dialog with the supervised groups fetched in groupsCallback and the
     * profile being shown.
     */
    private void showGroupDialog() {

        final InvitationGroupsDialog dialog = new InvitationGroupsDialog(this, R.style.Theme_MyTheme_Dialog_Alert);

        dialog.showGroups(groups, profile).show();

    }

    /**
     * One listener shared by the header icons, the action button and the tab filter buttons,
     * dispatching on view id. Because refreshProfile sets the action button's id, the same button
     * reaches either add_friend or manage_circles depending on friendship.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.action_people:
                case R.id.manage_circles:
                    Navigator.showAddToCircleDialog(ProfileActivity.this, profile);
                    break;


                case R.id.add_friend:
                    // The flag lets the PairRefB ADD bus event open the circle dialog once the add
                    // completes.
                    awaitingFriendAdd = true;
                    new AddGroupTask(profile).execute(ProfileActivity.this, R.string.add_friend);
                    break;


                case R.id.action_send_invite:

                    // Until a request fails, each tap shows a progress dialog and fetches the
                    // supervised groups; groupsCallback dismisses the dialog.
                    if (canInvite) {
                        showProgress(ProfileActivity.this, getResources().getString(R.string.get_groups_for_invitation));
                        ServiceApi.getInstance().getSupervisedGroupsAsync(user, groupsCallback);

                    } else {
                        UiUtils.makeLongToast(ProfileActivity.this, getString(R.string.no_groups_for_send_invite)).show();

                    }

                    break;


                case R.id.retry_btn:

                    Intent profile_intent = new Intent(context, ProfileActivity.class)
                            .putExtra("user", ServiceApi.getGson().toJson(user));
                    context.startActivity(profile_intent);
                    finish();


                    break;


                case R.id.friends_of:
                    // friendsTab's data source is only ever set to a FriendListLoader in this
                    // class, which is what this cast relies on.
                    FriendListLoader listLoader = (FriendListLoader) friendsTab.getDataSource();
                    // A tap on the filter that is already selected does nothing. Switching flips
                    // both checks, changes the loader scope and resets the tab.
                    if (listLoader.getScope() != FriendListLoader.FriendScope.FRIENDS_OF) {
                        friendsOfButton.setChecked(true);
                        friendsButton.setChecked(false);
                        listLoader.setScope(FriendListLoader.FriendScope.FRIENDS_OF);
                        friendsTab.reset();
                    }
                    break;
                case R.id.friends:
                    listLoader = (FriendListLoader) friendsTab.getDataSource();
                    if (listLoader.getScope() != FriendListLoader.FriendScope.FRIENDS) {
                        friendsButton.setChecked(true);
                        friendsOfButton.setChecked(false);
                        listLoader.setScope(FriendListLoader.FriendScope.FRIENDS);
                        friendsTab.reset();
                    }
                    break;

                case R.id.member_of:
                    // Same toggle logic as the friends filter, applied to the groups tab's
                    // membership type.
                    MembershipLoader membershipLoader = (MembershipLoader) groupsTab.getDataSource();
                    if (membershipLoader.getMembershipType() != MembershipLoader.MembershipType.MEMBER_OF) {
                        memberOfButton.setChecked(true);
                        ownerOfButton.setChecked(false);
                        membershipLoader.setMembershipType(MembershipLoader.MembershipType.MEMBER_OF);
                        groupsTab.reset();
                    }
                    break;
                case R.id.owner_of:
                    membershipLoader = (MembershipLoader) groupsTab.getDataSource();
                    if (membershipLoader.getMembershipType() != MembershipLoader.MembershipType.OWNER_OF) {
                        ownerOfButton.setChecked(true);
                        memberOfButton.setChecked(false);
                        membershipLoader.setMembershipType(MembershipLoader.MembershipType.OWNER_OF);
                        groupsTab.reset();
                    }
                    break;
                case R.id.action_send_message:

                    // The person is passed to the message screen as JSON under the people extra.
                    Intent intent = new Intent(ProfileActivity.this, SendMessageActivity.class);

                    intent.putExtra("people",ServiceApi.getGson().toJson(user));

                    startActivity(intent);

                    break;
                case R.id.action_copy_link:

                    // Copies the person's profile URL and shows the given confirmation message.
                    UiUtils.copyToClipboard(context,user.getUrl(), R.string.copy_profile_link_to_clipboard_msg);
                    break;

                case R.id.ic_male:

                    UiUtils.makeLongToast(ProfileActivity.this, R.string.male_user_msg).show();
                    break;
            }
        }
    };



    /**
     * EventBus subscriber object: EventBus finds the public onEvent methods and delivers each
     * event to the overload that matches its type. Each handler patches the relevant tab adapter
     * in place instead of reloading the screen.
     */
    private Object eventListener = new Object() {

        @SuppressWarnings("unused")
        public void onEvent(ContentRecords.ServiceItemRef event) {
            switch (event.getAction()) {
                case EDIT:
                    // Only an edit of the shown profile reacts here. loadData refetches it, and
                    // refreshProfile redraws at once with the profile already held.
                    if (event.getItem().equals(profile)) {

                        loadData();

                        refreshProfile();
                    }
                    break;
                case ADD:
                    break;
                case REMOVE:
                    break;
            }
        }

        @SuppressWarnings("unused")
        public void onEvent(ContentRecords.PairRef event) {
            switch (event.getAction()) {
                case ADD:
                    // New circles are appended and the grid moves to the last position; with 5
                    // items after the add it selects index 4.
                    circlesTab.getAdapter().addItem(event.getItem());
                    circlesTab.getGridView().setSelection(circlesTab.getAdapter().getCount() - 1);
                    break;
                case EDIT:
                    circlesTab.getAdapter().updateItem(event.getItem());
                    break;
                case REMOVE:
                    circlesTab.getAdapter().removeItem(event.getItem());
                    break;
            }
        }

        @SuppressWarnings("unused")
        public void onEvent(ContentRecords.PairRefB event) {
            switch (event.getAction()) {
                case ADD:
                    try {
                        // Opens the circle dialog only for an add started from this screen's
                        // button. The flag is cleared first, so a second ADD event does not open
                        // it again.
                        if (awaitingFriendAdd && profile != null) {
                            awaitingFriendAdd = false;


                            // onEvent runs on the posting thread in EventBus's default mode, so
                            // the dialog is shown on the UI thread explicitly.
                            runOnUiThread(new Runnable() {
                                public void run() {


                                    Navigator.showAddToCircleDialog(ProfileActivity.this, profile);

                                }
                            });

                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    break;
                case EDIT:
                    // A friend edit redraws the header as well as updating that friend's item in
                    // the list.
                    refreshProfile();
                    friendsTab.getAdapter().updateItem(event.getItem());
                    break;
                case REMOVE:
                    friendsTab.getAdapter().removeItem(event.getItem());
                    break;
            }
        }

        @SuppressWarnings("unused")
        public void onEvent(ContentRecords.VersionedRef event) {
            switch (event.getAction()) {
                case EDIT:
                    // Group edits and removals patch the groups tab; ADD events are not handled.
                    groupsTab.getAdapter().updateItem(event.getGroup());
                    break;
                case REMOVE:
                    groupsTab.getAdapter().removeItem(event.getGroup());
                    break;
            }
        }

        @SuppressWarnings("unused")
        public void onEvent(ContentRecords.PairRefC event) {
            switch (event.getAction()) {
                case ADD:
                    break;
                case EDIT:
                    // Post edits and removals patch the posts tab; ADD is ignored.
                    postsTab.getAdapter().updateItem(event.getPost());
                    break;
                case REMOVE:
                    postsTab.getAdapter().removeItem(event.getPost());
                    break;
            }
        }
    };



    /**
     * Pager adapter for one's own profile. getPage maps positions 0 to 5 to circles,
     * recommendations, friends, groups, posts and about, and any other position yields null.
     * getItem hands back the fragments created in setupTabs rather than new instances, so the
     * activity's fields and the pager's pages refer to the same objects.
     */
    private class SixTabAdapter extends FragmentPagerAdapter {
        public SixTabAdapter(FragmentManager fm) {
            super(fm);
        }

        public ScrollableFragment getPage(int position) {
            switch (position) {
                case 0:
                    return circlesTab;
                case 1:
                    return recommendTab;
                case 2:
                    return friendsTab;
                case 3:
                    return groupsTab;
                case 4:
                    return postsTab;

                case 5:
                    return aboutTab;

            }
            return null;
        }

        @Override
        public Fragment getItem(int position) {
            return getPage(position);
        }

        @Override
        public int getCount() {
            // Must match the cases in getPage and getPageTitle; the offscreen limit set in
            // setupTabs uses the same count.
            return 6;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.circles);
                case 1:
                    return getString(R.string.friend_recommends);
                case 2:
                    return getString(R.string.friends);
                case 3:
                    return getString(R.string.groups);
                case 4:
                    return getString(R.string.my_posts);
                case 5:
                    return " " + getString(R.string.about) + " ";
                default:
                    return "";
            }
        }

        /**
         * Used by the scrollable header's delegate; a position with no page reports that it cannot
         * scroll.
         */
        boolean canScrollPage(int position, int i) {
            ScrollableFragment page = getPage(position);
            return page == null ? false : page.canScrollVertically(i);
        }
    }

    /**
     * Pager adapter for other people's profiles, with friends, groups, posts and about at
     * positions 0 to 3. The circles and recommendations fragments are left out of this layout.
     */
    private class FourTabAdapter extends FragmentPagerAdapter {
        public FourTabAdapter(FragmentManager fm) {
            super(fm);
        }

        public ScrollableFragment getPage(int position) {
            switch (position) {
                case 0:
                    return friendsTab;
                case 1:
                    return groupsTab;
                case 2:
                    return postsTab;
                case 3:
                    return aboutTab;
            }
            return null;
        }

        @Override
        public Fragment getItem(int position) {
            return getPage(position);
        }

        @Override
        public int getCount() {
            // Must match the four cases in getPage and the offscreen limit of 4 set in setupTabs.
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.friends);
                case 1:
                    return getString(R.string.groups);
                case 2:
                    return getString(R.string.posts);
                case 3:
                    return getString(R.string.about);
                default:
                    return "";
            }
        }

        boolean canScrollPage(int position, int i) {
            ScrollableFragment page = getPage(position);
            return page == null ? false : page.canScrollVertically(i);
        }
    }

}
