/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.charts.BarChart, which is not served:
 * a plain holder of the chart data, with just what the app's AttendanceXAxisRenderer reads.
 */
package com.github.mikephil.charting.charts;

import com.github.mikephil.charting.data.BarData;

public class BarChart {
    protected BarData mData;

    public BarData getData() {
        return mData;
    }
}
