/*
 * Stand-in for com.tooploox.libs.dialogs.adapters.BaseItemListAdapter, which is not served: the
 * list adapter of OptionDialogSupportFragment. The dialog makes it from its class through the
 * public no-argument constructor and hands it the items; subclasses draw the rows in getView.
 */
package com.tooploox.libs.dialogs.adapters;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseItemListAdapter<T> extends BaseAdapter {
    private List<T> items = new ArrayList<>();

    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
