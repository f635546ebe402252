/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.utils.Transformer, which is not
 * served: it turns chart values into pixels through its matrix.
 */
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;

public class Transformer {
    protected final Matrix mMatrixValueToPx = new Matrix();

    /**
     * Turns the x, y pairs of values into pixels, in place.
     */
    public void pointValuesToPixel(float[] pts) {
        mMatrixValueToPx.mapPoints(pts);
    }
}
