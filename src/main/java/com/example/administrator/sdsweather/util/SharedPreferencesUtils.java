/*
 * Reads and writes single string values in named private preference files, and builds the crop and
 * growth-stage image base addresses from the server_url resource. Both addresses are computed
 * once, when the class is first loaded, so MyApp.AppContext must already be set at that point.
 */
package com.example.administrator.sdsweather.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.administrator.sdsweather.R;
import com.example.administrator.sdsweather.appliction.MyApp;

public class SharedPreferencesUtils {
    //作物图片和生育期图片的地址,都在服务器(server_url)下
    public static final String CROP_IMAGE_PATH = MyApp.AppContext.getString(R.string.server_url) + "app/img/crop/";
    public static final String SHENGYUQIIMG_PATH = MyApp.AppContext.getString(R.string.server_url) + "app/img/syq/";

    /**
     * 读取,没有时返回""
     */
    public static String getSharedPreferences(Context context, String fileName, String key) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    public static void SavaSharedPreferences(Context context, String fileName, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // getSharedPreferences call made right after this already returns the new value.
        editor.apply();
    }
}
