// Stand-in for MPAndroidChart 2.x's BarData: the x labels and the bar series drawn over them.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarData {
    private final List<String> xVals;
    private final List<BarDataSet> dataSets;

    public BarData(List<String> xVals, List<BarDataSet> dataSets) {
        this.xVals = xVals;
        this.dataSets = dataSets;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public List<BarDataSet> getDataSets() {
        return dataSets;
    }

    public int getYValCount() {
        int n = 0;
        for (BarDataSet set : dataSets) n += set.getYVals().size();
        return n;
    }

    /**
     * With no data sets this gives Float.MAX_VALUE, where the library gives 0.
     */
    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (BarDataSet set : dataSets) for (BarEntry e : set.getYVals()) min = Math.min(min, e.getVal());
        return min;
    }

    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (BarDataSet set : dataSets) for (BarEntry e : set.getYVals()) max = Math.max(max, e.getVal());
        return max;
    }
}
