// Stand-in for MPAndroidChart 2.x's XAxis: where the x labels go and how many are skipped between two drawn.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    private XAxisPosition position = XAxisPosition.TOP;
    private int labelsToSkip;

    public enum XAxisPosition { TOP, BOTTOM }

    public XAxisPosition getPosition() {
        return position;
    }

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public int getLabelsToSkip() {
        return labelsToSkip;
    }

    public void setLabelsToSkip(int count) {
        labelsToSkip = count;
    }
}
