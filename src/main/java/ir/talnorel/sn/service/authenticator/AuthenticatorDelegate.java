package ir.talnorel.sn.service.authenticator;

import ir.talnorel.sn.app.AppSettings;
import ir.talnorel.sn.service.model.BaseResponse;
import ir.talnorel.sn.service.model.StringResponse;
import ir.talnorel.sn.service.model.UserProfile;
import ir.talnorel.social.service.ApiClient;
import ir.talnorel.social.service.ServiceApi;

import java.util.concurrent.ExecutionException;

/**
 * Checks credentials against the app's server through the service contract.
 */
public class AuthenticatorDelegate implements AccountDataSource {

    @Override
    public StringResponse authenticate(String username, String password) throws InterruptedException, ExecutionException {
        StringResponse response = ServiceApi.getInstance().requestToken(username, password);
        // The accepted credentials and token are the session the app's requests use from now on.
        if (response.isSuccess2()) {
            AppSettings.getInstance().setUsername(username);
            AppSettings.getInstance().setPassword(password);
            AppSettings.getInstance().setToken(response.getStringValue());
            AppSettings.getInstance().setLogOutApp(false);
            ApiClient.clearAuthToken();
        }
        return response;
    }

    @Override
    public BaseResponse<UserProfile> fetchAccountData(String authToken) throws InterruptedException, ExecutionException {
        return ServiceApi.getInstance().getProfileByToken(authToken);
    }
}
