/*
 * Kinds of source a LessonDetails reports through getType().
 */
package pl.calrimex.synergia.adapters.data.wrappers;

public enum LessonDetailsType {
    SUBSTITUTION,
    TIMETABLE_ENTRY,
    ALLOCATION,
    REALIZATION
}
