/*
 * Presents a substitution occupying one lesson-hour slot through the common lesson-wrapper
 * interface used by the schedule. The base receives the LessonHourEntry. Every free-day query
 * matches the substitution against that entry's school, class or teacher free-day lists, so the
 * info text, red highlighting and free-day accessors all come from the same lookups. The
 * isCancellation and isMove flags, together with a comparison of the substitution's teacherId
 * against the logged-in user, decide visibility, strike-through and which info string is chosen.
 * Realizations are searched through whatever lesson or virtual class the substitution references.
 */
package pl.calrimex.synergia.adapters.data.wrappers.schedule;

import java.util.Collections;
import java.util.List;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.adapters.data.wrappers.BaseLessonWrapper;
import pl.calrimex.synergia.adapters.data.wrappers.LessonDetailsType;
import pl.calrimex.synergia.backend.models.FreeDays;
import pl.calrimex.synergia.backend.models.Lesson;
import pl.calrimex.synergia.backend.models.Realization;
import pl.calrimex.synergia.backend.models.Subject;
import pl.calrimex.synergia.backend.models.Substitution;
import pl.calrimex.synergia.backend.models.TimetableEntry;
import pl.calrimex.synergia.backend.models.User;
import pl.calrimex.synergia.backend.models.VirtualClass;
import pl.calrimex.synergia.backend.models.timetable.LessonHourEntry;

public class SubstitutionWrapper extends BaseLessonWrapper<Substitution> {

    private static final String TAG = "SubstitutionWrapper";

    public SubstitutionWrapper(LessonHourEntry lessonHourEntry) {
        super(lessonHourEntry);
    }

    @Override
    public boolean shouldBeDisplayed() {
        // The logged-in user is read on each call, so the result follows the current session.
        long userId = User.getLoggedUser().id;
        // Moves and cancellations are shown unconditionally, before any entries are inspected.
        if (data.isMove || data.isCancellation) return true;
        // Hide substitutions that replace one of the logged user's own lessons
        for (Substitution.ChangedTimetableEntry e : data.entries) {
            TimetableEntry entry = e.timetableEntry();
            // Entries with no resolvable timetable entry cannot be matched to a teacher and are
            // skipped.
            if (entry == null) continue;
            // -1 remains when the entry has neither a virtual class nor a lesson, so that entry
            // matches no real user id.
            long teacherId = -1L;
            if (entry.virtualClass() != null) teacherId = entry.virtualClass().teacherId;
            else if (entry.lesson() != null) teacherId = entry.lesson().teacherId;
            if (userId == teacherId) return false;
        }
        return true;
    }

    @Override
    public boolean hasAdditionalInfo() {
        return true;
    }

    /**
     * Returns a string resource id, checked in priority order: school free day, class free day,
     * replacement by another teacher, cancellation, move, then replacement as the fallback. For
     * example, a cancellation on a school free day yields the school-day-off text, because the
     * free-day checks come first.
     */
    public int getAdditionalInfo() {
        if (data.changingSchoolFreeDayFrom(lessonHourEntry.schoolFreeDays) != null)
            return R.string.schedule_info_extra_school_day_off;
        else if (data.changingClassFreeDayFrom(lessonHourEntry.classFreeDays) != null)
            return R.string.schedule_info_extra_class_absence;
        else if (data.teacherId != User.getLoggedUser().id && !data.isCancellation && !data.isMove)
            return R.string.schedule_info_extra_replacement;
        else if (data != null && data.isCancellation)
            return R.string.schedule_info_extra_cancelled;
        else if (data != null && data.isMove)
            return R.string.schedule_info_extra_shift;
        else
            return R.string.schedule_info_extra_replacement;
    }

    @Override
    public boolean isAdditionalInfoRed() {
        // Red is reserved for free days; cancellations and moves alone are not red.
        return data.changingSchoolFreeDayFrom(lessonHourEntry.schoolFreeDays) != null ||
                data.changingClassFreeDayFrom(lessonHourEntry.classFreeDays) != null;
    }

    @Override
    public String getClassName() {
        return data.getClassDescription();
    }

    @Override
    public String getSubjectName() {
        return data.getSubjectTitle();
    }

    @Override
    public Subject getSubject() {
        return data.getSubject();
    }

    public boolean isStrikethrough() {
        // A cancellation is always struck through. Otherwise the entry is struck when another
        // teacher holds it, unless it is a move. For example, a move taught by someone else is not
        // struck.
        if (data.isCancellation) return true;
        return data.teacherId != User.getLoggedUser().id && !data.isMove;
    }

    @Override
    public List<Realization> getRealizations() {
        // A cancelled lesson has no realizations to list.
        if (data.isCancellation) return Collections.emptyList();
        Realization.Search search = new Realization.Search();
        if (data.virtualClass() != null) {
            search = search.forVirtualClass(data.virtualClass());
        }
        // When both a virtual class and a lesson are present, both filters are chained onto the
        // same search.
        if (data.lesson() != null) {
            search = search.forLesson(data.lesson());
        }
        search = search.checkedForNull();
        // A null search from checkedForNull means no usable filter was set, so an empty list is
        // returned rather than running the search.
        if (search == null) return Collections.emptyList();
        return search.getRealizations();
    }

    @Override
    public int lessonNo() {
        return data.lessonNumber;
    }

    @Override
    public int lessonToNo() {
        // A substitution covers a single hour, so the start and end numbers are the same.
        return data.lessonNumber;
    }

    @Override
    public Lesson getLesson() {
        return data.lesson();
    }

    @Override
    public VirtualClass getVirtualClass() {
        return data.virtualClass();
    }

    @Override
    public boolean isSubstitution() {
        // A cancellation is reported as not being a substitution, even though this wrapper holds a
        // Substitution.
        return !data.isCancellation;
    }

    @Override
    public long substitutionId() {
        return data.id;
    }

    @Override
    public FreeDays.School getSchoolFreeDay() {
        return data.changingSchoolFreeDayFrom(lessonHourEntry.schoolFreeDays);
    }

    @Override
    public FreeDays.Class getClassFreeDay() {
        return data.changingClassFreeDayFrom(lessonHourEntry.classFreeDays);
    }

    @Override
    public FreeDays.Teacher getTeacherFreeDay() {
        return data.changingTeacherFreeDayFrom(lessonHourEntry.teacherFreeDays);
    }

    @Override
    public LessonDetailsType getType() {
        return LessonDetailsType.SUBSTITUTION;
    }
}
