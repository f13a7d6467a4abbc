/*
 * Wraps a disk object cache, created lazily, behind a singleton. Values are stored by string key
 * and serialized with the service Gson. If the cache cannot be created, every operation does
 * nothing: contains returns false and get returns null. Writing or removing certain keys also
 * removes a dependent key, so derived data is not served stale.
 */
package ir.talnorel.social.service;

import android.content.Context;

import ir.talnorel.sn.app.MyApplication;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CacheManager {
    /**
     * One week in seconds: 7 x 24 x 3600 = 604800.
     */
    public static final int CACHE_LIFETIME = com.iainconnor.objectcache.CacheManager.ExpiryTimes.ONE_WEEK.asSeconds();
    public static final int CACHE_MAX_AGE = com.iainconnor.objectcache.CacheManager.ExpiryTimes.ONE_WEEK.asSeconds();
    private static com.iainconnor.objectcache.CacheManager diskCache = null;

    /**
     * Maps a key to its dependent key: writing or removing any of these three keys also drops
     * PostRecipients.
     */
    private static final Map<String, String> GROUP_RECIPIENTS;

    static {
        Map<String, String> aMap = new HashMap<>();
        aMap.put("GroupCategories", "PostRecipients");
        aMap.put("MyGroups", "PostRecipients");
        aMap.put("MyCircles", "PostRecipients");
        GROUP_RECIPIENTS = Collections.unmodifiableMap(aMap);
    }


    private static final CacheManager INSTANCE = new CacheManager();

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    private CacheManager() {
    }

    /**
     * Built on first use in a subfolder of the app cache dir named after the package. It is capped
     * at 50 MB (52,428,800 bytes) and uses the app versionCode as the cache version. On failure
     * the error is printed and the field stays null, so the next call tries again and callers see
     * null meanwhile.
     */
    private com.iainconnor.objectcache.CacheManager getDiskCache() {
        if (diskCache == null) {
            try {
                Context context = MyApplication.getAppContext();
                int version = context.getPackageManager().getPackageInfo(MyApplication.getAppContext().getPackageName(), 0).versionCode;
                String cacheDirPath = MyApplication.getAppContext().getCacheDir().getPath();
                File cacheDir = new File(cacheDirPath + File.separator + MyApplication.getAppContext().getPackageName());
                diskCache = com.iainconnor.objectcache.CacheManager.getInstance(new com.iainconnor.objectcache.DiskCache(cacheDir, version, 50 * 1024 * 1024));
                diskCache.setGson(ServiceApi.getGson());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return diskCache;
    }

    private void evictRelated(String key) {
        for (Map.Entry<String, String> strs : GROUP_RECIPIENTS.entrySet()) {
            if (strs.getKey().equals(key)) {
                // Removing the dependent key calls back into evictRelated with PostRecipients,
                // which has no entry, so the recursion stops after one level.
                remove(strs.getValue());
            }
        }
    }

    public void put(String key, Object o) {
        put(key, o, -1);
    }

    public void put(String key, Object o, int lifetime) {
        com.iainconnor.objectcache.CacheManager diskCache = getDiskCache();
        if (diskCache != null) {
            // Any old entry is removed first.
            diskCache.unset(key);
            // -1 stores without an explicit lifetime; any other value goes to the library's
            // expiring put.
            if (lifetime == -1) {
                diskCache.put(key, o);
            } else {
                diskCache.put(key, o, lifetime, true);
            }
            evictRelated(key);
        }
    }

    public boolean contains(final String key) {
        com.iainconnor.objectcache.CacheManager diskCache = getDiskCache();
        if (diskCache != null) {
            // An entry that exists but decodes to null counts as absent.
            return diskCache.exists(key) && diskCache.get(key, Object.class) != null;
        }
        return false;
    }

    public <T> T get(String key, com.google.gson.reflect.TypeToken<T> theType) {
        com.iainconnor.objectcache.CacheManager diskCache = getDiskCache();
        if (diskCache != null) {
            return (T) diskCache.get(key, theType.getClass(), theType.getType());
        }
        return null;
    }

    public void remove(String key) {
        com.iainconnor.objectcache.CacheManager diskCache = getDiskCache();
        if (diskCache != null) {
            diskCache.unset(key);
            evictRelated(key);
        }
    }

    public void clear() {
        com.iainconnor.objectcache.CacheManager diskCache = getDiskCache();
        if (diskCache != null) {
            try {
                // The IOException is printed and swallowed, so callers cannot tell that a clear
                // failed.
                diskCache.clear();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
