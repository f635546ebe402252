package pl.calrimex.synergia.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;

/**
 * Colour fill with a stroke around all four edges.
 */
public class StrokedBgDrawable extends ColorDrawable {

    Rect fillRect = new Rect();

    Paint strokePaint = new Paint();
    int strokeSize;

    public StrokedBgDrawable(int bgColor, int strokeColor, int strokeWidth) {
        super(bgColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(strokeColor);
        strokePaint.setStrokeWidth(strokeWidth);
        strokeSize = strokeWidth;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        fillRect.set(getBounds());
        // The stroke is centred on the rectangle's edges, so it moves in by half its width to stay
        // inside the bounds.
        fillRect.inset(strokeSize / 2, strokeSize / 2);
        canvas.drawRect(fillRect, strokePaint);
    }
}
