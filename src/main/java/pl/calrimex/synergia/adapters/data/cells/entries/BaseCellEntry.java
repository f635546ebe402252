/*
 * Holds the four text values shared by calendar cell entries and supplies defaults for the rest of
 * ICalendarEntry: not clickable, no custom background colour, colour 0, a null background
 * drawable, and clicks reported as unhandled. Each subclass supplies getLayoutRes and overrides
 * only the defaults its entry needs.
 */
package pl.calrimex.synergia.adapters.data.cells.entries;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;

import org.joda.time.ReadWritableDateTime;

public abstract class BaseCellEntry implements ICalendarEntry {

    /**
     * Stored as given; a null value is returned unchanged by the getters, as
     * EducatorCalendarTaskEntry does for additionalInfo.
     */
    protected CharSequence title;
    protected CharSequence subtitle;
    protected CharSequence timeRange;
    protected CharSequence additionalInfo;

    public BaseCellEntry(CharSequence title, CharSequence subtitle, CharSequence timeRange, CharSequence additionalInfo) {
        this.title = title;
        this.subtitle = subtitle;
        this.timeRange = timeRange;
        this.additionalInfo = additionalInfo;
    }

    @Override
    public CharSequence getTitle() {
        return title;
    }

    @Override
    public CharSequence getSubtitle() {
        return subtitle;
    }

    @Override
    public CharSequence getTimeRange() {
        return timeRange;
    }

    @Override
    public CharSequence getAdditionalInfo() {
        return additionalInfo;
    }

    @Override
    public boolean isClickable() {
        return false;
    }

    @Override
    public boolean hasCustomBackgroundColor() {
        return false;
    }

    @Override
    public int getBackgroundColor() {
        return 0;
    }

    @Override
    public Drawable getBackgroundDrawable(ReadWritableDateTime calendarDay, Resources resources) {
        return null;
    }

    @Override
    public boolean handleClick(View view) {
        return false;
    }
}
