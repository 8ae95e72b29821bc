// Stand-in for com.gyf.barlibrary.ImmersionBar: per activity, gives the status bar the colour of the view
// set by statusBarView (transparent without one); destroy forgets the activity.
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;

import java.util.Map;
import java.util.WeakHashMap;

public class ImmersionBar {
    private static final Map<Activity, ImmersionBar> BARS = new WeakHashMap<>();
    private final Activity activity;
    private View statusBarView;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        ImmersionBar bar = BARS.get(activity);
        if (bar == null) {
            bar = new ImmersionBar(activity);
            BARS.put(activity, bar);
        }
        return bar;
    }

    public ImmersionBar statusBarView(int viewId) {
        return statusBarView(activity.findViewById(viewId));
    }

    public ImmersionBar statusBarView(View view) {
        statusBarView = view;
        return this;
    }

    /**
     * Only copies the view's solid background colour to the status bar, whereas the library sizes
     * the view to the status bar and colours it.
     */
    public void init() {
        int color = Color.TRANSPARENT;
        if (statusBarView != null && statusBarView.getBackground() instanceof ColorDrawable) {
            color = ((ColorDrawable) statusBarView.getBackground()).getColor();
        }
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(color);
    }

    public void destroy() {
        BARS.remove(activity);
    }
}
