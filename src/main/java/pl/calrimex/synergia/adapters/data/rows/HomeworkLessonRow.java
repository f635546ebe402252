/*
 * Builds a lesson row whose cells show homework, pairing each lesson hour entry with the
 * assignments the homework timetable returns for it. Clicks flow upward: each cell reports to this
 * row, which forwards a tapped assignment to the homework listener. When that listener is set,
 * empty cells become tappable and report their date and lesson number. Without it, empty cells
 * fall back to the plain base style.
 */
package pl.calrimex.synergia.adapters.data.rows;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.MutableDateTime;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.adapters.data.cells.BaseLessonCell;
import pl.calrimex.synergia.adapters.data.cells.HomeworkLessonCell;
import pl.calrimex.synergia.backend.models.HomeWorkAssignment;
import pl.calrimex.synergia.backend.models.Unit;
import pl.calrimex.synergia.backend.models.timetable.HomeworkTimetable;
import pl.calrimex.synergia.backend.models.timetable.LessonHourEntry;
import pl.calrimex.synergia.backend.utils.DateUtils;

public class HomeworkLessonRow extends LessonRow implements HomeworkLessonCell.OnHomeWorkCellClickedListener {
    private HomeWorkClickListener homeWorkClickListener;
    private final HomeworkTimetable homeworkTimetable;


    public HomeworkLessonRow(HomeworkTimetable homeworkTimetable, int lessonNo, Unit.LessonRange timeRange, List<LessonHourEntry> lessonOrders, int headerBackground) {
        super(R.layout.lesson_content_row, lessonNo, false);
        // This field must be set before the loop below, because createLessonCell reads it. That is
        // why this constructor builds the cells itself. The LessonRow constructor that builds
        // cells would call createLessonCell before this field exists.
        this.homeworkTimetable = homeworkTimetable;
        this.headerBackground = headerBackground;
        this.timeRange = timeRange;

        if (lessonOrders != null) {
            lessonCells = new SparseArray<>(lessonOrders.size());

            for (LessonHourEntry lessonOrder : lessonOrders) {
                BaseLessonCell lessonCell = createLessonCell(lessonOrder);
                if (lessonCell != null) {
                    lessonCell.setCellClickListener(this);
                    // The key is dayOfTheWeek plus one, so dayOfTheWeek 0 lands in the first day
                    // column. A second entry for the same day replaces the first.
                    lessonCells.put(lessonOrder.dayOfTheWeek + 1, lessonCell);
                }
            }
        }
    }

    public void setHomeWorkClickListener(HomeWorkClickListener listener) {
        this.homeWorkClickListener = listener;
    }

    @Override
    public void onCellClicked(View cell, HomeWorkAssignment homeWorkAssignment) {
        if (homeWorkClickListener != null)
            homeWorkClickListener.onHomeWorkClicked(cell, homeWorkAssignment);
    }

    @Override
    protected void handleEmptyCell(ViewGroup cell, MutableDateTime itemDate, int lessonNo) {
        if (homeWorkClickListener != null) {
            cell.setBackgroundResource(DateUtils.isToday(itemDate) ? R.drawable.ov_schedule_empty_cell_sel : R.drawable.ov_schedule_empty_cell);

            // The date is copied to an immutable DateTime because reloadData keeps advancing
            // itemDate after this call.
            final DateTime dateTime = new DateTime(itemDate);

            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    homeWorkClickListener.onEmptyCellClicked(v, dateTime, lessonNo);
                }
            });
        } else
            super.handleEmptyCell(cell, itemDate, lessonNo);
    }

    @Override
    protected BaseLessonCell createLessonCell(LessonHourEntry lessonOrder) {
        // Each cell gets its lesson entry, that lesson's assignments and this row as the listener
        // for assignment clicks.
        return new HomeworkLessonCell(lessonOrder, homeworkTimetable.getAssigmentsForLessonHourEntry(lessonOrder), this);
    }

    public interface HomeWorkClickListener {
        void onHomeWorkClicked(View cell, HomeWorkAssignment homeWorkAssignment);

        void onEmptyCellClicked(View cell, DateTime date, int lessonNo);
    }
}
