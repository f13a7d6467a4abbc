package ir.talnorel.social.service;

import ir.talnorel.sn.app.AppDriver;
import ir.talnorel.sn.app.HomeActivity;
import ir.talnorel.sn.app.MessageActivity;
import ir.talnorel.sn.app.MessageBoxActivity;
import ir.talnorel.sn.shamim.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What was read online is read again from the cache when the network is gone. */
@RunWith(RobolectricTestRunner.class)
public class OfflineJobTest {
    @Rule
    public final AppDriver app = new AppDriver();

    /** Opens the message box and waits for its tabs (0 notifications, 1 sent, 2 inbox). */
    private void openMessageBox() {
        app.clickMenu("action_message");
        app.waitFor(MessageBoxActivity.class);
        app.waitUntil("the three tabs", () -> app.tabShows(2, "کتاب") && app.tabShows(1, "پاسخ: جلسه‌ی فردا") && app.tabShows(0, "دوستی"));
    }

    @Test
    public void messagesReadOnlineAreReadAgainOffline() {
        app.logInAs("ali");
        app.startApp();
        app.waitFor(HomeActivity.class);
        openMessageBox();
        app.clickText("کتاب");
        app.waitUntil("the message", () -> app.shows("کتاب را کی برمی‌گردانی؟"));
        app.back();
        app.back();
        app.waitFor(HomeActivity.class);

        app.setOnline(false);
        openMessageBox();
        app.clickText("کتاب");
        app.waitFor(MessageActivity.class);
        app.waitUntil("the message from the cache", () -> app.shows("کتاب را کی برمی‌گردانی؟"));
    }

    @Test
    public void offlineTheAppStartsOnTheCachedFeedAndAListNeverLoadedSaysSo() {
        app.logInAs("ali");
        app.startApp();
        app.waitUntil("the feed", () -> app.shows("به این گروه بپیوندید"));
        app.closeAll();

        app.setOnline(false);
        app.startApp();
        app.waitFor(HomeActivity.class);
        app.waitUntil("the feed from the cache", () -> app.shows("به این گروه بپیوندید"));
        app.clickDrawer("systems");
        app.waitUntil("the empty systems list", () -> app.shows(app.context().getString(R.string.hint_no_result)));
    }
}
