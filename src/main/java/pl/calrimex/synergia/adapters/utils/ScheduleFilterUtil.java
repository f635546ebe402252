/*
 * Picks out the substitutions and timetable entries that belong to one lesson. A virtual-class
 * lesson is matched by virtual class id and any other lesson by lesson id. Each filter method
 * walks its input in order and asks the matching predicate about every element.
 */
package pl.calrimex.synergia.adapters.utils;

import java.util.ArrayList;
import java.util.List;

import pl.calrimex.synergia.adapters.data.wrappers.LessonDetails;
import pl.calrimex.synergia.backend.models.Substitution;
import pl.calrimex.synergia.backend.models.TimetableEntry;

public class ScheduleFilterUtil {

    /**
     * Holds static helpers only, so it is never instantiated.
     */
    private ScheduleFilterUtil() {}

    public static List<Substitution> filterSubstitutions(List<Substitution> subst, LessonDetails details) {
        // Builds a new list in input order and leaves the input list as it was; an empty input
        // gives an empty result.
        List<Substitution> filtered = new ArrayList<>();
        for (Substitution substEntry : subst) {
            if (isSubstitutionForLesson(substEntry, details)) {
                filtered.add(substEntry);
            }
        }
        return filtered;
    }

    public static boolean isSubstitutionForLesson(Substitution substEntry, LessonDetails details) {
        // Only one id is compared, chosen by lesson kind. For a virtual class, an equal lessonId
        // alone does not match.
        if (details.isVirtualClass()) {
            if (substEntry.virtualClassId == details.virtualClassId()) {
                return true;
            }
        } else {
            if (substEntry.lessonId == details.lessonId()) {
                return true;
            }
        }
        return false;
    }

    public static List<TimetableEntry> filterEntries(List<TimetableEntry> entries, LessonDetails details) {
        List<TimetableEntry> filtered = new ArrayList<>();
        for (TimetableEntry entry : entries) {
            if (isTimetableEntryForLesson(entry, details)) {
                filtered.add(entry);
            }
        }
        return filtered;
    }

    public static boolean isTimetableEntryForLesson(TimetableEntry entry, LessonDetails details) {
        // Uses the same rule as isSubstitutionForLesson, so entries and substitutions for one
        // lesson are selected the same way.
        if (details.isVirtualClass()) {
            if (entry.virtualClassId == details.virtualClassId()) {
                return true;
            }
        } else {
            if (entry.lessonId == details.lessonId()) {
                return true;
            }
        }
        return false;
    }

}
