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

import java.lang.reflect.Field;

import ly.count.android.sdk.Countly;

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
        set(AppSettings.class, null, "instance", null);
        set(AppUpdateManager.class, null, "instance", null);
        currentActivity = null;
        dataPath = null;
        items = null;
        ApiClient.clearAuthToken();
        set(CacheManager.class, null, "diskCache", null);
        set(com.iainconnor.objectcache.CacheManager.class, null, "instance", null);
        set(PushRepository.class, null, "instance", null);
        set(AlarmScheduler.class, null, "instance", null);
        set(SyncService.class, null, "syncAdapter", null);
        set(FontCache.class, null, "instance", null);
        // FileProvider keeps the roots it read, under the last test's files directory.
        set(android.support.v4.content.FileProvider.class, null, "sCache", new java.util.HashMap<Object, Object>());
        if (ImageLoader.getInstance().isInited())
            ImageLoader.getInstance().destroy();
        Countly.sharedInstance().halt();
        super.onCreate();
        // Built once per JVM, when their classes load, with the context of that time.
        set(ServiceApi.class, ServiceApi.remoteInstance, "context", this);
        set(ServiceApi.class, ServiceApi.localInstance, "context", this);
        set(MappingServiceImpl.class, ServiceApi.apiClient, "context", this);
        set(AuthenticatorHelper.class, AuthenticatorHelper.getInstance(), "accountManager", AccountManager.get(this));
    }

    private static void set(Class<?> c, Object owner, String name, Object value) {
        try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            f.set(owner, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(c.getName() + "." + name, e);
        }
    }
}
