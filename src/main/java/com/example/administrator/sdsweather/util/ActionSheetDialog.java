/*
 * Builds a bottom-anchored dialog whose vertical list holds caller-added items above a fixed
 * cancel row. builder() must run first, since it creates the layout and the Dialog that every
 * other method uses; then items are added and show() is called. Each item click calls its listener
 * with its 1-based position and dismisses the dialog.
 */
package com.example.administrator.sdsweather.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的选项菜单,最下面是"取消"
 */
public class ActionSheetDialog {
    private Context context;
    private Dialog dialog;
    private LinearLayout content;
    /**
     * Only the added items, not the cancel row; its size gives both the next position number and
     * the insert index.
     */
    private List<TextView> items = new ArrayList<>();

    /**
     * Each constant carries a hex color string that newItem parses with Color.parseColor.
     */
    public enum SheetItemColor {
        Blue("#037BFF"), Red("#FD4A2E");

        private String name;

        SheetItemColor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        TextView cancel = newItem("取消", "#000000");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        content.addView(cancel);

        dialog = new Dialog(context);
        // Dropping the title, then giving the window bottom gravity and full width, makes the
        // dialog sit like a sheet along the bottom of the screen.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * which从1开始,按添加顺序
     */
    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, final OnSheetItemClickListener listener) {
        // Computed before adding, so the first item gets 1 and the third gets 3.
        final int which = items.size() + 1;
        TextView item = newItem(strItem, color.getName());
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(which);
                dialog.dismiss();
            }
        });
        // Inserting at items.size() places each new item after the earlier ones but before the
        // cancel row, which stays last.
        content.addView(item, items.size());
        items.add(item);
        return this;
    }

    public void show() {
        dialog.show();
    }

    private TextView newItem(String text, String color) {
        TextView item = new TextView(context);
        // 14dp converted to pixels: at density 2.0 this is 28 px on every side.
        int padding = (int) (14 * context.getResources().getDisplayMetrics().density);
        item.setPadding(padding, padding, padding, padding);
        item.setGravity(Gravity.CENTER);
        item.setTextSize(18);
        item.setTextColor(Color.parseColor(color));
        item.setText(text);
        return item;
    }
}
