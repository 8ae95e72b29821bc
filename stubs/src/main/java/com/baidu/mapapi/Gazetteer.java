// Stand-in helper for the Baidu search and location SDKs: queries the stub server's place gazetteer
// at the app's server_url string resource, off the main thread, and hands results to the main thread.
package com.baidu.mapapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public final class Gazetteer {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** GET {server_url}place/{path}?k1=v1&k2=v2... and parse the JSON reply; call off the main thread. */
    public static JSONObject get(Context context, String path, String... params) throws Exception {
        if (context == null) throw new IllegalStateException("SDKInitializer.initialize not called");
        int id = context.getResources().getIdentifier("server_url", "string", context.getPackageName());
        StringBuilder url = new StringBuilder(context.getString(id)).append("place/").append(path);
        for (int i = 0; i < params.length; i += 2) {
            url.append(i == 0 ? '?' : '&').append(params[i]).append('=')
                    .append(URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return new JSONObject(out.toString("UTF-8"));
        } finally {
            conn.disconnect();
        }
    }

    /** Runs the job on RxJava's io scheduler, beside the app's own requests. */
    public static void inBackground(Runnable job) {
        Schedulers.io().scheduleDirect(job);
    }

    public static void onMain(Runnable job) {
        MAIN.post(job);
    }
}
