/*
 * Presents an allocated lesson, one with no timetable hour behind it, through the common
 * lesson-wrapper interface. The constructor stores the Lesson directly as data. Class and subject
 * come from that lesson, and realizations are searched for by the lesson itself. Every hour, date,
 * free-day and substitution accessor returns a fixed empty value: 0, null or false. The type is
 * always reported as ALLOCATION.
 */
package pl.calrimex.synergia.adapters.data.wrappers.allocations;

import java.util.Date;
import java.util.List;

import pl.calrimex.synergia.adapters.data.wrappers.BaseLessonWrapper;
import pl.calrimex.synergia.adapters.data.wrappers.LessonDetailsType;
import pl.calrimex.synergia.backend.models.FreeDays;
import pl.calrimex.synergia.backend.models.Lesson;
import pl.calrimex.synergia.backend.models.Realization;
import pl.calrimex.synergia.backend.models.Subject;
import pl.calrimex.synergia.backend.models.VirtualClass;

public class LessonWrapper extends BaseLessonWrapper<Lesson> {

    public LessonWrapper(Lesson data) {
        // The base gets null instead of a LessonHourEntry, so data is assigned here by hand; none
        // of the overrides below read lessonHourEntry.
        super(null);
        this.data = data;
    }

    @Override
    public boolean hasAdditionalInfo() {
        return false;
    }

    @Override
    public boolean isAdditionalInfoRed() { return false; }

    @Override
    public String getClassName() {
        return data.clazz().shortName();
    }

    @Override
    public String getSubjectName() {
        return data.subject().name;
    }

    @Override
    public Subject getSubject() {
        return data.subject();
    }

    @Override
    public List<Realization> getRealizations() {
        // A new search is built on each call, so the result reflects current data rather than a
        // cached list.
        return new Realization.Search().forLesson(data).getRealizations();
    }

    @Override
    public int lessonNo() {
        // An allocation is not tied to a lesson hour, so both hour numbers are 0.
        return 0;
    }

    @Override
    public int lessonToNo() {
        return 0;
    }

    @Override
    public Lesson getLesson() {
        return data;
    }

    @Override
    public VirtualClass getVirtualClass() {
        return null;
    }

    @Override
    public FreeDays.School getSchoolFreeDay() {
        return null;
    }

    @Override
    public FreeDays.Class getClassFreeDay() {
        return null;
    }

    @Override
    public FreeDays.Teacher getTeacherFreeDay() {
        return null;
    }

    @Override
    public Date day() {
        // Allocations have no specific day, so null is returned.
        return null;
    }

    @Override
    public boolean isSubstitution() {
        return false;
    }

    @Override
    public LessonDetailsType getType() {
        return LessonDetailsType.ALLOCATION;
    }
}
