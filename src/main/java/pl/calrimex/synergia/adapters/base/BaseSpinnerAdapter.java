/*
 * Base ArrayAdapter for spinners whose rows are a single TextView that subclasses fill through
 * updateContent. The closed spinner uses simple_spinner_item and, only with the colour
 * constructor, a custom text colour. The dropdown uses simple_spinner_dropdown_item and is never
 * tinted. Both reuse convertView when they are given one.
 */
package pl.calrimex.synergia.adapters.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public abstract class BaseSpinnerAdapter<T> extends ArrayAdapter<T> {
    protected final LayoutInflater inflater;
    /**
     * Used only when setColor is true, which only the three-argument constructor sets. Otherwise
     * the default 0 is never applied.
     */
    int textColor;
    boolean setColor = false;

    public BaseSpinnerAdapter(Context context, List<T> items) {
        super(context, android.R.layout.simple_spinner_item, items);
        inflater = LayoutInflater.from(context);
    }

    public BaseSpinnerAdapter(Context context, List<T> items, int textColor) {
        this(context, items);
        this.textColor = textColor;
        this.setColor = true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TextView view = createView(convertView, parent, android.R.layout
                .simple_spinner_item);
       TextView tv = updateContent(position, view);
        if (setColor) {
            tv.setTextColor(textColor);
        }
        return tv;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        final TextView view = createView(convertView, parent, android.R.layout
                .simple_spinner_dropdown_item);
        return updateContent(position, view);
    }

    /**
     * Assumes the root of the layout, and any convertView passed in, is a TextView. The cast fails
     * otherwise.
     */
    protected TextView createView(View convertView, ViewGroup parent, int resource) {
        if (convertView == null) {
            return (TextView) inflater.inflate(resource, parent, false);
        } else {
            return (TextView) convertView;
        }
    }

    /**
     * Binds the item at position into the view and returns the TextView to display.
     */
    protected abstract TextView updateContent(int position, TextView view);
}
