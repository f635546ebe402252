/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.components.LimitLine, which is not
 * served: a plain holder of a line's label, which the app's AttendanceXAxisRenderer draws.
 */
package com.github.mikephil.charting.components;

public class LimitLine {
    protected String mLabel;

    public String getLabel() {
        return mLabel;
    }
}
