/*
 * Common view of one timetable cell, implemented by the lesson and substitution adapters. It
 * exposes formatting flags, spanned class and subject names chosen by an isThin flag, the
 * underlying LessonDetails, and whether attendance and realization are filled.
 */
package pl.calrimex.synergia.backend.models.timetable;

import android.text.Spannable;

import pl.calrimex.synergia.adapters.data.wrappers.LessonDetails;

public interface TimetableEntryDetails {

    public boolean hasAdditionalInfo();

    public int getAdditionalInfo();

    public boolean isAdditionalInfoRed();

    public boolean isStrikethrough();

    public Spannable getSpannedClassName(boolean isThin);

    public Spannable getSpannedSubjectName(boolean isThin);

    public LessonDetails getLessonDetails();

    public boolean hasFilledAttendance();

    public boolean hasFilledRealization();

}
