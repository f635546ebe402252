/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.components.MarkerView, which is not
 * served: the view shown over a chosen chart entry. It inflates its layout into itself, as the
 * app's ChartMarkerView looks up its text view right after construction.
 */
package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

public class MarkerView extends RelativeLayout {

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    /**
     * Called before the marker is drawn for the entry.
     */
    public void refreshContent(Entry e, Highlight highlight) {
    }

    /**
     * Where the marker's top left corner lies from the entry's point.
     */
    public MPPointF getOffset() {
        return new MPPointF(0, 0);
    }
}
