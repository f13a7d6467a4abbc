package ir.talnorel.sn.service.authenticator;

import ir.talnorel.sn.service.model.BaseResponse;
import ir.talnorel.sn.service.model.StringResponse;
import ir.talnorel.sn.service.model.UserProfile;
import ir.talnorel.social.service.ServiceApi;

import java.util.concurrent.ExecutionException;

/**
 * Checks credentials against the app's server through the service contract.
 */
public class AuthenticatorDelegate implements AccountDataSource {

    @Override
    public StringResponse authenticate(String username, String password) throws InterruptedException, ExecutionException {
        return ServiceApi.getInstance().fetchStatus(username, password);
    }

    @Override
    public BaseResponse<UserProfile> fetchAccountData(String authToken) throws InterruptedException, ExecutionException {
        return ServiceApi.getInstance().getProfileByToken(authToken);
    }
}
