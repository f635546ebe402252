/*
 * A FrameLayout whose vertical position can be read and set as a fraction of the display height,
 * which lets an ObjectAnimator target it through the property name yFraction.
 */
package pl.calrimex.synergia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class AnimableFrameLayout extends FrameLayout {

	public AnimableFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public AnimableFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public AnimableFrameLayout(Context context) {
		super(context);
	}
	
	public float getYFraction() {
	    final WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
	    final int height = wm.getDefaultDisplay().getHeight();
	    // With a 1920-pixel display and Y at 960, this returns 0.5; a zero height returns 0
	    // instead of dividing by zero.
	    return height == 0 ? 0 : getY() / height;
	}
	  
	public void setYFraction(float fraction) {
	    final WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
	    final int height = wm.getDefaultDisplay().getHeight();
	    // Inverse of getYFraction: 0.5 on a 1920-pixel display sets Y to 960. A height that is not
	    // positive pins Y to 0.
	    setY((height > 0) ? (fraction * height) : 0);
	}

}
