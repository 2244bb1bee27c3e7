// Stand-in for CacheUtils of AndroidUtilCode 1.x (com.blankj:utilcode), which the served
// utilcodex 1.30.6 no longer has: a disk cache of Serializable values in the app's cache directory.
package com.blankj.utilcode.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class CacheUtils {
    private final File cacheDir;

    private CacheUtils(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static CacheUtils getInstance() {
        // Builds a new instance on every call, whereas the library hands back one cached instance
        // per directory. Values live only in files, so both ways see the same data.
        return new CacheUtils(new File(Utils.getApp().getCacheDir(), "cacheUtils"));
    }

    private File fileOf(String key) {
        return new File(cacheDir, "cache_" + Integer.toHexString(key.hashCode()));
    }

    public void put(String key, Serializable value) {
        cacheDir.mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(fileOf(key)))) {
            out.writeObject(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when nothing is cached under the key or it can't be read back.
     */
    public Object getSerializable(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void clear() {
        File[] files = cacheDir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            file.delete();
        }
    }
}
