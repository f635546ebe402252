/*
 * Builds a one-line description of a timetable hour: class names, teacher names, subject names and
 * the weekday, separated by commas. Each of the first three lists joins the entry's standard
 * entries, in the same order, with a slash. Each item takes its data from the lesson when there is
 * one and otherwise from the virtual class.
 */
package pl.calrimex.synergia.adapters.data;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import pl.calrimex.synergia.backend.models.Lesson;
import pl.calrimex.synergia.backend.models.TimetableEntry;
import pl.calrimex.synergia.backend.models.VirtualClass;
import pl.calrimex.synergia.backend.models.timetable.LessonHourEntry;

public class LessonHourEntryWrapper {
    private final static String SEPARATOR = "/";
    private final static String COMMA = ", ";
    private final LessonHourEntry entry;
    private final DateTimeFormatter dayFormat = DateTimeFormat.forPattern("EEEE");

    public LessonHourEntryWrapper(LessonHourEntry entry) {
        this.entry = entry;
    }

    public LessonHourEntry getEntry() {
        return entry;
    }

    @Override
    public String toString() {
        StringBuilder classNames = new StringBuilder();
        StringBuilder subjectNames = new StringBuilder();
        StringBuilder teacherNames = new StringBuilder();

        for (int i = 0; i < entry.standardEntries.size(); i++) {
            // A separator goes in before each entry after the first, even when that entry has
            // neither a lesson nor a virtual class, so such an entry leaves an empty slot between
            // slashes and keeps the three lists aligned.
            if (i > 0) {
                classNames.append(SEPARATOR);
                subjectNames.append(SEPARATOR);
                teacherNames.append(SEPARATOR);
            }
            TimetableEntry timetableEntry = entry.standardEntries.get(i);
            if (timetableEntry.lesson() != null) {
                Lesson lesson = timetableEntry.lesson();
                // A lesson without a class shows the literal placeholder "B.D." in the class list.
                classNames.append(lesson.clazz() != null ? lesson.clazz().shortName() : "B.D.");
                subjectNames.append(lesson.subject().name);
                teacherNames.append(lesson.teacher().firstName);
                teacherNames.append(" ");
                teacherNames.append(lesson.teacher().lastName);
            } else if (timetableEntry.virtualClass() != null) {
                VirtualClass virtualClass = timetableEntry.virtualClass();
                classNames.append(virtualClass.name());
                subjectNames.append(virtualClass.subject().name);
                teacherNames.append(virtualClass.teacher().firstName);
                teacherNames.append(" ");
                teacherNames.append(virtualClass.teacher().lastName);
            }

        }
        // The output order is classes, teachers, subjects, weekday; for two lessons it reads like
        // "C1/C2, T1/T2, S1/S2, <weekday>".
        StringBuilder builder = new StringBuilder();
        DateTime day = new DateTime(entry.day);
        builder.append(classNames);
        builder.append(COMMA);
        builder.append(teacherNames);
        builder.append(COMMA);
        builder.append(subjectNames);
        builder.append(COMMA);
        // The EEEE pattern gives the full weekday name in the formatter's locale.
        builder.append(day.toString(dayFormat));
        return builder.toString();
    }
}
