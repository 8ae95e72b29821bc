/*
 * Formats each chart value through one DecimalFormat with pattern "0.#": 12.0 becomes "12" and
 * 12.34 becomes "12.3".
 */
package com.example.administrator.sdsweather.main.two.liveweather.utils;

import com.github.mikephil.charting.utils.ValueFormatter;

import java.text.DecimalFormat;

/**
 * 坐标轴数值格式：最多一位小数
 */
public class MyValueFormatter implements ValueFormatter {
    private final DecimalFormat mFormat = new DecimalFormat("0.#");

    @Override
    public String getFormattedValue(float value) {
        return mFormat.format(value);
    }
}
