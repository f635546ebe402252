/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.highlight.Highlight, which is not
 * served: only its type is named, by the app's ChartMarkerView.
 */
package com.github.mikephil.charting.highlight;

public class Highlight {
}
