/*
 * Does the sync work that the framework starts for an account. It refreshes the user's profile
 * first. It then asks ServiceApi to reload group categories, groups, circles, people categories
 * and circle recipients. Last, it posts SYNC_DONE on the EventBus. A fresh profile is stored in
 * AppSettings and announced as an EDIT change before the other requests run. Exceptions are caught
 * and counted in SyncResult, where the framework reads them to judge the run.
 */
package ir.talnorel.sn.service.sync_adapter;

import android.accounts.Account;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import ir.talnorel.sn.app.AppSettings;
import ir.talnorel.sn.content.ChangeAction;
import ir.talnorel.sn.content.ContentRecords;
import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.sn.service.model.BaseResponse;
import ir.talnorel.sn.service.model.UserProfile;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

public class SyncAdapter extends AbstractThreadedSyncAdapter {
    public SyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
    }
    @Override
    public void onPerformSync(Account account, Bundle bundle, String s, ContentProviderClient contentProviderClient, SyncResult syncResult) {
        try {
            // The stored profile is passed with the request. Only a successful response with a
            // non-null result replaces it.
            BaseResponse<UserProfile> response = ServiceApi.getInstance().getUserProfile(AppSettings.getInstance().getPersonInfo(), false);
            if (response != null && response.isSuccess2() && response.getResult() != null) {
                AppSettings.getInstance().setPersonInfo(response.getResult());
                de.greenrobot.event.EventBus.getDefault().post(new ContentRecords.ServiceItemRef(response.getResult(), ChangeAction.EDIT));
            }
            // These calls run in this order and their return values are not used here. An
            // exception from any of them skips the rest and the SYNC_DONE event.
            ServiceApi.getInstance().getGroupCategories();
            ServiceApi.getInstance().getMyGroups();
            ServiceApi.getInstance().getMyCircles();
            ServiceApi.getInstance().getPeopleCategories();
            ServiceApi.getInstance().getCircleRecipients();
            de.greenrobot.event.EventBus.getDefault().post(new ContentRecords.EventHolder(ContentRecords.EventHolder.EventType.SYNC_DONE));
        } catch (OperationCanceledException e) {
            // A cancelled operation is only logged, not counted in the stats.
            e.printStackTrace();
        } catch (IOException e) {
            syncResult.stats.numIoExceptions++;
            e.printStackTrace();
        } catch (AuthenticatorException e) {
            syncResult.stats.numAuthExceptions++;
            e.printStackTrace();
        } catch (ExecutionException e) {
            // A request that failed on the network, which the framework tries again.
            syncResult.stats.numIoExceptions++;
            e.printStackTrace();
        } catch (Exception e) {
            // Any other exception is counted as a parse error.
            syncResult.stats.numParseExceptions++;
            e.printStackTrace();
        }
    }
}
