/*
 * A color drawable that fills its bounds with its color, then strokes only the left and right
 * edges. Stroke width and color are set apart from the fill color.
 */
package pl.calrimex.synergia.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;

public class SelectedBgDrawable extends ColorDrawable {

	Rect fillRect = new Rect();

	Paint paint = new Paint();
	Paint strokePaint = new Paint();
	int strokeSize;

	public SelectedBgDrawable() {
		super();
		init();
	}

	public SelectedBgDrawable(int color) {
		super(color);
		init();
	}

	public SelectedBgDrawable(int bgColor, int strokeColor, int strokeWidth) {
		this(bgColor);
		setStrokeSize(strokeWidth);
		setStrokeColor(strokeColor);
	}

	private void init() {
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setAntiAlias(true);
	}

	public void setStrokeSize(int size) {
		this.strokeSize = size;
		strokePaint.setStrokeWidth(size);
	}

	public void setStrokeColor(int strokeColor) {
		strokePaint.setColor(strokeColor);
	}

	@Override
	public void draw(Canvas canvas) {
		fillRect.set(getBounds());
		// The top eight bits hold alpha, so a fully transparent color skips the fill.
		if ((getColor() >>> 24) != 0) {
			paint.setColor(getColor());
			canvas.drawRect(fillRect, paint);
		}
		// Moving each edge inward by half the stroke keeps the stroke inside the bounds: with
		// width 4, the lines sit 2 pixels in.
		fillRect.right -= strokeSize / 2;
		fillRect.left += strokeSize / 2;
		canvas.drawLine(fillRect.left, fillRect.bottom, fillRect.left,
				fillRect.top, strokePaint);
		canvas.drawLine(fillRect.right, fillRect.bottom, fillRect.right,
				fillRect.top, strokePaint);
	}

}
