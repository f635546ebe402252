/*
 * Timetable entry that is always marked clickable, identifies its lesson by date and lesson
 * number, and passes both to the listener on click. handleClick skips the listener when none is
 * set and always returns the base result of false, even after notifying it.
 */
package pl.calrimex.synergia.adapters.data.cells.entries;

import android.view.View;

import org.joda.time.DateTime;

import pl.calrimex.synergia.R;

public class TimetableCellEntry extends BaseCellEntry {

    private DateTime date;
    /**
     * Passed to the listener together with date; this class reads neither value anywhere else.
     */
    private int lessonNo;
    private OnTimetableEntryClickedListener timetableEntryClickedListener;

    public TimetableCellEntry(CharSequence title, CharSequence subtitle, CharSequence timeRange, CharSequence additionalInfo, DateTime date, int lessonNo, OnTimetableEntryClickedListener timetableEntryClickedListener) {
        super(title, subtitle, timeRange, additionalInfo);
        this.date = date;
        this.lessonNo = lessonNo;
        this.timetableEntryClickedListener = timetableEntryClickedListener;
    }

    @Override
    public boolean handleClick(View view) {
        if (timetableEntryClickedListener != null)
            timetableEntryClickedListener.onTimetableEntryClicked(view, this.date, this.lessonNo);
        return super.handleClick(view);

    }

    @Override
    public int getLayoutRes() {
        return R.layout.timetable_cell_entry;
    }

    @Override
    public boolean isClickable() {
        return true;
    }

    public interface OnTimetableEntryClickedListener {
        void onTimetableEntryClicked(View v, DateTime date, int lessonNo);
    }
}
