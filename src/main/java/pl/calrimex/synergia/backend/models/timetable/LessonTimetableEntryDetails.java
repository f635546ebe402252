/*
 * Adapts a TimetableEntryWrapper to the TimetableEntryDetails interface. Every display query is
 * forwarded to the wrapper, and getLessonDetails returns the wrapper object itself. The attendance
 * and realization flags are plain values fixed at construction, not looked up later, so they do
 * not change if the underlying data changes.
 */
package pl.calrimex.synergia.backend.models.timetable;

import android.text.Spannable;

import pl.calrimex.synergia.adapters.data.wrappers.LessonDetails;
import pl.calrimex.synergia.adapters.data.wrappers.schedule.TimetableEntryWrapper;

public class LessonTimetableEntryDetails implements TimetableEntryDetails {

    private final TimetableEntryWrapper mTimetableEntryWrapper;
    /**
     * Set once by whoever builds this object; nothing here recomputes them.
     */
    private final boolean mHasFilledAttendance;
    private final boolean mHasFilledRealization;

    public LessonTimetableEntryDetails(TimetableEntryWrapper timetableEntryWrapper, boolean hasFilledAttendance,
                                       boolean hasFilledRealization) {
        mTimetableEntryWrapper = timetableEntryWrapper;
        mHasFilledAttendance = hasFilledAttendance;
        mHasFilledRealization = hasFilledRealization;
    }

    @Override
    public boolean hasAdditionalInfo() {
        // Pure delegation: results depend entirely on the wrapper's current state.
        return mTimetableEntryWrapper.hasAdditionalInfo();
    }

    @Override
    public int getAdditionalInfo() {
        return mTimetableEntryWrapper.getAdditionalInfo();
    }

    @Override
    public boolean isAdditionalInfoRed() {
        return mTimetableEntryWrapper.isAdditionalInfoRed();
    }

    @Override
    public boolean isStrikethrough() {
        return mTimetableEntryWrapper.isStrikethrough();
    }

    @Override
    public Spannable getSpannedClassName(boolean isThin) {
        return mTimetableEntryWrapper.getSpannedClassName(isThin);
    }

    @Override
    public Spannable getSpannedSubjectName(boolean isThin) {
        return mTimetableEntryWrapper.getSpannedSubjectName(isThin);
    }

    @Override
    public LessonDetails getLessonDetails() {
        // Returns the same wrapper instance, relying on TimetableEntryWrapper being a
        // LessonDetails; no copy is made.
        return mTimetableEntryWrapper;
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
