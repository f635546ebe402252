/*
 * Abstract base that answers the LessonDetails queries for one timetable hour, taking the day from
 * the stored hour entry and everything else from whatever getLesson() and getVirtualClass() return
 * in subclasses. Most answers choose between the virtual class and the plain lesson, but the order
 * differs by method: topics, students and the grade checks prefer the virtual class, while teacher
 * name and support teachers try the lesson first. The two Spannable helpers turn class and subject
 * names into display text with optional strikethrough.
 */
package pl.calrimex.synergia.adapters.data.wrappers;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import pl.calrimex.synergia.CalrimexApplication;
import pl.calrimex.synergia.R;
import pl.calrimex.synergia.adapters.data.wrappers.allocations.LessonWrapper;
import pl.calrimex.synergia.backend.models.Lesson;
import pl.calrimex.synergia.backend.models.TeachingProgramTopic;
import pl.calrimex.synergia.backend.models.Unit;
import pl.calrimex.synergia.backend.models.User;
import pl.calrimex.synergia.backend.models.VirtualClass;
import pl.calrimex.synergia.backend.models.timetable.LessonHourEntry;
import pl.calrimex.synergia.logger.Logger;

public abstract class BaseLessonWrapper<T> extends LessonDetails {

    private static final String TAG = "BaseLessonWrapper";
    /**
     * Subclass payload, null until setData is called; this class only stores it and never reads
     * it.
     */
    protected T data;
    /**
     * Source of day(); the constructor stores it unchecked, so a null entry only fails later when
     * day() is called.
     */
    protected LessonHourEntry lessonHourEntry;

    public BaseLessonWrapper(LessonHourEntry lessonHourEntry) {
        this.lessonHourEntry = lessonHourEntry;
    }

    @Override
    public Date day() {
        return lessonHourEntry.day;
    }

    @Override
    public Unit getUnit() {
        // Resolution order: the lesson's class unit, then the unit of the virtual class's first
        // sub-lesson, otherwise log the reason and return null.
        Lesson lesson = getLesson();
        if (lesson != null && lesson.clazz() != null) {
            return lesson.clazz().unit();
        }

        VirtualClass virtualClass = getVirtualClass();
        if (virtualClass != null) {
            if (virtualClass.subLessons() != null && virtualClass.subLessons().size() > 0) {
                // Only the first sub-lesson is consulted; units of the other sub-lessons are never
                // looked at.
                Lesson firstSubclass = virtualClass.subLessons().get(0);
                if (firstSubclass.clazz() != null) {
                    return firstSubclass.clazz().unit();
                } else {
                    Logger.d(TAG, "Unable to get correct Unit - no class assigned to subLesson in VirtualClass");
                }
            } else {
                Logger.d(TAG, "Unable to get correct Unit - no subclasses in VirtualClass");
            }
        } else if (lesson != null) {
            Logger.d(TAG, "Unable to get correct Unit - no class assigned to lesson with id %d", lesson.id);
        }else{
            Logger.d(TAG, "Unable to get correct Unit - no assigned lesson or virtual class");
        }

        return null;
    }

    @Override
    public List<TeachingProgramTopic> teachingProgramTopics() {
        // The virtual class is checked first, so when both are present its topics win, and its
        // result is returned as is, without a null check.
        if (getVirtualClass() != null) {
            return getVirtualClass().teachingProgramTopics();
        }
        if (getLesson() != null) {
            return getLesson().teachingProgramTopics();
        }
        return Collections.emptyList();
    }

    @Override
    public List<User> supportTeachers() {
        // The lesson is used only when its classId is positive; for example a lesson with classId
        // 0 falls through to the virtual class, or to an empty list if there is none.
        if (getLesson() != null && getLesson().classId > 0) {
            return getLesson().getSupportTeachers();
        }
        if (getVirtualClass() != null) {
            List<User> supportTeachers = getVirtualClass().supportTeachers();
            if (supportTeachers != null) {
                return supportTeachers;
            } else {
                return Collections.emptyList();
            }
        }

        return Collections.emptyList();
    }

    @Override
    public List<User.Display> students() {
        List<User.Display> students = Collections.emptyList();
        VirtualClass virtualClass = getVirtualClass();
        if (virtualClass != null) {
            // Virtual class students are paired with numbers taken from the virtual class, while
            // the lesson branch below lists every student of the class without numbers.
            return User.Display.displayListFromUsersAndNumbers(virtualClass.students(), virtualClass);
        } else {
            Lesson lesson = getLesson();
            if (lesson != null) {
                pl.calrimex.synergia.backend.models.Class clazz = lesson.clazz();
                if (clazz != null) {
                    students = User.Display.displayListFromUsers(clazz.getAllStudents());
                }
            }
            // Stays the empty list when there is no lesson or the lesson has no class.
            return students;
        }
    }

    @Override
    public boolean isVirtualClass() {
        return getVirtualClass() != null;
    }

    @Override
    public long virtualClassId() {
        if (getVirtualClass() != null) {
            return getVirtualClass().id;
        }
        // -1 means no virtual class.
        return -1;
    }

    @Override
    public boolean isLesson() {
        // True whenever there is no virtual class, even if getLesson() also returns null.
        return getVirtualClass() == null;
    }

    @Override
    public long lessonId() {
        if (getLesson() != null) {
            return getLesson().id;
        }
        return -1;
    }

    @Override
    public long substitutionId() {
        // The base never represents a substitution, so it reports -1.
        return -1;
    }

    @Override
    public String teacherName() {
        if (getLesson() != null) {
            // Lesson before virtual class; an empty string when the chosen source has no teacher
            // or neither source exists.
            return getLesson().teacher() != null ? getLesson().teacher().description() : "";
        } else if (getVirtualClass() != null) {
            return getVirtualClass().teacher() != null ? getVirtualClass().teacher().description() : "";
        }
        return "";
    }

    /**
     * Default lets every entry show; subclasses may override to hide some.
     */
    public boolean shouldBeDisplayed() {
        return true;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public boolean isBlockLesson() {
        // A virtual class never counts as a block lesson, whatever its sub-lessons' subjects say.
        if(isVirtualClass())
            return false;

        Lesson lesson = getLesson();
        // A missing teacher also gives false, even though only the subject's flag decides the
        // result.
        if(lesson == null ||  lesson.subject() == null || lesson.teacher() == null)
            return false;

        return lesson.subject().isBlockLesson;
    }

    @Override
    public boolean hasDescriptiveGrades() {
        if(!isVirtualClass()) {
            Lesson lesson = getLesson();
            if(lesson == null ||  lesson.subject() == null || lesson.teacher() == null)
                return false;

            //A subject without a descriptive grade category has descriptiveGradeCategoryId equal to -1
            Unit unit = getUnit();
            // Both conditions are needed: for example category 5 with a unit that has descriptive
            // grades enabled gives true, while category -1 or a null unit gives false.
            if(lesson.subject().descriptiveGradeCategoryId != -1 && unit != null && unit.descriptiveGradesEnabled){
                return true;
            }
            return false;
        }
        //For virtual class, return true if all classes support descriptive grades
        for(Lesson l : getVirtualClass().subLessons()){
            LessonWrapper lessonWrapper = new LessonWrapper(l);
            if(!lessonWrapper.hasDescriptiveGrades())
                return false;
        }

        return true;
    }

    @Override
    public boolean hasDescriptiveTextGrades() {
        if(!isVirtualClass()) {
            Lesson lesson = getLesson();
            if(lesson == null ||  lesson.subject() == null || lesson.teacher() == null)
                return false;

            Unit unit = getUnit();
            // Unlike hasDescriptiveGrades, no grade category is required; the unit flag alone
            // decides.
            if(unit != null && unit.descriptiveGradesEnabled){
                return true;
            }
            return false;
        }
        //For virtual class, return true if all classes support descriptive text grades
        for(Lesson l : getVirtualClass().subLessons()){
            LessonWrapper lessonWrapper = new LessonWrapper(l);
            if(!lessonWrapper.hasDescriptiveTextGrades())
                return false;
        }

        return true;
    }

    //Class name, optionally with crossed out style
    public Spannable getSpannedClassName(boolean crossedOut){
        String className = getClassName();
        Spannable spannable = new SpannableString(className);
        if(crossedOut){
            // The span covers the whole string; SPAN_INCLUSIVE_EXCLUSIVE makes text later inserted
            // at the start take the strikethrough too, but not text appended at the end.
            spannable.setSpan(new StrikethroughSpan(), 0, className.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    public Spannable getSpannedSubjectName(boolean crossedOut){
        String subjectName = getSubjectName();
        User loggedUser = User.getLoggedUser();
        // Membership relies on User equality against the list from supportTeachers().
        if(supportTeachers().contains(loggedUser)){
            //Logged user is a support teacher of this lesson
            subjectName = CalrimexApplication.getContext().getString(R.string.schedule_support_teacher_name, subjectName, loggedUser.description());
        }
        Spannable spannable = new SpannableString(subjectName);
        if(crossedOut){
            spannable.setSpan(new StrikethroughSpan(), 0, subjectName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

}
