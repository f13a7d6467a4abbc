package ir.talnorel.sn.service.push_service;

import android.accounts.Account;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import ir.talnorel.sn.app.AppDriver;
import ir.talnorel.sn.app.MessageActivity;
import ir.talnorel.sn.app.SettingActivity;
import ir.talnorel.stub.server.Store;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J76: pushes as the Parse SDK delivers them, their notifications and the screens they open. */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {
    @Rule
    public final AppDriver app = new AppDriver();

    /** Delivers a push as the Parse SDK hands it to the app. */
    private void push(String json) {
        app.context().sendBroadcast(new Intent("com.parse.push.intent.RECEIVE")
                .setPackage(app.context().getPackageName()).putExtra("com.parse.Data", json));
        app.step();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.context().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void j76APushOfAMessageIsNotifiedAndOpensTheMessage() throws Exception {
        app.logInAs("ali");
        Store.Message book = null;
        for (Store.Message m : app.server.store.messages.values())
            if (m.title.equals("کتاب"))
                book = m;
        push("{\"type\": \"__private_message_box\", \"title\": \"پیام تازه\", \"alert\": \"رضا کریمی: کتاب\","
                + " \"uri\": \"__private_message_box://" + book.id + "\"}");
        assertEquals(1, notifications().size());
        Notification shown = notifications().get(0);
        assertEquals("پیام تازه", shadowOf(shown).getContentTitle());
        assertEquals("رضا کریمی: کتاب", shadowOf(shown).getContentText());

        shown.contentIntent.send();
        app.waitFor(MessageActivity.class);
        app.waitUntil("the message", () -> app.shows("کتاب را کی برمی‌گردانی؟"));
        long ali = app.server.store.user("ali").id;
        Store.Message read = book;
        app.waitUntil("the message marked read", () -> read.read.contains(ali));
    }

    @Test
    public void j76PushesOfAKindShareANotificationUntilDismissedAndShowNoneWhenSwitchedOff() throws Exception {
        app.logInAs("ali");
        push("{\"type\": \"comment\", \"alert\": \"سارا نظر داد\", \"uri\": \"post_view://5\"}");
        push("{\"type\": \"comment\", \"alert\": \"رضا نظر داد\", \"uri\": \"post_view://5\"}");
        assertEquals(1, notifications().size());
        assertEquals(2, notifications().get(0).number);
        assertEquals("رضا نظر داد", shadowOf(notifications().get(0)).getContentText());
        notifications().get(0).deleteIntent.send();
        app.step();
        push("{\"type\": \"comment\", \"alert\": \"ندا نظر داد\", \"uri\": \"post_view://5\"}");
        assertEquals("the dismissed pushes counted", 1, notifications().get(0).number);

        Account account = new Account("ali", "ir.talnorel.sn.account");
        int syncs = ShadowContentResolver.getStatus(account, "ir.whc.kowsarnet.provider").syncRequests;
        push("{\"type\": \"friends_changed\"}");
        assertEquals(syncs + 1, ShadowContentResolver.getStatus(account, "ir.whc.kowsarnet.provider").syncRequests);

        app.launch(SettingActivity.class);
        app.click("setting_notify");
        push("{\"type\": \"like\", \"alert\": \"سارا پست شما را پسندید\", \"uri\": \"post_view://5\"}");
        assertEquals("a notification while they are off", 1, notifications().size());
    }
}
