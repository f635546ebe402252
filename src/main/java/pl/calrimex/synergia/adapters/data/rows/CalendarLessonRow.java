/*
 * Builds a lesson row from cells supplied ready-made by the caller, with a plain timetable always
 * assumed. When a calendar listener is set, each empty cell gets a marked background if its date
 * is today. Such a cell also reports its date and the lesson number when tapped. Without a
 * listener, empty cells fall back to the base empty style.
 */
package pl.calrimex.synergia.adapters.data.rows;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import org.joda.time.DateTime;
import org.joda.time.MutableDateTime;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.adapters.data.cells.BaseLessonCell;
import pl.calrimex.synergia.backend.models.Unit;
import pl.calrimex.synergia.backend.utils.DateUtils;

public class CalendarLessonRow extends LessonRow{

    OnCalendarClickListener calendarClickListener;

    public CalendarLessonRow(int lessonNo, Unit.LessonRange timeRange, int headerBackground, SparseArray<BaseLessonCell> lessonCells) {
        super(R.layout.lesson_content_row, lessonNo, false);
        this.timeRange = timeRange;
        // The caller's sparse array is used directly and must be keyed by day index starting at 1,
        // as LessonRow reads it.
        this.lessonCells = lessonCells;
        this.headerBackground = headerBackground;
    }

    public void setCalendarClickListener(OnCalendarClickListener calendarClickListener) {
        this.calendarClickListener = calendarClickListener;
    }

    @Override
    protected void handleEmptyCell(ViewGroup cell, MutableDateTime itemDate, int lessonNo) {
        if (calendarClickListener != null) {
            cell.setBackgroundResource(DateUtils.isToday(itemDate) ? R.drawable.ov_schedule_empty_cell_sel : R.drawable.ov_schedule_empty_cell);

            // itemDate is mutable and the caller advances it after this call. Copying it into an
            // immutable DateTime keeps this cell's own day for the click.
            final DateTime dateTime = new DateTime(itemDate);

            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    calendarClickListener.onEmptyCellClicked(v, dateTime, lessonNo);
                }
            });
        } else
            super.handleEmptyCell(cell, itemDate, lessonNo);
    }

    public interface OnCalendarClickListener {
        void onEmptyCellClicked(View cell, DateTime date, int lessonNo);
    }


}
