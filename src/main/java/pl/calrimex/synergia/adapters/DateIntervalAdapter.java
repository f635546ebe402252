/*
 * Feeds a list of DateInterval items to a spinner, using a compact closed-view layout and the
 * platform's standard drop-down rows. In portrait the closed view shows each interval's short
 * form. In other orientations, and in every drop-down row, ArrayAdapter's default text is kept,
 * which is the item's toString().
 */
package pl.calrimex.synergia.adapters;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.adapters.data.DateInterval;

/**
 * Klasa wyświetlająca adapter w postaci rozwijanej listy wyboru zakresu dni.
 *
 * Rozszerza klase {@link ArrayAdapter} bazująca na {@link DateInterval}.
 */
public class DateIntervalAdapter extends ArrayAdapter<DateInterval> {
    /**
     * @param context - Kontekst aplikacji
     * @param intervalList - Lista zakresu dni
     */
    public DateIntervalAdapter(Context context, List<DateInterval> intervalList) {
        // The closed-view layout is bound with no text field id, so ArrayAdapter expects its root
        // view to be a TextView.
        super(context, R.layout.spinner_date, intervalList);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    /**
     * Same as the first constructor, but the caller picks the closed-view layout. That layout must
     * follow the same TextView rule and carry the id android.R.id.text1 for the portrait lookup
     * below.
     */
    public DateIntervalAdapter(Context context, List<DateInterval> intervalList, int loginUserListItem) {
        super(context, loginUserListItem, intervalList);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View v = super.getView(position, convertView, parent);
        // Orientation is read on every call, so each redraw uses the current orientation without
        // rebuilding the adapter.
        boolean isPortraitOrientation = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        if (isPortraitOrientation) {
            ((TextView)v.findViewById(android.R.id.text1)).setText(getItem(position).getShortInterval());
        }

        return v;
    }
}
