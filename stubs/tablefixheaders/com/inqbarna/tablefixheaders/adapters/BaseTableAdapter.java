/*
 * Stand-in for com.inqbarna.tablefixheaders.adapters.BaseTableAdapter, which is not served: the
 * adapter that TableFixHeaders asks for its cells. Row -1 is the header row and column -1 the
 * header column; the counts leave the headers out. Written from the app's table adapters.
 */
package com.inqbarna.tablefixheaders.adapters;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseTableAdapter {
    private final DataSetObservable observable = new DataSetObservable();

    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    /**
     * Makes the table ask again for the counts, widths, heights and views, and lay them out.
     */
    public void notifyDataSetChanged() {
        observable.notifyChanged();
    }

    public abstract int getRowCount();

    public abstract int getColumnCount();

    /**
     * convertView is null or an earlier view of the same getItemViewType; parent is the table.
     */
    public abstract View getView(int row, int column, View convertView, ViewGroup parent);

    /**
     * Width in pixels, 0 allowed.
     */
    public abstract int getWidth(int column);

    /**
     * Height in pixels, 0 allowed.
     */
    public abstract int getHeight(int row);

    public abstract int getItemViewType(int row, int column);

    public abstract int getViewTypeCount();
}
