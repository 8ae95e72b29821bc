/*
 * Holds six strings set by the caller through setters and copies them into the dialog_almanac text
 * views when the view is built. The suitable and avoid texts get their 宜： and 忌： prefixes there.
 * Getters return the stored values unchanged.
 */
package com.example.administrator.sdsweather.main.two.jieqi;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.administrator.sdsweather.R;

/**
 * 黄历对话框：公历、农历、宜、忌
 */
public class Dialog_almanac extends DialogFragment {
    /**
     * Read only in onCreateView, so the setters must run before the view is created for values to
     * show.
     */
    private String solarTime;
    private String solarDay;
    private String lunarTime;
    private String lunarCalendar;
    private String suitable;
    private String avoid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Values are copied once; a setter called after the dialog is shown does not change its
        // text.
        View view = inflater.inflate(R.layout.dialog_almanac, container, false);
        ((TextView) view.findViewById(R.id.almanacSolarTime)).setText(solarTime);
        ((TextView) view.findViewById(R.id.almanacSolarDay)).setText(solarDay);
        ((TextView) view.findViewById(R.id.almanacLunarTime)).setText(lunarTime);
        ((TextView) view.findViewById(R.id.almanacLunarCalendar)).setText(lunarCalendar);
        ((TextView) view.findViewById(R.id.almanacSuitable)).setText("宜：" + suitable);
        ((TextView) view.findViewById(R.id.almanacAvoid)).setText("忌：" + avoid);
        return view;
    }

    public String getSolarTime() {
        return solarTime;
    }

    public void setSolarTime(String solarTime) {
        this.solarTime = solarTime;
    }

    public String getSolarDay() {
        return solarDay;
    }

    public void setSolarDay(String solarDay) {
        this.solarDay = solarDay;
    }

    public String getLunarTime() {
        return lunarTime;
    }

    public void setLunarTime(String lunarTime) {
        this.lunarTime = lunarTime;
    }

    public String getLunarCalendar() {
        return lunarCalendar;
    }

    public void setLunarCalendar(String lunarCalendar) {
        this.lunarCalendar = lunarCalendar;
    }

    public String getSuitable() {
        return suitable;
    }

    public void setSuitable(String suitable) {
        this.suitable = suitable;
    }

    public String getAvoid() {
        return avoid;
    }

    public void setAvoid(String avoid) {
        this.avoid = avoid;
    }
}
