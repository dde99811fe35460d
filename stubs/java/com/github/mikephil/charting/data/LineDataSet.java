// Stand-in for the MPAndroidChart library, a chart renderer that can't be had here:
// one line: its label and the list of points it was given (the same list, so later changes
// to it show). Colours, mode and value labels only steer drawing, so they are taken and ignored.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet implements ILineDataSet {

    public enum Mode {
        HORIZONTAL_BEZIER
    }

    private final List<Entry> entries;
    private final String label;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public int getEntryCount() {
        return entries.size();
    }

    @Override
    public Entry getEntryForIndex(int index) {
        return entries.get(index);
    }

    public void setColor(int color) {
    }

    public void setCircleColor(int color) {
    }

    public void setMode(Mode mode) {
    }

    public void setDrawValues(boolean draw) {
    }
}
