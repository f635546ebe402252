/*
 * Keeps text grades as ActiveAndroid rows in the GradesText table, built from server replies and
 * sent back to the server. Server data comes in through fromRest, one grade at a time or in bulk
 * through setNewCache, which empties the table before saving. Related category, lesson, subject,
 * student and teacher records are looked up by id on first access and kept in private fields. A
 * grade made locally through newGrade is saved to the database and then passed to
 * saveToRestService, while saveToRest, run off the UI thread, creates, updates or deletes the
 * server copy and stores the id the server returns.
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
import pl.calrimex.synergia.backend.networking.models.RestTextGrades;
import pl.calrimex.synergia.backend.utils.DatabaseUtils;
import pl.calrimex.synergia.backend.utils.DateUtils;
import pl.calrimex.synergia.logger.Logger;

@Table(name = "GradesText")
public class TextGrade extends BaseGradeClass {

    /**
     * Returned as the resource description by the failure details that getFailureDetails builds.
     */
    private static final String RESOURCE_DESCRIPTION = "Ocena tekstowa";
    /**
     * Short label that getShortValue returns for every text grade, whatever its text.
     */
    private static final String SHORT_DISPLAY_VALUE = "T";

    /**
     * Server-side id, distinct from getId(), the local row id; -1 means the server has not
     * assigned one yet, so saveToRest sends a create request instead of an update.
     */
    @Column(index = true, name = "GradeId")
    public long id = -1;

    /**
     * Server id of the category; stays -1 while the grade depends on a category not yet synced,
     * and dependentId then holds that category's local row id.
     */
    @Column(name = "CategoryId")
    public long categoryId = -1;

    /**
     * Not a column; getCategory reloads it whenever its id no longer matches categoryId.
     */
    private StandardGrade.Category mCategory = null;

    @Column(index = true, name = "LessonId")
    public long lessonId = -1;
    /**
     * Not persisted; loaded on first access, like the subject, student and teacher fields below,
     * and not reloaded later if the matching id field changes.
     */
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
     * False makes isHidden return true and removes the grade from the lists filtered by
     * selectOnlyToShow.
     */
    @Column(name = "ShowInGradesView")
    public boolean showInGradesView = true;

    public static List<IGrade> getAllForLesson(Lesson lesson) {
        return getAllForLesson(lesson, false);
    }

    /**
     * lesson must be non-null; its id goes into the lesson slot of the inherited query, with -1 in
     * the virtual class slot.
     */
    public static List<IGrade> getAllForLesson(Lesson lesson, boolean onlyToShow) {
        List<IGrade> grades = getAllGradesMatchingWitType(TextGrade.class, lesson.id, -1);
        return (onlyToShow) ? selectOnlyToShow(grades) : grades;
    }

    public static List<IGrade> getAllForVirtualClass(VirtualClass virtualClass) {
        return getAllForVirtualClass(virtualClass, false);
    }

    /**
     * Mirrors the lesson variant, with -1 in the lesson slot and the virtual class id in the last
     * slot.
     */
    public static List<IGrade> getAllForVirtualClass(VirtualClass virtualClass, boolean onlyToShow) {
        List<IGrade> grades = getAllGradesMatchingWitType(TextGrade.class, -1, virtualClass.id);
        return (onlyToShow) ? selectOnlyToShow(grades) : grades;
    }

    /**
     * Keeps input order and drops nulls, other IGrade types and hidden grades; e.g. [visible,
     * null, hidden] gives [visible].
     */
    private static List<IGrade> selectOnlyToShow(List<IGrade> grades) {
        List<IGrade> onlyToShow = new ArrayList<>();
        for (IGrade grade : grades) {
            if (grade != null) {
                if( !(grade instanceof TextGrade) ) continue;
                TextGrade textGrade = (TextGrade) grade;
                if (textGrade.showInGradesView) {
                    onlyToShow.add(grade);
                }
            }
        }
        return onlyToShow;
    }


    @Override
    public String getDisplayValue() {
        return grade;
    }

    @Override
    public long getInternalId() {
        // Local database row id, whereas getResourceId returns the server id.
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
    public boolean isHidden() {
        return !showInGradesView;
    }

    @Override
    public Date getDate() {
        return date;
    }

    @Override
    public StandardGrade.Category getCategory() {
        // Reloads when nothing is cached but a server id exists, or when the cached category's id
        // differs from categoryId, as after saveToRest fills categoryId in. If that still yields
        // nothing and dependentId is set, the category is found by its local row id; e.g.
        // categoryId -1 and dependentId 12 skip the first lookup and load row 12.
        if (((mCategory == null) && (categoryId != -1)) || ((mCategory!=null) && (mCategory.id != categoryId))) {
            mCategory = StandardGrade.Category.getWithId(categoryId);
        }
        if (mCategory == null && dependentId != -1) {
            mCategory = StandardGrade.Category.getWithInternalId(dependentId);
        }

        return mCategory;
    }

    @Override
    public Lesson getLesson() {
        if (mLesson == null && lessonId != -1) {
            mLesson = Lesson.getWithId(lessonId);
        }
        return mLesson;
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

    /**
     * Matches the server id column; getWithInternalId below matches the local primary key column
     * Id instead.
     */
    public static TextGrade getWithId(long id) {
        return new Select(). from(TextGrade.class).where("GradeId = ?", id).executeSingle();
    }

    public static TextGrade getWithInternalId(Long id) {
        return new Select(). from(TextGrade.class).where("Id = ?", id).executeSingle();
    }

    public static List<TextGrade> getAll() {
        return new Select().from(TextGrade.class).execute();
    }


    /**
     * Missing nested objects leave the related ids at -1, a missing grade text keeps "" and
     * missing dates stay null; semester and showInGradesView are copied unconditionally.
     */
    public static TextGrade fromRest(RestTextGrades restGrade) {
        TextGrade grade = new TextGrade();
        grade.id = restGrade.id;
        if(restGrade.lesson != null ) grade.lessonId = restGrade.lesson.id;
        if(restGrade.subject != null ) grade.subjectId = restGrade.subject.id;
        if(restGrade.student != null ) grade.studentId = restGrade.student.id;
        if(restGrade.category != null ) grade.categoryId = restGrade.category.id;
        if(restGrade.addedBy != null ) grade.teacherId = restGrade.addedBy.id;

        if(restGrade.grade != null ) grade.grade = restGrade.grade;
        if(restGrade.date != null ) grade.date = DateUtils.stringToDate(restGrade.date);
        if(restGrade.addDate != null ) grade.addedDate = DateUtils.stringToDate(restGrade.addDate);

        grade.semester = restGrade.semester;
        grade.showInGradesView = restGrade.showInGradesView;
        return grade;
    }

    /**
     * A null list leaves the table as it is. Otherwise every row is deleted before the transaction
     * starts, so if a save throws, the new rows are rolled back but the delete stays.
     */
    public static void setNewCache(List<RestTextGrades> restGrades) {
        if (restGrades == null) return;
        clearCache();

        ActiveAndroid.beginTransaction();
        try {
            for( RestTextGrades restGrade: restGrades) {
                TextGrade grade = fromRest(restGrade);
                DatabaseUtils.save(grade);
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    public static void clearCache() {
        Logger.d("~~ Cache ~~", "Clearing TextGrades' cache....");
        new Delete().from(TextGrade.class).execute();
    }

    public static void clearCacheNotDirty() {
        Logger.d("~~ Cache ~~", "Clearing TextGrades' cache not dirty....");
        clearCacheNotDirty(TextGrade.class);
    }

    /**
     * A null student gives an immutable empty list; a null grades list makes the method load every
     * row from the database. Null entries are skipped.
     */
    public static List<TextGrade> getAllForStudent(User student, List<TextGrade> grades) {
        if (student == null) return Collections.emptyList();
        if (grades == null) grades = getAll();

        long studentId = student.id;
        List<TextGrade> filteredGrades = new ArrayList<>();

        for (TextGrade grade : grades) {
            if (grade == null) continue;
            if (grade.studentId == studentId) {
                filteredGrades.add(grade);
            }
        }
        return filteredGrades;
    }

    public static TextGrade newGrade(Date date,
                                     long  lessonId,
                                     long studentId,
                                     long gradeCategoryId,
                                     String grade,
                                     boolean showInGradesView) {

        // gradeCategoryId is the category's local row id, not its server id; the category must
        // exist, as its id is read without a null check.
        StandardGrade.Category category = StandardGrade.Category.getWithInternalId(gradeCategoryId);

        TextGrade newGrade = new TextGrade();

        newGrade.date = date;
        newGrade.lessonId = lessonId;
        newGrade.studentId = studentId;
        newGrade.grade = grade;

        // With no server id yet, the grade records its dependency on the category and keeps
        // categoryId at -1, so saveToRest resolves the real id later.
        if( category.id == -1 ) { // is awaiting for model on server
            newGrade.makeDependentOn(category);
            newGrade.categoryId = -1;
        } else {
            newGrade.categoryId = category.id;
        }
        newGrade.showInGradesView = showInGradesView;
        // Writes the row before the semester and teacher id are worked out, and those two calls
        // come before the upload is requested.
        newGrade.save();

        newGrade.calculateProperSemesterNumber();
        newGrade.setCurrentProperTeacherId();
        newGrade.saveToRestService();
        return newGrade;
    }


    /**
     * Send to the server and return status of sending (is successful)
     * Shouldn't be used by client, as can block UI if called from UI thread
     * Use saveToRestService() instead.
     */
    @Override
    public boolean saveToRest() {
        // myLooper equals the main looper only on the UI thread, so the blocking network call
        // below never runs there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new UnsupportedOperationException("saveToRest() method cannot be called from UI thread." +
                    "It shouldn't be used by client directly. Use saveToRestService() method instead.");
        }
        Logger.d("SAVING_FLOW", "TextGrade.saveToRest called");

        SavingStructure data = new SavingStructure();
        data.date = DateUtils.formatDateForRestService(date);
        data.lesson = lessonId;
        data.student = studentId;

        // A grade that depends on a category takes its id from that category's row; returns false
        // without any request if the row is missing or still has no server id. When found, the id
        // is stored in categoryId and saved locally.
        if (hasDependency()) {
            // read ID from it
            StandardGrade.Category category = StandardGrade.Category.getWithInternalId(dependentId);
            if (category == null) {
                Logger.d("SAVING_FLOW", "Couldn't get category resource to get proper dependency ID. class = %s, internalId = %d",
                        dependentOn, dependentId);
                return false;
            } else if (category.id == -1) {
                Logger.d("SAVING_FLOW", "Couldn't get category resource ID. Most probably parent was not synced with the server yet!");
                return false;
            } else {
                Logger.d("SAVING_FLOW", "Getting Category id = %d from dependency.", category.id);
                data.category = category.id;
                // update if not set
                this.categoryId = category.id;
                save();
            }
        }else {
            Logger.d("SAVING_FLOW", "Getting Category id = %d from internal data structures", this.categoryId);
            data.category = this.categoryId;
        }

        data.grade = grade;
        // The service receives the flag as 1 or 0 rather than a boolean.
        data.showInGradesView = (showInGradesView) ? 1 : 0;


        Logger.d("SAVING_FLOW", "Data to update: %s\n", data.toString());
        RestTextGrades.Reply.SaveReply response;
        CalrimexRestClient restClient = getRestClient();
        try {
            // A delete request goes out only when a server id exists; a grade never sent uses a
            // new, empty reply, so the flow below can remove the local row without contacting the
            // server.
            if (isForDeletion) {
                if (id != -1) {
                    response = restClient.deleteTextGrade(id);
                } else {
                    response = new RestTextGrades.Reply.SaveReply();
                }
            } else {
                if (id == -1) {
                    response = restClient.sendTextGrade(data);
                } else {
                    response = restClient.sendTextGrade(id, data);
                }
            }
        } catch (Exception e) {
            // The inherited handleSyncError decides the result returned for any exception thrown
            // by the client.
            return handleSyncError(e);
        }

        // A null reply or one carrying an error message leaves the local row unchanged and returns
        // false.
        if( response == null || response.errorMessage != null) {
            Logger.d("SAVING_FLOW", "Saving to the service failed!!!! Marking record as a invalid. Error: %s",
                    response == null ? null : response.errorMessage);
            return false;
        }

        // On success a deletion removes the local row, and a newly created grade takes its server
        // id from savedOne and is saved; an update of a grade that already had an id is not saved
        // again.
        if (isForDeletion) {
            long delId = this.id;
            long internalId = this.getId();
            this.delete();
            Logger.d("DELETE", "TextGrade with id = %d (internal DB.id = %d) DELETED!", delId, internalId);
        } else if( this.id == -1 ) {
            this.id = response.savedOne.id;
            this.save();
            Logger.d("SAVING_FLOW", "TextGrade inserted/updated with new id = %s (internal DB.id = %d)", id, getId());
        }
        return true;
    }

    @Override
    public FailureDetails getFailureDetails() {
        // The anonymous details read the grade's fields at call time. The teacher and student
        // description methods need getTeacher() and getStudent() to resolve, and getErrorMessage
        // also needs the lesson and its subject.
        return new FailureDetails.FailureDetailsBase() {
            @Override
            public String getResourceDescription() {
                return RESOURCE_DESCRIPTION;
            }

            @Override
            public DateTime getCreationDate() {
                return new DateTime(createdAt);
            }

            @Override
            public Long getTeacherId() {
                return teacherId;
            }

            @Override
            public String getTeacherDescription() {
                return getTeacher().description();
            }

            @Override
            public String getStudentDescription() {
                return getStudent().description();
            }

            @Override
            public String getTechnicalPLErrorMessage() {
                return lastTechnicalPLError;
            }

            @Override
            public String getErrorMessage() {
                TextGrade grade = TextGrade.this;
                // Arguments follow the placeholders in order: grade text, student, subject name,
                // grade date, teacher, creation date, comment (always empty for this class) and
                // the technical message.
                return String.format("Nie udało się zsynchronizować oceny tekstowej \"%s\" dla ucznia %s z przedmiotu %s na dzień %s. " +
                                "Ocena wystawiona przez nauczyciela %s w dniu %s.%s %s.",
                        grade.grade, getStudentDescription(), grade.getLesson().subject().name,
                        dateFormatter.print(new DateTime(grade.date)),
                        getTeacherDescription(), dateFormatter.print(getCreationDate()), grade.getComment(), getTechnicalPLErrorMessage());
            }

            @Override
            public String getTechnicalErrorMessage() {
                return lastTechnicalError;
            }
        };
    }


    @Override
    public boolean isImprovement() {
        return false;
    }

    @Override
    public String getComment() {
        return "";
    }

    @Override
    public GradeType getType() {
        return GradeType.TEXT;
    }

    @Override
    public String getShortValue() {
        return SHORT_DISPLAY_VALUE;
    }

    /**
     * With NON_DEFAULT, Jackson leaves out fields still at their defaults, so a category of -1 or
     * a null date is not sent.
     */
    @JsonInclude(JsonInclude.Include.NON_DEFAULT)
    public static class SavingStructure extends pl.calrimex.synergia.backend.networking.models.BaseModelClass {
        public String date = null;
        public long lesson = -1;
        public long student = -1;
        public long category = -1; // [optional]
        public String grade = null;
        public int showInGradesView = -1; // [optional]
    }
}
