package ir.talnorel.social.service;

import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.webkit.MimeTypeMap;

import com.i.a.b.f;

import ir.talnorel.sn.app.AppPreferences;
import ir.talnorel.sn.app.MyApplication;
import ir.talnorel.sn.service.authenticator.AuthenticatorActivity;
import ir.talnorel.sn.service.authenticator.AuthenticatorHelper;
import ir.talnorel.sn.service.model.BaseResponse;
import ir.talnorel.sn.service.model.StringResponse;
import ir.talnorel.sn.service.push_service.PushRegistrar;
import ir.talnorel.sn.util.UiUtils;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * Static request helpers. authToken is kept in memory for all requests and loaded lazily from
 * preferences.
 */
public class ApiClient {
    private static String authToken;

    /**
     * Blocks until the response arrives. On AuthenticationFailed with stored credentials, it gets
     * a new token and retries once. It throws if no credentials are stored. If re-authentication
     * fails, it returns null after clearing the credentials and opening the login screen.
     */
    protected static <T extends BaseResponse> T executeRequest(final RequestConfig<T> config) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        T result = buildRequest(config).get();
        if (result.getResultStatus().equals(BaseResponse.ResultStatus.AuthenticationFailed)) {
            if (org.apache.a.b.b_2.a(AppPreferences.getInstance().getUsername()) || org.apache.a.b.b_2.a(AppPreferences.getInstance().getPassword())) {
                throw new java.lang.RuntimeException("Login first");
            } else {
                StringResponse response = ServiceApi.getInstance().fetchStatus(AppPreferences.getInstance().getUsername(), AppPreferences.getInstance().getPassword());
                if (response.isSuccess2()) {
                    authToken = response.getStringValue();
                    AppPreferences.getInstance().setToken(authToken);
                    AuthenticatorHelper.getInstance().setAuthToken(null, response.getStringValue());
                    // There is only one retry. A second AuthenticationFailed result is returned to
                    // the caller.
                    result = buildRequest(config).get();
                } else {
                    // The in-memory token is cleared first. Preferences are then blanked, so the
                    // next authHeaders call reloads the emptied token.
                    ApiClient.clearAuthToken();
                    AppPreferences.getInstance().setToken("");
                    AppPreferences.getInstance().setPassword("");
                    AppPreferences.getInstance().setUsername("");
                    AuthenticatorHelper.getInstance().invalidateAuthToken(null);
                    UiUtils.makeLongToast(MyApplication.getAppContext(), response.getMessage()).show();
                    PushRegistrar.clearUserId();
                    UiUtils.startActivityWithExtras(MyApplication.currentActivity, AuthenticatorActivity.class, null, null, false);
                    return null;
                }
            }
        }
        return result;
    }

    /**
     * The callback receives every outcome except a failed re-authentication. In that case it is
     * never called, and the login screen is opened instead.
     */
    protected static <T extends BaseResponse> void executeRequestAsync(final RequestConfig<T> config, final f<T> callback) {
        buildRequest(config).a(new f<T>() {
            @Override
            public void a(Exception e, T response) {
                // A null response, such as a transport error, goes straight to the callback
                // together with its exception.
                if (response != null && response.getResultStatus().equals(BaseResponse.ResultStatus.AuthenticationFailed)) {
                    if (org.apache.a.b.b_2.a(AppPreferences.getInstance().getUsername()) || org.apache.a.b.b_2.a(AppPreferences.getInstance().getPassword())) {
                        callback.a(new java.lang.RuntimeException("Login first!"), null);

                    } else {
                        ServiceApi.getInstance().fetchStatusAsync(AppPreferences.getInstance().getUsername(), AppPreferences.getInstance().getPassword(), new f<StringResponse>() {
                            @Override
                            public void a(Exception error, StringResponse response) {
                                if (response != null && response.isSuccess2()) {
                                    ApiClient.authToken = response.getStringValue();
                                    AppPreferences.getInstance().setToken(authToken);
                                    AuthenticatorHelper.getInstance().setAuthTokenAsync(null, response.getStringValue(), new f<Boolean>() {
                                        @Override
                                        public void a(Exception error, Boolean response) {
                                            // The request is retried only when storing the new
                                            // token produced a result.
                                            if (response != null) {
                                                buildRequest(config).a(callback);
                                            } else {
                                                callback.a(error, null);
                                            }
                                        }
                                    });
                                } else {
                                    ApiClient.clearAuthToken();
                                    AppPreferences.getInstance().setToken("");
                                    AppPreferences.getInstance().setPassword("");
                                    AppPreferences.getInstance().setUsername("");
                                    // The result of invalidation is ignored.
                                    AuthenticatorHelper.getInstance().invalidateAuthTokenAsync(null, new f<Boolean>() {
                                        @Override
                                        public void a(Exception ex, Boolean aNull) {
                                            // hopefully it succeeds :|

                                        }
                                    });
                                    // The toast is shown only when the server actually replied.
                                    if (response != null)
                                        UiUtils.makeLongToast(MyApplication.currentActivity, response.getMessage()).show();
                                    PushRegistrar.clearUserId();
                                    UiUtils.startActivityWithExtras(MyApplication.getAppContext(), AuthenticatorActivity.class, null, null, false);
                                }
                            }
                        });
                    }
                } else {
                    callback.a(e, response);
                }
            }
        });
    }

    /**
     * Any attached file makes the request multipart whatever its method. Otherwise POST and all
     * other methods take separate paths. Config headers are added before the auth header.
     */
    protected static <T> com.i.b.e.a_2<T> buildRequest(final RequestConfig<T> config) {
        com.i.b.b.b_2.a_2.a_3 request = config.request.b(20 * 1000);
        com.i.b.b.b_2.a_2.c_2 request1 = attachFiles(request, config.files);
        com.i.b.e.a_2<T> theRequest;
        if (request1 != null)
            theRequest = ((com.i.b.b.b_2.a_2.c_2) ((com.i.b.b.b_2.a_2.c_2) request1.e(config.headers)).e(authHeaders())).a(config.type);
        else if (config.method.equals(HttpMethod.POST))
            theRequest = ((com.i.b.b.b_2.a_2.d_2) ((com.i.b.b.b_2.a_2.d_2) request.f(config.headers)).f(authHeaders())).a(config.type);
        else
            theRequest = ((com.i.b.b.b_2.a_2.a_3) ((com.i.b.b.b_2.a_2.a_3) request.d(config.headers)).d(authHeaders())).a(config.type);

        return theRequest;
    }

    /**
     * Returns null when files is null, the map is empty, or every list is empty. Otherwise each
     * file is chained under its form key.
     */
    protected static com.i.b.b.b_2.a_2.c_2 attachFiles(com.i.b.b.b_2.a_2.a_3 request, Map<String, List<File>> files) {
        com.i.b.b.b_2.a_2.c_2 request1 = null;
        if (files != null) {
            for (Map.Entry<String, List<File>> formData : files.entrySet()) {
                for (File file : formData.getValue()) {
                    if (request1 == null)
                        request1 = request.b(formData.getKey(), getMimeType(file.getName()), file);
                    else
                        request1 = request1.b(formData.getKey(), getMimeType(file.getName()), file);
                }
            }
        }
        return request1;
    }

    protected static Map<String, List<String>> authHeaders() {
        // After clearAuthToken, the next call reloads the token from preferences.
        if (authToken == null) {
            authToken = AppPreferences.getInstance().getToken();
        }
        Map<String, List<String>> hm = new HashMap<>();
        hm.put("auth.token", Collections.singletonList(authToken));
        return hm;
    }

    /**
     * Returns null when MimeTypeMap does not know the extension.
     */
    protected static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }

    public static String getAuthToken() {
        if (authToken == null) {
            authToken = AppPreferences.getInstance().getToken();
        }
        return authToken;
    }

    public static void clearAuthToken() {
        authToken = null;
    }

    /**
     * Request settings. A null files map means the request is not multipart.
     */
    public static class RequestConfig<T> {
        private HttpMethod method;
        private com.i.b.b.b_2.a_2.a_3 request;
        private Map<String, List<String>> headers;
        private com.f.a.c.a_2<T> type;
        private Map<String, List<File>> files;

        public RequestConfig(HttpMethod method, com.i.b.b.b_2.a_2.a_3 request, Map<String, List<String>> headers, com.f.a.c.a_2<T> type) {
            this(method, request, headers, type, null);
        }

        public RequestConfig(HttpMethod method, com.i.b.b.b_2.a_2.a_3 request, Map<String, List<String>> headers, com.f.a.c.a_2<T> type, Map<String, List<File>> files) {
            this.method = method;
            this.request = request;
            this.headers = headers;
            this.type = type;
            this.files = files;
        }
    }

    /**
     * toString gives the HTTP verb text passed when building a request. The default branch is
     * unreachable with these four constants.
     */
    protected enum HttpMethod {
        GET, POST, PUT, DELETE;

        @Override
        public String toString() {
            switch (this) {
                case GET:
                    return "GET";
                case POST:
                    return "POST";
                case PUT:
                    return "PUT";
                case DELETE:
                    return "DELETE";
                default:
                    return super.toString();
            }
        }
    }
}
