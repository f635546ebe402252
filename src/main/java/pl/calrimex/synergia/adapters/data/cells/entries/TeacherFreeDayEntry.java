/*
 * Text-only, non-clickable entry for a teacher free day; it has its own layout and takes every
 * other behaviour from BaseCellEntry.
 */
package pl.calrimex.synergia.adapters.data.cells.entries;

import pl.calrimex.synergia.R;

public class TeacherFreeDayEntry extends BaseCellEntry {

    public TeacherFreeDayEntry(CharSequence title, CharSequence subtitle, CharSequence timeRange, CharSequence additionalInfo) {
        super(title, subtitle, timeRange, additionalInfo);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.teacher_free_day_cell_entry;
    }
}
