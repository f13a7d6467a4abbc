package ir.talnorel.sn.service.sync_adapter;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Process;

import ir.talnorel.sn.app.AppDriver;
import ir.talnorel.sn.app.HomeActivity;
import ir.talnorel.sn.shamim.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The background sync the login asks for, run as the system's sync manager runs it. */
@RunWith(RobolectricTestRunner.class)
public class SyncJobTest {
    private static final String AUTHORITY = "ir.whc.kowsarnet.provider";

    @Rule
    public final AppDriver app = new AppDriver();

    /** Runs the sync the app requested: binds SyncService and starts its adapter, as the sync manager does. */
    private SyncResult runRequestedSync(Account account) throws Exception {
        ShadowContentResolver.Status status = ShadowContentResolver.getStatus(account, AUTHORITY);
        assertTrue("no sync requested", status.syncRequests > 0);
        ISyncAdapter adapter = ISyncAdapter.Stub.asInterface(Robolectric.setupService(SyncService.class)
                .onBind(new Intent("android.content.SyncAdapter")));
        // The adapter takes a sync only from the system (uid 1000), as the sync manager is.
        ShadowBinder.setCallingUid(Process.SYSTEM_UID);
        CountDownLatch done = new CountDownLatch(1);
        SyncResult[] result = new SyncResult[1];
        adapter.startSync(new ISyncContext.Stub() {
            @Override
            public void sendHeartbeat() {
            }

            @Override
            public void onFinished(SyncResult r) {
                result[0] = r;
                done.countDown();
            }
        }, AUTHORITY, account, status.syncExtras);
        ShadowBinder.reset();
        app.waitUntil("the sync", () -> done.getCount() == 0);
        return result[0];
    }

    @Test
    public void theSyncAfterLoginBringsWhatChangedOnTheServerToTheHomeFilters() throws Exception {
        app.logInAs("ali");
        Account account = new Account("ali", "ir.talnorel.sn.account");
        assertTrue(ContentResolver.getSyncAutomatically(account, AUTHORITY));
        assertEquals(86400L, ContentResolver.getPeriodicSyncs(account, AUTHORITY).get(0).period);
        HomeActivity home = (HomeActivity) app.startApp();
        app.waitUntil("the feed", () -> app.shows("به این گروه بپیوندید"));

        app.server.store.addCircle(app.server.store.user("ali"), "همکاران مدرسه");
        SyncResult result = runRequestedSync(account);
        assertEquals(0, result.stats.numIoExceptions);
        app.waitUntil("the new circle in the filters", () -> AppDriver.contains(home.findViewById(R.id.my_circles), "همکاران مدرسه"));
    }
}
