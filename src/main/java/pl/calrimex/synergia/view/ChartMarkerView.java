/*
 * Shows the popup text for a highlighted chart entry. A bar entry shows its attached data, and any
 * other entry shows its formatted X value. The zero offset puts the marker's top-left corner at
 * the touched point.
 */
package pl.calrimex.synergia.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;

import pl.calrimex.synergia.R;

/**
 * Custom implementation of the MarkerView.
 *
 */
public class ChartMarkerView extends MarkerView {

	private TextView tvContent;
	
	public ChartMarkerView(Context context, int layoutResource) {
		super(context, layoutResource);
		// The layout passed in must contain a TextView with id tv_content, or the next line
		// throws.
		tvContent = (TextView) findViewById(R.id.tv_content);
		tvContent.setTextColor(Color.WHITE);
	}

	// callbacks every time the MarkerView is redrawn, can be used to update the
	// content (user-interface)
	@Override
	public void refreshContent(Entry e, Highlight highlight) {
		if(e instanceof BarEntry){
			BarEntry entry = (BarEntry)e;
			// The bar entry's data must be a String, or this cast throws ClassCastException.
			tvContent.setText((String)e.getData());
		}else{
			tvContent.setText("" + Utils.formatNumber(e.getX(), 0, true));
		}
	}

	@Override
	public MPPointF getOffset() {
		return new MPPointF(0, 0);
	}
}
