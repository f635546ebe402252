package pl.calrimex.synergia.adapters.data.cells.entries;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;

import org.joda.time.ReadWritableDateTime;

/**
 * Contract for one entry row in a calendar cell. getBackgroundColor is read together with
 * hasCustomBackgroundColor. handleClick returns false when the click was not handled.
 */
public interface ICalendarEntry {

    /**
     * @return A Title of the cell (e.g. class name).
     */
    CharSequence getTitle();

    /**
     * @return A Subtitle of the cell (e.g. subject).
     */
    CharSequence getSubtitle();

    /**
     * @return Time range for the cell.
     */
    CharSequence getTimeRange();

    /**
     * @return Additional info about the cell.
     */
    CharSequence getAdditionalInfo();

    /**
     * @return Is the cell clickable?
     */
    boolean isClickable();

    /**
     * @return Does the cell has custom background color?
     */
    boolean hasCustomBackgroundColor();

    /**
     * @return Cell's custom background color.
     */
    int getBackgroundColor();

    /**
     * @param calendarDay Current day information
     * @return Cell's background drawable.
     */
    Drawable getBackgroundDrawable(ReadWritableDateTime calendarDay, Resources resources);

    /**
     * @return Was the click handled by the cell?
     */
    boolean handleClick(View view);

    /**
     * @return Cell's layout resource id.
     */
    int getLayoutRes();

}
