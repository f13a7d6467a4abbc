package ir.talnorel.sn.app;

import android.accounts.AccountManager;
import android.content.Context;
import android.widget.EditText;
import android.widget.Spinner;

import ir.talnorel.sn.shamim.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The voluntary and the forced password change, the agreement, the profile form. */
@RunWith(RobolectricTestRunner.class)
public class PolicyJobTest {
    @Rule
    public final AppDriver app = new AppDriver();

    @Test
    public void changeThePasswordFromTheProfileEditor() {
        app.logInAs("ali");
        app.launch(ProfileEditActivity.class);
        app.click("change_password");
        app.waitUntil("the password form", () -> app.dialog() instanceof ChangePasswordDialog);
        app.type("old_password", "ali12345");
        app.type("new_password", "Tehran#1400");
        app.type("repeat_new_password", "Tehran#1400");
        app.click("btn_ok");
        app.waitUntil("the change", () -> app.dialog() == null);
        assertEquals("Tehran#1400", app.server.store.user("ali").password);
        assertTheNewPasswordIsKept();
    }

    /** As a login keeps it: the next start and a silent re-login use it. */
    private void assertTheNewPasswordIsKept() {
        AccountManager accounts = AccountManager.get(app.context());
        assertEquals("Tehran#1400", accounts.getPassword(accounts.getAccountsByType("ir.talnorel.sn.account")[0]));
        app.closeAll();
        assertTrue(app.startApp() instanceof HomeActivity);
    }

    @Test
    public void aPasswordChangeKeepsToThePolicyAndShowsTheServersRefusal() {
        Context context = app.context();
        app.logInAs("ali");
        app.launch(ProfileEditActivity.class);
        app.click("change_password");
        app.waitUntil("the password form", () -> app.dialog() instanceof ChangePasswordDialog);
        app.type("old_password", "ali12345");
        app.type("new_password", "abcdefgh");
        assertFalse("a weak password is refused", app.view("btn_ok").isEnabled());
        assertTrue(app.view("txtMessage").isShown());
        app.type("new_password", "Ab#1");
        app.type("repeat_new_password", "Ab#1");
        app.click("btn_ok");
        assertEquals(context.getString(R.string.message_pass_input_counter_value, "6"), app.toast());
        app.type("new_password", "Tehran#1400");
        app.type("repeat_new_password", "Tehran#1401");
        app.click("btn_ok");
        assertEquals(context.getString(R.string.message_new_password_conflict), app.toast());
        app.type("old_password", "ali00000");
        app.type("repeat_new_password", "Tehran#1400");
        app.click("btn_ok");
        app.waitUntil("the server's refusal", () -> "رمز عبور فعلی نادرست است.".equals(app.toast()));
        assertTrue(app.dialog() instanceof ChangePasswordDialog);
        app.click("btn_cancel");
        assertNull(app.dialog());
        assertEquals("ali12345", app.server.store.user("ali").password);
    }

    @Test
    public void aForcedPasswordChangeMustBeDoneBeforeUsingTheApp() {
        app.server.store.user("ali").mustChangePassword = true;
        app.logInAs("ali");
        app.launch(HomeActivity.class);
        app.waitUntil("the forced change", () -> app.dialog() instanceof ChangePasswordDialog2);
        app.back();
        app.type("new_password", "ali12345");
        app.type("repeat_new_password", "ali12345");
        app.click("btn_ok");
        app.waitUntil("the server's refusal", () -> "رمز تازه باید با رمز فعلی فرق داشته باشد.".equals(app.toast()));
        assertTrue(app.dialog() instanceof ChangePasswordDialog2);
        app.type("new_password", "Tehran#1400");
        app.type("repeat_new_password", "Tehran#1400");
        app.click("btn_ok");
        app.waitUntil("the change", () -> app.dialog() == null);
        assertEquals("Tehran#1400", app.server.store.user("ali").password);
        assertFalse(app.server.store.user("ali").mustChangePassword);
        assertTheNewPasswordIsKept();
    }

    @Test
    public void theAgreementMustBeAcceptedBeforeUsingTheApp() {
        app.server.store.user("ali").agreed = false;
        app.logInAs("ali");
        app.launch(HomeActivity.class);
        app.waitUntil("the agreement", () -> app.dialog() instanceof AgreementDialog2);
        app.back();
        assertFalse(app.view("btnAgreement").isEnabled());
        app.click("chkAgreement");
        app.click("btnAgreement");
        app.waitUntil("the acceptance", () -> app.dialog() == null);
        assertTrue(app.server.store.user("ali").agreed);
    }

    @Test
    public void fillInTheRequiredProfileForm() {
        app.server.store.user("ali").mustUpdateProfile = true;
        app.logInAs("ali");
        app.launch(HomeActivity.class);
        EditText postalCode = openProfileForm();
        List<Spinner> spinners = AppDriver.findAll(app.dialog().getWindow().getDecorView(), Spinner.class);
        postalCode.setText("1234567890");
        choose(spinners.get(0), "اصفهان");
        choose(spinners.get(1), "کاشان");
        choose(spinners.get(2), "کارشناسی");
        app.click("positive_btn");
        app.waitUntil("the form sent", () -> app.dialog() == null);
        assertEquals("{province_title=اصفهان, city_title=کاشان, postal_code=1234567890, degree=کارشناسی}",
                app.server.store.user("ali").form.toString());
        assertFalse(app.server.store.user("ali").mustUpdateProfile);
    }

    @Test
    public void aWrongPostalCodeIsRefusedAndACancelledFormIsAskedAgain() {
        Context context = app.context();
        app.server.store.user("ali").mustUpdateProfile = true;
        app.logInAs("ali");
        app.launch(HomeActivity.class);
        EditText postalCode = openProfileForm();
        postalCode.setText("12345");
        app.click("positive_btn");
        assertEquals(context.getString(R.string.message_enter_valid_with_hint_filed, "کد پستی", "ده رقم"), app.toast());
        assertTrue(app.dialog() instanceof UpdateProfileDialog);
        app.click("negative_btn");
        assertNull(app.dialog());
        assertFalse(app.server.store.user("ali").form.containsKey("postal_code"));

        app.closeAll();
        app.launch(HomeActivity.class);
        openProfileForm();
    }

    /** Waits for the profile form; returns its text field. */
    private EditText openProfileForm() {
        app.waitUntil("the profile form", () -> app.dialog() instanceof UpdateProfileDialog);
        return AppDriver.findAll(app.dialog().getWindow().getDecorView(), EditText.class).get(0);
    }

    /** Opens the dropdown and taps the item, once no city list is loading over the form. */
    private void choose(Spinner spinner, String item) {
        app.waitUntil("the choice " + item, () -> {
            if (!(app.dialog() instanceof UpdateProfileDialog))
                return false;
            spinner.performClick();
            app.step();
            try {
                app.clickPopup(item);
                return true;
            } catch (AssertionError e) {
                return false;
            }
        });
    }
}
