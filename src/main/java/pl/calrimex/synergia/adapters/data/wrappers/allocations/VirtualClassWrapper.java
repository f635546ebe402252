/*
 * Presents a virtual class allocation, one with no timetable hour behind it, through the common
 * lesson-wrapper interface. The constructor stores the VirtualClass directly as data. The class
 * name is the virtual class's own name, the subject comes from the virtual class, and realizations
 * are searched for by the virtual class. getLesson is null, while getVirtualClass returns the
 * wrapped object. The hour, date, free-day and substitution accessors return 0, null or false, and
 * the type is ALLOCATION.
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

public class VirtualClassWrapper extends BaseLessonWrapper<VirtualClass> {

    public VirtualClassWrapper(VirtualClass data) {
        // Passing null leaves the base without a lesson hour, so data is set here; no override
        // below touches lessonHourEntry.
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
        return data.name();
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
        // The search is rebuilt on every call, with no caching between calls.
        return new Realization.Search().forVirtualClass(data).getRealizations();
    }

    @Override
    public int lessonNo() {
        return 0;
    }

    @Override
    public int lessonToNo() {
        return 0;
    }

    @Override
    public Lesson getLesson() {
        // This wrapper holds a virtual class and never a plain lesson, so null tells callers to
        // use getVirtualClass.
        return null;
    }

    @Override
    public VirtualClass getVirtualClass() {
        return data;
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
        // A virtual class allocation has no single day.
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
