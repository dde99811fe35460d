// Stand-in for the MPAndroidChart library, a chart renderer that can't be had here:
// the x axis. Its position only steers drawing, so it is taken and ignored.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        BOTTOM
    }

    public void setPosition(XAxisPosition position) {
    }
}
