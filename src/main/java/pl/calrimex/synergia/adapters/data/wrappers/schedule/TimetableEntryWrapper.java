/*
 * Presents a regular timetable entry in one lesson-hour slot through the common lesson-wrapper
 * interface. The base receives the LessonHourEntry, whose school, class and teacher free-day lists
 * and substitution list are matched against the entry. A matching substitution does not replace
 * the entry here; it only adds info text and strike-through. A matching school or class free day
 * adds info text and turns it red. Realizations are searched by virtual class or by lesson, and
 * the type is TIMETABLE_ENTRY.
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

public class TimetableEntryWrapper extends BaseLessonWrapper<TimetableEntry> {

    public TimetableEntryWrapper(LessonHourEntry lessonHourEntry) {
        super(lessonHourEntry);
    }

    @Override
    public boolean hasAdditionalInfo() {
        // Info exists when a class free day, a school free day or a changing substitution applies.
        // These are the same three cases getAdditionalInfo tests.
        Substitution substitution = data.changingSubstitutionFrom(lessonHourEntry.substitutions);
        return data.changingClassFreeDayFrom(lessonHourEntry.classFreeDays) != null ||
                data.changingSchoolFreeDayFrom(lessonHourEntry.schoolFreeDays) != null ||
                substitution != null;
    }

    /**
     * Returns a string resource id in priority order: school free day, class free day, then the
     * kind of substitution. It returns 0 when none match, which is exactly the case where
     * hasAdditionalInfo is false.
     */
    public int getAdditionalInfo() {
        if (data.changingSchoolFreeDayFrom(lessonHourEntry.schoolFreeDays) != null)
            return R.string.schedule_info_extra_school_day_off;
        else if (data.changingClassFreeDayFrom(lessonHourEntry.classFreeDays) != null)
            return R.string.schedule_info_extra_class_absence;
        else {
            Substitution substitution = data.changingSubstitutionFrom(lessonHourEntry.substitutions);
            if (substitution != null) {
                // Cancellation is tested before move, so a substitution flagged as both reads as
                // cancelled.
                if (substitution.isCancellation)
                    return R.string.schedule_info_extra_cancelled;
                else if (substitution.isMove)
                    return R.string.schedule_info_extra_shift;
                else
                    return R.string.schedule_info_extra_replacement;
            }
        }
        return 0;
    }

    @Override
    public boolean isAdditionalInfoRed() {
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
        // The substitution list is null-checked here before matching, and no substitution means no
        // strike-through.
        if (lessonHourEntry.substitutions != null) {
            Substitution substitution = data.changingSubstitutionFrom(lessonHourEntry.substitutions);
            // The entry is struck when its substitution cancels or moves it, or hands it to
            // another teacher. A substitution that keeps the logged-in user as teacher and neither
            // cancels nor moves leaves the entry unstruck.
            if (substitution != null && (substitution.isCancellation || substitution.isMove)) {
                return true;
            } else if (substitution != null && substitution.teacherId != User.getLoggedUser().id && !substitution.isCancellation && !substitution.isMove) {
                return true;
            }
        }
        return false;
    }

    @Override
    public List<Realization> getRealizations() {
        Realization.Search search = new Realization.Search();
        // Exactly one filter is applied: the virtual class when isVirtualClass is true, otherwise
        // the lesson.
        if (isVirtualClass()) {
            search = search.forVirtualClass(data.virtualClass());
        } else {
            search = search.forLesson(data.lesson());
        }
        search = search.checkedForNull();
        // No usable filter yields an empty list instead of a search.
        if (search == null) return Collections.emptyList();
        return search.getRealizations();
    }

    @Override
    public boolean isSubstitution() {
        // The plain entry is never a substitution; a substitution changing it appears only through
        // info text and strike-through.
        return false;
    }

    @Override
    public int lessonNo() {
        return data.lessonNumber;
    }

    @Override
    public int lessonToNo() {
        // A timetable entry spans one hour, so the start and end numbers are equal.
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
        return LessonDetailsType.TIMETABLE_ENTRY;
    }
}
