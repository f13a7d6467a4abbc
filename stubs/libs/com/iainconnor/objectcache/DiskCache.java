package com.iainconnor.objectcache;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for ObjectCache's DiskCache (com.iainconnor:objectcache, served by no package
 * registry): a store of strings on Jake Wharton's DiskLruCache. Each entry holds the value and
 * its expiry. Keys are hashed, because DiskLruCache accepts only [a-z0-9_-]{1,64}.
 */
public class DiskCache {
    private static final int VALUE = 0;
    private static final int EXPIRY = 1;

    private final File cacheDirectory;
    private final int appVersion;
    private final int cacheSize;
    private DiskLruCache diskLruCache;

    public DiskCache(File cacheDirectory, int appVersion, int cacheSize) throws IOException {
        this.cacheDirectory = cacheDirectory;
        this.appVersion = appVersion;
        this.cacheSize = cacheSize;
        diskLruCache = DiskLruCache.open(cacheDirectory, appVersion, 2, cacheSize);
    }

    /**
     * Returns {value, expiry} or null when the key is not stored.
     */
    synchronized String[] read(String key) throws IOException {
        DiskLruCache.Snapshot snapshot = diskLruCache.get(toInternalKey(key));
        if (snapshot == null) {
            return null;
        }
        try {
            return new String[]{snapshot.getString(VALUE), snapshot.getString(EXPIRY)};
        } finally {
            snapshot.close();
        }
    }

    synchronized void write(String key, String value, String expiry) throws IOException {
        DiskLruCache.Editor editor = diskLruCache.edit(toInternalKey(key));
        if (editor == null) {
            return;
        }
        editor.set(VALUE, value);
        editor.set(EXPIRY, expiry);
        editor.commit();
        diskLruCache.flush();
    }

    synchronized void remove(String key) throws IOException {
        diskLruCache.remove(toInternalKey(key));
    }

    synchronized void clear() throws IOException {
        // delete() closes the cache as well, so it is opened again empty.
        diskLruCache.delete();
        diskLruCache = DiskLruCache.open(cacheDirectory, appVersion, 2, cacheSize);
    }

    private static String toInternalKey(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(Charset.forName("UTF-8")));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
