/*
 * Text-only, non-clickable entry for a substitution; it has its own layout and takes every other
 * behaviour from BaseCellEntry.
 */
package pl.calrimex.synergia.adapters.data.cells.entries;

import pl.calrimex.synergia.R;

public class SubstitutionCellEntry extends BaseCellEntry {

    public SubstitutionCellEntry(CharSequence title, CharSequence subtitle, CharSequence timeRange, CharSequence additionalInfo) {
        super(title, subtitle, timeRange, additionalInfo);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.substitution_cell_entry;
    }

}
