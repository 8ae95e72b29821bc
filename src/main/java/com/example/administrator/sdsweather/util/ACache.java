/*
 * Keeps one ACache per cache directory in a static map keyed by absolute path; get always resolves
 * the ACache folder under the app cache dir, so repeated calls return the same instance, whose
 * constructor created that folder.
 */
package com.example.administrator.sdsweather.util;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件缓存,每个缓存目录一个实例(默认目录:应用缓存下的ACache)
 */
public class ACache {
    private static Map<String, ACache> instances = new HashMap<>();
    private File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
        cacheDir.mkdirs();
    }

    public static ACache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        ACache cache = instances.get(dir.getAbsolutePath());
        if (cache == null) {
            cache = new ACache(dir);
            instances.put(dir.getAbsolutePath(), cache);
        }
        return cache;
    }
}
