/*
 * Decorator that shows an existing LessonDetails under a different date and lesson-number range.
 * The day, first lesson number and last lesson number come from the constructor; every other query
 * is forwarded unchanged to the wrapped instance. The helper methods inherited from LessonDetails
 * therefore work on the wrapped instance's students.
 */
package pl.calrimex.synergia.adapters.data.wrappers;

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

public class FormRelizationLessonDetails extends LessonDetails {

    /**
     * Receives every call except day, lessonNo and lessonToNo; the constructor does not check it,
     * so a null here fails on the first forwarded call.
     */
    private final LessonDetails lessonDetails;
    /**
     * Start and end of the lesson-number range, returned as given with no check that the start is
     * not after the end.
     */
    private final int lessonNo;
    private final int lessonToNo;
    /**
     * Replaces the wrapped instance's day() for this object only.
     */
    private final Date lessonDate;

    public FormRelizationLessonDetails(LessonDetails lessonDetails, int lessonNo, int lessonToNo, Date lessonDate) {
        this.lessonDetails = lessonDetails;
        this.lessonNo = lessonNo;
        this.lessonToNo = lessonToNo;
        this.lessonDate = lessonDate;
    }

    @Override
    public LessonDetailsType getType() {
        // The type is forwarded, so this decorator reports the wrapped kind rather than a kind of
        // its own.
        return lessonDetails.getType();
    }

    @Override
    public boolean hasAdditionalInfo() {
        return lessonDetails.hasAdditionalInfo();
    }

    @Override
    public boolean isAdditionalInfoRed() {
        return lessonDetails.isAdditionalInfoRed();
    }

    @Override
    public String getClassName() {
        return lessonDetails.getClassName();
    }

    @Override
    public String getSubjectName() {
        return lessonDetails.getSubjectName();
    }

    @Override
    public Subject getSubject() {
        return lessonDetails.getSubject();
    }

    @Override
    public List<Realization> getRealizations() {
        return lessonDetails.getRealizations();
    }

    @Override
    public Date day() {
        // Ignores the wrapped instance's day().
        return this.lessonDate;
    }

    @Override
    public int lessonNo() {
        return lessonNo;
    }

    @Override
    public int lessonToNo() {
        return lessonToNo;
    }

    @Override
    public Unit getUnit() {
        // Forwarded, so the unit is resolved by the wrapped instance and does not depend on
        // lessonDate.
        return lessonDetails.getUnit();
    }

    @Override
    public Lesson getLesson() {
        return lessonDetails.getLesson();
    }

    @Override
    public VirtualClass getVirtualClass() {
        return lessonDetails.getVirtualClass();
    }

    @Override
    public boolean isSubstitution() {
        return lessonDetails.isSubstitution();
    }

    @Override
    public List<TeachingProgramTopic> teachingProgramTopics() {
        return lessonDetails.teachingProgramTopics();
    }

    @Override
    public List<User> supportTeachers() {
        return lessonDetails.supportTeachers();
    }

    @Override
    public List<User.Display> students() {
        return lessonDetails.students();
    }

    @Override
    public long substitutionId() {
        return lessonDetails.substitutionId();
    }

    @Override
    public boolean isVirtualClass() {
        return lessonDetails.isVirtualClass();
    }

    @Override
    public long virtualClassId() {
        return lessonDetails.virtualClassId();
    }

    @Override
    public boolean isLesson() {
        return lessonDetails.isLesson();
    }

    @Override
    public long lessonId() {
        return lessonDetails.lessonId();
    }

    @Override
    public String teacherName() {
        return lessonDetails.teacherName();
    }

    @Override
    public FreeDays.School getSchoolFreeDay() {
        return lessonDetails.getSchoolFreeDay();
    }

    @Override
    public FreeDays.Class getClassFreeDay() {
        return lessonDetails.getClassFreeDay();
    }

    @Override
    public FreeDays.Teacher getTeacherFreeDay() {
        return lessonDetails.getTeacherFreeDay();
    }

    /**
     * The block lesson flag and both descriptive grade checks are answered entirely by the wrapped
     * instance.
     */
    @Override
    public boolean isBlockLesson() {
        return lessonDetails.isBlockLesson();
    }

    @Override
    public boolean hasDescriptiveGrades() {
        return lessonDetails.hasDescriptiveGrades();
    }

    @Override
    public boolean hasDescriptiveTextGrades() {
        return lessonDetails.hasDescriptiveTextGrades();
    }
}
