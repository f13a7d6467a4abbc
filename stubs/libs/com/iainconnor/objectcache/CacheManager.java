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
    private static final String NO_EXPIRY = "-1";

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
            return readValue(key) != null;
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
        return write(key, object, NO_EXPIRY);
    }

    /**
     * The entry expires after expirySeconds. With allowSoftExpiry an expired entry is still
     * returned by get until it is replaced; without it, it reads as missing.
     */
    public boolean put(String key, Object object, int expirySeconds, boolean allowSoftExpiry) {
        long expiresAt = System.currentTimeMillis() / 1000 + expirySeconds;
        return write(key, object, expiresAt + (allowSoftExpiry ? ",soft" : ""));
    }

    public Object get(String key, Class objectClass, Type objectType) {
        try {
            String json = readValue(key);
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

    private boolean write(String key, Object object, String expiry) {
        try {
            diskCache.write(key, gson.toJson(object), expiry);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private String readValue(String key) throws IOException {
        String[] entry = diskCache.read(key);
        if (entry == null) {
            return null;
        }
        String expiry = entry[1];
        if (!expiry.equals(NO_EXPIRY) && !expiry.endsWith(",soft")
                && Long.parseLong(expiry) < System.currentTimeMillis() / 1000) {
            return null;
        }
        return entry[0];
    }
}
