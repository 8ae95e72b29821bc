/*
 * Builds a titleless Dialog laid out in code: a centered title, a scrolling message and a single
 * positive text button. The Builder collects title, message and button settings, and create()
 * assembles the views into a vertical LinearLayout and returns the dialog without showing it.
 */
package com.example.administrator.sdsweather.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 注册页的说明提示框:标题、可滚动的内容和一个确定按钮
 */
public class RegisteredDialog extends Dialog {

    public RegisteredDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveText;
        private DialogInterface.OnClickListener positiveListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public RegisteredDialog create() {
            final RegisteredDialog dialog = new RegisteredDialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // 16dp in pixels, used for the outer padding and the message's top and bottom gap; at
            // density 3.0 it is 48 px.
            int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setBackgroundColor(Color.WHITE);
            layout.setPadding(padding, padding, padding, padding);

            TextView titleTv = new TextView(context);
            titleTv.setGravity(Gravity.CENTER);
            titleTv.setTextSize(18);
            titleTv.setTextColor(Color.BLACK);
            titleTv.setText(title);
            layout.addView(titleTv);

            ScrollView scroll = new ScrollView(context);
            TextView messageTv = new TextView(context);
            messageTv.setPadding(0, padding, 0, padding);
            messageTv.setText(message);
            scroll.addView(messageTv);
            // Height 0 with weight 1 lets the scroll view take the space left between title and
            // button, so a long message scrolls instead of pushing the button off screen.
            layout.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

            TextView positive = new TextView(context);
            positive.setGravity(Gravity.CENTER);
            positive.setTextSize(16);
            positive.setTextColor(Color.parseColor("#037BFF"));
            positive.setText(positiveText);
            // The click reads positiveListener from the Builder when tapped, so a later
            // setPositiveButton call on the same Builder changes an already created dialog.
            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a listener set the dialog stays open unless the listener dismisses it;
                    // without one the tap just closes it.
                    if (positiveListener != null) {
                        positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            layout.addView(positive);
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
