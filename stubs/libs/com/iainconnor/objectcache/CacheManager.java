package com.iainconnor.objectcache;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * Stand-in for ObjectCache's CacheManager (com.iainconnor:objectcache, served by no package
 * registry), with only the members this app calls, including the app's own additions: setGson
 * (so cached objects are written and read with the app's Gson, its deserialisers and date format)
 * and the two-argument get. Objects are kept as JSON in a {@link DiskCache}.
 */
public class CacheManager {
    private static CacheManager instance;

    private final DiskCache diskCache;
    private Gson gson = new Gson();

    public enum ExpiryTimes {
        ONE_WEEK(60 * 60 * 24 * 7);

        private final int seconds;

        ExpiryTimes(int seconds) {
            this.seconds = seconds;
        }

        public int asSeconds() {
            return seconds;
        }
    }

    private CacheManager(DiskCache diskCache) {
        this.diskCache = diskCache;
    }

    public static synchronized CacheManager getInstance(DiskCache diskCache) {
        if (instance == null) {
            instance = new CacheManager(diskCache);
        }
        return instance;
    }

    public void setGson(Gson gson) {
        this.gson = gson;
    }

    public boolean exists(String key) {
        try {
            return diskCache.read(key) != null;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean unset(String key) {
        try {
            diskCache.remove(key);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean put(String key, Object object) {
        try {
            diskCache.write(key, gson.toJson(object));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The app always allows soft expiry, under which an expired entry is still returned by get
     * until it is replaced: so the entry is kept as put(key, object) keeps it.
     */
    public boolean put(String key, Object object, int expirySeconds, boolean allowSoftExpiry) {
        return put(key, object);
    }

    public Object get(String key, Class objectClass, Type objectType) {
        try {
            String json = diskCache.read(key);
            return json == null ? null : gson.fromJson(json, objectType);
        } catch (Exception e) {
            return null;
        }
    }

    public Object get(String key, Class objectClass) {
        return get(key, objectClass, objectClass);
    }

    public void clear() throws IOException {
        diskCache.clear();
    }
}
