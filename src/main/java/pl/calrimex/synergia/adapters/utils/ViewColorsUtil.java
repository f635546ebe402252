/*
 * Picks a contrasting text color for a background, sets view backgrounds on old and new API
 * levels, and builds colored background drawables. The stroked and selected drawables are always
 * given opaque colors. drawableForColor reads from a SparseArray that the caller supplies and
 * builds a drawable only on a miss, so each color gets one shared drawable instance.
 */
package pl.calrimex.synergia.adapters.utils;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import pl.calrimex.synergia.view.SelectedBgDrawable;
import pl.calrimex.synergia.view.StrokedBgDrawable;

/**
 * Not thread-safe.
 */
public class ViewColorsUtil {

	/**
	 * Uses white text when isDarkColor says the background is dark and black text otherwise.
	 */
	public static void setAppropriateTextColor(TextView tv, int backgroudColor) {
		if (isDarkColor(backgroudColor)) {
            tv.setTextColor(Color.WHITE);
        } else {
            tv.setTextColor(Color.BLACK);
        }
	}

	@SuppressWarnings("deprecation")
	public static void setViewBackground(View v, Drawable d) {
        // View.setBackground exists only from Jelly Bean on, so older devices use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackgroundDrawable(d);
        }
        else {
            v.setBackground(d);
        }
	}

	public static boolean isDarkColor(int color) {
		// Counting the perceptive luminance - human eye favors green color...
		double a = 1 - ( 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;

		// a is one minus the weighted luminance, in 0..1. For example, pure red gives 1 - 0.299 *
		// 255 / 255 = 0.701, which counts as dark. A value of exactly 0.5 also counts as dark.
		if (a < 0.5){
			return false; // It's a light color
		} else {
			return true; // It's a dark color
		}
	}

	public static Drawable createColorDrawable(int bgColor, int fgColor, int backgroundStrokeWidth) {
        // The OR sets the alpha byte to 0xff, so 0x00336699 becomes 0xFF336699 and an already
        // opaque color stays the same.
        if (bgColor >> 24 != 0xff) {
            bgColor |= 0xff << 24;
        }

        if (fgColor >> 24 != 0xff) {
            fgColor |= 0xff << 24;
        }

        return new StrokedBgDrawable(bgColor, fgColor, backgroundStrokeWidth);
    }

    /**
     * Makes colors opaque the same way as createColorDrawable, then builds the selected variant.
     */
    public static Drawable createSelectedColorDrawable(int bgColor, int fgColor, int backgroundStrokeWidth) {
        if (bgColor >> 24 != 0xff) {
            bgColor |= 0xff << 24;
        }

        if (fgColor >> 24 != 0xff) {
            fgColor |= 0xff << 24;
        }

        return new SelectedBgDrawable(bgColor, fgColor, backgroundStrokeWidth);

    }

    public static Drawable createClickableDrawable(Drawable normal, Drawable pressed) {
        StateListDrawable d = new StateListDrawable();
        // StateListDrawable uses the first state set that matches. The empty set matches every
        // state, so pressed must be added before it or it would never show.
        d.addState(new int[]{android.R.attr.state_pressed}, pressed);
        d.addState(new int[]{}, normal);
        return d;
    }

	/**
	 * Uses white as the foreground color.
	 */
	public static Drawable drawableForColor(int cellColor, int strokeWidth, SparseArray<Drawable> colorsDrawables) {
        return drawableForColor(cellColor, Color.WHITE, strokeWidth, colorsDrawables);
    }

    public static Drawable drawableForColor(int cellColor, int fgColor, int strokeWidth, SparseArray<Drawable> colorsDrawables) {
        // The cache key is only the cell color, so a later call with the same color but a
        // different fgColor or strokeWidth gets the drawable cached first.
        Drawable d = colorsDrawables.get(cellColor);
        if (d == null) {
            d = ViewColorsUtil.createColorDrawable(cellColor, fgColor, strokeWidth);
            colorsDrawables.put(cellColor, d);
        }
        return d;
    }



}
