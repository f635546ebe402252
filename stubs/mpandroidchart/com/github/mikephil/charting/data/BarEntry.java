/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.data.BarEntry, which is not served:
 * the entry of a bar, told apart by the app's ChartMarkerView.
 */
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
}
