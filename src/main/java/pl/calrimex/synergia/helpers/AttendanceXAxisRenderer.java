/*
 * Draws the category labels of a horizontal bar chart from the labels of the axis limit lines, one
 * label per integer x value, and can strike through any of them. Callers mark labels with
 * setLabelCrossed by x index. drawLabels reads those marks while it walks the axis range, and
 * before each draw it switches the strike flag on the shared label paint.
 */
package pl.calrimex.synergia.helpers;

import android.graphics.Canvas;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.renderer.XAxisRendererHorizontalBarChart;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * Class made for custom displaying labels.
 * You can just set those labels to cross out their contents.
 *
 */
public class AttendanceXAxisRenderer extends XAxisRendererHorizontalBarChart {

    /**
     * Marks are keyed by x index; an index that was never set counts as not crossed.
     */
    private final Map<Integer, Boolean>crossedLabelMap = new HashMap<>();

    /**
     *
     * Constructor taken from the parent class with no changes
     */
    public AttendanceXAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans, BarChart chart) {
        super(viewPortHandler, xAxis, trans, chart);
    }

    public void setLabelCrossed(int i, boolean value){
        crossedLabelMap.put(i, value);
    }

    public boolean isCrossed(int i){
        return crossedLabelMap.containsKey(i) && crossedLabelMap.get(i);
    }

    @Override
    protected void drawLabels(Canvas c, float posX, MPPointF anchor) {
        // Only index 1 matters, since on this chart the x values run vertically; it is reset on
        // each pass, so the in-place pixel conversion never carries over.
        float[] positions = new float[]{0,0};

        BarData data = mChart.getData();
        int barDataSetCount = data.getDataSetCount();

        for(int xPosition = (int)mAxis.mAxisMinimum; xPosition <= mAxis.mAxisMaximum; xPosition++){
            // Centre of the bar group in value units; with one data set and a bar width of 0.5, x
            // = 2 gives 2 + 1 + 0.25 = 3.25.
            positions[1] = xPosition * barDataSetCount + xPosition * data.getBarWidth() + data.getBarWidth()/2f;
            if(barDataSetCount > 1){
                positions[1] += (barDataSetCount - 1f)/2f;
            }
            mTrans.pointValuesToPixel(positions);
            if(mViewPortHandler.isInBoundsY(positions[1]) && mXAxis.getLimitLines().size() > xPosition){
                String label = mXAxis.getLimitLines().get(xPosition).getLabel();
                if(isCrossed(xPosition)) {
                    /*Paint.STRIKE_THRU_TEXT_FLAG*/
                    mAxisLabelPaint.setFlags(mAxisLabelPaint.getFlags() | 0x10);
                }else {
                    // The flag is cleared again because the paint is shared, and a crossed label
                    // would otherwise leave the labels after it struck through as well.
                    mAxisLabelPaint.setFlags(mAxisLabelPaint.getFlags() & ~0x10);
                }
                c.drawText(label, posX, positions[1] + mXAxis.mLabelHeight/2f, mAxisLabelPaint);
            }
        }

    }
}
