package pl.calrimex.synergia.utils;

import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

public class UiUtils {

	/**
	 * Re-position the toast: align it with center of targetView, and apply some
	 * X- and Y-axis offset
	 * 
	 * @param toast
	 * @param targetView
	 * @param window
	 * @param offsetX
	 * @param offsetY
	 */
	public static void positionToast(Toast toast, View targetView,
			Window window, int offsetX, int offsetY) {
		Rect rect = new Rect();
		window.getDecorView().getWindowVisibleDisplayFrame(rect);

		int[] location = new int[2];
		targetView.getLocationInWindow(location);
		// Make the window coordinates relative to the visible display frame.
		int left = location[0] - rect.left;
		int top = location[1] - rect.top;

		DisplayMetrics metrics = new DisplayMetrics();
		window.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// UNSPECIFIED lets the not yet laid out toast view report its natural width.
		int width = View.MeasureSpec.makeMeasureSpec(metrics.widthPixels,
				View.MeasureSpec.UNSPECIFIED);
		int height = View.MeasureSpec.makeMeasureSpec(metrics.heightPixels,
				View.MeasureSpec.UNSPECIFIED);
		toast.getView().measure(width, height);

		int toastWidth = toast.getView().getMeasuredWidth();

		// Centres the toast under targetView. For example, target left 100 and width 200 with a
		// toast 80 wide gives x = 100 + 60 + offsetX. y is the target's bottom plus offsetY.
		toast.setGravity(Gravity.TOP | Gravity.LEFT, left
				+ ((targetView.getWidth() - toastWidth) / 2) + offsetX, top
				+ targetView.getHeight() + offsetY);
	}

}
