// Stand-in for MPAndroidChart 2.x's YAxis: its range (fixed ends or from the data), limit lines and label format.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public class YAxis extends AxisBase {
    private final List<LimitLine> limitLines = new ArrayList<>();
    private boolean startAtZero = true;
    private Float axisMinValue;
    private Float axisMaxValue;
    private ValueFormatter valueFormatter;

    public void addLimitLine(LimitLine line) {
        limitLines.add(line);
    }

    public void removeAllLimitLines() {
        limitLines.clear();
    }

    public List<LimitLine> getLimitLines() {
        return limitLines;
    }

    public void setStartAtZero(boolean startAtZero) {
        this.startAtZero = startAtZero;
    }

    public float getAxisMinValue() {
        return axisMinValue == null ? Float.NaN : axisMinValue;
    }

    public void setAxisMinValue(float min) {
        axisMinValue = min;
    }

    public float getAxisMaxValue() {
        return axisMaxValue == null ? Float.NaN : axisMaxValue;
    }

    public void setAxisMaxValue(float max) {
        axisMaxValue = max;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    /** The lowest value shown: the fixed minimum, else 0 or the data's minimum. */
    public float lowest(float dataMin) {
        if (axisMinValue != null) return axisMinValue;
        return startAtZero ? Math.min(0f, dataMin) : dataMin;
    }

    /** The highest value shown: the fixed maximum, else the data's maximum. */
    public float highest(float dataMax) {
        return axisMaxValue != null ? axisMaxValue : dataMax;
    }
}
