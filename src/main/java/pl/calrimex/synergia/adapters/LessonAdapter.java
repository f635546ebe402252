/*
 * Lists BaseRow items of the two RowType kinds and hands view building and refreshing to each row,
 * together with the data column count and the current DateInterval. Each row reports its own view
 * type. Setting a new interval redraws every row.
 */
package pl.calrimex.synergia.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import pl.calrimex.synergia.adapters.data.DateInterval;
import pl.calrimex.synergia.adapters.data.rows.BaseRow;

public class LessonAdapter extends BaseAdapter {
    /**
     * Its size sets getViewTypeCount, so each row's getType must return a value from 0 up to, but
     * not including, that size.
     */
    public enum RowType {
        BREAK_ROW, LESSON_ROW
    }

    protected List<BaseRow> rows;
    protected int dataColumnsCount;
    protected Context context;
    protected DateInterval dateInterval;

    public LessonAdapter(Context context, List<BaseRow> rows, int dataColumns, DateInterval dateInterval) {
        this.context = context;
        this.rows = rows;
        this.dataColumnsCount = dataColumns;
        this.dateInterval = dateInterval;
    }

    @Override
    public int getCount() {
        return rows != null ? rows.size() : 0;
    }

    @Override
    public BaseRow getItem(int i) {
        return rows.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View contentView, ViewGroup viewGroup) {
        BaseRow row = getItem(i);
        // The list hands back a recycled view only for the same view type, so reloadData refills a
        // view built for this row type; with no recycled view, the row builds a new one.
        if (contentView != null) {
            return row.reloadData(context, contentView, dataColumnsCount, dateInterval);
        } else {
            return row.getView(context, viewGroup, dataColumnsCount, dateInterval);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getType();
    }

    @Override
    public int getViewTypeCount() {
        return RowType.values().length;
    }

    /**
     * Rows receive the interval on each bind, so notifying makes them all refresh with the new
     * value.
     */
    public void setDateInterval(DateInterval dateInterval) {
        this.dateInterval = dateInterval;
        notifyDataSetChanged();
    }

    public DateInterval getDateInterval() {
        return dateInterval;
    }
}
