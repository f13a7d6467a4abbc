/*
 * Startup screen that chooses where to go next and waits to go there. On API 23 and up it first
 * asks for storage and account permissions, then looks up a saved account of the app's type,
 * copies its credentials into AppSettings and, when online, verifies them with a token request.
 * Each resume runs a background storage and credential check that sets two flags. navigateRunnable
 * polls those flags and starts nextIntent once both are set. Several steps overwrite nextIntent,
 * so the last writer before navigation decides the screen.
 */
package ir.talnorel.sn.app;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.parse.ParseInstallation;

import ir.talnorel.sn.intro.FadeAnimation;
import ir.talnorel.sn.service.model.StringResponse;
import ir.talnorel.sn.service.model.UserProfile;
import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.social.service.SocialApiService;
import ir.talnorel.sn.service.authenticator.AuthenticatorActivity;
import ir.talnorel.sn.service.authenticator.AuthenticatorConstants;
import ir.talnorel.sn.service.push_service.PushRegistrar;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.NetworkUtils;
import ir.talnorel.sn.widget.ButtonEx;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SplashActivity extends Activity {

    /**
     * Request code matched in onRequestPermissionsResult to pick out this activity's own
     * permission request.
     */
    private final int permissionRequestCode = 124;
    private boolean receiverRegistered;
    private ButtonEx retryButton;
    private ProgressBar progressBar;
    /**
     * Screen to open next. It is written by the account lookup, the token result and the
     * credential check, and navigateRunnable uses whatever value it holds when it fires.
     */
    private Intent nextIntent;
    private Handler handler;
    /**
     * Set when decideNextScreen starts a token fetch, so the splash animation leaves navigation to
     * the token result.
     */
    private boolean loginStarted;

    /**
     * Records whether onResume should register updateReceiver; passing false also unregisters it
     * at once. onCreate passes true, so the first onResume registers it.
     */
    public void setReceiverRegistered(boolean receiverRegistered) {
        this.receiverRegistered = receiverRegistered;
        if (!receiverRegistered) {
            unregisterReceiver(updateReceiver);
        }
    }

    /**
     * Set by StorageAndAuthTask, or by the internal-storage dialog. Together with authChecked it
     * gates navigation through isReady.
     */
    private boolean storageChecked = false;
    private boolean authChecked = false;
    private ImageView logoView;
    private ImageView markazLogoView;
    /**
     * One handler for each delayed fade. Both delays are 1000 ms, so the fades start together.
     */
    public final Handler logoHandler = new Handler();
    public final Handler markazHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        setReceiverRegistered(true);
        initViews();
        // On API 23 and up, account loading waits for the runtime permission flow. Below that,
        // permissions come from the manifest and accounts load at once.
        if (Build.VERSION.SDK_INT >= 23)
            checkPermissions();
        else if (Build.VERSION.SDK_INT < 23) {
            loadSavedAccount();
        }
        // Created after the account flow starts. It is first used in the token result or in the
        // delayed animation callbacks, both of which run only after onCreate returns.
        handler = new Handler();
        registerPushInstallation();
    }

    /**
     * Works only when a profile is saved. It re-sends the user id to the push registrar when the
     * stored object id differs from the installation's, or when the installation's id field is
     * empty. String.valueOf turns a missing value into the text null, which is why that string is
     * compared. Any exception is printed and startup goes on.
     */
    private void registerPushInstallation() {
        try {
            UserProfile userProfile = AppSettings.getInstance().getPersonInfo();
            if (userProfile != null) {
                ParseInstallation installation = ParseInstallation.getCurrentInstallation();
                if (!AppSettings.getInstance().getLastPushObjectId().equals(installation.getObjectId())
                        || String.valueOf(installation.get("id")) == null ||
                        String.valueOf(installation.get("id")).equals("") ||
                        String.valueOf(installation.get("id")).equals("null")) {
                    PushRegistrar.saveUserId(userProfile.getId());
                    AppSettings.getInstance().setLastPushObjectId(installation.getObjectId());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        retryButton = (ButtonEx) findViewById(R.id.btnRetry);
        // Retry shows the spinner again and repeats only the token fetch, not the account,
        // permission or storage steps.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressBar.setVisibility(View.VISIBLE);
                retryButton.setVisibility(View.INVISIBLE);
                fetchToken();
            }
        });
    }

    /**
     * Each account whose type matches the app's authenticator type sets the logged-in intent. Its
     * name and password are copied into settings only when no username is stored yet, so an
     * existing login is kept. Any exception selects the login screen.
     */
    private void loadSavedAccount() {
        try {
            final AccountManager manager = AccountManager.get(SplashActivity.this);
            final Account[] accounts = manager.getAccounts();
            for (Account account : accounts) {
                if (account.type.compareTo(getResources().getString(R.string.authenticator_account_type)) == 0) {
                    String userName = account.name;
                    String password = manager.getPassword(account);
                    if (AppSettings.getInstance().getUsername() == null || AppSettings.getInstance().getUsername().equals("")) {
                        AppSettings.getInstance().setUsername(userName);
                        AppSettings.getInstance().setPassword(password);
                    }
                    setLoggedInIntent();
                }
            }
        } catch (Exception ex) {
            setAuthenticatorIntent();
        }

        // A non-null intent means the lookup chose a screen (an exception also sets one), and
        // decideNextScreen checks it against stored settings. With no matching account, the login
        // screen is chosen.
        if (nextIntent != null) {
            decideNextScreen();
        } else {
            setAuthenticatorIntent();
            showSplashAnimation();
        }
    }

    /**
     * A missing username, the logged-out flag or a missing profile sends the user to login. With a
     * network, fetchToken verifies the password; offline, the stored login is trusted. The
     * animation is shown in all three cases.
     */
    private void decideNextScreen() {
        if (AppSettings.getInstance().getUsername() == null ||
                AppSettings.getInstance().getUsername().equals("") ||
                AppSettings.getInstance().isLogOutApp() || AppSettings.getInstance().getPersonInfo() == null) {
            setAuthenticatorIntent();
        } else if (NetworkUtils.isNetworkAvailable(this)) {
            loginStarted = true;
            fetchToken();
        } else {
            setLoggedInIntent();
        }
        showSplashAnimation();
    }

    /**
     * While the help flag is set, the help screen comes first; otherwise Home opens with the
     * drawer open.
     */
    private void setLoggedInIntent() {
        if (AppSettings.getInstance().isNeedShowHelp())
            nextIntent = new Intent(this, FadeAnimation.class);
        else nextIntent = new Intent(this, HomeActivity.class).putExtra("open_drawer", true);
    }

    /**
     * The extra carries the account type the authenticator screen works with.
     */
    private void setAuthenticatorIntent() {
        nextIntent = new Intent(this, AuthenticatorActivity.class);
        nextIntent.putExtra("ACCOUNT_TYPE", AuthenticatorConstants.accountType);
    }

    /**
     * Calls requestToken off the main thread. A null result means the call threw, and it shows
     * retry. Success with a value goes to the logged-in screen; any other response goes to login.
     */
    public void fetchToken() {
        progressBar.setVisibility(View.VISIBLE);
        // Raw AsyncTask: doInBackground returns the response as an Object, and onPostExecute casts
        // it back on the main thread.
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                StringResponse response = loadToken();
                return response;
            }

            @Override
            protected void onPostExecute(Object o) {
                final StringResponse response = (StringResponse) o;
                handleToken(response);
            }

            protected StringResponse loadToken(Object... params) {
                StringResponse response = null;
                try {
                    response = ServiceApi.getInstance().requestToken(AppSettings.getInstance()
                            .getUsername(), AppSettings.getInstance().getPassword());
                } catch (Exception e) {
                    if (SocialApiService.debugEnabled)
                        Log.e("LOG", "getToken Exception: " + e.getMessage());
                    e.printStackTrace();
                }
                return response;
            }


            protected void handleToken(final StringResponse response) {
                progressBar.setVisibility(View.INVISIBLE);
                if (response != null) {
                    if (response.isSuccess2() && response.getStringValue() != null) {
                        setLoggedInIntent();
                    } else
                        setAuthenticatorIntent();
                    // Navigation goes through navigateRunnable, so it still waits for the storage
                    // and credential flags.
                    handler.postDelayed(navigateRunnable, 10);
                } else showRetry();
            }
        }.execute();
    }

    private void showRetry() {
        progressBar.setVisibility(View.INVISIBLE);
        retryButton.setVisibility(View.VISIBLE);
    }

    /**
     * Listens for the update broadcast. It is registered in onResume and unregistered in onPause.
     */
    private BroadcastReceiver updateReceiver = new VersionReceiver();

    @Override
    protected void onPause() {
        super.onPause();
        // unregisterReceiver throws when the receiver is not registered, for example when
        // receiverRegistered was false on resume, so the exception is ignored.
        try {
            unregisterReceiver(updateReceiver);
        } catch (Exception ignore) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.currentActivity = this;
        if (receiverRegistered) {
            registerReceiver(updateReceiver, new IntentFilter("ir.talnorel.sn.updateBroadcast"));
        }
        // The update check repeats on each resume until the manager reports that it has notified.
        if (!AppUpdateManager.getInstance().isNotified()) {
            AppUpdateManager.getInstance().checkForUpdates(this, false);
        }
        // The checks run again on every resume. The flags are never reset to false, so once set
        // they stay set.
        new StorageAndAuthTask().execute();
    }


    // Waits until the storage and credential checks are done, then opens the next screen.
    private Runnable navigateRunnable = new Runnable() {
        @Override
        public void run() {
            if (isReady()) {
                startActivity(nextIntent);
                finish();
            } else {
                // Polls every 200 ms until both flags are true; the first post comes after 10 ms.
                handler.postDelayed(navigateRunnable, 200);
            }
        }
    };
Animation topFadeAnimation,fadeAnimation;
    private boolean isReady() {
        return storageChecked && authChecked;
    }

    private void showSplashAnimation() {
        markazLogoView = (ImageView) findViewById(R.id.imgLogoMarkaz);
        logoView = (ImageView) findViewById(R.id.imgLogo);
        final TextView aboutView = (TextView) findViewById(R.id.about_app);
        // The about line holds only the version text, tinted and shrunk to 80 percent. If the
        // package lookup fails, it stays empty.
        final SpannableStringBuilder aboutBuilder = new SpannableStringBuilder("");
        try {
            int start = aboutBuilder.length();
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            aboutBuilder.append(getString(R.string.version) + " " + version);
            aboutBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.deep_purple_100))
                    , start, aboutBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            aboutBuilder.setSpan(new RelativeSizeSpan(0.8f), start, aboutBuilder.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        aboutView.setText(aboutBuilder);
        topFadeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in_splash);
        fadeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in_splash);
        logoHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                logoView.setVisibility(View.VISIBLE);
                logoView.startAnimation(fadeAnimation);
            }
        }, 1000);
        markazHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                markazLogoView.setVisibility(View.VISIBLE);
                markazLogoView.startAnimation(fadeAnimation);
                aboutView.setVisibility(View.VISIBLE);
                aboutView.startAnimation(fadeAnimation);
                // While a token fetch runs, its result posts navigateRunnable instead, so this
                // path does not navigate a second time.
                if (!loginStarted)
                    handler.postDelayed(navigateRunnable, 10);
            }
        }, 1000);
    }

    /**
     * Runs on StorageAndAuthTask's background thread, so dialogs are posted with runOnUiThread.
     * With no storage chosen, external storage is picked when it is non-removable or mounted;
     * otherwise the user chooses internal storage or quits. A saved external choice with no
     * mounted card shows a notice and closes. storageChecked stays false while a dialog is open,
     * which holds navigation.
     */
    private void checkStorage() {
        AppSettings.StorageType storageType = AppSettings.getInstance().getDataStorage();
        if (storageType.equals(AppSettings.StorageType.UNDEFINED)) {
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD
                    && !Environment.isExternalStorageRemovable()) ||
                    Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                AppSettings.getInstance().setDataStorage(AppSettings.StorageType.EXTERNAL);
                storageChecked = true;
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        dialog.dismiss();
                                        finish();
                                        break;
                                    case DialogInterface.BUTTON_POSITIVE:
                                        dialog.dismiss();
                                        AppSettings.getInstance().setDataStorage(AppSettings.StorageType.INTERNAL);
                                        // Setting the flag here lets navigateRunnable go ahead on
                                        // its next 200 ms poll.
                                        storageChecked = true;
                                        break;
                                }
                            }
                        };
                        DialogHelper.showDialog(SplashActivity.this, R.string.message_use_internal_storage, listener).show();
                    }
                });
            }
        } else if (storageType.equals(AppSettings.StorageType.EXTERNAL) &&
                !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MessageDialog dialog = DialogHelper.showInfo(SplashActivity.this,
                            R.string.message_sdcard_not_found);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // storageChecked is never set on this path, so the activity closes
                            // without navigating.
                            SplashActivity.this.finish();
                        }
                    });
                    dialog.show();
                }
            });
        } else {
            storageChecked = true;
        }
    }

    /**
     * Replaces nextIntent with the login screen when either credential is null or empty or no
     * profile is saved. The check is marked done in both cases.
     */
    private void checkCredentials() {
        if (org.apache.commons.lang3.StringUtils.isEmpty(AppSettings.getInstance().getUsername()) ||
                org.apache.commons.lang3.StringUtils.isEmpty(AppSettings.getInstance().getPassword())
                || AppSettings.getInstance().getPersonInfo() == null) {
            nextIntent = new Intent(SplashActivity.this, AuthenticatorActivity.class);
            nextIntent.putExtra("ACCOUNT_TYPE", AuthenticatorConstants.accountType);
        }
        authChecked = true;
    }

    /**
     * Runs checkStorage and then checkCredentials off the main thread. The results land in the
     * activity's fields rather than in a return value.
     */
    private class StorageAndAuthTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            checkStorage();
            checkCredentials();
            return null;
        }
    }

    /**
     * Missing permissions are collected in permissionsToRequest. If any are missing, a dialog that
     * cannot be cancelled explains the need before the system request, and the answer arrives in
     * onRequestPermissionsResult. If none are missing, accounts load at once.
     */
    private void checkPermissions() {
        List<String> error = new ArrayList<>();
        final List<String> permissionsToRequest = new ArrayList<>();
        if (!checkPermission(permissionsToRequest, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            error.add("WRITE EXTERNAL STORAGE");
        }
        if (!checkPermission(permissionsToRequest, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            error.add("READ EXTERNAL STORAGE");
        }
        if (!checkPermission(permissionsToRequest, Manifest.permission.GET_ACCOUNTS)) {
            error.add("GET_ACCOUNTS");
        }
        if (permissionsToRequest.size() > 0) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.app_title)
                    .setMessage(R.string.permission_message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.permission_btn_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (Build.VERSION.SDK_INT >= 23) {
                                requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]), permissionRequestCode);
                            }
                        }
                    })
                    .show();
        } else {
            loadSavedAccount();
        }
    }

    /**
     * Adds a missing permission to the list, and returns false only when it is missing and no
     * rationale should be shown. Below API 23 it adds nothing and returns true.
     */
    private boolean checkPermission(List<String> permissionsToRequest, String permission) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(permission);
                if (!shouldShowRequestPermissionRationale(permission)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case permissionRequestCode: {
                // Each permission starts at 0 and is overwritten by the actual result.
                // PERMISSION_GRANTED is 0, so a permission absent from the results counts as
                // granted.
                final Map<String, Integer> perms = new HashMap<>();
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, 0);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, 0);
                perms.put(Manifest.permission.GET_ACCOUNTS, 0);
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED
                        ) {
                    // The data path is set from the app directory only after storage access is
                    // granted, before accounts are loaded.
                    MyApplication.dataPath = AppSettings.getInstance().getAppDirectory().getAbsolutePath() + File.separator;
                    loadSavedAccount();
                } else {
                    // If any of the three is denied, the account lookup is skipped and the screen
                    // is decided from stored settings alone.
                    decideNextScreen();
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
