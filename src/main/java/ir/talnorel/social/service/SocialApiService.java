package ir.talnorel.social.service;

/**
 * The service as ServiceApi.localInstance. Nothing sets it apart from the remote one but the debug
 * flags the screens read and the entry to the accounts mapping.
 */
public class SocialApiService extends RemoteApiService {
    public static boolean debugEnabled = ServiceConfig.debugEnabled;
    public static boolean DEBUG = ServiceConfig.debugEnabled;

    public static MappingService getAccounts() {
        return getApiClient();
    }
}
