package ir.talnorel.sn.service.authenticator;

import ir.talnorel.sn.service.model.BaseResponse;
import ir.talnorel.sn.service.model.StringResponse;
import ir.talnorel.sn.service.model.UserProfile;

import java.util.concurrent.ExecutionException;

/**
 * Where the login screen and the account authenticator check a user's credentials and read the
 * account's data. Both calls block, so they run off the main thread.
 */
public interface AccountDataSource {

    /**
     * @return the auth token as the string value when the username and password are accepted.
     */
    StringResponse authenticate(String username, String password) throws InterruptedException, ExecutionException;

    /**
     * @return the profile of the user the token belongs to.
     */
    BaseResponse<UserProfile> fetchAccountData(String authToken) throws InterruptedException, ExecutionException;
}
