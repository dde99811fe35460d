// Stand-in for the MPAndroidChart library, a chart renderer that can't be had here:
// a y axis.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
