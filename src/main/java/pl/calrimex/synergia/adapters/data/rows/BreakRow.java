/*
 * Builds a timetable row for a break between lessons, with one header-style column per day and a
 * label. The label shows the break length, or a generic text when units follow different
 * timetables. Its time range starts at the given order and extends by the break length.
 */
package pl.calrimex.synergia.adapters.data.rows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.joda.time.MutableDateTime;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.adapters.LessonAdapter;
import pl.calrimex.synergia.adapters.data.DateInterval;
import pl.calrimex.synergia.backend.models.Unit;

public class BreakRow extends BaseRow {
    private final int duration;
    /**
     * Zero, the value left by the three-argument constructor, means the label keeps the layout's
     * own background.
     */
    int headerBackground;

    public BreakRow(int breakLength, int timeOrder, boolean differentUnitsTimetable, int headerBackground) {
        this(breakLength, timeOrder, differentUnitsTimetable);
        this.headerBackground = headerBackground;
    }

    public BreakRow(int breakLength, int timeOrder, boolean differentUnitsTimetable) {
        super(R.layout.lesson_break_row, differentUnitsTimetable);
        duration = breakLength;
        timeRange = new Unit.LessonRange();
        timeRange.from = timeOrder;
        // Example: timeOrder 5 with breakLength 10 gives a range from 5 to 15.
        timeRange.to = timeOrder + breakLength;
    }

    @Override
    public int getType() {
        return LessonAdapter.RowType.BREAK_ROW.ordinal();
    }

    @Override
    public Object createHolder(View v) {
        return new Holder(v);
    }

    @Override
    public View reloadData(Context context, View v, int daysCount, DateInterval interval) {
        Holder holder = (Holder) v.getTag();

        String text;
        // The different-timetables text has no duration, because break lengths need not match
        // across units.
        if (differentUnitsTimetable) {
            text = context.getResources().getString(R.string.lesson_break_time_different_timetables);
        } else {
            // The duration fills the placeholder of the lesson_break_time string resource.
            text = context.getResources().getString(R.string.lesson_break_time, duration);
        }
        holder.tvBreakTime.setText(text);
        // A zero resource id would clear the background, so the call is skipped and the layout
        // default stays.
        if (headerBackground != 0)
            holder.tvBreakTime.setBackgroundResource(headerBackground);
        return v;
    }

    @Override
    protected View createDataColumns(Context context, ViewGroup root, int daysCount, DateInterval interval) {

        final ViewGroup addRowLayout = (ViewGroup) root.findViewById(R.id.tr_data_row);

        final LayoutInflater inflater = LayoutInflater.from(context);

        MutableDateTime itemDate = new MutableDateTime(interval.getStartDT());

        for (int i = 0; i < daysCount; i++) {
            // Passing the parent attaches each header item straight to the data row, giving
            // exactly daysCount items.
            inflater.inflate(R.layout.schedule_content_header_item, addRowLayout);
            itemDate.addDays(1);
        }

        return root;
    }

    private class Holder {
        final TextView tvBreakTime;

        Holder(View v) {
            tvBreakTime = (TextView) v.findViewById(R.id.tv_break_time);
        }
    }

}
