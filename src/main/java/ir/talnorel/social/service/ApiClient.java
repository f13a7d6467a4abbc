/*
 * Builds and sends Ion HTTP requests described by a RequestConfig, adding the auth token to every
 * request. When the server answers AuthenticationFailed, it asks for a new token with the stored
 * username and password and resends the request once. The static authToken is shared by all
 * requests and loaded lazily from AppSettings. If the new login is rejected, the stored
 * credentials are wiped, the account token is invalidated, the push user id is cleared and the
 * login screen is opened. executeRequest blocks on the response, while executeRequestAsync chains
 * the same steps through callbacks.
 */
package ir.talnorel.social.service;

import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.webkit.MimeTypeMap;

import com.koushikdutta.async.future.FutureCallback;

import ir.talnorel.sn.app.AppSettings;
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

public class ApiClient {
    /**
     * In-memory token shared by all requests; null means it is reloaded from AppSettings on next
     * use.
     */
    private static String authToken;

    protected static <T extends BaseResponse> T executeRequest(final RequestConfig<T> config) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        // Blocks until the parsed response arrives.
        T result = buildRequest(config).get();
        if (result.getResultStatus().equals(BaseResponse.ResultStatus.AuthenticationFailed)) {
            // With no stored credentials there is no way to re-authenticate, so the caller gets an
            // unchecked exception.
            if (org.apache.commons.lang3.StringUtils.isEmpty(AppSettings.getInstance().getUsername()) || org.apache.commons.lang3.StringUtils.isEmpty(AppSettings.getInstance().getPassword())) {
                throw new java.lang.RuntimeException("Login first");
            } else {
                // Logs in again synchronously with the stored credentials.
                StringResponse response = ServiceApi.getInstance().requestToken(AppSettings.getInstance().getUsername(), AppSettings.getInstance().getPassword());
                if (response.isSuccess2()) {
                    authToken = response.getStringValue();
                    AppSettings.getInstance().setToken(authToken);
                    AuthenticatorHelper.getInstance().setAuthToken(null, response.getStringValue());
                    // Rebuilding, rather than reusing the first future, picks up the new token,
                    // because buildRequest reads authToken through authHeaders. The retry happens
                    // only once, and its result is returned even if it fails again.
                    result = buildRequest(config).get();
                } else {
                    // Login was rejected, so the cached and stored token and the credentials are
                    // wiped and no later request reuses them.
                    ApiClient.clearAuthToken();
                    AppSettings.getInstance().setToken("");
                    AppSettings.getInstance().setPassword("");
                    AppSettings.getInstance().setUsername("");
                    AuthenticatorHelper.getInstance().invalidateAuthToken(null);
                    // A toast needs the main thread; this request runs on a background one.
                    new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            UiUtils.makeLongToast(MyApplication.getAppContext(), response.getMessage()).show();
                        }
                    });
                    PushRegistrar.clearUserId();
                    // Sends the user to the login screen; the caller receives null and has to
                    // handle it.
                    UiUtils.startActivityWithExtras(MyApplication.currentActivity, AuthenticatorActivity.class, null, null, false);
                    return null;
                }
            }
        }
        return result;
    }

    protected static <T extends BaseResponse> void executeRequestAsync(final RequestConfig<T> config, final FutureCallback<T> callback) {
        buildRequest(config).setCallback(new FutureCallback<T>() {
            @Override
            public void onCompleted(Exception e, T response) {
                // A null response, from a network or parse failure, skips re-authentication and
                // goes straight to the caller with its exception.
                if (response != null && response.getResultStatus().equals(BaseResponse.ResultStatus.AuthenticationFailed)) {
                    if (org.apache.commons.lang3.StringUtils.isEmpty(AppSettings.getInstance().getUsername()) || org.apache.commons.lang3.StringUtils.isEmpty(AppSettings.getInstance().getPassword())) {
                        // Reported through the callback instead of thrown, because this code runs
                        // inside an async callback.
                        callback.onCompleted(new java.lang.RuntimeException("Login first!"), null);

                    } else {
                        ServiceApi.getInstance().requestTokenAsync(AppSettings.getInstance().getUsername(), AppSettings.getInstance().getPassword(), new FutureCallback<StringResponse>() {
                            @Override
                            public void onCompleted(Exception error, StringResponse response) {
                                if (response != null && response.isSuccess2()) {
                                    ApiClient.authToken = response.getStringValue();
                                    AppSettings.getInstance().setToken(authToken);
                                    // The resend waits until the account token is stored. A
                                    // non-null Boolean means storing finished; the request is then
                                    // rebuilt with the new token, and its result goes straight to
                                    // the caller with no further retry.
                                    AuthenticatorHelper.getInstance().setAuthTokenAsync(null, response.getStringValue(), new FutureCallback<Boolean>() {
                                        @Override
                                        public void onCompleted(Exception error, Boolean response) {
                                            if (response != null) {
                                                buildRequest(config).setCallback(callback);
                                            } else {
                                                callback.onCompleted(error, null);
                                            }
                                        }
                                    });
                                } else {
                                    // Same wipe as the synchronous path, except that the account
                                    // token is invalidated asynchronously and the outcome is
                                    // ignored.
                                    ApiClient.clearAuthToken();
                                    AppSettings.getInstance().setToken("");
                                    AppSettings.getInstance().setPassword("");
                                    AppSettings.getInstance().setUsername("");
                                    AuthenticatorHelper.getInstance().invalidateAuthTokenAsync(null, new FutureCallback<Boolean>() {
                                        @Override
                                        public void onCompleted(Exception ex, Boolean aNull) {
                                            // hopefully it succeeds :|

                                        }
                                    });
                                    // response is null here when the token request itself failed,
                                    // in which case the toast is skipped.
                                    if (response != null)
                                        UiUtils.makeLongToast(MyApplication.currentActivity, response.getMessage()).show();
                                    PushRegistrar.clearUserId();
                                    UiUtils.startActivityWithExtras(MyApplication.getAppContext(), AuthenticatorActivity.class, null, null, false);
                                }
                            }
                        });
                    }
                } else {
                    // Any other outcome, success or error, is passed on unchanged.
                    callback.onCompleted(e, response);
                }
            }
        });
    }

    protected static <T> com.koushikdutta.ion.future.ResponseFuture<T> buildRequest(final RequestConfig<T> config) {
        // Sets a timeout of 20 000 ms.
        com.koushikdutta.ion.builder.Builders.Any.B request = config.request.setTimeout(20 * 1000);
        // A non-null result means at least one file was attached, so the request is now multipart.
        com.koushikdutta.ion.builder.Builders.Any.M request1 = attachFiles(request, config.files);
        com.koushikdutta.ion.future.ResponseFuture<T> theRequest;
        // Files take precedence over the method. With files, the parameters and token go as
        // multipart fields; otherwise POST sends them as form body fields and every other method
        // as query parameters. method only picks this encoding; the HTTP verb comes from the
        // builder itself.
        if (request1 != null)
            theRequest = ((com.koushikdutta.ion.builder.Builders.Any.M) ((com.koushikdutta.ion.builder.Builders.Any.M) request1.setMultipartParameters(config.headers)).setMultipartParameters(authHeaders())).as(config.type);
        else if (config.method.equals(HttpMethod.POST))
            theRequest = ((com.koushikdutta.ion.builder.Builders.Any.U) ((com.koushikdutta.ion.builder.Builders.Any.U) request.setBodyParameters(config.headers)).setBodyParameters(authHeaders())).as(config.type);
        else
            theRequest = ((com.koushikdutta.ion.builder.Builders.Any.B) ((com.koushikdutta.ion.builder.Builders.Any.B) request.addQueries(config.headers)).addQueries(authHeaders())).as(config.type);

        return theRequest;
    }

    protected static com.koushikdutta.ion.builder.Builders.Any.M attachFiles(com.koushikdutta.ion.builder.Builders.Any.B request, Map<String, List<File>> files) {
        com.koushikdutta.ion.builder.Builders.Any.M request1 = null;
        // Returns null when files is null, empty, or holds only empty lists; buildRequest reads
        // that as no multipart.
        if (files != null) {
            for (Map.Entry<String, List<File>> formData : files.entrySet()) {
                for (File file : formData.getValue()) {
                    // The first file turns the plain builder into a multipart one, and later files
                    // are added to that builder. Several files under one key are all sent with the
                    // same field name.
                    if (request1 == null)
                        request1 = request.setMultipartFile(formData.getKey(), getMimeType(file.getName()), file);
                    else
                        request1 = request1.setMultipartFile(formData.getKey(), getMimeType(file.getName()), file);
                }
            }
        }
        return request1;
    }

    /**
     * The token is sent as an auth.token parameter, not an HTTP header, alongside the request's
     * own parameters.
     */
    protected static Map<String, List<String>> authHeaders() {
        if (authToken == null) {
            authToken = AppSettings.getInstance().getToken();
        }
        Map<String, List<String>> hm = new HashMap<>();
        hm.put("auth.token", Collections.singletonList(authToken));
        return hm;
    }

    protected static String getMimeType(String url) {
        String type = null;
        // For photo.jpg the extension is jpg, which maps to image/jpeg; an unknown extension
        // yields null.
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }

    public static String getAuthToken() {
        if (authToken == null) {
            authToken = AppSettings.getInstance().getToken();
        }
        return authToken;
    }

    /**
     * Only drops the in-memory copy; the next read reloads whatever AppSettings holds.
     */
    public static void clearAuthToken() {
        authToken = null;
    }

    public static class RequestConfig<T> {
        private HttpMethod method;
        private com.koushikdutta.ion.builder.Builders.Any.B request;
        /**
         * Request parameters, which buildRequest encodes as query, form or multipart fields.
         */
        private Map<String, List<String>> headers;
        /**
         * Gson type that the response body is parsed into.
         */
        private com.google.gson.reflect.TypeToken<T> type;
        /**
         * Maps a form field name to its files; null means nothing is uploaded.
         */
        private Map<String, List<File>> files;

        public RequestConfig(HttpMethod method, com.koushikdutta.ion.builder.Builders.Any.B request, Map<String, List<String>> headers, com.google.gson.reflect.TypeToken<T> type) {
            this(method, request, headers, type, null);
        }

        public RequestConfig(HttpMethod method, com.koushikdutta.ion.builder.Builders.Any.B request, Map<String, List<String>> headers, com.google.gson.reflect.TypeToken<T> type, Map<String, List<File>> files) {
            this.method = method;
            this.request = request;
            this.headers = headers;
            this.type = type;
            this.files = files;
        }
    }

    protected enum HttpMethod {
        GET, POST, PUT, DELETE;

        @Override
        public String toString() {
            // Returns the same text as the constant's name; MappingServiceImpl passes it to Ion as
            // the verb.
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
