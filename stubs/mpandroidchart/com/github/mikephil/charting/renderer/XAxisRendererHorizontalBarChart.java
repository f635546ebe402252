/*
 * Stand-in for MPAndroidChart's
 * com.github.mikephil.charting.renderer.XAxisRendererHorizontalBarChart, which is not served: the
 * x axis renderer of a horizontal bar chart. It holds the parts that the app's
 * AttendanceXAxisRenderer draws its labels with; it draws no labels of its own.
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class XAxisRendererHorizontalBarChart {
    protected final ViewPortHandler mViewPortHandler;
    protected final XAxis mXAxis;
    protected final XAxis mAxis;
    protected final Transformer mTrans;
    protected final BarChart mChart;
    protected final Paint mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public XAxisRendererHorizontalBarChart(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans, BarChart chart) {
        mViewPortHandler = viewPortHandler;
        mXAxis = xAxis;
        mAxis = xAxis;
        mTrans = trans;
        mChart = chart;
    }

    /**
     * Draws the axis labels at x position pos.
     */
    protected void drawLabels(Canvas c, float pos, MPPointF anchor) {
    }
}
