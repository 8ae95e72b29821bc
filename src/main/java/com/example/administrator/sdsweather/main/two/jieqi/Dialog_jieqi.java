/*
 * Shows the name in solarTerms and the icon found for it by matching against a fixed table. Its
 * close button dismisses the dialog. onDismiss sets MyApp.popoutClose to "close" only when
 * popoutHint is "show". solarTerms and popoutHint must be set through their setters before the
 * view is created.
 */
package com.example.administrator.sdsweather.main.two.jieqi;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.sdsweather.R;
import com.example.administrator.sdsweather.appliction.MyApp;

/**
 * 节气对话框：节气名称与图标
 */
public class Dialog_jieqi extends DialogFragment {
    /**
     * The 24 solar terms in yearly order from 立春; ICONS[i] is the icon for NAMES[i], so both
     * arrays need the same order and length.
     */
    private static final String[] NAMES = {"立春", "雨水", "惊蛰", "春分", "清明", "谷雨", "立夏", "小满", "芒种", "夏至", "小暑", "大暑",
            "立秋", "处暑", "白露", "秋分", "寒露", "霜降", "立冬", "小雪", "大雪", "冬至", "小寒", "大寒"};
    private static final int[] ICONS = {R.drawable.ic_lichun, R.drawable.ic_yushui, R.drawable.ic_jingzhe, R.drawable.ic_chunfen,
            R.drawable.ic_qingming, R.drawable.ic_guyu, R.drawable.ic_lixia, R.drawable.ic_xiaoman, R.drawable.ic_mangzhong,
            R.drawable.ic_xiazhi, R.drawable.ic_xiaoshu, R.drawable.ic_dashu, R.drawable.ic_liqiu, R.drawable.ic_chushu,
            R.drawable.ic_bailu, R.drawable.ic_qiufen, R.drawable.ic_hanlu, R.drawable.ic_shuangjiang, R.drawable.ic_lidong,
            R.drawable.ic_xiaoxue, R.drawable.ic_daxue, R.drawable.ic_dongzhi, R.drawable.ic_xiaohan, R.drawable.ic_dahan};
    private String solarTerms;
    //"show"：进入首页时自动弹出；"click"：点击节气弹出
    private String popoutHint;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_jieqi, container, false);
        ((TextView) view.findViewById(R.id.jieqiDialogName)).setText(solarTerms);
        // Example: 清明 matches index 4 and sets ic_qingming. With no match, or a null name, the
        // image keeps the layout's default.
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equals(solarTerms)) {
                ((ImageView) view.findViewById(R.id.jieqiDialogImg)).setImageResource(ICONS[i]);
            }
        }
        // dismiss() here also leads to onDismiss below.
        view.findViewById(R.id.jieqiDialogClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        //自动弹出的对话框关闭后不再自动弹出
        if ("show".equals(popoutHint)) {
            MyApp.popoutClose = "close";
        }
    }

    public String getSolarTerms() {
        return solarTerms;
    }

    public void setSolarTerms(String solarTerms) {
        this.solarTerms = solarTerms;
    }

    public String getPopoutHint() {
        return popoutHint;
    }

    public void setPopoutHint(String popoutHint) {
        this.popoutHint = popoutHint;
    }
}
