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
 * registry): a store of strings on Jake Wharton's DiskLruCache. Keys are hashed, because
 * DiskLruCache accepts only [a-z0-9_-]{1,64}.
 */
public class DiskCache {
    private final File cacheDirectory;
    private final int appVersion;
    private final int cacheSize;
    private DiskLruCache diskLruCache;

    public DiskCache(File cacheDirectory, int appVersion, int cacheSize) throws IOException {
        this.cacheDirectory = cacheDirectory;
        this.appVersion = appVersion;
        this.cacheSize = cacheSize;
        diskLruCache = DiskLruCache.open(cacheDirectory, appVersion, 1, cacheSize);
    }

    /**
     * Returns the value, or null when the key is not stored.
     */
    synchronized String read(String key) throws IOException {
        DiskLruCache.Snapshot snapshot = diskLruCache.get(toInternalKey(key));
        if (snapshot == null) {
            return null;
        }
        try {
            return snapshot.getString(0);
        } finally {
            snapshot.close();
        }
    }

    synchronized void write(String key, String value) throws IOException {
        DiskLruCache.Editor editor = diskLruCache.edit(toInternalKey(key));
        if (editor == null) {
            return;
        }
        editor.set(0, value);
        editor.commit();
    }

    synchronized void remove(String key) throws IOException {
        diskLruCache.remove(toInternalKey(key));
    }

    synchronized void clear() throws IOException {
        // delete() closes the cache as well, so it is opened again empty.
        diskLruCache.delete();
        diskLruCache = DiskLruCache.open(cacheDirectory, appVersion, 1, cacheSize);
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
