/*
 * Presents minute counts as HH:mm text in a spinner and can narrow the shown values to those above
 * a given minute. A full copy of the starting values is kept apart from the adapter's live list.
 * Each filter run therefore starts from all values rather than from the previous result. Filtering
 * swaps the live list's contents through clear and addAll.
 */
package pl.calrimex.synergia.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter formatujący czas przekazany w argumentach do wyrażenia "HH:mm".
 *
 * Możliwe jest wykorzystanie go w {@link android.widget.Spinner} by był wyświetlany czas, nie liczby całkowite.
 *
 * Dodatkowo umożliwia filtrowanie wartości.
 */
public class FilteredTimeSpanAdapter extends ArrayAdapter<Integer> {
    private static final int MIN_IN_HOUR = 60;
    private static final String HOUR_FORMAT = "%02d:%02d";
    /**
     * Snapshot of the constructor's values. Filtering reads from it and never changes it.
     */
    ArrayList<Integer> originalValues;
    Filter filter;

    public FilteredTimeSpanAdapter(Context context, int resource, List<Integer> objects) {
        super(context, resource, objects);

        originalValues = new ArrayList<>(objects);
    }

    /**
     * Formatuje czas z liczby całkowitej na wyrażenie czasowe "HH:mm".
     */
    public static String formatTime(int timeEntry) {
        // Zero is accepted and formats as 00:00; only negative values throw.
        if(timeEntry < 0)
            throw new InvalidParameterException("timeEntry parameter for formatTime should be above zero.");

        // Integer division gives the whole hours and the remainder gives the minutes: 135 becomes
        // 2 and 15, printed as 02:15.
        return String.format(HOUR_FORMAT, (int) Math.floor(timeEntry / MIN_IN_HOUR), timeEntry % MIN_IN_HOUR);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TextView v = (TextView) super.getView(position, convertView, parent);

        v.setText(formatTime(getItem(position)));
        return v;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        final TextView v = (TextView) super.getDropDownView(position, convertView, parent);
        v.setText(formatTime(getItem(position)));

        return v;
    }

    @Override
    public Filter getFilter() {
        // Created on first use and then reused, so repeated getFilter calls share one filter.
        if(filter == null)
            filter = new IntegerValueFilter();

        return filter;
    }

    private class IntegerValueFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence query) {
            FilterResults results = new Filter.FilterResults();
            // The query must be decimal integer text, such as a minute count; any other text makes
            // valueOf throw NumberFormatException.
            Integer threshold = Integer.valueOf(query.toString());
            List<Integer> sortedValues = new ArrayList<>();

            // Keeps only values strictly above the threshold: with values 30, 60 and 90 and the
            // query "60", only 90 stays.
            for (Integer value : originalValues)
                if(value.compareTo(threshold) > 0) {
                    sortedValues.add(value);
                }

            results.count = sortedValues.size();
            results.values = sortedValues;
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // clear followed by addAll replaces every visible item, and ArrayAdapter notifies the
            // view on each change by default.
            FilteredTimeSpanAdapter.this.clear();
            FilteredTimeSpanAdapter.this.addAll((List<Integer>) results.values);
        }
    }
}
