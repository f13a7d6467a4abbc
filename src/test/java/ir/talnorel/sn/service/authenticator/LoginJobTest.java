package ir.talnorel.sn.service.authenticator;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import ir.talnorel.sn.app.AppDriver;
import ir.talnorel.sn.shamim.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging in on the login screen; the successful login is in StartJobTest. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {
    @Rule
    public final AppDriver app = new AppDriver();

    @Test
    public void missingShortAndWrongCredentialsAreRefusedOnTheLoginScreen() {
        Context context = app.context();
        assertTrue(app.startApp() instanceof AuthenticatorActivity);
        app.click("submit");
        assertEquals(context.getString(R.string.message_complete_input_unformatted, context.getString(R.string.lay_username_hint)), app.toast());
        app.type("username", "ali");
        app.type("password", "ali1");
        app.click("submit");
        assertEquals(context.getString(R.string.message_pass_input_counter), app.toast());

        app.type("password", "ali54321");
        app.click("submit");
        app.waitUntil("the server's answer", () -> app.shows("نام کاربری یا رمز عبور نادرست است."));
        app.click("button1");
        assertNull(app.dialog());
        assertTrue(app.current() instanceof AuthenticatorActivity);
        assertEquals(0, AccountManager.get(context).getAccounts().length);
    }

    @Test
    public void aSecondAccountIsRefused() {
        app.logInAs("ali");
        Activity login = app.launch(new Intent(app.context(), AuthenticatorActivity.class)
                .putExtra("ACCOUNT_TYPE", "ir.talnorel.sn.account").putExtra("IS_ADDING_ACCOUNT", true));
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
        assertEquals(app.context().getString(R.string.account_already_exist), app.toast());
    }
}
