/*
 * Reports whether the device has a connected active network, either statically via the app context
 * or per instance via the given context.
 */
package com.example.administrator.sdsweather.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.example.administrator.sdsweather.appliction.MyApp;

public class NetWorkAndGpsUtil {
    private Context context;

    public NetWorkAndGpsUtil(Context context) {
        this.context = context;
    }

    //当前是否联网
    public static boolean netState() {
        return isConnected(MyApp.AppContext);
    }

    /**
     * 联网时为true,没有网络时为null
     */
    public Boolean isOpenNetWork() {
        // Never returns FALSE: when offline the result is null, so unboxing it into a boolean
        // throws.
        return isConnected(context) ? Boolean.TRUE : null;
    }

    private static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated as offline.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
