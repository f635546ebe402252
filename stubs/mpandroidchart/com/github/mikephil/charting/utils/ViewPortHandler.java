/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.utils.ViewPortHandler, which is not
 * served: the chart's content area.
 */
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {
    protected final RectF mContentRect = new RectF();

    public boolean isInBoundsY(float y) {
        return y >= mContentRect.top && y <= mContentRect.bottom;
    }
}
