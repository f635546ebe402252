/*
 * Parent-teacher conference entry that reports clicks with the conference id. It is always marked
 * clickable. handleClick returns true only when a listener is set; otherwise it falls back to the
 * base result of false, so with a null listener a click does nothing and is reported as unhandled.
 */
package pl.calrimex.synergia.adapters.data.cells.entries;

import android.view.View;

import pl.calrimex.synergia.R;

public class ParentTeacherConferencesEntry extends BaseCellEntry {

    private long conferenceId;
    /**
     * May be null, in which case clicks are not forwarded.
     */
    private OnParentTeacherConferenceClickListener conferenceClickListener;

    public ParentTeacherConferencesEntry(CharSequence title, CharSequence subtitle, CharSequence timeRange, CharSequence additionalInfo, long conferenceId, OnParentTeacherConferenceClickListener conferenceClickListener) {
        super(title, subtitle, timeRange, additionalInfo);
        this.conferenceId = conferenceId;
        this.conferenceClickListener = conferenceClickListener;
    }

    @Override
    public boolean handleClick(View view) {
        if (conferenceClickListener != null) {
            conferenceClickListener.onParentTeacherConferenceClicked(view, this.conferenceId);
            return true;
        } else
            return super.handleClick(view);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.parent_teacher_conf_cell_entry;
    }

    @Override
    public boolean isClickable() {
        return true;
    }

    public interface OnParentTeacherConferenceClickListener {
        void onParentTeacherConferenceClicked(View v, long conferenceId);
    }
}
