/*
 * Reads and refreshes the service-account mapping. getMapping serves it only from the cache, under
 * the key Mapping. fetchMapping sends a GET to user/mappingServices with the stored username
 * through ApiClient.executeRequest and caches the result on success. A successful fetch therefore
 * makes later getMapping calls succeed.
 */
package ir.talnorel.social.service;

import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.koushikdutta.ion.Ion;

import ir.talnorel.sn.app.AppSettings;
import ir.talnorel.sn.app.MyApplication;
import ir.talnorel.sn.service.model.BaseResponse;
import ir.talnorel.sn.service.model.ServiceAccounts;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class MappingServiceImpl implements MappingService {

    /**
     * Application context, captured when the instance is built and used to start Ion requests.
     */
    protected final Context context = MyApplication.getAppContext();


    @Override
    public ServiceAccounts getMapping() throws CacheMissException {
        // contains confirms that the entry decodes to a non-null value before get is called.
        if(CacheManager.getInstance().contains("Mapping")) {
            return CacheManager.getInstance().get("Mapping", new com.google.gson.reflect.TypeToken<ServiceAccounts>(){});
        }
        throw new CacheMissException();
    }

    @Override
    public BaseResponse<ServiceAccounts> fetchMapping() throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        BaseResponse<ServiceAccounts> response = ApiClient.executeRequest(buildRequest());
        // response is null when re-login failed inside executeRequest; only a successful result is
        // cached.
        if (response != null && response.isSuccess2()) {
            cacheMapping(response.getResult());
        }
        return response;
    }


    private ApiClient.RequestConfig<BaseResponse<ServiceAccounts>> buildRequest() {

        Map<String, List<String>> params = new HashMap<String, List<String>>();
        params.put("username", Collections.singletonList(String.valueOf(AppSettings.getInstance().getUsername())));

        // Parameters are logged only when debugging is enabled.
        if (ServiceConfig.debugEnabled) {
            Log.e("LOG", "params: " + params.toString());
        }
        // GET is given both to the builder and to the config, so the username travels as a query
        // parameter.
        return new ApiClient.RequestConfig<BaseResponse<ServiceAccounts>>(ApiClient.HttpMethod.GET,
                (com.koushikdutta.ion.builder.Builders.Any.B) Ion
                        .with(context)
                        .load(ApiClient.HttpMethod.GET.toString(), ServiceConfig.getApiBaseUrl() + "user/mappingServices"),
                params,
                new com.google.gson.reflect.TypeToken<BaseResponse<ServiceAccounts>>() {
                }
        );
    }

    private void cacheMapping(@NonNull ServiceAccounts result) {
        CacheManager.getInstance().put("Mapping", result);
    }

}
