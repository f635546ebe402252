/*
 * Text-only, non-clickable entry for a school free day; it has its own layout and takes every
 * other behaviour from BaseCellEntry.
 */
package pl.calrimex.synergia.adapters.data.cells.entries;

import pl.calrimex.synergia.R;

public class SchoolFreeDayEntry extends BaseCellEntry {

    public SchoolFreeDayEntry(CharSequence title, CharSequence subtitle, CharSequence timeRange, CharSequence additionalInfo) {
        super(title, subtitle, timeRange, additionalInfo);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.school_free_day_cell_entry;
    }
}
