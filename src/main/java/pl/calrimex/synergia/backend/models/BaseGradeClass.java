/*
 * Holds the columns shared by every grade model: student, teacher, semester, date and four flags
 * that mark a grade as ordinary, semester or final, and as a proposal or not. The flag accessors
 * turn those four booleans into categories and an ordering for statistics. toLoggingString
 * combines the teacher, student and lesson lookups into one line of text. The static helpers
 * narrow any grade list to the students of one lesson or one virtual class; the reflective variant
 * first loads that list by calling a static getAll on the concrete subclass. Subclasses override
 * the default lesson, semester, hidden and previous-id getters.
 */
package pl.calrimex.synergia.backend.models;

import com.activeandroid.annotation.Column;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pl.calrimex.synergia.backend.utils.LongArray;

public abstract class BaseGradeClass extends BaseModelClass implements IGrade, RestSavingFunctionality {

    /**
     * NULL_ID (-1) means no student; getStudent looks the user up from this id on every call.
     */
    @Column(name = "StudentId") public long studentId = NULL_ID;

    @Column(name = "Semester") public int semester = 1;

    @Column(name = "TeacherId") public long teacherId = NULL_ID;

    @Column(name = "Date") public Date date = null;

    @Column(name = "IsSemester") public boolean isSemester = false;

    @Column(name = "IsSemesterProposition") public boolean isSemesterProposition = false;

    @Column(name = "IsFinal") public boolean isFinal = false;

    @Column(name = "IsFinalProposition") public boolean isFinalProposition = false;

    @Override
    public User getStudent() {
        return User.getUser(studentId);
    }

    @Override
    public User getTeacher() {
        return User.getUser(teacherId);
    }

    @Override
    public boolean isStandardGradeType() {
        // A grade is standard only when all four flags are false; for example, a grade with only
        // isFinal set is not standard.
        return !isSemester && !isSemesterProposition && !isFinal && !isFinalProposition;
    }

    @Override
    public boolean isProposal() {
        return isSemesterProposition || isFinalProposition;
    }

    @Override
    public boolean isSemester() {
        // Proposals count as well: a semester proposition returns true here and also from
        // isProposal.
        return isSemesterProposition || isSemester;
    }

    @Override
    public boolean isFinal() {
        return isFinal || isFinalProposition;
    }

    @Override
    public int getStatsOrderNumber() {
        // Propositions come before confirmed grades: semester proposition 0, semester 1, final
        // proposition 2, final 3, and a standard grade -1. If several flags are set, the first
        // match wins, so isSemesterProposition together with isFinal gives 0.
        if (isSemesterProposition)
            return 0;
        if (isSemester)
            return 1;
        if (isFinalProposition)
            return 2;
        if (isFinal)
            return 3;
        return -1;
    }

    @Override
    public String toLoggingString() {
        // A missing teacher, student or lesson is replaced by placeholder text. Each getter is
        // called twice, so each user lookup also runs twice.
        return String.format(
                "Teacher:[%s] Student:[%s], Subject:[%s], Class:[%s], Semester:[%d] GradeClass:[%s], GradeValue:[%s], GradeInternalId:[%d], GradeId:[%d]"
                , getTeacher() != null ? getTeacher().description() : "no teacher info"
                , getStudent() != null ? getStudent().description() : "no student info"
                , getLesson() != null ? getLesson().subject().name : "no subject info"
                , getLesson() != null ? getLesson().clazz().shortName() : "no class info"
                , getSemester()
                , getClass().getSimpleName()
                , getDisplayValue()
                , getInternalId()
                , getResourceId()
                );
    }

    //region ------------------------------------------- Static helper methods -------------------------------------------

    protected static List<IGrade> getAllGradesMatchingWitType(java.lang.Class<? extends BaseGradeClass> type, long lessonId, long virtualClassId){
        List<IGrade> allGrades;
        try {
            // Calls a static, no-argument getAll declared on the given class itself, with a null
            // target. Any reflection failure, including a missing getAll or one that throws,
            // returns null rather than an empty list.
            allGrades = (List<IGrade>)type.getDeclaredMethod("getAll").invoke(null);
        } catch (Exception e) {
            return null;
        }
        return getAllGradesMatching(allGrades, lessonId, virtualClassId);
    }

    protected static List<IGrade> getAllGradesMatching(List<IGrade> grades, long lessonId, long virtualClassId){
        List<IGrade> result = new ArrayList<>();
        if (grades == null)
            return result;
        // With neither filter set, nothing matches and the result is an empty list.
        if (lessonId == NULL_ID && virtualClassId == NULL_ID)
            return result;
        LongArray studentIds = new LongArray();
        LongArray subLessonIds = null;
        // lessonId takes precedence: when both ids are set, the virtual class is ignored and
        // subLessonIds stays null.
        if(lessonId != NULL_ID){
            for (User user : Lesson.getWithId(lessonId).clazz().getAllStudents()){
                studentIds.add(user.id);
            }
        }else if(virtualClassId != NULL_ID){
            VirtualClass withId = VirtualClass.getWithId(virtualClassId);

            for (User user : withId.getAllStudents()){
                studentIds.add(user.id);
            }

            // For a virtual class, a grade must also belong to one of its sub lessons; the loop
            // below checks this.
            subLessonIds = withId.subLessons;
        }
        for (IGrade grade : grades) {
            // Grades with no student or no lesson are dropped, so a grade whose getLesson keeps
            // this class's default of null never matches.
            if (grade.getStudent() != null && grade.getLesson() != null
                    && studentIds.contains(grade.getStudent().id)
                    && (lessonId == NULL_ID || lessonId == grade.getLesson().id)
                    && (subLessonIds == null || subLessonIds.contains(grade.getLesson().id)))
                result.add(grade);
        }
        return result;
    }
    //endregion

    //region ------------------------------------------- Helper methods -------------------------------------------

    protected void calculateProperSemesterNumber(){
        // Recomputes semester from the student's class and this grade's date, then saves. If the
        // student or their class cannot be found, the row is left untouched.
        User user = User.getUser(studentId);
        if (user == null)
            return;
        Class userClazz = user.clazz();
        if(userClazz == null)
            return;
        semester = userClazz.getSemesterNumberForDate(date);
        save();
    }

    protected void setCurrentProperTeacherId(){
        // Records the logged-in user as the teacher and saves at once.
        teacherId = User.getLoggedUser().id;
        save();
    }
    //endregion

    //region ------------------------------------------- Default implementations -------------------------------------------

    @Override
    public Lesson getLesson() {
        return null;
    }


    @Override
    public boolean isHidden() {
        return false;
    }

    @Override
    public long getPreviousGradeId() {
        return NULL_ID;
    }

    @Override
    public int getSemester() {
        // -1 means unknown; this default does not read the semester field, which itself starts at
        // 1.
        return -1;
    }
    //endregion
}
