// Stand-in for the MPAndroidChart library, a chart renderer that can't be had here:
// one line of a line chart, as the chart's data holds it.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet {

    String getLabel();

    int getEntryCount();

    Entry getEntryForIndex(int index);
}
