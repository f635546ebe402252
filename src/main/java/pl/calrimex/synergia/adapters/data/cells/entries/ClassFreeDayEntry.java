/*
 * Text-only, non-clickable entry for a class free day; it has its own layout and takes every other
 * behaviour from BaseCellEntry.
 */
package pl.calrimex.synergia.adapters.data.cells.entries;

import pl.calrimex.synergia.R;

public class ClassFreeDayEntry extends BaseCellEntry {

    public ClassFreeDayEntry(CharSequence title, CharSequence subtitle, CharSequence timeRange, CharSequence additionalInfo) {
        super(title, subtitle, timeRange, additionalInfo);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.class_free_day_cell_entry;
    }

}
