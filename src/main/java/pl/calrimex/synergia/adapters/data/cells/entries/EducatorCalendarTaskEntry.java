/*
 * Educator task entry that has no additional info, is always marked clickable, and reports clicks
 * with the task's internal id. handleClick calls the listener only when one is set and always
 * returns the base result of false, even after the listener runs.
 */
package pl.calrimex.synergia.adapters.data.cells.entries;

import android.view.View;

import pl.calrimex.synergia.R;

public class EducatorCalendarTaskEntry extends BaseCellEntry {

    long internalId;
    OnEducatorTaskListener onEducatorTaskClicked;

    public EducatorCalendarTaskEntry(CharSequence title, CharSequence subtitle, CharSequence timeRange, long internalId, OnEducatorTaskListener onEducatorTaskClicked) {
        super(title, subtitle, timeRange, null);
        this.internalId = internalId;
        this.onEducatorTaskClicked = onEducatorTaskClicked;
    }

    @Override
    public boolean handleClick(View view) {
        if (onEducatorTaskClicked != null)
            onEducatorTaskClicked.onEducatorTaskClicked(view, this.internalId);
        return super.handleClick(view);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.educator_task_cell_entry;
    }

    @Override
    public boolean isClickable() {
        // True even when no listener was given.
        return true;
    }

    public interface OnEducatorTaskListener {
        void onEducatorTaskClicked(View v, long internalId);
    }
}
