/*
 * Shows a modal loading box, a spinner above a message on a translucent black panel, and keeps at
 * most one box per Context in a static map. Showing a box first closes any earlier one for the
 * same Context, and dismiss finds the box through the same map.
 */
package com.example.administrator.sdsweather.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Map;
import java.util.HashMap;

/**
 * 加载中提示框,每个页面(context)一个
 */
public class SimpleHUD {
    /**
     * Keyed by Context, so each screen has its own box; an entry stays in the map, holding its
     * Context, until dismiss is called for that Context.
     */
    private static Map<Context, Dialog> dialogs = new HashMap<>();

    public static void showLoadingMessage(Context context, String msg, boolean isCancelable) {
        dismiss(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // Converts 20 dp to pixels: on a screen with density 2.0 the padding is 40 px on each
        // side.
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        // The colour is ARGB: alpha 0xCC (204 of 255) over black, so the panel is about 80%
        // opaque.
        layout.setBackgroundColor(Color.parseColor("#CC000000"));
        layout.addView(new ProgressBar(context));
        TextView message = new TextView(context);
        message.setTextColor(Color.WHITE);
        message.setText(msg);
        layout.addView(message);

        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.setCancelable(isCancelable);
        dialog.setCanceledOnTouchOutside(false);
        dialogs.put(context, dialog);
        dialog.show();
    }

    public static void dismiss(Context context) {
        // remove rather than get, so the map holds no dialog once dismiss has run; for a Context
        // with no box this yields null and nothing happens.
        Dialog dialog = dialogs.remove(context);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
