/*
 * Builds a timetable row for one lesson number: a header with the number and time range, then one
 * column per day holding that day's lesson cell. Cells sit in a sparse array keyed by day index
 * from 1, which matches the day columns that follow the data row's skipped first child.
 * createDataColumns fills a freshly inflated row. reloadData refreshes an existing view in place
 * and swaps a cell's content only when the cell returns a different view. Cell clicks come back
 * through onCellClicked and go to the lesson listener. Subclasses change how cells are made and
 * how empty slots look.
 */
package pl.calrimex.synergia.adapters.data.rows;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.MutableDateTime;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.adapters.LessonAdapter;
import pl.calrimex.synergia.adapters.data.DateInterval;
import pl.calrimex.synergia.adapters.data.cells.BaseLessonCell;
import pl.calrimex.synergia.adapters.data.cells.MultipleLessonCell;
import pl.calrimex.synergia.adapters.data.wrappers.LessonDetails;
import pl.calrimex.synergia.backend.models.Unit;
import pl.calrimex.synergia.backend.models.timetable.LessonHourEntry;

/**
 * The row that contains lessons
 */
public class LessonRow extends BaseRow implements BaseLessonCell.OnCellClickListener {
    private static final String EMPTY_STRING = "";
    /**
     * A missing key means no lesson that day, and that column is styled as empty.
     */
    protected SparseArray<BaseLessonCell> lessonCells;
    private final int lessonNo;
    /**
     * Zero means no override, so the layout's header background stays.
     */
    protected int headerBackground;

    protected OnLessonClickListener onLessonClickListener;

    public LessonRow(int lessonNo, Unit.LessonRange timeRange,
                     List<LessonHourEntry> lessonDetails, boolean differentUnitsTimetable,
                     int headerBackground) {
        this(lessonNo, timeRange, lessonDetails, differentUnitsTimetable);
        this.headerBackground = headerBackground;
    }

    public LessonRow(int lessonNo, Unit.LessonRange timeRange,
                     List<LessonHourEntry> lessonDetails, boolean differentUnitsTimetable) {
        super(R.layout.lesson_content_row, differentUnitsTimetable);
        this.lessonNo = lessonNo;
        this.timeRange = timeRange;

        // When lessonDetails is null, lessonCells stays empty.
        lessonCells = new SparseArray<>();
        if (lessonDetails != null) {
            lessonCells = new SparseArray<>(lessonDetails.size());

            for (LessonHourEntry lessonDetail : lessonDetails) {
                // createLessonCell can be overridden, so a subclass version runs here before the
                // subclass's own fields are assigned.
                BaseLessonCell lessonCell = createLessonCell(lessonDetail);
                if (lessonCell != null) {
                    lessonCell.setCellClickListener(this);
                    // Example: dayOfTheWeek 2 is stored under key 3 and shown in the third day
                    // column.
                    lessonCells.put(lessonDetail.dayOfTheWeek + 1, lessonCell);
                }
            }

        }
    }

    /**
     * Builds no cells and sets no time range, so the subclass must fill lessonCells and timeRange
     * itself.
     */
    protected LessonRow(int layoutResId, int lessonNo, boolean differentUnitsTimetable) {
        super(layoutResId, differentUnitsTimetable);
        this.lessonNo = lessonNo;
    }

    public void setOnLessonClickListener(OnLessonClickListener onLessonClickListener) {
        this.onLessonClickListener = onLessonClickListener;
    }

    @Override
    public int getType() {
        return LessonAdapter.RowType.LESSON_ROW.ordinal();
    }

    @Override
    public Object createHolder(View root) {
        return new RowHolder(root);
    }


    @Override
    public View reloadData(Context context, View root, int daysCount, DateInterval interval) {
        RowHolder holder = (RowHolder) root.getTag();
        // itemDate starts on the interval's first day and moves forward one day per column.
        MutableDateTime itemDate = interval.getStartDT().toMutableDateTime();
        holder.tvLessonTime.setText(getLessonTime(context));
        if (headerBackground != 0)
            holder.tvLessonTime.setBackgroundResource(headerBackground);

        // Child 0 of the data row is skipped; day cells start at index 1
        for (int j = 1; j < holder.trDataRow.getChildCount(); j++) {
            // Holder entry j - 1 is the same view as data row child j.
            ViewGroup cell = (ViewGroup) holder.cellViews.get(j - 1);
            View prevCellChild = cell.getChildAt(0);
            if (lessonCells.get(j) != null) {
                // refresh may hand back prevCellChild itself. Only a different view causes the old
                // content to be replaced and the empty background cleared.
                View newCellChild = lessonCells.get(j).refresh(context, prevCellChild, holder.trDataRow,
                        daysCount, itemDate);
                if (newCellChild != prevCellChild) {
                    cell.removeView(prevCellChild);
                    cell.setBackgroundResource(0);
                    cell.addView(newCellChild);

                    handleEmptyCell(cell, itemDate, lessonNo);
                }
            } else {
                // With no lesson for this day, the old content is dropped and the empty style
                // applied.
                cell.removeView(prevCellChild);
                handleEmptyCell(cell, itemDate, lessonNo);
            }

            // The date advances on every column, empty ones included, so it stays aligned with its
            // column.
            itemDate.addDays(1);
        }

        return root;
    }

    /**
     * Example: lessonNo 3 fills lesson_time with 3 and the range's text. A negative number gives
     * an empty header. Different-unit timetables show only the number, since times differ between
     * units.
     */
    protected String getLessonTime(Context context) {
        String text;
        if (differentUnitsTimetable)
            text = context.getString(R.string.lesson_time_different_timetables, lessonNo);
        else {
            if (lessonNo >= 0)
                text = context.getString(R.string.lesson_time, lessonNo, timeRange.toString());
            else
                text = EMPTY_STRING;
        }
        return text;
    }

    /**
     * Subclasses override this to make empty slots clickable.
     */
    protected void handleEmptyCell(ViewGroup cell, MutableDateTime itemDate, int lessonNo) {
        cell.setBackgroundResource(R.drawable.bg_schedule_empty_cell);
    }

    @Override
    protected View createDataColumns(Context context, ViewGroup root, int daysCount, DateInterval interval) {
        final ViewGroup addRowLayout = (ViewGroup) root.findViewById(R.id.tr_data_row);

        final LayoutInflater inflater = LayoutInflater.from(context);
        MutableDateTime itemDate = null;
        // With a null interval, the columns are still created but no lesson cells are attached.
        if (interval != null)
            itemDate = new MutableDateTime(interval.getInterval().getStart());

        for (int i = 0; i < daysCount; i++) {
            // The column is inflated unattached so its cell can be added first; it joins the row
            // at the end of the iteration.
            LinearLayout daySchedule = (LinearLayout) inflater.inflate(R.layout.schedule_item, addRowLayout, false);
            if (itemDate != null) {
                // The first column uses the start date itself, and each later one moves forward by
                // a day.
                if (i > 0)
                    itemDate.addDays(1);

                // Column i shows the cell stored under key i + 1, matching the keys set in the
                // constructor.
                BaseLessonCell lessonOrder = lessonCells.get(i + 1);
                if (lessonOrder != null) {
                    daySchedule.setBackgroundResource(0);
                    daySchedule.addView(lessonOrder.getView(context, daySchedule, i, itemDate));
                }
            }

            addRowLayout.addView(daySchedule);
        }

        return root;
    }

    protected BaseLessonCell createLessonCell(LessonHourEntry lessonOrder) {
        return new MultipleLessonCell(lessonOrder);
    }

    @Override
    public void onCellClicked(View cell, LessonDetails details) {
        if (onLessonClickListener != null)
            onLessonClickListener.onLessonClicked(cell, details);
    }

    /**
     * Caches the header text view and the day columns, skipping data row child 0. It is built
     * after createDataColumns, so the columns already exist when it scans them.
     */
    protected static class RowHolder extends BaseHolder {
        final TextView tvLessonTime;
        final List<View> cellViews;

        public RowHolder(View v) {
            super(v);
            tvLessonTime = (TextView) v.findViewById(R.id.tv_lesson_time);
            cellViews = new ArrayList<>(trDataRow.getChildCount() - 1);
            for (int i = 1; i < trDataRow.getChildCount(); i++)
                cellViews.add(trDataRow.getChildAt(i));
        }
    }

    public interface OnLessonClickListener {
        void onLessonClicked(View cell, LessonDetails lesson);
    }

}
