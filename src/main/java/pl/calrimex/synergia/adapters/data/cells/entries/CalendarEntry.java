/*
 * Calendar event entry that draws its own colour and reports clicks with the event's internal id.
 * It counts as clickable only when a listener was given. In that case handleClick forwards the id
 * and returns true; otherwise it falls back to the base result of false. Its background is the
 * event colour, framed with a light green border on today's date, and wrapped into a clickable
 * drawable with a dark green selected colour.
 */
package pl.calrimex.synergia.adapters.data.cells.entries;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import org.joda.time.ReadWritableDateTime;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.adapters.utils.ViewColorsUtil;
import pl.calrimex.synergia.backend.utils.DateUtils;

public class CalendarEntry extends BaseCellEntry {

    private int backgroundColor;
    private long internalCalendarEventId;
    /**
     * May be null, which makes the entry non-clickable and its clicks unhandled.
     */
    private OnCalendarEntryClickedListener onCalendarClickListener;

    public CalendarEntry(CharSequence title, CharSequence subtitle, CharSequence timeRange, CharSequence additionalInfo, int backgroundColor, long internalCalendarEventId, OnCalendarEntryClickedListener onCalendarClickListener) {
        super(title, subtitle, timeRange, additionalInfo);
        this.backgroundColor = backgroundColor;
        this.internalCalendarEventId = internalCalendarEventId;
        this.onCalendarClickListener = onCalendarClickListener;
    }

    @Override
    public boolean handleClick(View view) {
        if (onCalendarClickListener != null) {
            onCalendarClickListener.onCalendarEntryClicked(view, this.internalCalendarEventId);
            return true;
        } else
            return super.handleClick(view);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.calendar_cell_entry;
    }

    @Override
    public boolean isClickable() {
        return this.onCalendarClickListener != null;
    }

    @Override
    public boolean hasCustomBackgroundColor() {
        return true;
    }

    @Override
    public int getBackgroundColor() {
        return backgroundColor;
    }

    @Override
    public Drawable getBackgroundDrawable(ReadWritableDateTime calendarDay, Resources resources) {
        // Built on each call; the green_800 colour is given to createClickableDrawable as the
        // selected colour in both branches.
        ColorDrawable defaultSelectedColor = new ColorDrawable(resources.getColor(R.color.green_800));

        // On today's date the event colour is layered with a light_green_500 border whose width is
        // the distinction_width dimension in pixels; other days get the plain colour.
        if (DateUtils.isToday(calendarDay)) {
            final Drawable borderedLayer = ViewColorsUtil.createSelectedColorDrawable(
                    backgroundColor,
                    resources.getColor(R.color.light_green_500),
                    resources.getDimensionPixelSize(R.dimen.distinction_width));

            return ViewColorsUtil.createClickableDrawable(borderedLayer, defaultSelectedColor);
        } else {
            final Drawable drawable = new ColorDrawable(backgroundColor);
            return ViewColorsUtil.createClickableDrawable(drawable, defaultSelectedColor);
        }
    }

    public interface OnCalendarEntryClickedListener {

        void onCalendarEntryClicked(View view, long internalCalendarEventId);
    }
}
