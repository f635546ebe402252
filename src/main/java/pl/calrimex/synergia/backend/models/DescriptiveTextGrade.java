/*
 * Represents a descriptive text grade, kept as a local row and synchronized with the REST service.
 * Server data arrives through fromRest and setNewCache, which rebuild the table. Locally created
 * grades go through newGrade, which saves the row and hands it to saveToRestService. saveToRest
 * later runs off the UI thread and issues a create, update or delete call chosen from id and
 * isForDeletion, then records the outcome in the local row. Lookups of skill, lesson, subject,
 * student and teacher are memoized per instance. getFailureDetails builds the Polish message shown
 * when synchronization fails.
 */
package pl.calrimex.synergia.backend.models;

import android.os.Looper;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

import pl.calrimex.synergia.backend.networking.CalrimexRestClient;
import pl.calrimex.synergia.backend.networking.models.RestDescriptiveTextGrades;
import pl.calrimex.synergia.backend.utils.DatabaseUtils;
import pl.calrimex.synergia.backend.utils.DateUtils;
import pl.calrimex.synergia.logger.Logger;

/**
 * Model class for descriptive text grades.
 */
@Table(name = "GradeDescriptiveTextReal")
public class DescriptiveTextGrade extends BaseGradeClass {
    /**
     * Returned by getShortValue for every text grade, whatever its content.
     */
    private static final String SHORT_DISPLAY_VALUE = "T";
    /**
     * Polish label reported as the resource description in failure details.
     */
    private static final String RESOURCE_DESCRIPTION = "Ocena tekstowa";

    /**
     * This is the server resource id, -1 until saveToRest stores the id from the reply. It is
     * distinct from the local row id returned by getId().
     */
    @Column(index = true, name = "GradeId")
    public long id = -1;

    /**
     * Holds -1 when the skill's server id is unknown. saveToRest can fill it from the dependency.
     */
    @Column(name = "SkillId")
    public long skillId = -1;

    private DescriptiveGrade.Skill mSkill = null;

    @Column(index = true, name = "LessonId")
    public long lessonId = -1;

    private Lesson mLesson = null;

    @Column(index = true, name = "SubjectId")
    public long subjectId = -1;

    private Subject mSubject = null;

    private User mStudent = null;
    private User mTeacher = null;

    @Column(name = "Grade")
    public String grade = "";

    @Column(index = true, name = "AddedDate")
    public Date addedDate = null;

    /**
     * Controls visibility in grade views: isHidden returns its inverse, and saveToRest sends it as
     * 1 or 0.
     */
    @Column(name = "ShowInGradesView")
    public boolean showInGradesView = true;

    public static List<IGrade> getAllForLesson(final Lesson lesson) {
        return getAllForLesson(lesson, false);
    }
    public static List<IGrade> getAllForLesson(final Lesson lesson, boolean returnOnlyVisible) {
        // Matches by lesson id and passes -1 for the virtual-class argument. With
        // returnOnlyVisible set, grades whose showInGradesView is false are dropped.
        List<IGrade> allGrades =  BaseGradeClass
                .getAllGradesMatchingWitType(DescriptiveTextGrade.class, lesson.id, -1);

        if (returnOnlyVisible) {
            // filter out grades that are to be hidden
            return selectOnlyToShow(allGrades);
        } else {
            return allGrades;
        }
    }

    public static List<IGrade> getAllForVirtualClass(final VirtualClass vClass) {
        return getAllForVirtualClass(vClass, false);
    }

    public static List<DescriptiveTextGrade> getForSubject(final Long subjectId,
                                                           final Long virtualClassId,
                                                           final int semester) {
        // Skips rows flagged by __toDelete and matches subject, semester, and the LessonId column
        // against the given virtualClassId.
        return  new Select()
                .from(DescriptiveTextGrade.class)
                .where("__toDelete=0")
                .where("SubjectId = ?", subjectId)
                .where("LessonId = ?", virtualClassId)
                .and("Semester = ?", semester)
                .execute();
    }

    /**
     * @param fromDb If true, only the results that are to be show in information view will be there
     */
    public static List<IGrade>  getAllForVirtualClass(final VirtualClass vClass, boolean fromDb) {
        // Mirrors getAllForLesson keyed by virtual class, with -1 in the lesson slot. fromDb
        // applies the same visibility filter.
        List<IGrade> allGrades = BaseGradeClass
                .getAllGradesMatchingWitType(DescriptiveTextGrade.class, -1, vClass.id);

        if (fromDb) {
            // filter out grades that are to be hidden
            return selectOnlyToShow(allGrades);
        } else {
            return allGrades;
        }
    }

    private static List<IGrade> selectOnlyToShow(final List<IGrade> allGrades) {
        List<IGrade> onlyForInformationView = new ArrayList<>();

        for (IGrade grade : allGrades) {
            // Nulls and grades of other types are skipped, and only visible text grades are kept.
            if (grade != null && grade instanceof DescriptiveTextGrade) {
                if (((DescriptiveTextGrade) grade).showInGradesView) {
                    onlyForInformationView.add(grade);
                }
            }
        }

        return onlyForInformationView;
    }

    @Override
    public GradeType getType() {
        return GradeType.TEXT;
    }

    @Override
    public String getDisplayValue() {
        return grade;
    }

    @Override
    public String getComment() {
        return "";
    }

    @Override
    public long getInternalId() {
        // This is the local database row id, whereas getResourceId returns the server id.
        return getId();
    }

    @Override
    public long getResourceId() {
        return id;
    }

    @Override
    public int getSemester() {
        return semester;
    }

    @Override
    public String getShortValue() {
        return SHORT_DISPLAY_VALUE;
    }

    @Override
    public boolean isImprovement() {
        return false;
    }

    @Override
    public boolean isHidden() {
        return !showInGradesView;
    }

    @Override
    public Date getDate() {
        return date;
    }

    public DescriptiveGrade.Skill getSkill() {
        // Reloads when nothing is memoized yet, or when the memoized skill's id no longer equals
        // skillId, as happens after saveToRest copies a server id in.
        if ((mSkill == null && skillId != -1) || (mSkill != null && mSkill.id != skillId)) {
            mSkill = DescriptiveGrade.Skill.getWithId(skillId);
        }

        // Falls back to the local row id of the dependency when the skill has no server id yet, so
        // a grade tied to an unsynced skill still resolves it.
        if (mSkill == null && dependentId != -1) {
            mSkill = DescriptiveGrade.Skill.getWithInternalId(dependentId);
        }

        return mSkill;
    }

    @Override
    public Lesson getLesson() {
        if (mLesson == null && lessonId != -1) {
            mLesson = Lesson.getWithId(lessonId);
        }
        return mLesson;
    }

    @Override
    public IGradeCategory getCategory() {
        return getSkill();
    }

    public Subject getSubject() {
        if (mSubject == null && subjectId != -1) {
            mSubject = Subject.getWithId(subjectId);
        }
        return mSubject;
    }

    @Override
    public User getStudent() {
        if (mStudent == null && studentId != -1) {
            mStudent = User.getUser(studentId);
        }
        return mStudent;
    }

    @Override
    public User getTeacher() {
        if (mTeacher == null && teacherId != -1) {
            mTeacher = User.getUser(teacherId);
        }
        return mTeacher;
    }

    public static DescriptiveTextGrade getWithId(long id) {
        // Looks up by server id in the GradeId column. getWithInternalId uses the local Id column
        // instead.
        return new Select()
                .from(DescriptiveTextGrade.class)
                .where("GradeId = ?", id)
                .executeSingle();
    }

    public static DescriptiveTextGrade getWithInternalId(Long id) {
        return new Select()
                .from(DescriptiveTextGrade.class)
                .where("Id = ?", id)
                .executeSingle();
    }

    public static List<DescriptiveTextGrade> getAll() {
        return new Select()
                .from(DescriptiveTextGrade.class)
                .execute();
    }

    /**
     * Each nested REST reference is optional, and a missing one leaves the field at its -1 or
     * empty default. Date strings are parsed with DateUtils.stringToDate.
     */
    public static DescriptiveTextGrade fromRest(RestDescriptiveTextGrades rGrade) {
        DescriptiveTextGrade grade = new DescriptiveTextGrade();

        grade.id = rGrade.id;

        if (rGrade.lesson != null) {
            grade.lessonId = rGrade.lesson.id;
        }

        if (rGrade.subject != null) {
            grade.subjectId = rGrade.subject.id;
        }

        if (rGrade.student != null) {
            grade.studentId = rGrade.student.id;
        }

        if (rGrade.skill != null) {
            grade.skillId = rGrade.skill.id;
        }

        if (rGrade.addedBy != null) {
            grade.teacherId = rGrade.addedBy.id;
        }

        if (rGrade.grade != null) {
            grade.grade = rGrade.grade;
        }

        if (rGrade.date != null) {
            grade.date = DateUtils.stringToDate(rGrade.date);
        }

        if (rGrade.addDate != null) {
            grade.addedDate = DateUtils.stringToDate(rGrade.addDate);
        }

        grade.semester = rGrade.semester;

        grade.showInGradesView = rGrade.showInGradesView;

        return grade;
    }

    /**
     * Replaces all stored text grades with the ones received from REST.
     */
    public static void setNewCache(List<RestDescriptiveTextGrades> data) {
        // Null data leaves the table as it is, while an empty list clears it. The delete runs
        // before the transaction, so a failed save does not restore the old rows.
        if (data != null) {
            new Delete().from(DescriptiveTextGrade.class).execute();
            ActiveAndroid.beginTransaction();
            try {

            for (RestDescriptiveTextGrades rGrade : data) {
                final DescriptiveTextGrade grade = fromRest(rGrade);
                DatabaseUtils.save(grade);
            }

            ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }
        }
    }

    public static void clearCache() {
        Logger.d("~~ Cache ~~", "Clearing TextGrades' cache ....");
        clearCache(DescriptiveTextGrade.class);
    }

    /**
     * A null allGrades loads every row first. The list is then filtered by studentId, so passing a
     * preloaded list avoids a query per student.
     */
    public static List<DescriptiveTextGrade> getAllForStudent(User student,
                                                              List<DescriptiveTextGrade> allGrades) {
        if (student == null) {
            return Collections.emptyList();
        }

        if (allGrades == null) {
            allGrades = getAll();
        }

        final long studentId = student.id;
        List<DescriptiveTextGrade> grades = new ArrayList<>();

        for (DescriptiveTextGrade grade : allGrades) {
            if (grade != null && grade.studentId == studentId) {
                grades.add(grade);
            }
        }

        return grades;
    }

    public static DescriptiveTextGrade newGrade(final Date date, final long virtualClassId, long studentId,
                                                long skillInternalId, String grade, boolean showInGradesView) {
        // skillInternalId is a local row id of a category.
        final StandardGrade.Category category = StandardGrade.Category.getWithInternalId(skillInternalId);
        final DescriptiveTextGrade textGrade = new DescriptiveTextGrade();

        textGrade.date = date;
        textGrade.lessonId = virtualClassId;
        textGrade.studentId = studentId;
        textGrade.grade = grade;

        // A category without a server id yet (-1) is recorded as a dependency, so saveToRest can
        // resolve the id once the category syncs. Otherwise its server id is copied directly.
        if (category.id == -1) {
            textGrade.makeDependentOn(category);
            textGrade.skillId = -1;
        } else {
            textGrade.skillId = category.id;
        }

        textGrade.showInGradesView = showInGradesView;

        // The row is saved before the semester and teacher are derived and before the grade is
        // queued with saveToRestService.
        textGrade.save();
        textGrade.calculateProperSemesterNumber();
        textGrade.setCurrentProperTeacherId();
        textGrade.saveToRestService();

        return textGrade;
    }

    public static DescriptiveTextGrade newGrade(User student, Lesson lesson, Date date, String note,
                                                DescriptiveGrade.Skill skill) {
        // Any missing argument, including the skill, returns null without creating anything.
        if (student == null || lesson == null || note == null || date == null) {
            return null;
        }

        if (skill == null) {
            return null;
        }

        final DescriptiveTextGrade textGrade = new DescriptiveTextGrade();

        textGrade.studentId = student.id;
        textGrade.lessonId = lesson.id;
        textGrade.subjectId = lesson.subjectId;

        textGrade.grade = note;

        if (skill != null) {
            textGrade.skillId = skill.id;
        }

        // createdAt is what getFailureDetails reports as the creation date.
        textGrade.createdAt = DateUtils.localTime();
        textGrade.date = date;

        // Teacher and semester are set before save, so the stored row already carries them.
        textGrade.setCurrentProperTeacherId();
        textGrade.calculateProperSemesterNumber();
        textGrade.save();
        textGrade.saveToRestService();

        return textGrade;
    }

    /**
     * NON_DEFAULT drops fields still at the values a fresh instance has, such as skill -1 or a
     * null date, from the JSON body. showInGradesView is always set to 0 or 1, so it is always
     * sent.
     */
    @JsonInclude(JsonInclude.Include.NON_DEFAULT)
    public static class SavingStructure extends pl.calrimex.synergia.backend.networking.models.BaseModelClass {
        public String date = null;
        public long lesson = -1;
        public long student = -1;
        public long skill = -1;
        public String grade = null;
        public int showInGradesView = -1;
    }

    @Override
    public boolean saveToRest() {
        // The REST call blocks, so calling this on the main looper throws instead of running.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new UnsupportedOperationException("saveToRest() method cannot be called from UI thread." +
                    "It shouldn't be used by client directly. Use saveToRestService() method instead.");
        }

        Logger.d("SAVING_FLOW", "TextGrade.saveToRest called");

        SavingStructure data = new SavingStructure();

        data.date = DateUtils.formatDateForRestService(date);
        data.lesson = this.lessonId;
        data.student = this.studentId;

        // With a dependency, the category is resolved by its local id. A missing category or one
        // without a server id (-1) returns false, leaving the grade unsynced for a later attempt.
        // Otherwise its id is copied into skillId and persisted.
        if (hasDependency()) {
            final StandardGrade.Category category = StandardGrade.Category.getWithInternalId(dependentId);

            if (category == null) {
                Logger.d("SAVING_FLOW", "Couldn't get category resource to get proper dependency ID. class = %s, internalId = %d",
                        this.dependentOn, this.dependentId);
                return false;
            }

            if (category.id == -1) {
                Logger.d("SAVING_FLOW", "Couldn't get category resource ID. Most probably parent was not synced with the server yet!");
                return false;
            }

            Logger.d("SAVING_FLOW", "Getting Category id = %d from dependency.", category.id);
            data.skill = category.id;
            this.skillId = category.id;
            save();
        } else {
            Logger.d("SAVING_FLOW", "Getting Category id = %d from internal data structures", this.skillId);
            data.skill = this.skillId;
        }

        data.grade = this.grade;
        data.showInGradesView = this.showInGradesView ? 1 : 0;

        Logger.d("SAVING_FLOW", "Data to update: %s\n", data.toString());

        RestDescriptiveTextGrades.Reply.SaveReply reply;

        final CalrimexRestClient client = getRestClient();

        // Four cases: marked for deletion with a server id sends DELETE; marked for deletion
        // without one never reached the server; id -1 creates; any other id updates that resource.
        try {
            /*
               It the grade object is to be deleted and it belongs to the backend:
               call the DELETE REST call.
             */
            if (this.isForDeletion && this.id != -1) {
                reply = client.deleteDescriptiveTextGrade(this.id);
            } else if (this.isForDeletion) { // just simulate a successful result
                // This case is treated as success, so the local row is deleted below.
                reply = new RestDescriptiveTextGrades.Reply.SaveReply();
            } else if (this.id == -1) {
                reply = client.sendDescriptiveTextGrade(data);
            } else {
                reply = client.sendDescriptiveTextGrade(this.id, data);
            }
        } catch (Exception e) {
            // handleSyncError decides the returned result for transport or client exceptions.
            return handleSyncError(e);
        }

        // A null reply or one carrying an error message leaves the local row unchanged and returns
        // false.
        if (reply == null || reply.errorMessage != null) {
            Logger.d("SAVING_FLOW", "Saving to the service failed!!!! Marking record as a invalid. Error: %s",
                    reply != null ? reply.errorMessage : null);
            return false;
        }

        // After a successful delete the local row is removed. After a create the server-assigned
        // id from savedOne is stored, so later calls take the update branch. Updates need nothing
        // further.
        if (this.isForDeletion) {
            final long internalId = getId();
            final long resourceId = this.id;
            delete();
            Logger.d("DELETE", "TextGrade with id = %d (internal DB.id = %d) DELETED!",
                    resourceId, internalId);
        } else if (this.id == -1) {
            this.id = ((RestDescriptiveTextGrades) reply.savedOne).id;
            save();
            Logger.d("SAVING_FLOW", "TextGrade inserted/updated with new id = %s (internal DB.id = %d)",
                    this.id, this.getId());
        }

        return true;
    }

    @Override
    public FailureDetails getFailureDetails() {
        // Each getter reads the grade's fields at call time rather than copying them when the
        // details object is built.
        FailureDetails.FailureDetailsBase details = new FailureDetails.FailureDetailsBase() {
            @Override
            public String getResourceDescription() {
                return RESOURCE_DESCRIPTION;
            }

            @Override
            public DateTime getCreationDate() {
                return new DateTime(DescriptiveTextGrade.this.createdAt);
            }

            @Override
            public Long getTeacherId() {
                return DescriptiveTextGrade.this.teacherId;
            }

            @Override
            public String getTeacherDescription() {
                return DescriptiveTextGrade.this.getTeacher().description();
            }

            @Override
            public String getStudentDescription() {
                return DescriptiveTextGrade.this.getStudent().description();
            }

            @Override
            public String getTechnicalPLErrorMessage() {
                return DescriptiveTextGrade.this.lastTechnicalPLError;
            }


            @Override
            public String getErrorMessage() {
                final DescriptiveTextGrade template = DescriptiveTextGrade.this;
                // The Polish message is filled with the grade text, student, subject name reached
                // through the lesson, grade date, teacher, creation date, the comment (always
                // empty here) and the Polish technical error.
                return String.format("Nie udało się zsynchronizować oceny tekstowej \"%s\" dla ucznia %s " +
                                "z przedmiotu %s na dzień %s. Ocena wystawiona przez nauczyciela %s w dniu %s.%s %s.",
                        template.grade,
                        getStudentDescription(),
                        template.getLesson().subject().name,
                        dateFormatter.print(new DateTime(template.date)),
                        getTeacherDescription(),
                        dateFormatter.print(getCreationDate()),
                        template.getComment(),
                        getTechnicalPLErrorMessage());
            }

            @Override
            public String getTechnicalErrorMessage() {
                return DescriptiveTextGrade.this.lastTechnicalError;
            }
        };

        return details;
    }
}
