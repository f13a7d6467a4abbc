package ir.talnorel.sn.service.authenticator;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import ir.talnorel.sn.app.AppDriver;
import ir.talnorel.sn.app.AppSettings;
import ir.talnorel.sn.app.GroupsActivity;
import ir.talnorel.sn.app.HomeActivity;
import ir.talnorel.sn.app.SettingActivity;
import ir.talnorel.sn.app.TopPeopleActivity;
import ir.talnorel.sn.shamim.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A forgotten password, staying signed in, logging out. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobTest {
    private static final String TYPE = "ir.talnorel.sn.account";

    @Rule
    public final AppDriver app = new AppDriver();

    @Test
    public void aForgottenPasswordIsSentToTheMobileAndLogsIn() {
        app.startApp();
        app.type("username", "ali");
        app.click("forget_password");
        app.waitFor(ForgetPasswordActivity.class);
        app.click("reset_by_sms");
        app.type("input_text", "09121111111");
        app.click("positive_btn");
        app.waitFor(AuthenticatorActivity.class);
        assertEquals(app.context().getString(R.string.message_your_password_will_be_sent_to_you), app.toast());
        String sent = app.server.store.sentPasswords.get("09121111111");
        assertEquals(sent, app.server.store.user("ali").password);

        app.type("password", sent);
        app.click("submit");
        app.waitFor(HomeActivity.class);
    }

    @Test
    public void recoveryNeedsTheUserNameAndTheUsersOwnNumberOrEmail() {
        Context context = app.context();
        app.startApp();
        app.click("forget_password");
        assertTrue(app.current() instanceof AuthenticatorActivity);
        assertEquals(context.getString(R.string.message_complete_input_unformatted, context.getString(R.string.lay_username_hint)), app.toast());

        app.type("username", "ali");
        app.click("forget_password");
        app.waitFor(ForgetPasswordActivity.class);
        app.click("reset_by_sms");
        app.type("input_text", "0912111");
        app.click("positive_btn");
        assertEquals(context.getString(R.string.message_enter_valid_mobile_number), app.toast());
        app.type("input_text", "09122222222");
        app.click("positive_btn");
        app.waitUntil("the server's refusal", () -> "این نشانی یا شماره از آنِ این کاربر نیست.".equals(app.toast()));
        assertTrue(app.current() instanceof ForgetPasswordActivity);
        assertEquals("ali12345", app.server.store.user("ali").password);

        app.click("reset_via_email");
        app.type("input_text", "ali@example.com");
        app.click("positive_btn");
        app.waitFor(AuthenticatorActivity.class);
        assertEquals(app.server.store.sentPasswords.get("ali@example.com"), app.server.store.user("ali").password);
    }

    @Test
    public void anExpiredSessionIsRenewedUnnoticed() {
        app.logInAs("ali");
        app.launch(HomeActivity.class);
        app.waitUntil("the feed", () -> app.shows("به این گروه بپیوندید"));
        app.server.store.expireTokens();
        app.launch(GroupsActivity.class);
        app.waitUntil("the groups", () -> app.shows("انجمن برنامه‌نویسی"));
        // Requests running side by side may each log in again: both places keep a token of ali's.
        String saved = AccountManager.get(app.context()).peekAuthToken(new Account("ali", TYPE),
                app.context().getString(R.string.authenticator_auth_token));
        for (String token : new String[]{AppSettings.getInstance().getToken(), saved})
            assertEquals(app.server.store.user("ali").id, app.server.store.tokens.get(token)[0]);
    }

    @Test
    public void aSessionThatCannotBeRenewedLeadsToTheLogin() {
        app.logInAs("ali");
        app.launch(HomeActivity.class);
        app.waitUntil("the feed", () -> app.shows("به این گروه بپیوندید"));
        app.server.store.expireTokens();
        app.server.store.user("ali").password = "changed-elsewhere";
        app.launch(TopPeopleActivity.class);
        app.waitFor(AuthenticatorActivity.class);
        assertEquals("نام کاربری یا رمز عبور نادرست است.", app.toast());
        assertEquals("", AppSettings.getInstance().getUsername());
        assertEquals("", AppSettings.getInstance().getPassword());
        assertTrue(app.server.store.tokens.isEmpty());

        app.type("username", "ali");
        app.type("password", "changed-elsewhere");
        app.click("submit");
        app.waitFor(HomeActivity.class);
        assertEquals(1, AccountManager.get(app.context()).getAccountsByType(TYPE).length);
    }

    @Test
    public void logOutFromTheSettingsAfterConfirming() {
        Context context = app.context();
        app.logInAs("ali");
        app.launch(HomeActivity.class);
        app.clickDrawer("setting");
        app.waitFor(SettingActivity.class);
        app.click("setting_logout");
        app.click("negative_btn");
        assertTrue(app.current() instanceof SettingActivity);
        assertEquals(1, AccountManager.get(context).getAccountsByType(TYPE).length);

        app.click("setting_logout");
        app.click("positive_btn");
        app.waitFor(AuthenticatorActivity.class);
        assertEquals(0, AccountManager.get(context).getAccountsByType(TYPE).length);
        assertEquals("", AppSettings.getInstance().getUsername());
        assertNull(AppSettings.getInstance().getPersonInfo());
        assertTrue(AppSettings.getInstance().isLogOutApp());

        app.closeAll();
        assertTrue(app.startApp() instanceof AuthenticatorActivity);
        assertFalse(app.shows("ali"));
    }
}
