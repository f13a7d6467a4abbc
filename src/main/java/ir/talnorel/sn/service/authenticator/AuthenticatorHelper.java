/*
 * Wraps AccountManager calls for the app's account type and token type behind one shared instance.
 * Each lookup goes through getAuthTokenByFeatures, which selects an account of that type. The
 * blocking variants wait on the future's result and must run off the main thread; the Async
 * variants report through a FutureCallback as an (exception, value) pair. Invalidating a token
 * clears the push user id, and removing the account also clears the ServiceApi session.
 */
package ir.talnorel.sn.service.authenticator;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.koushikdutta.async.future.FutureCallback;

import ir.talnorel.sn.app.MyApplication;
import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.sn.service.push_service.PushRegistrar;

import java.io.IOException;

public class AuthenticatorHelper {

    /**
     * Copied from AuthenticatorConstants, so its resource lookups run when this class loads.
     */
    private static final String ACCOUNT_TYPE_KEY = AuthenticatorConstants.accountType;
    private static final String AUTH_TOKEN_TYPE_KEY = AuthenticatorConstants.authTokenType;
    private static final AuthenticatorHelper instance = new AuthenticatorHelper();
    /**
     * Built from the application context, so the singleton holds no reference to an activity.
     */
    private AccountManager accountManager = AccountManager.get(MyApplication.getAppContext());

    public static AuthenticatorHelper getInstance() {
        return instance;
    }

    private AuthenticatorHelper() {
    }

    /**
     * The handler gets true only when the system reports the first account of the type removed; it
     * gets false when no account exists or removal throws.
     */
    public void removeAccount(@NonNull final FutureCallback<Boolean> handler) {
        try {
            // remove the account
            Account[] accounts = accountManager.getAccountsByType(AuthenticatorConstants.accountType);
            // Only the first matching account is removed; with none, the session is still cleared.
            if (accounts.length > 0)
                accountManager.removeAccount(accounts[0], new AccountManagerCallback<Boolean>() {
                    @Override
                    public void run(AccountManagerFuture<Boolean> future) {
                        try {
                            boolean result = future.getResult();
                            // A false result from the system leaves the session in place, while
                            // exceptions clear it.
                            if (result) clearSession();
                            handler.onCompleted(null, result);
                        } catch (Exception e) {
                            e.printStackTrace();
                            clearSession();
                            handler.onCompleted(null, false);
                        }
                    }
                }, null);
            else {
                clearSession();
                handler.onCompleted(null, false);
            }
        } catch (Exception e) {
            clearSession();
            handler.onCompleted(null, false);
            e.printStackTrace();
        }
    }

    private void clearSession() {
        ServiceApi.getInstance().clearSession();
        PushRegistrar.clearUserId();
    }

    /**
     * Blocking. Throws RuntimeException when the returned bundle has no token, and otherwise
     * rebuilds the Account from the returned name and the configured type.
     */
    public Account getAccount(@Nullable Activity activity) throws AuthenticatorException, OperationCanceledException, IOException {
        Bundle bnd = accountManager.getAuthTokenByFeatures(ACCOUNT_TYPE_KEY,
                AUTH_TOKEN_TYPE_KEY, null, activity, null, null, null, null).getResult();
        if (bnd.getString(AccountManager.KEY_AUTHTOKEN) == null)
            throw new RuntimeException("Authentication token is invalid");
        final String accountName = bnd.getString(AccountManager.KEY_ACCOUNT_NAME);
        return new Account(accountName, ACCOUNT_TYPE_KEY);
    }

    public void getAccountAsync(@Nullable Activity activity, @NonNull final FutureCallback<Account> handler) {
        accountManager.getAuthTokenByFeatures(ACCOUNT_TYPE_KEY,
                AUTH_TOKEN_TYPE_KEY, null, activity, null, null, new AccountManagerCallback<Bundle>() {
                    @Override
                    public void run(AccountManagerFuture<Bundle> future) {
                        try {
                            Bundle bnd = future.getResult();
                            // With no token, the handler gets a null exception and a null account.
                            if (bnd.getString(AccountManager.KEY_AUTHTOKEN) != null) {
                                String accountName = bnd.getString(AccountManager.KEY_ACCOUNT_NAME);
                                final Account account = new Account(accountName, AuthenticatorConstants.accountType);
                                handler.onCompleted(null, account);
                            } else handler.onCompleted(null, null);
                        } catch (Exception e) {
                            handler.onCompleted(e, null);
                        }
                    }
                }, null);
    }

    /**
     * Blocking; returns null when the bundle carries no token.
     */
    public String getAuthToken(@Nullable Activity activity) throws AuthenticatorException, OperationCanceledException, IOException {
        Bundle bnd = accountManager.getAuthTokenByFeatures(ACCOUNT_TYPE_KEY,
                AUTH_TOKEN_TYPE_KEY, null, activity, null, null, null, null).getResult();
        return bnd.getString(AccountManager.KEY_AUTHTOKEN);
    }

    public void getAuthTokenAsync(@Nullable Activity activity, @NonNull final FutureCallback<String> handler) {
        accountManager.getAuthTokenByFeatures(ACCOUNT_TYPE_KEY,
                AUTH_TOKEN_TYPE_KEY, null, activity, null, null, new AccountManagerCallback<Bundle>() {
                    @Override
                    public void run(AccountManagerFuture<Bundle> future) {
                        try {
                            Bundle bnd = future.getResult();
                            handler.onCompleted(null, bnd.getString(AccountManager.KEY_AUTHTOKEN));
                        } catch (Exception e) {
                            handler.onCompleted(e, null);
                        }
                    }
                }, null);
    }

    /**
     * Blocking: fetches the current token, marks it invalid in AccountManager so the cached value
     * is no longer returned, then clears the push user id.
     */
    public void invalidateAuthToken(@Nullable Activity activity) throws AuthenticatorException, OperationCanceledException, IOException {
        final String token = getAuthToken(activity);
        accountManager.invalidateAuthToken(ACCOUNT_TYPE_KEY, token);
        PushRegistrar.clearUserId();
    }

    /**
     * The callback gets true after invalidating; with no token it gets the lookup's exception,
     * which is null when the lookup itself succeeded.
     */
    public void invalidateAuthTokenAsync(@Nullable final Activity activity, @NonNull final FutureCallback<Boolean> handler) {
        getAuthTokenAsync(activity, new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String token) {
                if (token != null) {
                    accountManager.invalidateAuthToken(ACCOUNT_TYPE_KEY, token);
                    PushRegistrar.clearUserId();
                    handler.onCompleted(null, true);
                } else handler.onCompleted(e, null);
            }
        });
    }

    /**
     * Blocking; getAccount throws when no token exists, so this only replaces a token for an
     * account that already has one.
     */
    public void setAuthToken(@Nullable Activity activity, String authToken) throws AuthenticatorException, OperationCanceledException, IOException {
        final Account account = getAccount(activity);
        accountManager.setAuthToken(account, AUTH_TOKEN_TYPE_KEY, authToken);
    }

    /**
     * If getAccountAsync() finds no token, the callback gets a null exception and a null result.
     */
    public void setAuthTokenAsync(@Nullable Activity activity, final String authToken, final FutureCallback<Boolean> callback) {
        getAccountAsync(activity, new FutureCallback<Account>() {
            @Override
            public void onCompleted(Exception e, Account account) {
                // The callback receives true once the token is stored for the found account.
                if (account != null) {
                    accountManager.setAuthToken(account, AUTH_TOKEN_TYPE_KEY, authToken);
                    callback.onCompleted(null, true);
                } else callback.onCompleted(e, null);
            }
        });

    }
}
