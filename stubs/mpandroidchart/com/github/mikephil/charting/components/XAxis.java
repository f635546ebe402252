/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.components.XAxis, which is not
 * served: a plain holder of the axis values and limit lines that the app's AttendanceXAxisRenderer
 * reads.
 */
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

public class XAxis {
    public int mEntryCount;
    public int mLabelHeight;
    public float mAxisMinimum;
    public float mAxisMaximum;
    protected final List<LimitLine> mLimitLines = new ArrayList<>();

    public List<LimitLine> getLimitLines() {
        return mLimitLines;
    }
}
