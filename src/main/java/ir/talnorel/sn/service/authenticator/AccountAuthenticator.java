package ir.talnorel.sn.service.authenticator;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import ir.talnorel.sn.service.model.StringResponse;

/**
 * The app's account type in Android's AccountManager. Adding an account opens the login screen;
 * a token is handed out from the AccountManager's store, and when none is stored the account's
 * saved password is tried once more before the user is asked to log in again.
 */
public class AccountAuthenticator extends AbstractAccountAuthenticator {

    private final Context context;

    public AccountAuthenticator(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                             String[] requiredFeatures, Bundle options) throws NetworkErrorException {
        // AuthenticatorActivity itself refuses a second account of the type.
        final Intent intent = new Intent(context, AuthenticatorActivity.class)
                .putExtra("ACCOUNT_TYPE", accountType)
                .putExtra("IS_ADDING_ACCOUNT", true)
                .putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        final Bundle bundle = new Bundle();
        bundle.putParcelable(AccountManager.KEY_INTENT, intent);
        return bundle;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                               Bundle options) throws NetworkErrorException {
        AccountManager accountManager = AccountManager.get(context);
        String authToken = accountManager.peekAuthToken(account, authTokenType);
        if (TextUtils.isEmpty(authToken)) {
            String password = accountManager.getPassword(account);
            if (password != null) {
                try {
                    StringResponse result = AuthenticatorConstants.authenticator.authenticate(account.name, password);
                    if (result != null && result.isSuccess2())
                        authToken = result.getStringValue();
                } catch (Exception e) {
                    throw new NetworkErrorException(e);
                }
            }
        }

        final Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(authToken)) {
            bundle.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
            bundle.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
            bundle.putString(AccountManager.KEY_AUTHTOKEN, authToken);
        } else {
            // The saved password no longer works: the user logs in again for this account.
            final Intent intent = new Intent(context, AuthenticatorActivity.class)
                    .putExtra("ACCOUNT_TYPE", account.type)
                    .putExtra("ACCOUNT_NAME", account.name)
                    .putExtra("IS_ADDING_ACCOUNT", false)
                    .putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
            bundle.putParcelable(AccountManager.KEY_INTENT, intent);
        }
        return bundle;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        return AuthenticatorConstants.authTokenLabel;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features)
            throws NetworkErrorException {
        // The account type offers no features.
        final Bundle result = new Bundle();
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options)
            throws NetworkErrorException {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                    Bundle options) throws NetworkErrorException {
        throw new UnsupportedOperationException();
    }
}
