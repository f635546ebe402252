/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.data.Entry, which is not served: a
 * plain holder of an entry's x value and data, which the app's ChartMarkerView shows.
 */
package com.github.mikephil.charting.data;

public class Entry {
    protected float mX;
    protected Object mData;

    public float getX() {
        return mX;
    }

    public Object getData() {
        return mData;
    }
}
