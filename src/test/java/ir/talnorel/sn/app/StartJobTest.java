package ir.talnorel.sn.app;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import ir.talnorel.sn.service.authenticator.AuthenticatorActivity;
import ir.talnorel.sn.shamim.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The start, from the launcher through the login to the home feed. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {
    @Rule
    public final AppDriver app = new AppDriver();

    @Test
    public void firstStartLogsInToTheFeedAndTheNextStartGoesStraightHome() {
        assertTrue(app.startApp() instanceof AuthenticatorActivity);
        app.type("username", "ali");
        app.type("password", "ali12345");
        app.click("submit");
        HomeActivity home = app.waitFor(HomeActivity.class);
        app.waitUntil("the stand-in's feed", () -> app.shows("به این گروه بپیوندید"));
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        app.waitUntil("the drawer with the user", () -> app.shows("کاربر ali") && app.shows("گروه‌ها"));
        assertArrayEquals(new Account[]{new Account("ali", "ir.talnorel.sn.account")},
                AccountManager.get(app.context()).getAccountsByType("ir.talnorel.sn.account"));

        // The next day: the server has forgotten the session; the saved account logs in again.
        app.closeAll();
        app.server.store.expireTokens();
        assertTrue(app.startApp() instanceof HomeActivity);
        assertFalse("the splash asked for a token", app.server.store.tokens.isEmpty());
        app.waitUntil("the stand-in's feed", () -> app.shows("به این گروه بپیوندید"));
    }
}
