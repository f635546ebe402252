/*
 * Adapts a SubstitutionWrapper to the TimetableEntryDetails interface. Every display query is
 * forwarded to the wrapper, and getLessonDetails returns the wrapper object itself. The attendance
 * and realization flags are plain values fixed at construction, not looked up later, so they do
 * not change if the underlying data changes.
 */
package pl.calrimex.synergia.backend.models.timetable;

import android.text.Spannable;

import pl.calrimex.synergia.adapters.data.wrappers.LessonDetails;
import pl.calrimex.synergia.adapters.data.wrappers.schedule.SubstitutionWrapper;

public class SubstitutionTimetableEntryDetails implements TimetableEntryDetails {

    private final SubstitutionWrapper mSubstitutionWrapper;
    /**
     * Set once by whoever builds this object; nothing here recomputes them.
     */
    private final boolean mHasFilledAttendance;
    private final boolean mHasFilledRealization;

    public SubstitutionTimetableEntryDetails(SubstitutionWrapper substitutionWrapper, boolean hasFilledAttendance,
                                             boolean hasFilledRealization) {
        mHasFilledAttendance = hasFilledAttendance;
        mHasFilledRealization = hasFilledRealization;
        mSubstitutionWrapper = substitutionWrapper;
    }

    @Override
    public boolean hasAdditionalInfo() {
        // Pure delegation: results depend entirely on the wrapper's current state.
        return mSubstitutionWrapper.hasAdditionalInfo();
    }

    @Override
    public int getAdditionalInfo() {
        return mSubstitutionWrapper.getAdditionalInfo();
    }

    @Override
    public boolean isAdditionalInfoRed() {
        return mSubstitutionWrapper.isAdditionalInfoRed();
    }

    @Override
    public boolean isStrikethrough() {
        return mSubstitutionWrapper.isStrikethrough();
    }

    @Override
    public Spannable getSpannedClassName(boolean isThin) {
        return mSubstitutionWrapper.getSpannedClassName(isThin);
    }

    @Override
    public Spannable getSpannedSubjectName(boolean isThin) {
        return mSubstitutionWrapper.getSpannedSubjectName(isThin);
    }

    @Override
    public LessonDetails getLessonDetails() {
        // Returns the same wrapper instance, relying on SubstitutionWrapper being a LessonDetails;
        // no copy is made.
        return mSubstitutionWrapper;
    }

    @Override
    public boolean hasFilledAttendance() {
        return mHasFilledAttendance;
    }

    @Override
    public boolean hasFilledRealization() {
        return mHasFilledRealization;
    }

}
