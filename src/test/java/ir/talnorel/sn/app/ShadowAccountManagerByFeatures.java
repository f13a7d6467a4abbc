package ir.talnorel.sn.app;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import ir.talnorel.sn.service.authenticator.AccountAuthenticator;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAccountManager;

import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Test support: Robolectric's AccountManager has no getAuthTokenByFeatures (the framework's needs
 * the system's account service and fails on a null context). This one does what the system does
 * for the app, off the caller's thread: with one account of the type it hands out the stored token,
 * or else asks the app's authenticator (the one its manifest registers) and stores the token it
 * gives; with no account it asks the authenticator to add one. robolectric.properties installs it.
 */
@Implements(AccountManager.class)
public class ShadowAccountManagerByFeatures extends ShadowAccountManager {
    @RealObject
    private AccountManager accountManager;

    @Implementation
    protected AccountManagerFuture<Bundle> getAuthTokenByFeatures(final String accountType, final String authTokenType,
            final String[] features, Activity activity, Bundle addAccountOptions, final Bundle getAuthTokenOptions,
            final AccountManagerCallback<Bundle> callback, final Handler handler) {
        final FutureTask<Bundle> task = new FutureTask<>(() -> {
            AccountAuthenticator authenticator = new AccountAuthenticator(RuntimeEnvironment.getApplication());
            Account[] accounts = accountManager.getAccountsByType(accountType);
            if (accounts.length != 1)
                return authenticator.addAccount(null, accountType, authTokenType, features, addAccountOptions);
            String token = accountManager.peekAuthToken(accounts[0], authTokenType);
            if (token == null) {
                Bundle result = authenticator.getAuthToken(null, accounts[0], authTokenType, getAuthTokenOptions);
                if (result.getString(AccountManager.KEY_AUTHTOKEN) != null)
                    accountManager.setAuthToken(accounts[0], authTokenType, result.getString(AccountManager.KEY_AUTHTOKEN));
                return result;
            }
            Bundle result = new Bundle();
            result.putString(AccountManager.KEY_ACCOUNT_NAME, accounts[0].name);
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, accounts[0].type);
            result.putString(AccountManager.KEY_AUTHTOKEN, token);
            return result;
        });
        final AccountManagerFuture<Bundle> future = new AccountManagerFuture<Bundle>() {
            public boolean cancel(boolean mayInterruptIfRunning) {
                return task.cancel(mayInterruptIfRunning);
            }

            public boolean isCancelled() {
                return task.isCancelled();
            }

            public boolean isDone() {
                return task.isDone();
            }

            public Bundle getResult() throws OperationCanceledException, IOException, AuthenticatorException {
                return getResult(30, TimeUnit.SECONDS);
            }

            public Bundle getResult(long timeout, TimeUnit unit) throws OperationCanceledException, IOException, AuthenticatorException {
                try {
                    return task.get(timeout, unit);
                } catch (ExecutionException e) {
                    throw new AuthenticatorException(e.getCause());
                } catch (InterruptedException | TimeoutException e) {
                    throw new OperationCanceledException(e);
                }
            }
        };
        new Thread(() -> {
            task.run();
            if (callback != null)
                new Handler(handler != null ? handler.getLooper() : Looper.getMainLooper()).post(() -> callback.run(future));
        }, "account-manager").start();
        return future;
    }
}
