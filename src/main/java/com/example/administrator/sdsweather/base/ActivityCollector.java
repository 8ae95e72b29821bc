/*
 * Keeps a static list of live activities, added and removed by BaseActivity, so finisAll can close
 * all of them at once.
 */
package com.example.administrator.sdsweather.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityCollector {
    private static List<Activity> activities = new ArrayList<>();

    public static void add(Activity activity) {
        activities.add(activity);
    }

    public static void remove(Activity activity) {
        activities.remove(activity);
    }

    //关闭所有打开的页面
    public static void finisAll() {
        // Iterates over a copy, so removals from the list during the loop cannot disturb
        // iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared afterwards, so the list is empty even before the finished activities are
        // destroyed.
        activities.clear();
    }
}
