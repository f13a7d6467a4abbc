package ir.talnorel.sn.app;

import android.accounts.AccountManager;

import com.nostra13.universalimageloader.core.ImageLoader;

import ir.talnorel.schedule.AlarmScheduler;
import ir.talnorel.sn.font.FontCache;
import ir.talnorel.sn.service.authenticator.AuthenticatorHelper;
import ir.talnorel.sn.service.push_service.PushRepository;
import ir.talnorel.sn.service.sync_adapter.SyncService;
import ir.talnorel.social.service.ApiClient;
import ir.talnorel.social.service.CacheManager;
import ir.talnorel.social.service.MappingServiceImpl;
import ir.talnorel.social.service.ServiceApi;

import ly.count.android.sdk.Countly;

import org.robolectric.util.ReflectionHelpers;

/**
 * Test support: the app's Application in every Robolectric run (robolectric.properties names it).
 * Robolectric gives each test a new Application with new preferences, accounts and files, but the
 * app's classes, and so their static fields, live on in the JVM. Before MyApplication starts, this
 * forgets what the last test's app left in them, as a new process would; after it, the singletons
 * built once per JVM get the new Application. When a test shows another static carrying over, add
 * it here.
 */
public class FreshApplication extends MyApplication {

    @Override
    public void onCreate() {
        ReflectionHelpers.setStaticField(AppSettings.class, "instance", null);
        ReflectionHelpers.setStaticField(AppUpdateManager.class, "instance", null);
        currentActivity = null;
        dataPath = null;
        items = null;
        ApiClient.clearAuthToken();
        ReflectionHelpers.setStaticField(CacheManager.class, "diskCache", null);
        ReflectionHelpers.setStaticField(com.iainconnor.objectcache.CacheManager.class, "instance", null);
        ReflectionHelpers.setStaticField(PushRepository.class, "instance", null);
        ReflectionHelpers.setStaticField(AlarmScheduler.class, "instance", null);
        ReflectionHelpers.setStaticField(SyncService.class, "syncAdapter", null);
        ReflectionHelpers.setStaticField(FontCache.class, "instance", null);
        // FileProvider keeps the roots it read, under the last test's files directory.
        ReflectionHelpers.setStaticField(android.support.v4.content.FileProvider.class, "sCache", new java.util.HashMap<Object, Object>());
        if (ImageLoader.getInstance().isInited())
            ImageLoader.getInstance().destroy();
        Countly.sharedInstance().halt();
        super.onCreate();
        // Built once per JVM, when their classes load, with the context of that time.
        ReflectionHelpers.setField(ServiceApi.class, ServiceApi.remoteInstance, "context", this);
        ReflectionHelpers.setField(ServiceApi.class, ServiceApi.localInstance, "context", this);
        ReflectionHelpers.setField(MappingServiceImpl.class, ServiceApi.apiClient, "context", this);
        ReflectionHelpers.setField(AuthenticatorHelper.class, AuthenticatorHelper.getInstance(), "accountManager", AccountManager.get(this));
    }
}
