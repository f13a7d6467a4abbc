package ir.talnorel.sn.app;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.widget.DynamicListAdapter;
import ir.talnorel.sn.widget.DynamicStaggeredGridViewFooterLogo;

import com.google.gson.JsonArray;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The home feed, its filter toolbar (type, circle, group), pull-to-refresh, recommended links, offline copy. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedJobTest {
    @Rule
    public final AppDriver app = new AppDriver();

    @Test
    public void feedInTwoColumnsFiltersByTypeCircleAndGroupAndRefreshes() {
        app.logInAs("ali");
        HomeActivity home = app.launch(HomeActivity.class);
        app.waitUntil("the feed", () -> app.shows("به این گروه بپیوندید") && app.shows("این مقاله را ببینید"));
        // Two columns by default: the first two cards stand side by side, not on top of each other.
        ViewGroup grid = (ViewGroup) home.findViewById(R.id.list_view);
        assertEquals(grid.getChildAt(1).getTop(), grid.getChildAt(2).getTop());
        assertNotEquals(grid.getChildAt(1).getLeft(), grid.getChildAt(2).getLeft());

        filter("my_circles", "هم‌کلاسی‌ها"); // ali's circle holds sara: her posts only
        app.waitUntil("sara's posts", () -> app.shows("عکس کلاس امروز") && !app.shows("به این گروه بپیوندید"));
        filter("my_groups", "انجمن برنامه‌نویسی");
        app.waitUntil("the group's poll", () -> app.shows("نظرتان را بگویید") && !app.shows("عکس کلاس امروز"));
        filter("post_type", "نوشته‌ها");
        app.waitUntil("the text posts", () -> app.shows("سلام به همه") && !app.shows("نظرتان را بگویید"));
        assertEquals("نوشته‌ها", app.text("header_title"));
        app.clickText("قوانین");
        assertEquals("https://example.com/rules", app.lastOutside().getDataString());

        filter(null, "همه مطالب");
        app.waitUntil("everything again", () -> app.shows("به این گروه بپیوندید"));
        addPost("sara", "پست تازه‌ی سارا");
        app.server.store.links.get(0).add("title", new JsonArray()); // links the app can't read cost the links only
        app.pull("swipe_refresh_layout");
        app.waitUntil("the new post", () -> app.shows("پست تازه‌ی سارا"));

        // A tap on the screen closes the open filter toolbar, but not one inside its top band.
        app.click("header_title_layout");
        View toolbar = app.view("post_toolbar");
        tapScreen(toolbar, 5);
        assertTrue(app.shows("نوع مطلب"));
        tapScreen(toolbar, toolbar.getHeight() + 5);
        app.waitUntil("the toolbar closed", () -> !app.shows("نوع مطلب"));
    }

    @Test
    @Config(qualifiers = "w360dp-h4000dp") // the whole first page shows, and the grid asks for the next one at once
    public void aPullWhileTheNextPageLoadsShowsTheNewestPosts() {
        for (int i = 1; i <= 9; i++)
            addPost("sara", "پست شماره‌ی " + i);
        app.logInAs("ali");
        HomeActivity home = app.launch(HomeActivity.class);
        ((DynamicStaggeredGridViewFooterLogo) home.findViewById(R.id.list_view)).getDynamicListAdapter().addListener(new DynamicListAdapter.AdapterListener() {
            public void onLoadStarted() {
                app.server.store.latencyMillis = 500; // the next page is still on its way at the pull
            }

            public void onLoadFinished() {
            }

            public void onLoadFailed(Object errorCode, String message) {
            }
        });
        app.waitUntil("the first page", () -> app.shows("پست شماره‌ی 9"));
        app.pull("swipe_refresh_layout");
        assertFalse(app.shows("پست شماره‌ی 9"));
        app.waitUntil("the newest posts again", () -> app.shows("پست شماره‌ی 9"));
    }

    @Test
    public void offlineTheFeedIsTheLastCopyTakenOnline() {
        app.logInAs("ali");
        app.setOnline(false);
        app.launch(HomeActivity.class);
        app.waitUntil("the failure", () -> app.shows(app.context().getString(R.string.message_network_error)));
        app.closeAll();

        app.setOnline(true);
        app.launch(HomeActivity.class);
        app.waitUntil("the feed", () -> app.shows("به این گروه بپیوندید"));
        app.closeAll();
        addPost("sara", "پست تازه‌ی سارا");
        app.setOnline(false);
        app.launch(HomeActivity.class);
        app.waitUntil("the saved feed", () -> app.shows("به این گروه بپیوندید"));
        assertEquals(app.context().getString(R.string.message_post_retrieved_from_cache), app.toast());
        assertFalse(app.shows("پست تازه‌ی سارا"));
    }

    /** Opens the filter toolbar and its section (null: the top entries), and taps the entry. */
    private void filter(String section, String title) {
        if (!app.shows("نوع مطلب"))
            app.click("header_title_layout");
        View list = section == null ? app.view("post_toolbar") : app.view(section);
        View entry = AppDriver.withText(list, title);
        if (!entry.isShown())
            list.findViewById(R.id.header_title_layout).performClick();
        app.step();
        while (!entry.isClickable())
            entry = (View) entry.getParent();
        entry.performClick();
        app.step();
    }

    /** A finger down on the screen's touch handler, dy below the top of the view, at its middle. */
    private void tapScreen(View view, int dy) {
        View handler = app.view("screen_touch_handler");
        int[] at = new int[2], origin = new int[2];
        view.getLocationOnScreen(at);
        handler.getLocationOnScreen(origin);
        long t = SystemClock.uptimeMillis();
        handler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN,
                at[0] - origin[0] + view.getWidth() / 2, at[1] - origin[1] + dy, 0));
        app.step();
    }

    private void addPost(String owner, String text) {
        app.server.store.addPost(app.server.store.user(owner), "text", text, 2);
    }
}
