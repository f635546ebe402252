/*
 * Abstract description of one lesson slot: its type, names, subject, date and lesson-number range,
 * the lesson or virtual class behind it, people and free days, and grading options. It implements
 * Serializable, so the fields of concrete subclasses must be serializable for instances to
 * serialize. The four concrete helpers walk students() and filter by each student's standard or
 * point grade setting, so they cost one students() call each.
 */
package pl.calrimex.synergia.adapters.data.wrappers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pl.calrimex.synergia.backend.models.FreeDays;
import pl.calrimex.synergia.backend.models.Lesson;
import pl.calrimex.synergia.backend.models.Realization;
import pl.calrimex.synergia.backend.models.Subject;
import pl.calrimex.synergia.backend.models.TeachingProgramTopic;
import pl.calrimex.synergia.backend.models.Unit;
import pl.calrimex.synergia.backend.models.User;
import pl.calrimex.synergia.backend.models.VirtualClass;

public abstract class LessonDetails implements Serializable {

    /**
     * Reports which LessonDetailsType the implementation represents.
     */
    public abstract LessonDetailsType getType();

    public abstract boolean hasAdditionalInfo();

    public abstract boolean isAdditionalInfoRed();

    public abstract String getClassName();

    public abstract String getSubjectName();

    public abstract Subject getSubject();

    public abstract List<Realization> getRealizations();

    public abstract Date day();

    /**
     * lessonNo and lessonToNo give the first and last lesson number of the slot.
     */
    public abstract int lessonNo();

    public abstract int lessonToNo();

    public abstract Unit getUnit();

    public abstract Lesson getLesson();

    public abstract VirtualClass getVirtualClass();

    public abstract boolean isSubstitution();

    public abstract List<TeachingProgramTopic> teachingProgramTopics();

    public abstract List<User> supportTeachers();

    public abstract List<User.Display> students();

    public abstract long substitutionId();

    public abstract boolean isVirtualClass();

    public abstract long virtualClassId();

    public abstract boolean isLesson();

    public abstract long lessonId();

    public abstract String teacherName();

    public abstract FreeDays.School getSchoolFreeDay();

    public abstract FreeDays.Class getClassFreeDay();

    public abstract FreeDays.Teacher getTeacherFreeDay();

    public abstract boolean isBlockLesson();

    public abstract boolean hasDescriptiveGrades();

    public abstract boolean hasDescriptiveTextGrades();

    public boolean hasStudentsWithStandardGradesEnabled() {
        // Any-match check: the OR-assignment flips to true on the first student with standard
        // grades, and the loop then stops; an empty students() list gives false.
        boolean studentsWithStandardGradesEnabled = false;

        for (User.Display displayable : students()) {
            // Each display entry is expected to carry a user, since its methods are called without
            // a null check.
            User s = displayable.getUser();

            studentsWithStandardGradesEnabled |= s.hasStandardGradesEnabled();

            if (studentsWithStandardGradesEnabled) {
                break;
            }
        }
        return studentsWithStandardGradesEnabled;
    }

    public boolean hasStudentsWithPointGradesEnabled() {
        // Same any-match loop as above, testing point grades instead; for example students with
        // point grades off, on and off give true after the second.
        boolean studentsWithPointGradesEnabled = false;

        for (User.Display displayable : students()) {
            User s = displayable.getUser();

            studentsWithPointGradesEnabled |= s.hasPointGradesEnabled();

            if (studentsWithPointGradesEnabled) {
                break;
            }
        }
        return studentsWithPointGradesEnabled;
    }

    public List<User.Display> getStudentsWithPointGradesEnabled() {
        // Builds a new list on each call, keeping the order of students(); a student with both
        // modes enabled shows up in both filtered lists.
        List<User.Display> students = new ArrayList<>();

        for (User.Display displayable : students()) {
            User s = displayable.getUser();

            if (s.hasPointGradesEnabled()) {
                students.add(displayable);
            }
        }
        return students;
    }

    public List<User.Display> getStudentsWithStandardGradesEnabled() {
        // Same filter as above for standard grades; empty when no student has them or students()
        // is empty.
        List<User.Display> students = new ArrayList<>();

        for (User.Display displayable : students()) {
            User s = displayable.getUser();

            if (s.hasStandardGradesEnabled()) {
                students.add(displayable);
            }
        }
        return students;
    }


}
