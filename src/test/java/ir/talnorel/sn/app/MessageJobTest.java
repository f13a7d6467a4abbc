package ir.talnorel.sn.app;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import ir.talnorel.sn.shamim.R;
import ir.talnorel.stub.server.Store;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The message box, a thread, its actions, writing a message and the unread badges. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobTest {
    @Rule
    public final AppDriver app = new AppDriver();

    private long ali() {
        return app.server.store.user("ali").id;
    }

    /** Opens the message box from home's menu item and waits for its tabs (0 notifications, 1 sent, 2 inbox). */
    private void openMessageBoxFromHome(String menuItem) {
        app.logInAs("ali");
        app.startApp();
        app.waitFor(HomeActivity.class);
        app.clickMenu(menuItem);
        app.waitFor(MessageBoxActivity.class);
        app.waitUntil("the three tabs", () -> app.tabShows(2, "کتاب") && app.tabShows(1, "پاسخ: جلسه‌ی فردا") && app.tabShows(0, "دوستی"));
    }

    @Test
    public void theMessageBoxShowsInboxSentAndNotificationsInTheirTabs() {
        openMessageBoxFromHome("action_alarms");
        assertEquals("the notifications open first", 0, ((ViewPager) app.current().findViewById(R.id.pager)).getCurrentItem());
        app.back();
        app.clickMenu("action_message");
        app.waitFor(MessageBoxActivity.class);
        app.waitUntil("the inbox", () -> app.tabShows(2, "کتاب"));
        ViewPager pager = (ViewPager) app.current().findViewById(R.id.pager);
        assertEquals("the inbox opens first", 2, pager.getCurrentItem());
        assertTrue(app.tabShows(2, "جلسه‌ی فردا"));
        assertFalse("a notification in the inbox", app.tabShows(2, "دوستی"));
        assertFalse("a sent message in the inbox", app.tabShows(2, "پاسخ:"));
        assertFalse("a received message among the sent", app.tabShows(1, "کتاب"));
        assertFalse(app.tabShows(0, "کتاب"));
        app.clickText(app.context().getString(R.string.sent_messages));
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void openingAMessageShowsItsThreadAndMarksItRead() {
        openMessageBoxFromHome("action_message");
        app.clickText("کتاب");
        app.waitFor(MessageActivity.class);
        app.waitUntil("the unread message opened", () -> app.shows("کتاب را کی برمی‌گردانی؟"));
        app.waitUntil("the message marked read", () -> app.message("کتاب").read.contains(ali()));
    }

    @Test
    public void aMessageIsMarkedUnreadThenDeleted() {
        openMessageBoxFromHome("action_message");
        Store.Message book = app.message("کتاب");
        book.read.add(ali());
        app.clickText("کتاب");
        app.waitFor(MessageActivity.class);
        app.waitUntil("the thread", () -> app.shows("رضا کریمی"));
        app.click("menu_overflow");
        app.clickPopup(app.context().getString(R.string.mark_unread));
        app.waitUntil("the message marked unread", () -> app.dialog() == null && !book.read.contains(ali()));
        assertEquals(app.context().getString(R.string.marked_unread), app.toast());
        app.click("menu_overflow");
        app.clickPopup(app.context().getString(R.string.delete_message));
        app.click("positive_btn");
        app.waitUntil("the message deleted", () -> book.deleted.contains(ali()));
        app.waitFor(MessageBoxActivity.class);
        app.waitUntil("the inbox without it", () -> !app.tabShows(2, "کتاب") && app.tabShows(2, "جلسه‌ی فردا"));
    }

    @Test
    public void aMessageWithAFileGoesToTheChosenRecipient() throws IOException {
        openMessageBoxFromHome("action_message");
        app.click("floating_edit_btn");
        app.waitFor(SendMessageActivity.class);
        app.click("recipients");
        app.waitFor(MessageRecipientsActivity.class);
        app.waitUntil("the friends", () -> app.shows("سارا احمدی"));
        app.clickText("سارا احمدی");
        app.clickMenu("action_ok");
        app.waitFor(SendMessageActivity.class);
        assertEquals("سارا احمدی", app.text("recipients"));

        app.click("add_attachment");
        assertEquals(Intent.ACTION_GET_CONTENT, app.lastOutside().getAction());
        app.pickOutside(app.file("notes.txt", "یادداشت جلسه"));
        app.type("message_title", "یادداشت");
        app.type("message_body", "یادداشت جلسه پیوست است.");
        app.click("send_message");
        app.waitFor(MessageBoxActivity.class);
        Store.Message sent = app.message("یادداشت");
        assertEquals("یادداشت جلسه پیوست است.", sent.body);
        assertEquals(ali(), sent.sender);
        assertEquals(app.server.store.user("sara").id, (long) sent.to.get(0));
        assertEquals("notes.txt", sent.files.get(0).name);
        app.waitUntil("the sent tab with it", () -> app.tabShows(1, "یادداشت"));
    }

    @Test
    public void aMessageNeedsARecipientAndABodyAndAReplyJoinsTheThread() {
        openMessageBoxFromHome("action_message");
        app.click("floating_edit_btn");
        app.waitFor(SendMessageActivity.class);
        app.type("message_title", "سلام");
        app.click("send_message");
        assertEquals(app.context().getString(R.string.select_a_recipient), app.text("message"));
        app.back();
        app.back();

        app.clickText("کتاب");
        app.waitFor(MessageActivity.class);
        app.waitUntil("the thread", () -> app.shows("کتاب را کی برمی‌گردانی؟"));
        app.click("menu_overflow");
        app.clickPopup(app.context().getString(R.string.reply_message));
        app.waitFor(SendMessageActivity.class);
        assertEquals("رضا کریمی", app.text("recipients"));
        app.click("send_message");
        assertEquals(app.context().getString(R.string.message_complete_input_unformatted,
                app.context().getString(R.string.send_message_body_hint)), app.toast());
        app.type("message_body", "فردا می‌آورم.");
        app.click("send_message");
        app.waitFor(MessageActivity.class);
        app.waitUntil("the reply in the thread", () -> app.shows("علی رضایی"));
        Store.Message reply = app.server.store.messages.get(app.server.store.messages.keySet().stream().max(Long::compare).get());
        assertEquals(app.message("کتاب").hash, reply.hash);
        assertEquals(app.server.store.user("reza").id, (long) reply.to.get(0));
    }

    @Test
    public void backHomeTheToolbarCountsWhatIsStillUnread() {
        openMessageBoxFromHome("action_message");
        app.clickText("کتاب");
        app.waitFor(MessageActivity.class);
        app.waitUntil("the message marked read", () -> app.message("کتاب").read.contains(ali()));
        app.back();
        app.back();
        app.waitFor(HomeActivity.class);
        app.waitUntil("the badges", () -> "1".equals(app.text("messages_count")) && "1".equals(app.text("notifications_count")));
    }
}
