/*
 * Contract for the service-account mapping: getMapping reads only cached data and throws
 * CacheMissException when it is absent, while fetchMapping queries the server.
 */
package ir.talnorel.social.service;

import ir.talnorel.sn.service.model.BaseResponse;
import ir.talnorel.sn.service.model.ServiceAccounts;

import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

public interface MappingService {

    public  ServiceAccounts getMapping() throws CacheMissException;

    public BaseResponse<ServiceAccounts> fetchMapping() throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException;
}
