package ir.talnorel.sn.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.talnorel.sn.shamim.R;
import ir.talnorel.stub.server.Store;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J71–J75: the message box, a thread, its actions, writing a message and the unread badges. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobTest {
    @Rule
    public final AppDriver app = new AppDriver();

    /** The message of the stand-in's seed with this title. */
    private Store.Message seeded(String title) {
        for (Store.Message m : app.server.store.messages.values())
            if (m.title.equals(title))
                return m;
        throw new AssertionError(title);
    }

    private long ali() {
        return app.server.store.user("ali").id;
    }

    /** Whether the message box's tab (0 notifications, 1 sent, 2 inbox) shows the text. */
    private boolean tabShows(int tab, String text) {
        Activity box = app.current();
        View page = ((android.support.v4.app.FragmentActivity) box).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab).getView();
        return page != null && contains(page, text);
    }

    private static boolean contains(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text))
            return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (contains(((ViewGroup) v).getChildAt(i), text))
                    return true;
        return false;
    }

    private void openMessageBoxFromHome(String menuItem) {
        app.logInAs("ali");
        app.startApp();
        app.waitFor(HomeActivity.class);
        app.clickMenu(menuItem);
        app.waitFor(MessageBoxActivity.class);
        app.waitUntil("the three tabs", () -> tabShows(2, "کتاب") && tabShows(1, "پاسخ: جلسه‌ی فردا") && tabShows(0, "دوستی"));
    }

    @Test
    public void j71TheMessageBoxShowsInboxSentAndNotificationsInTheirTabs() {
        openMessageBoxFromHome("action_alarms");
        assertEquals("the notifications open first", 0, ((ViewPager) app.current().findViewById(R.id.pager)).getCurrentItem());
        app.back();
        app.clickMenu("action_message");
        app.waitFor(MessageBoxActivity.class);
        app.waitUntil("the inbox", () -> tabShows(2, "کتاب"));
        ViewPager pager = (ViewPager) app.current().findViewById(R.id.pager);
        assertEquals("the inbox opens first", 2, pager.getCurrentItem());
        assertTrue(tabShows(2, "جلسه‌ی فردا"));
        assertFalse("a notification in the inbox", tabShows(2, "دوستی"));
        assertFalse("a sent message in the inbox", tabShows(2, "پاسخ:"));
        assertFalse("a received message among the sent", tabShows(1, "کتاب"));
        assertFalse(tabShows(0, "کتاب"));
        app.clickText(app.context().getString(R.string.sent_messages));
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void j72OpeningAMessageShowsItsThreadAndMarksItRead() {
        openMessageBoxFromHome("action_message");
        app.clickText("کتاب");
        app.waitFor(MessageActivity.class);
        app.waitUntil("the unread message opened", () -> app.shows("کتاب را کی برمی‌گردانی؟"));
        app.waitUntil("the message marked read", () -> seeded("کتاب").read.contains(ali()));
    }

    @Test
    public void j73AMessageIsMarkedUnreadThenDeleted() {
        openMessageBoxFromHome("action_message");
        Store.Message book = seeded("کتاب");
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
        app.waitUntil("the inbox without it", () -> !tabShows(2, "کتاب") && tabShows(2, "جلسه‌ی فردا"));
    }

    @Test
    public void j74AMessageWithAFileGoesToTheChosenRecipient() throws IOException {
        openMessageBoxFromHome("action_message");
        app.click("floating_edit_btn");
        Activity writer = app.waitFor(SendMessageActivity.class);
        app.click("recipients");
        app.waitFor(MessageRecipientsActivity.class);
        app.waitUntil("the friends", () -> app.shows("سارا احمدی"));
        app.clickText("سارا احمدی");
        app.clickMenu("action_ok");
        app.waitFor(SendMessageActivity.class);
        assertEquals("سارا احمدی", app.text("recipients"));

        File file = new File(Environment.getExternalStorageDirectory(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("یادداشت جلسه".getBytes("UTF-8"));
        }
        app.click("add_attachment");
        Intent picker = app.outside.get(app.outside.size() - 1);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(writer).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        app.type("message_title", "یادداشت");
        app.type("message_body", "یادداشت جلسه پیوست است.");
        app.click("send_message");
        app.waitFor(MessageBoxActivity.class);
        Store.Message sent = seeded("یادداشت");
        assertEquals("یادداشت جلسه پیوست است.", sent.body);
        assertEquals(ali(), sent.sender);
        assertEquals(app.server.store.user("sara").id, (long) sent.to.get(0));
        assertEquals("notes.txt", sent.files.get(0).name);
        app.waitUntil("the sent tab with it", () -> tabShows(1, "یادداشت"));
    }

    @Test
    public void j74AMessageNeedsARecipientAndABodyAndAReplyJoinsTheThread() {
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
        assertEquals(seeded("کتاب").hash, reply.hash);
        assertEquals(app.server.store.user("reza").id, (long) reply.to.get(0));
    }

    @Test
    public void j75BackHomeTheToolbarCountsWhatIsStillUnread() {
        openMessageBoxFromHome("action_message");
        app.clickText("کتاب");
        app.waitFor(MessageActivity.class);
        app.waitUntil("the message marked read", () -> seeded("کتاب").read.contains(ali()));
        app.back();
        app.back();
        app.waitFor(HomeActivity.class);
        app.waitUntil("the badges", () -> "1".equals(app.text("messages_count")) && "1".equals(app.text("notifications_count")));
    }
}
