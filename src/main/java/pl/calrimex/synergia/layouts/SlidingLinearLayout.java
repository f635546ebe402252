/*
 * A LinearLayout whose vertical offset can be set and read as a fraction of its own height,
 * through a yFraction getter and setter pair.
 */
package pl.calrimex.synergia.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SlidingLinearLayout extends LinearLayout {
    private static final String TAG = SlidingLinearLayout.class.getName();

    public SlidingLinearLayout(Context context) {
        super(context);
    }

    public SlidingLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //vertical translation expressed as a fraction of the view's height
    public void setYFraction(float fractionY){
        // The pixel offset comes from the current height: with height 200, a fraction of 0.5 moves
        // the view down 100 px.
        setTranslationY(fractionY * getHeight());
    }

    public float getYFraction(){
        // Returns 0 while the height is 0 instead of dividing by zero.
        return getHeight()==0 ? 0 : getTranslationY() / getHeight();
    }

}
