package ir.talnorel.sn.service.push_service;

import android.accounts.Account;
import android.app.Notification;

import ir.talnorel.sn.app.AppDriver;
import ir.talnorel.sn.app.HomeActivity;
import ir.talnorel.sn.app.MessageActivity;
import ir.talnorel.sn.app.SettingActivity;
import ir.talnorel.social.service.ServiceConfig;
import ir.talnorel.stub.server.Store;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Pushes as the Parse SDK delivers them, their notifications and the screens they open. */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {
    @Rule
    public final AppDriver app = new AppDriver();

    @Test
    public void aPushOfAMessageIsNotifiedAndOpensTheMessage() throws Exception {
        app.logInAs("ali");
        Store.Message book = app.message("کتاب");
        app.push("{\"type\": \"__private_message_box\", \"title\": \"پیام تازه\", \"alert\": \"رضا کریمی: کتاب\","
                + " \"uri\": \"__private_message_box://" + book.id + "\"}");
        assertEquals(1, app.notifications().size());
        Notification shown = app.notifications().get(0);
        assertEquals("پیام تازه", shadowOf(shown).getContentTitle());
        assertEquals("رضا کریمی: کتاب", shadowOf(shown).getContentText());

        shown.contentIntent.send();
        app.waitFor(MessageActivity.class);
        app.waitUntil("the message", () -> app.shows("کتاب را کی برمی‌گردانی؟"));
        long ali = app.server.store.user("ali").id;
        app.waitUntil("the message marked read", () -> book.read.contains(ali));

        // A link to the site too short to name a post opens the home screen.
        app.push("{\"type\": \"system\", \"alert\": \"خبر تازه\", \"uri\": \"system://" + ServiceConfig.getServer() + "thewire\"}");
        for (Notification n : app.notifications())
            if ("خبر تازه".equals(shadowOf(n).getContentText()))
                n.contentIntent.send();
        app.waitFor(HomeActivity.class);
    }

    @Test
    public void pushesOfAKindShareANotificationUntilDismissedAndShowNoneWhenSwitchedOff() throws Exception {
        app.logInAs("ali");
        app.push("{\"type\": \"comment\", \"alert\": \"سارا نظر داد\", \"uri\": \"post_view://5\"}");
        app.push("{\"type\": \"comment\", \"alert\": \"رضا نظر داد\", \"uri\": \"post_view://5\"}");
        assertEquals(1, app.notifications().size());
        assertEquals(2, app.notifications().get(0).number);
        assertEquals("رضا نظر داد", shadowOf(app.notifications().get(0)).getContentText());
        app.notifications().get(0).deleteIntent.send();
        app.step();
        app.push("{\"type\": \"comment\", \"alert\": \"ندا نظر داد\", \"uri\": \"post_view://5\"}");
        assertEquals("the dismissed pushes counted", 1, app.notifications().get(0).number);

        Account account = new Account("ali", "ir.talnorel.sn.account");
        int syncs = ShadowContentResolver.getStatus(account, "ir.whc.kowsarnet.provider").syncRequests;
        app.push("{\"type\": \"friends_changed\"}");
        assertEquals(syncs + 1, ShadowContentResolver.getStatus(account, "ir.whc.kowsarnet.provider").syncRequests);

        app.launch(SettingActivity.class);
        app.click("setting_notify");
        app.push("{\"type\": \"like\", \"alert\": \"سارا پست شما را پسندید\", \"uri\": \"post_view://5\"}");
        assertEquals("a notification while they are off", 1, app.notifications().size());
    }
}
