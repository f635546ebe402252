/*
 * Gives every timetable row the same way to build its Android view. getView inflates the row
 * layout and lets the subclass add one column per day. It then attaches a subclass-made holder as
 * the view's tag and fills the data. Subclasses supply the type id, the holder, the column
 * building and the data reload. reloadData reads the holder back from the tag, so it depends on
 * getView having set it first.
 */
package pl.calrimex.synergia.adapters.data.rows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.adapters.data.DateInterval;
import pl.calrimex.synergia.backend.models.Unit;

public abstract class BaseRow {
    protected final int layoutId;
    protected Unit.LessonRange timeRange;
    protected boolean differentUnitsTimetable;


    public BaseRow(int layoutId, boolean differentUnitsTimetable) {
        this.layoutId = layoutId;
        this.differentUnitsTimetable = differentUnitsTimetable;
    }

    public Unit.LessonRange getTimeRange() {
        return timeRange;
    }

    public abstract int getType();

    public abstract Object createHolder(View v);

    /**
     * Columns are created before createHolder so that a holder scanning the data row's children
     * finds the day columns. The tag is set before reloadData because reloadData fetches the
     * holder from it.
     */
    public View getView(Context context, ViewGroup parentLayout, int daysCount, DateInterval dateInterval) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(layoutId, parentLayout, false);
        v = createDataColumns(context, (ViewGroup) v, daysCount, dateInterval);

        Object holder = createHolder(v);
        v.setTag(holder);
        v = reloadData(context, v, daysCount, dateInterval);

        return v;
    }

    public abstract View reloadData(Context context, View v, int daysCount, DateInterval interval);

    protected abstract View createDataColumns(Context context, ViewGroup v, int daysCount, DateInterval interval);

    protected abstract static class BaseHolder {
        final LinearLayout trDataRow;

        BaseHolder(View v) {
            trDataRow = (LinearLayout) v.findViewById(R.id.tr_data_row);
        }
    }

}
