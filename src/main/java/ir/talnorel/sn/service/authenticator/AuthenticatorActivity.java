/*
 * Shows the login form used when the account framework asks the app to add or re-authenticate an
 * account. On submit, attemptLogin validates the fields. A background task then authenticates with
 * the username and password, fetches the user profile with the returned token, and packs either
 * the account data or an ERR_MSG string into an Intent. Back on the UI thread, an error opens a
 * dialog, while success goes to finishAccountSetup, which stores the account and token in
 * AccountManager, starts sync, returns the result to the caller and opens the next screen. While
 * resumed, the activity also listens for update broadcasts, and it needs two back presses to exit.
 */
package ir.talnorel.sn.service.authenticator;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import ir.talnorel.sn.app.AppSettings;
import ir.talnorel.sn.app.AppUpdateManager;
import ir.talnorel.sn.app.DialogHelper;
import ir.talnorel.sn.app.HomeActivity;
import ir.talnorel.sn.app.MyApplication;
import ir.talnorel.sn.app.ProgressDialog;
import ir.talnorel.sn.app.VersionReceiver;
import ir.talnorel.sn.content.ErrorKind;
import ir.talnorel.sn.intro.FadeAnimation;
import ir.talnorel.sn.service.model.BaseResponse;
import ir.talnorel.sn.service.model.StringResponse;
import ir.talnorel.sn.service.model.UserProfile;
import ir.talnorel.sn.service.push_service.PushRegistrar;
import ir.talnorel.sn.service.sync_adapter.SyncHelper;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.Navigator;
import ir.talnorel.sn.util.UiUtils;

public class AuthenticatorActivity extends AccountAuthenticatorActivity {

    private EditText usernameField;
    private EditText passwordField;
    private AccountManager accountManager;
    private Account account;
    private Toast exitToast;
    /**
     * Set for two seconds after the first back press; a second press inside that window cancels
     * and exits.
     */
    private boolean exitPending;
    /**
     * Records whether the receiver should be registered on resume, not whether it currently is;
     * onCreate sets it to true through setReceiverEnabled.
     */
    private boolean receiverRegistered;
    private BroadcastReceiver updateReceiver = new VersionReceiver();

    @Override
    protected void onResume() {
        // Registration is redone on each resume because onPause unregisters.
        if (receiverRegistered)
            registerReceiver(updateReceiver, new IntentFilter("ir.talnorel.sn.updateBroadcast"));
        // Checks for updates on each resume until AppUpdateManager reports that the user was
        // already notified.
        if (!AppUpdateManager.getInstance().isNotified())
            AppUpdateManager.getInstance().checkForUpdates(this, false);
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException; any
        // exception is swallowed here so pausing continues to super.onPause.
        try {
            unregisterReceiver(updateReceiver);
        } catch (Exception ignored) {
        }
        super.onPause();
    }

    /**
     * @param isEnabled True if this activity should register its update receiver when resumed.
     *                  This is set to true in onCreate().
     */
    public void setReceiverEnabled(boolean isEnabled) {
        receiverRegistered = isEnabled;
        // Disabling unregisters right away instead of waiting for the next onPause.
        if (!isEnabled) {
            unregisterReceiver(updateReceiver);
        }
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_login);
        setReceiverEnabled(true);
        usernameField = (EditText) findViewById(R.id.username);
        passwordField = (EditText) findViewById(R.id.password);
        Button loginButton = (Button) findViewById(R.id.submit);
        TextView forgetPassLink = (TextView) findViewById(R.id.forget_password);

        accountManager = AccountManager.get(getBaseContext());

        // A known account name from the caller pre-fills the username field.
        String accountName = getIntent().getStringExtra("ACCOUNT_NAME");
        if (accountName != null) {
            usernameField.setText(accountName);
        }
        String accountType = getIntent().getStringExtra("ACCOUNT_TYPE");
        // Only one account of this type is kept: when the caller is adding an account and one
        // already exists, the activity returns RESULT_CANCELED with ERR_MSG without showing the
        // form.
        if (accountManager.getAccountsByType(accountType).length > 0 &&
                getIntent().getBooleanExtra("IS_ADDING_ACCOUNT", false)) {
            UiUtils.makeToast(this, getString(R.string.account_already_exist), Toast.LENGTH_LONG).show();
            final Bundle result = new Bundle();
            result.putString("ERR_MSG", getString(R.string.account_already_exist));
            final Intent i = new Intent();
            i.putExtras(result);
            // setAccountAuthenticatorResult hands the bundle back to the AccountManager request
            // that opened this activity, and setResult covers a caller using
            // startActivityForResult.
            setAccountAuthenticatorResult(i.getExtras());
            setResult(RESULT_CANCELED, i);
            finish();
        } else {
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Navigator.clearUserData runs before every attempt, whether or not the login
                    // later succeeds.
                    Navigator.clearUserData();
                    attemptLogin();
                }
            });
            forgetPassLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Recovery needs a username: the typed name, after toEnglishDigits, becomes
                    // the user_name extra that ForgetPasswordActivity reads.
                    if (Navigator.validateNotEmpty(usernameField)) {
                        Intent forgetPassIntent = new Intent(getBaseContext(), ForgetPasswordActivity.class)
                                .putExtra("user_name", UiUtils.toEnglishDigits(usernameField.getText().toString()));
                        startActivity(forgetPassIntent);
                    }
                }
            });
        }
    }


    public void attemptLogin() {
        // The checks run left to right and stop at the first failure; if any fails, no task
        // starts.
        if (Navigator.validateNotEmpty(usernameField) && Navigator.validateNotEmpty(passwordField) && Navigator.validatePasswordLength(passwordField)) {
            // Both values go through toEnglishDigits, so digits typed in another script reach the
            // server as ASCII digits.
            final String username = UiUtils.toEnglishDigits(usernameField.getText().toString());
            final String password = UiUtils.toEnglishDigits(passwordField.getText().toString());
            final String accountType =
                    getIntent().getStringExtra("ACCOUNT_TYPE");
            AsyncTask<String, Void, Intent> task = new AsyncTask<String, Void, Intent>() {

                // Loading dialog created in onPreExecute and dismissed in handleResult, both on
                // the UI thread.
                ProgressDialog handler;

                @Override
                protected Intent doInBackground(String... params) {
                    return performLogin(params);
                }

                @Override
                protected void onPostExecute(Intent intent) {
                    handleResult(intent);
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    handler = DialogHelper.showLoading(AuthenticatorActivity.this, R.string.connecting);
                    handler.show();
                }

                // Runs on the background thread and turns any exception into an ERR_MSG string
                // from ErrorKind. Its Intent extras carry either the account name, type, token,
                // password and an optional user id, or only ERR_MSG.
                protected Intent performLogin(String... params) {
                    Bundle data = new Bundle();
                    try {
                        StringResponse result = AuthenticatorConstants.authenticator.authenticate(username, password);
                        // Starts as an empty response and is replaced only after authentication
                        // succeeds, so the profile is fetched with the token from getStringValue.
                        BaseResponse<UserProfile> profileInfoResponse = new BaseResponse<>();
                        if (result.isSuccess2()) {
                            profileInfoResponse = AuthenticatorConstants.authenticator.fetchAccountData(result.getStringValue());
                        }
                        if (result.isSuccess2() && profileInfoResponse.isSuccess2()) {
                            data.putString(AccountManager.KEY_ACCOUNT_NAME, username);
                            data.putString(AccountManager.KEY_ACCOUNT_TYPE, accountType);
                            data.putString(AccountManager.KEY_AUTHTOKEN, result.getStringValue());
                            // The profile is saved to AppSettings here on the background thread,
                            // before the UI sees the result.
                            AppSettings.getInstance().setPersonInfo(profileInfoResponse.getResult());
                            data.putString("USER_PASS", password);
                            // USER_ID is left out when the profile result is null;
                            // finishAccountSetup then reads its -1 default and skips the push user
                            // id.
                            if (profileInfoResponse.getResult() != null) {
                                data.putLong("USER_ID", profileInfoResponse.getResult().getId());
                            }

                        } else {
                            // The message comes from the step that failed: the profile response if
                            // authentication succeeded, otherwise the authentication response.
                            data.putString("ERR_MSG", result.isSuccess2() ? profileInfoResponse.getMessage() : result.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        data.putString("ERR_MSG",
                                ErrorKind.fromException(e).getMessage());
                    }
                    final Intent res = new Intent();
                    res.putExtras(data);
                    return res;
                }

                protected void handleResult(Intent intent) {
                    handler.dismiss();
                    // The presence of ERR_MSG is the only success test, so the success path in
                    // performLogin must not set it.
                    if (intent.hasExtra("ERR_MSG")) {
                        String error = intent.getStringExtra("ERR_MSG");
                        new AlertDialog.Builder(AuthenticatorActivity.this)
                                .setMessage(error)
                                .setCancelable(true)
                                .setPositiveButton(R.string.permission_btn_yes, new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, final int id) {
                                        dialog.dismiss();
                                    }
                                }).show();
                    } else {
                        finishAccountSetup(intent);
                    }
                }
            };
            task.execute();
        }
    }

    private void finishAccountSetup(Intent intent) {
        try {
            String accountName = intent.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            String password = intent.getStringExtra("USER_PASS");
            // Read as a long with -1 when absent, then cast to int; only non-negative values are
            // saved for push.
            int userId = (int) intent.getLongExtra("USER_ID", -1);
            if (userId >= 0)
                PushRegistrar.saveUserId(userId);
            // If building the Account with the type from the result throws, for example because
            // the caller passed no account type, the type from resources is used instead.
            try {
                account = new Account(accountName,
                        intent.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE));
            } catch (Exception e) {
                account = new Account(accountName, getResources().getString(R.string.authenticator_account_type));
            }
            String authToken = intent.getStringExtra(AccountManager.KEY_AUTHTOKEN);
            // Stores the token under AuthenticatorConstants.authTokenType, the same token type
            // that AuthenticatorHelper queries.
            accountManager.setAuthToken(account, AuthenticatorConstants.authTokenType, authToken);

            // Here a missing IS_ADDING_ACCOUNT extra counts as adding, while the check in onCreate
            // defaults it to false.
            if (getIntent().getBooleanExtra("IS_ADDING_ACCOUNT", true)) {
                // pass the new password to the account manager
                accountManager.addAccountExplicitly(account, password, intent.getBundleExtra(AccountManager.KEY_USERDATA));
                accountManager.setPassword(account, password);
            } else {
                accountManager.setPassword(account, password);
            }

            // enable periodic sync for this account and start synchronizing
            SyncHelper.enablePeriodicSync(account);
            SyncHelper.requestSync(account, true);

            // Returning these extras gives the AccountManager caller KEY_ACCOUNT_NAME,
            // KEY_ACCOUNT_TYPE and KEY_AUTHTOKEN.
            setAccountAuthenticatorResult(intent.getExtras());
            setResult(RESULT_OK, intent);

            // finishing this activity to return to the last one
            finish();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when the setup above threw. It starts FadeAnimation when AppSettings asks for
        // help, otherwise HomeActivity, from the application context.
        if (AppSettings.getInstance().isNeedShowHelp())
            UiUtils.startActivityWithExtras(MyApplication.getAppContext(), FadeAnimation.class, null, null, false);
        else
            UiUtils.startActivityWithExtras(MyApplication.getAppContext(), HomeActivity.class, null, null, false);
    }

    @Override
    public void onBackPressed() {
        if (exitPending) {
            if (exitToast != null)
                exitToast.cancel();
            // Leaving by the back key reports RESULT_CANCELED to the caller.
            setResult(RESULT_CANCELED);
            finish();
        } else {
            exitPending = true;
            exitToast = UiUtils.makeToast(this, getString(R.string.message_exit_confirm), Toast.LENGTH_SHORT);
            exitToast.show();
            // After 2000 ms the window closes, and the next back press shows the toast again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2000);
        }
    }
}
