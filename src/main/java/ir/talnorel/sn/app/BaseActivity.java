/*
 * Gives the app's screens a shared frame: subclass layouts go inside a content frame beside a
 * navigation drawer and a custom toolbar title, the drawer header is filled from the stored
 * profile, and a tapped drawer entry is opened only after the drawer has closed. Lifecycle
 * callbacks keep shared state in step: the current activity is recorded on create and resume, one
 * event subscriber lives from create to destroy and another from start to stop, and the update
 * receiver is registered on resume only when enabled. An add event leads to a storage permission
 * request whose result sets the application data path.
 */
package ir.talnorel.sn.app;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import ir.talnorel.sn.content.ContentRecords;
import ir.talnorel.sn.image.DisplayOptions;
import ir.talnorel.sn.intro.FadeAnimation;
import ir.talnorel.social.service.CacheManager;
import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.sn.service.authenticator.AuthenticatorActivity;
import ir.talnorel.sn.service.authenticator.ForgetPasswordActivity;
import ir.talnorel.sn.service.model.BaseResponse;
import ir.talnorel.sn.service.model.ImageSize;
import ir.talnorel.sn.service.model.UserProfile;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.NetworkUtils;
import ir.talnorel.sn.util.Navigator;
import ir.talnorel.sn.util.UiUtils;
import ir.talnorel.sn.view.AreaTouchHandler;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ly.count.android.sdk.Countly;

import de.greenrobot.event.EventBus;

public class BaseActivity extends AppCompatActivity {
    private static int drawerRequestCode = 1;
    private DrawerLayout drawerLayout;
    private FrameLayout contentLayout;
    private AreaTouchHandler screenTouchHandler;

    private ActionBarDrawerToggle drawerToggle;
    /**
     * Read from the "open_drawer" extra in onCreate; the drawer task below clears it after it
     * runs.
     */
    private boolean openDrawerOnStart;
    private boolean resumed;
    private final Handler handler = new Handler();
    /**
     * When run, this task opens the left drawer and then clears openDrawerOnStart; onPause removes
     * any pending post of it from handler.
     */
    private Runnable closeDrawerTask;
    private Toast exitToast;
    /**
     * True for the 2000 ms after a first back press at task root, when a second press exits;
     * onResume resets it to false.
     */
    private boolean exitPending;

    private Object cacheEventSubscriber;
    private Object eventSubscriber2;

    private BroadcastReceiver updateReceiver;
    /**
     * When false, onResume skips registering updateReceiver.
     */
    private boolean updateReceiverEnabled;

    /**
     * Being final with a constant initializer makes this a compile-time constant, which is what
     * lets onRequestPermissionsResult use it as a case label.
     */
    private final int permissionRequestCode = 124;

    /**
     * Updates the drawer header only when the request finished without an exception and the
     * response has a result and reports success through isSuccess2; any other outcome leaves the
     * header as it was.
     */
    private FutureCallback<BaseResponse<UserProfile>> profileCallback = new FutureCallback<BaseResponse<UserProfile>>() {
        @Override
        public void onCompleted(Exception ex, BaseResponse<UserProfile> response) {
            if (ex == null && response != null && response.getResult() != null
                    && response.isSuccess2())
                bindUser(response.getResult());
        }
    };

    public BaseActivity() {
        closeDrawerTask = new Runnable() {
            @Override
            public void run() {
                drawerLayout.openDrawer(Gravity.LEFT);
                openDrawerOnStart = false;
            }
        };

        updateReceiver = new VersionReceiver();

        // Registered from onCreate to onDestroy. The onEventMainThread name makes EventBus deliver
        // on the main thread, and only EDIT actions are acted on, passing the edited profile to
        // onDataRefresh.
        cacheEventSubscriber = new Object() {
            public void onEventMainThread(ContentRecords.ServiceItemRef event) {
                switch (event.getAction()) {
                    case EDIT:
                        onDataRefresh(event.getItem());
                        break;
                }
            }
        };

        // Registered only between onStart and onStop, so add events posted while the activity is
        // stopped are not seen here; the plain onEvent name means EventBus calls it on the posting
        // thread. Only ADD actions lead to the storage permission check.
        eventSubscriber2 = new Object() {
            @SuppressWarnings("unused")
            public void onEvent(final ContentRecords.SingleContentRef event) {
                switch (event.getAction()) {
                    case ADD:
                        askForStoragePermissions();
                        break;
                }
            }
        };

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must call super: the overridden setContentView inserts into contentLayout, which
        // stays null until the base layout is set and setupDrawerAndToolbar looks it up.
        super.setContentView(R.layout.base_activity);
        // Set again in onResume so it tracks whichever activity came to the front last.
        MyApplication.currentActivity = this;

        setupDrawerAndToolbar();
        // The toolbar hides its own title, so this pushes the activity's title into the custom
        // title view configured in setupDrawerAndToolbar.
        setTitle(getTitle());

        Intent intent = getIntent();
        if (intent != null) {
            openDrawerOnStart = intent.getBooleanExtra("open_drawer", false);

            // A missing extra defaults to false, so the drawer indicator stays off unless the
            // caller asks for it.
            if (intent.getBooleanExtra("show_drawer_toggle", false))
                drawerToggle.setDrawerIndicatorEnabled(true);
        }

        // This requires AppSettings to already hold a profile, because bindUser calls
        // isCurrentUser on it before any null check.
        bindStoredUser();
        EventBus.getDefault().register(cacheEventSubscriber);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(cacheEventSubscriber);

    }

    @Override
    protected void onResume() {
        super.onResume();

        MyApplication.currentActivity = this;
        resumed = true;

        if (openDrawerOnStart) {
        }

        // The flag is read on each resume, so enabling the receiver takes effect from the next
        // onResume.
        if (updateReceiverEnabled) {
            IntentFilter filter = new IntentFilter("ir.talnorel.sn.updateBroadcast");
            registerReceiver(updateReceiver, filter);
        }

        exitPending = false;
        // The update check repeats on every resume until the manager reports that the user was
        // notified.
        if (!AppUpdateManager.getInstance().isNotified())
            AppUpdateManager.getInstance().checkForUpdates(this, false);

    }

    @Override
    protected void onPause() {
        resumed = false;

        try {
            handler.removeCallbacks(closeDrawerTask);
        } catch (Exception ignored) {
        }

        // Each step in onPause has its own try so that a failure in one, such as unregistering a
        // receiver that onResume skipped because it was disabled, does not stop the rest of
        // onPause.
        try {
            unregisterReceiver(updateReceiver);
        } catch (Exception ignored) {
        }

        super.onPause();
    }

    @Override
    protected void onStart() {
        // Countly's onStart and onStop bracket the visible period for its session tracking; the
        // subscriber registered here is removed again in onStop.
        Countly.sharedInstance().onStart(this);
        EventBus.getDefault().register(eventSubscriber2);
        super.onStart();

    }

    @Override
    public void onStop() {
        // Cancels pending Ion requests grouped under this activity before it stops.
        Ion.getDefault(this).cancelAll(this);
        Countly.sharedInstance().onStop();
        EventBus.getDefault().unregister(eventSubscriber2);
        super.onStop();
    }

    // Subclass layouts are placed inside the content frame of the base layout.
    @Override
    public void setContentView(int layoutResId) {
        // Inflating with attachToRoot true adds the views under contentLayout, so a subclass
        // layout ends up inside the frame instead of replacing the base layout.
        getLayoutInflater().inflate(layoutResId, contentLayout, true);
    }

    @Override
    public void setContentView(View view) {
        contentLayout.addView(view);
    }

    /**
     * Looks up views of the base layout, so it must run after
     * super.setContentView(R.layout.base_activity); it also builds the drawer toggle and the
     * support toolbar that setTitle writes into.
     */
    private void setupDrawerAndToolbar() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        contentLayout = (FrameLayout) findViewById(R.id.activity_content);
        screenTouchHandler = (AreaTouchHandler) findViewById(R.id.screen_touch_handler);

        RelativeLayout rlProfile = (RelativeLayout) findViewById(R.id.rl_profile);
        rlProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the profile screen for the stored user's id with the drawer toggle shown;
                // getPersonInfo is read at click time, so a stored profile must exist by then.
                Map<String, Boolean> boolMap = new HashMap<String, Boolean>();
                boolMap.put("show_drawer_toggle", true);
                UserProfile userProfile = AppSettings.getInstance().getPersonInfo();
                Map<String, Long> longMap = new HashMap<String, Long>();
                longMap.put("user_id", userProfile.getId());

                UiUtils.startActivityWithExtras(BaseActivity.this,
                        ProfileActivity.class, longMap, boolMap, true);
            }
        });

        // The id of the tapped drawer item is kept as the drawer's tag and handled once it has closed
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
                R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View view) {
                Object data = drawerLayout.getTag();
                if (data != null && data instanceof Integer)
                    openDrawerItem((Integer) data);
            }

            @Override
            public void onDrawerOpened(View view) {
                // Resetting the tag to 0 on each open means closing without tapping an entry
                // matches no case in openDrawerItem, since generated resource ids are never 0.
                drawerLayout.setTag(0);
            }
        };
        drawerLayout.setDrawerListener(drawerToggle);
        // The drawer indicator starts off; onCreate turns it on only for the show_drawer_toggle
        // extra, otherwise the home button shows the arrow set below.
        drawerToggle.setDrawerIndicatorEnabled(false);

        setSupportActionBar((Toolbar) findViewById(R.id.app_toolbar));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setCustomView(R.layout.action_bar_title);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        int height = getResources().getDimensionPixelOffset(R.dimen.abc_action_bar_default_height_material);
        // Drawer width is the screen width minus one action bar height, capped at six heights; for
        // example a 168 px bar on a 1080 px screen gives min(1080 - 168, 1008) = 912 px.
        int width = Math.min(getWindowManager().getDefaultDisplay().getWidth() - height, height * 6);
        findViewById(R.id.drawer).getLayoutParams().width = width;

        // From API 17 a left-to-right window is switched to right-to-left, so drawer and toolbar
        // are laid out mirrored and the up arrow points right; older versions cannot set the
        // direction and use a left arrow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (getWindow().getDecorView().getLayoutDirection() == View.LAYOUT_DIRECTION_LTR)
                getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

            Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_right);
            getSupportActionBar().setHomeAsUpIndicator(drawable);
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_left);
            getSupportActionBar().setHomeAsUpIndicator(drawable);
        }
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getString(titleId));
    }

    @Override
    public void setTitle(CharSequence title) {
        // Writes into the custom action bar view instead of the hidden system title; when no
        // custom view is set the title is not shown at all.
        View customView = getSupportActionBar().getCustomView();
        if (customView != null) {
            TextView titleTextView = (TextView) customView
                    .findViewById(R.id.action_bar_title);
            titleTextView.setTypeface(UiUtils
                    .getTypeface(UiUtils.FontType.ACTION_BAR));
            titleTextView.setText(title);
        }
    }

    /**
     * Fetches the stored user's profile only when a network is available; the boolean passed is
     * true exactly when the intent carries a user_name extra, and the result reaches the drawer
     * through profileCallback.
     */
    protected void loadData() {
        UserProfile userProfile = AppSettings.getInstance().getPersonInfo();
        if (NetworkUtils.isNetworkAvailable(this)) {
            if (getIntent().hasExtra("user_name"))
                ServiceApi.getInstance().getUserProfileAsync(userProfile, true,
                        profileCallback);
            else
                ServiceApi.getInstance().getUserProfileAsync(userProfile, false,
                        profileCallback);
        }
    }

    private void bindStoredUser() {

        UserProfile userProfile = AppSettings.getInstance().getPersonInfo();

        bindUser(userProfile);
    }

    /**
     * Stores the given profile only when it belongs to the current user, then displays whatever
     * AppSettings holds, so another user's profile never replaces the drawer header.
     */
    private void bindUser(UserProfile userProfile) {

        if (userProfile.isCurrentUser()) {
            CacheManager.getInstance().put("MyProfile", userProfile);
            AppSettings.getInstance().setPersonInfo(userProfile);
        }

        userProfile = AppSettings.getInstance().getPersonInfo();
        if (userProfile != null) {
            ((TextView) findViewById(R.id.drawer_user_name)).setText(getResources()
                    .getString(R.string.pre_username)
                    + " " + userProfile.getUserName());
            // A gender value of 1 selects the men's avatar display options, while a null gender or
            // any other value uses the general ones; image loading errors are swallowed so the
            // header still shows the name.
            if (userProfile.getGender() != null && userProfile.getGender().getValue() == 1)
                try {

                    ImageLoader.getInstance().displayImage(userProfile.getAvatarUrl(ImageSize.Large),
                            (ImageView) findViewById(R.id.drawer_user_avatar),
                            DisplayOptions.menAvatarOptions);

                } catch (Exception ex) {

                }
            else
                try {

                    ImageLoader.getInstance().displayImage(userProfile.getAvatarUrl(ImageSize.Large),
                            (ImageView) findViewById(R.id.drawer_user_avatar),
                            DisplayOptions.peopleAvatarOptions);

                } catch (Exception ex) {
                }
        }

    }

    protected Handler getHandler() {
        return handler;
    }

    public ActionBarDrawerToggle getDrawerToggle() {
        return drawerToggle;
    }

    /**
     * Handles back in a fixed order, stopping at the first step that applies: close an open
     * drawer, collapse an expanded action view, pop the fragment back stack, send a task-root
     * screen other than home, splash, authenticator or password reset to HomeActivity, and at task
     * root require a second press within 2000 ms before the default back runs.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.START))
            drawerLayout.closeDrawer(Gravity.START);
        else if (getSupportActionBar() != null
                && getSupportActionBar().collapseActionView())
            return;
        else if (getSupportFragmentManager().getBackStackEntryCount() > 0)
            getSupportFragmentManager().popBackStack();
        else if (isTaskRoot() && !(this instanceof HomeActivity)
                && !((Object) this instanceof SplashActivity)
                && !((Object) this instanceof AuthenticatorActivity)
                && !((Object) this instanceof ForgetPasswordActivity)) {

            Intent intent = new Intent(this, HomeActivity.class);
            // finish runs before startActivity so this screen is not kept behind HomeActivity.
            finish();
            startActivity(intent);

        } else if (!exitPending && isTaskRoot()) {
            exitPending = true;
            exitToast = UiUtils.makeToast(this, getString(R.string.message_exit_confirm),
                    Toast.LENGTH_SHORT);
            exitToast.show();
            // A new Handler on the main thread clears the flag after 2000 ms; a press after that
            // shows the toast again instead of exiting.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2000);
        } else {
            // Screens that are not the task root reach this branch directly without a toast ever
            // being made, so exitToast can be null here.
            if (exitToast != null)
                exitToast.cancel();

            super.onBackPressed();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Brings the toggle's indicator in line with the drawer state once the state has been
        // restored after onCreate.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle gets the first chance at the home button and consumes it when the drawer
        // indicator is enabled; otherwise home finishes this screen.
        if (drawerToggle.onOptionsItemSelected(item))
            return true;

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void onDrawerClick(View view) {
        // Navigation waits for onDrawerClosed, which reads this id back from the tag.
        drawerLayout.setTag(view.getId());
        drawerLayout.closeDrawers();
    }

    /**
     * Maps a drawer entry id to its destination; screens started through UiUtils get
     * show_drawer_toggle set true, and an id with no case, including the 0 set on open, does
     * nothing.
     */
    private void openDrawerItem(int viewId) {
        Map<String, Boolean> boolMap = new HashMap<String, Boolean>();
        boolMap.put("show_drawer_toggle", true);

        switch (viewId) {
            case R.id.home:
                UiUtils.startActivityWithExtras(this, HomeActivity.class, null,
                        boolMap, false);
                break;
            case R.id.groups:
                UiUtils.startActivityWithExtras(this, GroupsActivity.class, null,
                        boolMap, true);
                break;
            case R.id.messages:
                UiUtils.startActivityWithExtras(this, MessageBoxActivity.class, null,
                        boolMap, true);
                break;
            case R.id.people:
                UiUtils.startActivityWithExtras(this, PeopleActivity.class, null,
                        boolMap, true);
                break;
            case R.id.hashtag:
                Navigator.openMostUsedTags(this);
                break;

            case R.id.top_people:
                startActivity(new Intent(this, TopPeopleActivity.class));
                break;

            case R.id.advertisement:
                Navigator.openAdvertisement(this);
                break;
            case R.id.profile:
                UserProfile userProfile = AppSettings.getInstance()
                        .getPersonInfo();
                Map<String, Long> longMap = new HashMap<String, Long>();
                // Uses the stored user's id, so getPersonInfo must not return null when this entry
                // is tapped.
                longMap.put("user_id", userProfile.getId());
                UiUtils.startActivityWithExtras(this, ProfileActivity.class,
                        longMap, boolMap, true);
                break;
            case R.id.systems:
                startActivity(new Intent(this, InstalledAppsActivity.class));
                break;
            case R.id.gp_professors:
                startActivity(new Intent(this, GroupPostsActivity.class).putExtra("group_id", 3219625L));
                break;
            case R.id.gp_thesis:
                Navigator.openGroupPostsById(this, 2100430L);
                break;
            case R.id.gp_articles:
                Navigator.openGroupPostsById(this, 2128473L);
                break;
            case R.id.setting:
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case R.id.feedback:
                Navigator.openFeedback(this);
                break;
            case R.id.agreement:
                Navigator.showPostById(this, 102226);
                break;
            case R.id.introduction:
                startActivity(new Intent(this, FadeAnimation.class));
                break;

            case R.id.app_help:
                Navigator.openGroupPostsById(this, 60751L);
                break;

            case R.id.othere_app:
                Navigator.openUrl(this, "https://cafebazaar.ir/developer/example-developer/?l=fa");
                break;
        }
    }

    public AreaTouchHandler getScreenTouchHandler() {
        return screenTouchHandler;
    }

    /**
     * Enabling only records the flag, so registration waits for the next onResume; disabling
     * unregisters at once.
     */
    public void setUpdateReceiverEnabled(boolean enabled) {
        this.updateReceiverEnabled = enabled;
        if (!enabled)
            unregisterReceiver(updateReceiver);
    }

    /**
     * Runs on the main thread for each EDIT event; subclasses may override it to react to profile
     * edits.
     */
    protected void onDataRefresh(UserProfile oldProfile) {
        // Only the current user's edits clear the image cache and refetch. The cache is cleared
        // even when offline, where loadData does nothing.
        if (oldProfile.isCurrentUser()) {

            MyApplication.clearImageCache();

            loadData();
        }
    }


    /**
     * Collects each storage permission not yet granted and, if there is any, shows a
     * non-cancelable dialog whose only button requests them all with permissionRequestCode. Before
     * API 23 checkPermission adds nothing, so no dialog appears.
     */
    private void askForStoragePermissions() {
        final List<String> permissions = new ArrayList<String>();
        List<String> permissionNames = new ArrayList<String>();
        boolean granted = checkPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (!granted)
            permissionNames.add("WRITE EXTERNAL STORAGE");
        granted = checkPermission(permissions, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (!granted)
            permissionNames.add("READ EXTERNAL STORAGE");

        if (permissions.size() > 0)
            new AlertDialog.Builder(this).setTitle(R.string.app_title)
                    .setMessage(R.string.permission_message).setCancelable(false)
                    .setPositiveButton(R.string.permission_btn_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                requestPermissions(permissions.toArray(new String[permissions.size()]), permissionRequestCode);
                            }
                        }
                    }).show();

    }

    /**
     * On API 23 and up, a permission that is not granted is added to the list and the rationale
     * flag is returned; below API 23, or when it is already granted, nothing is added and the
     * result is true.
     */
    private boolean checkPermission(List<String> permissions, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCode = checkSelfPermission(permission);
            if (permissionCode != PackageManager.PERMISSION_GRANTED) {
                permissions.add(permission);
                return shouldShowRequestPermissionRationale(permission);
            }
        }
        return true;

    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case permissionRequestCode: {
                // Both storage permissions start as granted, so one left out of this request
                // counts as granted; for example, if only WRITE_EXTERNAL_STORAGE was requested and
                // granted, READ keeps its default and the data path is set.
                Map<String, Integer> permissionMap = new HashMap<String, Integer>();
                permissionMap.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                permissionMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

                for (int i = 0; i < permissions.length; i++)
                    permissionMap.put(permissions[i], grantResults[i]);
                if (permissionMap.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        permissionMap.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                    MyApplication.dataPath = AppSettings.getInstance().getAppDirectory().getAbsolutePath() + File.separator;

                break;
            }
            default:
                // Results for any other request code go to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
