/*
 * Application object that holds app-wide state in statics: the application context, the logged-in
 * user id read from preferences at startup, and values about the home page crop. Helper methods
 * read and write the app_cache preferences file through SharedPreferencesUtils. checkToRegister
 * sends guests to the login screen for entries that need an account. Every static helper depends
 * on onCreate having set AppContext first.
 */
package com.example.administrator.sdsweather.appliction;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.baidu.mapapi.SDKInitializer;
import com.example.administrator.sdsweather.userinfo.activity.LoginActivity;
import com.example.administrator.sdsweather.util.SharedPreferencesUtils;

public class MyApp extends Application {
    /**
     * Set in onCreate; the static preference helpers here all read it, so they must not run before
     * the application is created.
     */
    public static Context AppContext;
    //登录用户的id,游客为空
    public static String Userid;
    public static String appFlage = "0";
    //节气弹窗关闭后置值,只自动弹出一次
    public static String popoutClose;
    //首页当前作物的名称、生育期和生育期等级
    public static String saveCropType;
    public static String growthPeriodType;
    public static String saveGrowthPeriodLevelId;

    private static final String CACHE = "app_cache";

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext = getApplicationContext();
        // Read once here; nothing in this class updates it afterwards.
        Userid = SharedPreferencesUtils.getSharedPreferences(this, "login_usernames", "userinfoId");
        // The map SDK is initialised with the application, before any activity starts.
        SDKInitializer.initialize(this);
    }

    public static int getSaveFarmId() {
        String farmId = SharedPreferencesUtils.getSharedPreferences(AppContext, CACHE, "farmId");
        try {
            // Any value Integer.parseInt rejects, including null or non-numeric text, gives 0.
            return Integer.parseInt(farmId);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String getSaveToken() {
        return SharedPreferencesUtils.getSharedPreferences(AppContext, CACHE, "token");
    }

    public static void saveToken(String token) {
        SharedPreferencesUtils.SavaSharedPreferences(AppContext, CACHE, "token", token);
    }

    public static void saveCacheCity(String city) {
        SharedPreferencesUtils.SavaSharedPreferences(AppContext, CACHE, "cacheCity", city);
    }

    public static void saveCachexian(String xian) {
        SharedPreferencesUtils.SavaSharedPreferences(AppContext, CACHE, "cacheXian", xian);
    }

    /**
     * 需要登录的入口:游客先去登录页(带WANGLOGIN,登录页不再自动跳走),其余直接打开
     */
    public static void checkToRegister(boolean needLogin, Activity activity, Intent intent) {
        // A user counts as a guest when Userid is null or empty; in that case the requested intent
        // is not started, only the login screen.
        if (needLogin && (Userid == null || "".equals(Userid))) {
            Intent login = new Intent(activity, LoginActivity.class);
            login.putExtra(LoginActivity.WANGLOGIN, LoginActivity.WANGLOGIN);
            activity.startActivity(login);
        } else {
            activity.startActivity(intent);
        }
    }
}
