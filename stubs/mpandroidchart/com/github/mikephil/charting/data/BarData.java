/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.data.BarData, which is not served: a
 * plain holder of the figures that the app's AttendanceXAxisRenderer reads.
 */
package com.github.mikephil.charting.data;

public class BarData {
    protected int mDataSetCount;
    protected float mBarWidth;

    public int getDataSetCount() {
        return mDataSetCount;
    }

    public float getBarWidth() {
        return mBarWidth;
    }
}
