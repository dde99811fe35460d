// Stand-in for the MPAndroidChart library, a chart renderer that can't be had here:
// the lines a chart shows. Value labels only steer drawing, so that setting is taken and ignored.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineData {

    private final List<ILineDataSet> dataSets;

    public LineData(List<ILineDataSet> dataSets) {
        this.dataSets = dataSets;
    }

    public List<ILineDataSet> getDataSets() {
        return dataSets;
    }

    public void setDrawValues(boolean draw) {
    }
}
