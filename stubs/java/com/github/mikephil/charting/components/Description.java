// Stand-in for the MPAndroidChart library, a chart renderer that can't be had here:
// the chart's description text.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
