/*
 * Holds the shared account data source plus the account type, token type and token label. These
 * are read from string resources through the application context when the class first loads, so
 * that context must already exist.
 */
package ir.talnorel.sn.service.authenticator;

import ir.talnorel.sn.app.MyApplication;
import ir.talnorel.sn.shamim.R;

public class AuthenticatorConstants {

	public final static AccountDataSource authenticator = new AuthenticatorDelegate();

	public final static String accountType = MyApplication.getAppContext().getString(R.string.authenticator_account_type);
	public final static String authTokenType = MyApplication.getAppContext().getString(R.string.authenticator_auth_token);
	public static final String authTokenLabel = MyApplication.getAppContext().getString(R.string.authenticator_auth_token_label);
}
