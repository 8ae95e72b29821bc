/*
 * Gathers static helpers used across screens. They cover short toasts with two fixed error
 * messages, starting activities and the system location settings, and a mainland mobile number
 * check. They also save the located region into the "city" preference file through
 * SharedPreferencesUtils and turn a day of the year into a Chinese month-day label. None of them
 * keeps state; the toasts that take no Context rely on MyApp.AppContext.
 */
package com.example.administrator.sdsweather.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Toast;

import com.example.administrator.sdsweather.appliction.MyApp;
import com.example.administrator.sdsweather.model.RegionIdEnt;

import java.util.Calendar;
import java.util.regex.Pattern;

public class Utils {

    public static void showToast(String msg) {
        Toast.makeText(MyApp.AppContext, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    //请求失败或没有数据
    public static void showError() {
        showToast("数据获取失败，请稍后重试");
    }

    //没有网络
    public static void showOnlinError() {
        showToast("网络出现异常，请及时检查");
    }

    public static void toNextActivity(Activity activity, Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
    }

    /**
     * 大陆手机号:1开头,第二位3-9,共11位
     */
    public static boolean isChinaPhoneLegal(String phone) {
        // A null phone short-circuits to false. Pattern.matches needs the whole string to match,
        // so 13812345678 passes, while 12812345678 fails on its second digit.
        return phone != null && Pattern.matches("^1[3-9]\\d{9}$", phone);
    }

    //打开GPS设置页面
    public static void isopenGPS(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /**
     * 保存所在地区,上报页面访问时使用
     */
    public static void saveRegion(RegionIdEnt region) {
        RegionIdEnt.OBean o = region.getO();
        // A reply without an o object returns early and leaves all four stored values as they
        // were.
        if (o == null) {
            return;
        }
        // All four values go to the same "city" file under fixed keys. Each call opens its own
        // editor and applies on its own, so the four writes are separate edits rather than one.
        SharedPreferencesUtils.SavaSharedPreferences(MyApp.AppContext, "city", "REGIONLEVEL", o.getRegionLevel());
        SharedPreferencesUtils.SavaSharedPreferences(MyApp.AppContext, "city", "meprovince", o.getProvince());
        SharedPreferencesUtils.SavaSharedPreferences(MyApp.AppContext, "city", "mecity", o.getCity());
        SharedPreferencesUtils.SavaSharedPreferences(MyApp.AppContext, "city", "mecounty", o.getCounty());
    }

    /**
     * 今年的第几天 -> "M月d日"
     */
    public static String getMonthByDayss(int dayOfYear) {
        // Starts from today, so the current year decides the result: day 60 is 29 February in a
        // leap year and 1 March otherwise.
        Calendar calendar = Calendar.getInstance();
        // Calendar is lenient by default, so a day past the year's end, or 0 and below, rolls into
        // the next or previous year instead of failing; day 366 in a non-leap year gives 1
        // January.
        calendar.set(Calendar.DAY_OF_YEAR, dayOfYear);
        // MONTH is zero-based, hence the +1; day 32 gives "2月1日".
        return (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日";
    }
}
