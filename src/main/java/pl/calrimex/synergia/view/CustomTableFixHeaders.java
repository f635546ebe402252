/*
 * Extends the fixed-header table so that an optional listener is told about each scrollBy call,
 * with the table and that call's vertical delta.
 */
package pl.calrimex.synergia.view;

import android.content.Context;
import android.util.AttributeSet;

import com.inqbarna.tablefixheaders.TableFixHeaders;

public class CustomTableFixHeaders extends TableFixHeaders {
  public interface OnVerticalScrollListener {
    void onScroll(TableFixHeaders tableFixHeaders, int scrollY);
  }

  private int currentY;
  private int currentX;

  public CustomTableFixHeaders(Context context) {
    super(context);
  }

  public CustomTableFixHeaders(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
  
  private OnVerticalScrollListener onVerticalScrollListener;
  
  public void setOnVerticalScrollListener(OnVerticalScrollListener listener) {
	  this.onVerticalScrollListener = listener;
  }

  /**
   * The listener receives y, the step just scrolled, not the total position; it runs after the
   * scroll is applied, even when y is zero.
   */
  @Override public void scrollBy(int x, int y) {
    super.scrollBy(x, y);
    if (onVerticalScrollListener != null) {
      onVerticalScrollListener.onScroll(this, y);
    }
  }
}
