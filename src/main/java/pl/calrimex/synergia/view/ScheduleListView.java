/*
 * A ListView that draws a marker line across one chosen row, at a fraction of that row's height,
 * with optional text above the line. The row and fraction are set from outside, and drawChild adds
 * the marker each time it paints the row whose adapter position equals markedRow.
 */
package pl.calrimex.synergia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import pl.calrimex.synergia.R;

public class ScheduleListView extends ListView{
	
	Drawable drawable;
	
	/**
	 * Adapter position, compared through getPositionForView, not a child index.
	 */
	private int markedRow = 0;
	/**
	 * Fraction of the row's height, measured from the row's top edge.
	 */
	private float markerPosition = 0;
	boolean markerVisible = true;
	String text;
	float textMarginLeft;
	float textMarginBottom;
	Paint paint = new Paint();
	
	public ScheduleListView(Context context) {
		super(context);
		init();
	}
	
	public ScheduleListView(Context context, AttributeSet attrs){
		super(context, attrs);
		init();
	}

	public ScheduleListView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		init();
	}
	
	private void init(){
		drawable = getContext().getResources().getDrawable(R.drawable.schedule_marker_line);
		paint.setColor(getResources().getColor(R.color.light_green_500));
		paint.setAntiAlias(true);
		paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.tv_fontsize_xsmall));
		if(Build.VERSION.SDK_INT >=16){
			paint.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
		}
		textMarginLeft = getResources().getDimensionPixelOffset(R.dimen.schedule_marker_margin_left);
		textMarginBottom = getResources().getDimensionPixelOffset(R.dimen.schedule_marker_margin_bottom);
	}
	
	/**
	 * Unlike setMarkerRowAndPosition, this setter and setMarkerPosition do not request a redraw.
	 */
	public void setMarkedRow(int row){
		markedRow = row;
	}
	
	public void setMarkerPosition(float position){
		markerPosition = position;
	}
	
	public void setMarkerRowAndPosition(int row, float position){
		markedRow = row;
		markerPosition = position;
		postInvalidate();
	}
	
	public void setText(String text){
		this.text = text;
	}
	
	public void setMarkerVisible(boolean visible){
		markerVisible = visible;
		postInvalidate();
	}
	
	public boolean isMarkerVisible() {
		return markerVisible;
	}
	
	Rect childRect = new Rect();
	
	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime){
		boolean result = super.drawChild(canvas, child, drawingTime);
		if(!markerVisible){
			return result;
		}
		int position = this.getPositionForView(child);
		if(position == markedRow){
			child.getDrawingRect(childRect);
			// Raising the top by the divider height adds the divider to the span: with a 100-pixel
			// row, a 2-pixel divider and position 0.5, markerY is the row top plus 51.
			childRect.top -= getDividerHeight();
			float markerY = child.getTop() + (childRect.bottom - childRect.top)*markerPosition;
			// The marker is stretched to the row's width and given a fixed height of 40 pixels,
			// centred on markerY.
			drawable.setBounds(childRect.left, (int)markerY - 20, childRect.right, (int)markerY + 20);
			drawable.draw(canvas);
			if(text != null){
				// The left margin is measured from the list's edge, and the baseline sits
				// textMarginBottom above the line.
				canvas.drawText(text, textMarginLeft, markerY - textMarginBottom, paint);
			}
		}
		return result;
	}
	
}
