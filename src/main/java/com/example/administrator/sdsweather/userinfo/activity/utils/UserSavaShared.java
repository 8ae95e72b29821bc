/*
 * Stores the logged-in user's profile in the private "login_usernames" preferences, copies phone
 * number and password into the separate preferences the login page reads, and sets MyApp.Userid.
 */
package com.example.administrator.sdsweather.userinfo.activity.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.administrator.sdsweather.appliction.MyApp;
import com.example.administrator.sdsweather.util.SharedPreferencesUtils;

/**
 * 保存登录用户信息
 */
public class UserSavaShared {

    public static void saveUserSharedPrefer(String userId, String roleId, String phoneNum, String userName, String password,
                                            String gender, String trueName, String headImg, String regionId) {
        // The user id is written under the key "userinfoId", not "userId"; commit() writes
        // synchronously, so the values are on disk before the method continues.
        SharedPreferences setting = MyApp.AppContext.getSharedPreferences("login_usernames", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = setting.edit();
        editor.putString("userinfoId", userId);
        editor.putString("roleId", roleId);
        editor.putString("phoneNum", phoneNum);
        editor.putString("userName", userName);
        editor.putString("passWord", password);
        editor.putString("gender", gender);
        editor.putString("trueName", trueName);
        editor.putString("headImg", headImg);
        editor.putString("regionId", regionId);
        editor.commit();
        //登录页面读取的账号和密码
        SharedPreferencesUtils.SavaSharedPreferences(MyApp.AppContext, "Phone", "Phone", phoneNum);
        SharedPreferencesUtils.SavaSharedPreferences(MyApp.AppContext, "mima", "mima", password);
        // Set last, so the in-memory id matches what was just saved.
        MyApp.Userid = userId;
    }
}
