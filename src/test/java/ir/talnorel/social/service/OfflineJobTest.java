package ir.talnorel.social.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.talnorel.sn.app.AppDriver;
import ir.talnorel.sn.app.HomeActivity;
import ir.talnorel.sn.app.MessageActivity;
import ir.talnorel.sn.app.MessageBoxActivity;
import ir.talnorel.sn.shamim.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/** J86: what was read online is read again from the cache when the network is gone. */
@RunWith(RobolectricTestRunner.class)
public class OfflineJobTest {
    @Rule
    public final AppDriver app = new AppDriver();

    private void goOffline() {
        shadowOf((ConnectivityManager) app.context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Whether the message box's tab (0 notifications, 1 sent, 2 inbox) shows the text. */
    private boolean tabShows(int tab, String text) {
        View page = ((FragmentActivity) app.current()).getSupportFragmentManager()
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

    private void openMessageBox() {
        app.clickMenu("action_message");
        app.waitFor(MessageBoxActivity.class);
        app.waitUntil("the three tabs", () -> tabShows(2, "کتاب") && tabShows(1, "پاسخ: جلسه‌ی فردا") && tabShows(0, "دوستی"));
    }

    @Test
    public void j86MessagesReadOnlineAreReadAgainOffline() {
        app.logInAs("ali");
        app.startApp();
        app.waitFor(HomeActivity.class);
        openMessageBox();
        app.clickText("کتاب");
        app.waitUntil("the message", () -> app.shows("کتاب را کی برمی‌گردانی؟"));
        app.back();
        app.back();
        app.waitFor(HomeActivity.class);

        goOffline();
        openMessageBox();
        app.clickText("کتاب");
        app.waitFor(MessageActivity.class);
        app.waitUntil("the message from the cache", () -> app.shows("کتاب را کی برمی‌گردانی؟"));
    }

    @Test
    public void j86OfflineTheAppStartsOnTheCachedFeedAndAListNeverLoadedSaysSo() {
        app.logInAs("ali");
        app.startApp();
        app.waitUntil("the feed", () -> app.shows("به این گروه بپیوندید"));
        app.closeAll();

        goOffline();
        app.startApp();
        app.waitFor(HomeActivity.class);
        app.waitUntil("the feed from the cache", () -> app.shows("به این گروه بپیوندید"));
        app.clickDrawer("systems");
        app.waitUntil("the empty systems list", () -> app.shows(app.context().getString(R.string.hint_no_result)));
    }
}
