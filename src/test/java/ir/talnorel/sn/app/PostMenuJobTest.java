package ir.talnorel.sn.app;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.ListView;

import ir.talnorel.sn.shamim.R;
import ir.talnorel.stub.server.Store;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The post menu of a post's screen: edit, delete, report, moderate and move to a category. */
@RunWith(RobolectricTestRunner.class)
public class PostMenuJobTest {
    @Rule
    public final AppDriver app = new AppDriver();

    @Test
    public void editATextPost() {
        Store.Post p = openPost("ali", "سلام به همه!");
        choose(R.string.edit_post);
        app.waitFor(CreatePostActivity.class);
        assertEquals(p.text, app.text("post_text"));
        app.type("post_text", "سلام دوباره به همه");
        app.click("send_post");
        app.waitFor(PostActivity.class);
        assertEquals("سلام دوباره به همه", p.text);
        app.waitUntil("the edited text", () -> app.shows("سلام دوباره به همه"));
    }

    @Test
    public void editingAPollKeepsTheVotesOfItsChoices() {
        Store.Post poll = openPost("sara", "نظرتان را بگویید");
        choose(R.string.edit_post);
        app.waitFor(CreatePostActivity.class);
        app.type("answer", "جاوا ۲۱");
        app.click("send_post");
        app.waitFor(PostActivity.class);
        assertEquals("جاوا ۲۱", poll.choices.get(0).text);
        assertEquals(Collections.singleton(app.server.store.user("ali").id), poll.choices.get(0).voters);
        assertEquals(3, poll.choices.size());
    }

    @Test
    public void deleteAPostAfterConfirming() {
        Store.Post p = openPost("ali", "سلام به همه!");
        choose(R.string.delete_post);
        app.click("positive_btn");
        app.waitUntil("the screen to close", () -> !(app.current() instanceof PostActivity));
        assertFalse(app.server.store.posts.containsKey(p.id));
    }

    @Test
    public void reportAPost() {
        Store.Post p = openPost("ali", "عکس کلاس امروز");
        choose(R.string.report_post);
        app.type("input_text", "این عکس اجازه‌ی انتشار ندارد");
        app.click("positive_btn");
        app.waitUntil("the report", () -> !app.server.store.reports.isEmpty());
        assertEquals(p.id + " ali: عکس کلاس امروز #کلاس... - این عکس اجازه‌ی انتشار ندارد", app.server.store.reports.get(0));
    }

    @Test
    public void moderateAGroupPostAndTheCommentsOfMyPost() {
        Store.Post poll = openPost("ali", "نظرتان را بگویید");
        choose(R.string.ban_post);
        waitForToast(R.string.baned_post);
        assertFalse(poll.published);
        choose(R.string.publish_post);
        waitForToast(R.string.published_post);
        choose(R.string.pin_group);
        waitForToast(R.string.pin_group_true);
        assertTrue(poll.published && poll.pinned);
        app.closeAll();

        Store.Post mine = openPost(null, "سلام به همه!");
        choose(R.string.disable_comments);
        waitForToast(R.string.disabled_comments);
        assertFalse(mine.commentsOn);
        choose(R.string.enable_comments);
        waitForToast(R.string.enabled_comments);
        assertTrue(mine.commentsOn);
    }

    @Test
    public void closeAndReopenMyPoll() {
        Store.Post poll = openPost("sara", "نظرتان را بگویید");
        choose(R.string.deactivate_poll_post);
        waitForToast(R.string.deactivated_poll_post);
        assertFalse(poll.pollActive);
        choose(R.string.activate_poll_post);
        waitForToast(R.string.activated_poll_post);
        assertTrue(poll.pollActive);
    }

    @Test
    public void moveAGroupPostToAnotherCategory() {
        Store.Post poll = openPost("ali", "نظرتان را بگویید");
        // The category the post is in comes checked, and confirming it keeps the post there.
        choose(R.string.edit_post_category);
        app.waitUntil("the group's categories", () -> app.shows("پرسش و پاسخ"));
        app.click("positive_btn");
        waitForToast(R.string.EditPostCategorySuccess);
        assertEquals("عمومی", poll.category);
        ShadowToast.reset();
        choose(R.string.edit_post_category);
        app.waitUntil("the group's categories", () -> app.shows("پرسش و پاسخ"));
        app.clickText("پرسش و پاسخ");
        app.click("positive_btn");
        waitForToast(R.string.EditPostCategorySuccess);
        assertEquals("پرسش و پاسخ", poll.category);
    }

    @Test
    public void theMenuOffersOnlyWhatTheServerGrants() {
        openPost("reza", "سلام به همه!");
        app.clickMenu("action_menu");
        assertEquals(Arrays.asList(app.context().getString(R.string.dislike), app.context().getString(R.string.reshare),
                app.context().getString(R.string.report_post)), titles(menuList()));
    }

    private void waitForToast(int textId) {
        String text = app.context().getString(textId);
        app.waitUntil("the toast " + text, () -> text.equals(app.toast()));
    }

    private Store.Post openPost(String user, String text) {
        if (user != null)
            app.logInAs(user);
        Store.Post post = app.post(text);
        app.launch(new Intent(app.context(), PostActivity.class).putExtra("post_id", post.id));
        app.waitUntil("the post", () -> app.shows(text));
        return post;
    }

    /** Opens the post menu and taps the entry with this title. */
    private void choose(int titleId) {
        app.clickMenu("action_menu");
        ListView list = menuList();
        int i = titles(list).indexOf(app.context().getString(titleId));
        if (i < 0)
            throw new AssertionError("The post menu has no \"" + app.context().getString(titleId) + "\": " + titles(list));
        list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
        app.step();
    }

    /** The list of the popup menu showing last. */
    private static ListView menuList() {
        return AppDriver.findAll(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class).get(0);
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            titles.add(((MenuItem) list.getAdapter().getItem(i)).getTitle().toString());
        return titles;
    }
}
