// Stand-in for the MPAndroidChart library, a chart renderer that can't be had here:
// the chart's legend. Its form only steers drawing, so it is taken and ignored.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    public enum LegendForm {
        LINE
    }

    public void setForm(LegendForm form) {
    }
}
