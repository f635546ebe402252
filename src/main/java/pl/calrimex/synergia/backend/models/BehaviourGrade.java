/*
 * Holds the local database models for behaviour grades and maps them to and from the REST service:
 * a per-semester grade with its type, a table of grade types, per-semester type proposals, and
 * point grades with their categories and comments. Related records are stored as id columns and
 * resolved on demand by getters, most of which remember the result in a private field. Types and
 * categories are replaced in bulk from REST lists inside one transaction. Points and comments send
 * themselves to the service from a background thread through saveToRest, then update or delete the
 * local row to match. A comment can only be sent once its parent point has a server id.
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
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

import pl.calrimex.synergia.backend.controllers.Controllers;
import pl.calrimex.synergia.backend.networking.CalrimexRestClient;
import pl.calrimex.synergia.backend.networking.models.RestBehaviourGrades;
import pl.calrimex.synergia.backend.utils.DatabaseUtils;
import pl.calrimex.synergia.backend.utils.DateUtils;
import pl.calrimex.synergia.logger.Logger;

/**
 * One row per behaviour grade of a student in a semester; the related student, type and teacher
 * are stored only as ids.
 */
@Table(name = "GradeBehaviour")
public class BehaviourGrade extends BaseModelClass {

    /**
     * Names the column that holds the server id, so it equals the column name used for id below.
     */
    public static final String ID_FIELD_NAME = "GradeId";
    public static final int ID_FIELD_TYPE = 2;

    /**
     * Server-side identifier, indexed for lookups; it starts as an empty string rather than null.
     */
    @Column(name="GradeId", index = true)
    public String id = "";

    /**
     * -1 means no student is set; getStudent checks for it before any lookup.
     */
    @Column(name="StudentId")
    public long studentId = -1;
    private User mStudent = null;
    /**
     * Looks the user up once and keeps it in mStudent. A -1 id or a failed lookup leaves the field
     * null, so the lookup runs again on the next call; a later change to studentId is not picked
     * up once a user is stored.
     */
    public User getStudent() {
        if (mStudent == null) {
            if (studentId != -1) {
                mStudent = User.getUser(studentId);
            }
        }
        return mStudent;
    }


    @Column(name="Semester")
    public int semester = 0;

    /**
     * Holds the server TypeId of a Type, not its internal row id, which is why getType resolves it
     * with Type.getWithId.
     */
    @Column(name="GradeTypeId")
    public long gradeTypeId = -1;
    private Type mType = null;
    /**
     * Same caching as getStudent: resolved at most once, and retried while the result is null.
     */
    public Type getType() {
        if (mType == null) {
            if (gradeTypeId != -1) {
                mType = Type.getWithId(gradeTypeId);
            }
        }
        return mType;
    }


    /**
     * -1 means no teacher is set.
     */
    @Column(name="TeacherId")
    public long teacherId = -1;
    private User mTeacher = null;
    /**
     * Resolved once and kept in mTeacher; null while teacherId is -1 or the lookup finds nothing.
     */
    public User getTeacher() {
        if (mTeacher == null) {
            if (teacherId != -1) {
                mTeacher = User.getUser(teacherId);
            }
        }
        return mTeacher;
    }


    @Column(name="IsProposal")
    public boolean isProposal = false;

    /**
     * Stays null until a date is assigned.
     */
    @Column(name="AddDate")
    public Date addDate = null;




    /**
     * Table of the behaviour grade types. Lookups use the in-memory list mCache when it is set and
     * fall back to database queries when it is null.
     */
    @Table(name = "GradeBehaviourTypes")
    public static class Type extends BaseModelClass {

        /**
         * Server type id; grades, and semester1 and semester2 of proposals, refer to this value.
         */
        @Column(name="TypeId", index = true)
        public long id = -1;

        @Column(name="Name")
        public String name = "";

        /**
         * Shared static state: null means read from the database, and a non-null list, even an
         * empty one, is the complete answer for lookups. setNewCache fills it and clearCache
         * resets it to null.
         */
        private static List<Type> mCache = null;

        /**
         * Builds an unsaved Type from a REST item; a null REST name keeps the default empty
         * string.
         */
        public static Type fromRest(RestBehaviourGrades.Types that) {
            Type newOne = new Type();
            newOne.id = that.id;
            if (that.name != null) {
                newOne.name = that.name;
            }
            return newOne;
        }

        /**
         * With no cache, queries by the TypeId column and returns the first match or null. With a
         * cache, scans the list, and a miss returns null without querying the database.
         */
        public static Type getWithId(long behaviourGradeTypeId) {
            if (Type.mCache == null) {
                return new Select().from(Type.class).where("TypeId = ?", behaviourGradeTypeId).executeSingle();
            }
            for (Type t : mCache) {
                if (t.id == behaviourGradeTypeId) {
                    return t;
                }
            }
            return null;
        }

        /**
         * Same approach as getWithId, but it matches the ActiveAndroid row id (the Id column and
         * getId()) instead of the server TypeId.
         */
        public static Type getWithInternalId(long behaviourGradeTypeInternalId) {
            if (Type.mCache == null) {
                return new Select().from(Type.class).where("Id = ?", behaviourGradeTypeInternalId).executeSingle();
            }
            for (Type t : mCache) {
                if (t.getId() == behaviourGradeTypeInternalId) {
                    return t;
                }
            }
            return null;
        }

        /**
         * A null list changes nothing. Otherwise every stored type is deleted and the list is
         * saved in order. For example, an empty list leaves an empty table and an empty non-null
         * cache, so every lookup then returns null.
         */
        public static void setNewCache(List<RestBehaviourGrades.Types> restTypes) {
            if (restTypes == null) {
                return;
            }
            // Deletes all existing rows and sets mCache to null before the new list is built.
            Type.clearCache();

            ActiveAndroid.beginTransaction();
            try {
            // The new cache gets each saved Type in REST order, so cached entries are the saved
            // instances.
            Type.mCache = new ArrayList<>();
            for (RestBehaviourGrades.Types type : restTypes) {
                Type savedValue = Type.fromRest(type);

                DatabaseUtils.save(savedValue);
                Type.mCache.add(savedValue);
            }

            // Only when the transaction is marked successful does endTransaction commit; an
            // exception skips this line, and the finally block ends the transaction without it.
            ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }
        }

        /**
         * Deletes every Type row and sets mCache to null, so later lookups query the database.
         */
        public static void clearCache() {
            Logger.d("~~ Cache ~~", "Clearing GradeBehaviourTypes.Types' cache ....");
            new Delete().from(Type.class).execute();
            mCache = null;
        }

        /**
         * Delegates to the base class; unlike clearCache it leaves mCache unchanged.
         */
        public static void clearCacheNotDirty() {
            Logger.d("~~ Cache ~~", "Clearing GradeBehaviourTypes.Types' cache not dirty....");
            BaseModelClass.clearCacheNotDirty(Type.class);
        }
    }

    /**
     * Per-student proposed grade types for each semester; a null ID_FIELD_NAME means these rows
     * have no server id column.
     */
    @Table(name = "GradeBehaviourSystemProposals")
    public static class SystemProposal extends BaseModelClass {

        public static final String ID_FIELD_NAME = null;
        public static final int ID_FIELD_TYPE = 2;

        @Column(name="StudentId")
        public long studentId = -1;
        private User mStudent = null;
        public User getStudent() {
            if (mStudent == null) {
                if (studentId != -1) {
                    mStudent = User.getUser(studentId);
                }
            }
            return mStudent;
        }


        /**
         * Holds a Type server id for the first semester, with -1 for none; getTypeForSemester1
         * resolves it.
         */
        @Column(name="Semester1")
        public long semester1 = -1;
        private Type mTypeSem1 = null;
        /**
         * Resolved once through Type.getWithId and kept in mTypeSem1; stays null while semester1
         * is -1.
         */
        public Type getTypeForSemester1() {
            if (mTypeSem1 == null) {
                if (semester1 != -1) {
                    mTypeSem1 = Type.getWithId(semester1);
                }
            }
            return mTypeSem1;
        }

        @Column(name="Semester2")
        public long semester2 = -1;
        private Type mTypeSem2 = null;
        /**
         * Same as getTypeForSemester1, for the semester2 column.
         */
        public Type getTypeForSemester2() {
            if (mTypeSem2 == null) {
                if (semester2 != -1) {
                    mTypeSem2 = Type.getWithId(semester2);
                }
            }
            return mTypeSem2;
        }

    }


    /**
     * A single point value for a student in a category. It can be created locally and synced with
     * saveToRest; its comments are kept as separate rows linked to it.
     */
    @Table(name = "GradeBehaviourPoint")
    public static class Point extends BaseModelClass implements RestSavingFunctionality {

        public static final String ID_FIELD_NAME = "PointId";
        public static final int ID_FIELD_TYPE = 2;

        /**
         * Null until the server assigns an id; saveToRest uses null to choose between create and
         * update.
         */
        @Column(name="PointId", index = true)
        public String id = null;

        /**
         * Holds the server id of a Category (its CategoryId column).
         */
        @Column(name="CategoryId")
        public String categoryId = null;
        /**
         * Not cached: every call queries the database and returns null if no category has this id.
         */
        public Category getCategory() {
            return Category.getWithId(categoryId);
        }

        @Column(name="StudentId")
        public long studentId = -1;
        private User mStudent = null;
        public User getStudent() {
            if (mStudent == null) {
                if (studentId != -1) {
                    mStudent = User.getUser(studentId);
                }
            }
            return mStudent;
        }

        @Column(name="Date")
        public Date date = null;

        @Column(name="Semester")
        public int semester = 0;

        /**
         * Integer.MIN_VALUE marks an unset value; SavingStructure.grade uses the same default.
         */
        @Column(name="Value")
        public int value = Integer.MIN_VALUE;

        /**
         * Filled by the constructor only when the student's unit shows point grades by category
         * short name.
         */
        @Column(name="ShortName")
        public String shortName = null;

        @Column(name="TeacherId")
        public long teacherId = -1;
        private User mTeacher = null;
        public User getTeacher() {
            if (mTeacher == null) {
                if (teacherId != -1) {
                    mTeacher = User.getUser(teacherId);
                }
            }
            return mTeacher;
        }

        /**
         * No-argument constructor used when ActiveAndroid builds instances from rows.
         */
        public Point() {}

        /**
         * Throws IllegalArgumentException when category, student or date is null. The teacher is
         * always the logged-in user. Example: the unit flag is true and category.shortName is "X",
         * so shortName becomes "X"; with no unit or the flag false it stays null.
         */
        public Point(BehaviourGrade.Point.Category category, User student, Date date, int grade, int semester) {
            this();
            if (category == null || student == null || date == null) {
                throw new IllegalArgumentException("All: category, student and date has to be NOT null!");
            }

            this.value = grade;
            this.categoryId = category.id;
            this.studentId = student.id;
            this.date = date;
            this.teacherId = User.getLoggedUser().id;
            this.semester = semester;

            Unit unit = student.unit();
            if (unit != null) {
                if (unit.showBehaviourPointGradesAsCategoryShortName) {
                    this.shortName = category.shortName;
                }
            }
        }

        @Override
        public boolean saveToRest() {
            // Network calls must not run on the main looper, so a call from the UI thread throws
            // at once.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                throw new UnsupportedOperationException("saveToRest() method cannot be called from UI thread.It shouldn't be used by client directly. Use saveToRestService() method instead.");
            }

            Logger.d("SAVING_FLOW", "BehaviourGrade.Point.saveToRest called");

            // The payload is built before the branch below; a deletion request sends only the id
            // and does not use it.
            Point.SavingStructure dataToSend = new Point.SavingStructure();
            dataToSend.student = this.studentId;
            dataToSend.category = this.categoryId;
            dataToSend.date = DateUtils.formatDateForRestService(this.date);
            dataToSend.grade = this.value;

            Logger.d("SAVING_FLOW", "Data to send: %s\n", dataToSend.toString());

            CalrimexRestClient client = getRestClient();
            RestBehaviourGrades.Points.Reply.SaveReply sendResult;
            try {
                // A point marked for deletion that never got a server id is not sent. A new empty
                // reply is used in its place, and the local row is deleted as long as that reply
                // has no errorMessage.
                if (this.isForDeletion) {
                    if (this.id != null) {
                        sendResult = client.deleteBehaviourGradePoints(this.id);
                    } else {
                        sendResult = new RestBehaviourGrades.Points.Reply.SaveReply();
                    }
                } else {
                    if (this.id == null) { //New point, the id is set by the server only
                        sendResult = client.sendBehaviourGradePoints(dataToSend);
                    } else {
                        // An existing server id means an update of that resource.
                        sendResult = client.sendBehaviourGradePoints(this.id, dataToSend);
                    }
                }
            } catch (Exception e) {
                // Any exception from the client is passed to handleSyncError, and its return value
                // becomes the result.
                return this.handleSyncError(e);
            }



            // Success needs a reply with no errorMessage; a null reply counts as failure and is
            // not logged.
            if (sendResult != null && sendResult.errorMessage == null) {

                if (this.isForDeletion) {
                    long internalId = this.getId();
                    this.delete();
                } else {
                    // A created point takes the id chosen by the server from savedOne. Both
                    // created and updated points are then saved locally.
                    if (this.id == null) {
                        this.id = sendResult.savedOne.id;
                    }
                    this.save();
                    Logger.d("SAAAAVEGE", "BehaviourGrade.Point inserted/updated with new id = %s (internal DB.id = %d)", this.id, this.getId());
                }
                return true;
            } else {
                if (sendResult != null) {
                    Logger.d("SAAAAVEGE", "BehaviourGrade.Point Saving to the service failed!!!! Marking record as a invalid. Error: %s", sendResult.errorMessage);
                }
                return false;
            }
        }


        @Override
        public void deleteFromRestService() {
            // Deletion cascades: after the base class handles this point, each comment returned by
            // getComments gets its own deleteFromRestService call.
            super.deleteFromRestService();

            List<Comment> comments = this.getComments();
            for (Comment com : comments) {
                com.deleteFromRestService();
            }
        }


        /**
         * User-facing label in Polish, returned by getResourceDescription.
         */
        private static final String RESOURCE_DESCRIPTION = "Ocena z zachowania";
        @Override
        public FailureDetails getFailureDetails() {
            // The anonymous details object reads this Point's fields when each method is called,
            // so later changes to the point show up in the text.
            return new FailureDetails.FailureDetailsBase() {
                @Override
                public DateTime getCreationDate() {
                    return new DateTime(Point.this.createdAt);
                }

                @Override
                public Long getTeacherId() {
                    return Point.this.teacherId;
                }

                @Override
                public String getTeacherDescription() {
                    return Point.this.getTeacher().description();
                }

                @Override
                public String getStudentDescription() {
                    return Point.this.getStudent().description();
                }

                // Builds a Polish sentence from the value, category name, student, teacher,
                // creation date and time, the point's date, and the first comment. Example: with
                // no comments teacherCommentMessage is empty, so the text ends in "." followed by
                // a space and the technical message.
                @Override
                public String getErrorMessage() {
                    //Ocena z zachowania 2 (kategoria: Systematyczność) dla ucznia <<Imie Nazwisko>>.
                    String category = Category.getWithId(Point.this.categoryId).name;
                    // Only the first comment in the list is quoted in the message.
                    List<Comment> comments = Point.this.getComments();
                    String teacherCommentMessage = "";
                    if (comments != null && comments.size() > 0) {
                        teacherCommentMessage = String.format(" Komentarz nauczyciela: %s", comments.get(0).text);
                    }
                    return String.format("Nie udało się dodać oceny z zachowania %d (kategoria: %s) dla ucznia %s. Ocena wystawiona była przez nauczyciela %s w dniu %s o godzinie %s na dzien %s.%s %s",
                            Point.this.value,
                            category,
                            this.getStudentDescription(),
                            this.getTeacherDescription(),
                            dateFormatter.print(this.getCreationDate()),
                            timeFormatter.print(this.getCreationDate()),
                            dateFormatter.print(new DateTime(Point.this.date)),
                            teacherCommentMessage,
                            this.getTechnicalPLErrorMessage());
                }

                @Override
                public String getTechnicalErrorMessage() {
                    return Point.this.lastTechnicalError;
                }

                @Override
                public String getResourceDescription() {
                    return Point.RESOURCE_DESCRIPTION;
                }
            };
        }

        /**
         * Loads by the ActiveAndroid row id, not by the server id.
         */
        public static BehaviourGrade.Point getWithInternalId(Long pointId) {
            return load(BehaviourGrade.Point.class, pointId);
        }

        /**
         * Not cached; the comments controller is asked each time.
         */
        public List<Comment> getComments() {
            return Controllers.Grades.Behaviour.Points.Comments.getAllForPoint(this);
        }

        /**
         * Resolves student, category and teacher on every call, so each one must be present.
         */
        @Override
        public String toString() {
            return String.format("BehaviourGrade.Point[id=%s] => Value=%d Student=%s, Category=%s, ByTeacher=%s",
                    this.id, this.value,
                    this.getStudent().description(), this.getCategory().name, this.getTeacher().description());
        }

        /**
         * A teacher's text comment on a Point, linked by the parent's server id and made dependent
         * on the parent record.
         */
        @Table(name = "GradeBehaviourPointComments")
        public static class Comment extends BaseModelClass implements RestSavingFunctionality {

            public static final String ID_FIELD_NAME = "CommentId";
            public static final int ID_FIELD_TYPE = 2;

            /**
             * Null until the server assigns it; saveToRest uses this to choose between create and
             * update.
             */
            @Column(index = true, name = "CommentId")
            public String id = null;


            @Column(name = "TeacherId")
            public long teacherId = -1;

            private User mTeacher = null;
            public User getTeacher() {
                if (mTeacher == null) {
                    if (teacherId != -1) {
                        mTeacher = User.getUser(teacherId);
                    }
                }
                return mTeacher;
            }


            /**
             * One constant serves both as the column name and in the query builder below, so the
             * two always agree.
             */
            private static final String EXTERNAL_ID_FILD_NAME = "GradeId";
            @Column(name = EXTERNAL_ID_FILD_NAME)
            public String gradeId = null;

            private Point mGrade = null;
            /**
             * Resolved once through the points controller and kept in mGrade; stays null while
             * gradeId is null.
             */
            public Point getGrade() {
                if (mGrade == null) {
                    if (gradeId != null) {
                        mGrade = Controllers.Grades.Behaviour.Points.getWithId(gradeId);
                    }
                }
                return mGrade;
            }


            @Column(name = "Text")
            public String text = null;

            /**
             * Builds an SQL condition on the parent id column. Example: 42 gives "(GradeId != -1
             * AND GradeId = 42)".
             */
            public static String QUERY_FOR_DEPENDEND_ON_EXTERNAL_ID(Long externalId) {
                return String.format("(%s != -1 AND %s = %d)", EXTERNAL_ID_FILD_NAME, EXTERNAL_ID_FILD_NAME, externalId);
            }

            public Comment() {}

            /**
             * gradeId is copied only if the point already has a server id; otherwise saveToRest
             * fills it in later. makeDependentOn is called even when point is null.
             */
            public Comment(Point point, String text) {
                this();
                this.teacherId = User.getLoggedUser().id;
                this.text = text;
                if (point != null) {
                    this.gradeId = point.id;
                }
                this.makeDependentOn(point);
            }

            @Override
            public boolean saveToRest() {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    throw new UnsupportedOperationException("saveToRest() method cannot be called from UI thread.It shouldn't be used by client directly. Use saveToRestService() method instead.");
                }

                Logger.d("SAVING_FLOW", "BehaviourGrade.Point.Comment.saveToRest called");

                SavingStructure dataToSend = new SavingStructure();
                dataToSend.content = this.text;

                // Finds the parent by the stored dependency row id first, then by gradeId when
                // that gives nothing.
                BehaviourGrade.Point grade = Controllers.Grades.Behaviour.Points.getWithInternalId(this.dependentId);
                if (grade == null) {
                    if (this.gradeId != null) {
                        grade = Controllers.Grades.Behaviour.Points.getWithId(this.gradeId);
                    }
                }
                // Returns false, without any request, when the parent is missing or has no server
                // id yet, so the comment can be retried once the parent is synced.
                if (grade == null) {
                    Logger.d("SAVING_FLOW", "Couldn't get parent resource to get proper dependency ID. class = %s, internalId = %d", this.dependentOn, this.dependentId);
                    return false;
                } else if (grade.id == null) {
                    Logger.d("SAVING_FLOW", "Couldn't get parent resource ID. Most probably parent was not synced with the server yet!");
                    return false;
                }
                // Copies the parent's server id and saves it locally once, before sending.
                if (this.gradeId == null) {
                    this.gradeId = grade.id;
                    this.save();
                }
                dataToSend.grade = this.gradeId;


                Logger.d("SAVING_FLOW", "Data to send: %s\n", dataToSend.toString());

                CalrimexRestClient client = getRestClient();
                RestBehaviourGrades.Points.Comments.Reply.SaveReply sendResult;
                try {
                    if (this.isForDeletion) {
                        // A comment that was never on the server is not sent; a new empty reply is
                        // used in its place, as for Point.
                        if (this.id != null) {
                            sendResult = client.deleteBehaviourGradePointComments(this.id);
                        } else {
                            sendResult = new RestBehaviourGrades.Points.Comments.Reply.SaveReply();
                        }
                    } else {
                        if (this.id == null) { //New comment, the id is set by the server only
                            sendResult = client.sendBehaviourGradePointComments(dataToSend);
                        } else {
                            sendResult = client.sendBehaviourGradePointComments(this.id, dataToSend);
                        }
                    }

                } catch (Exception e) {
                    return this.handleSyncError(e);
                }

                // On success a deleted comment's row is removed, and a new comment stores its
                // server id and is saved. An update does not save locally again, unlike Point.
                if (sendResult != null && sendResult.errorMessage == null) {

                    if (this.isForDeletion) {
                        // The ids are read before delete() so the log line can still show them.
                        long internalId = this.getId();
                        String commentId = this.id;
                        this.delete();
                        Logger.d("DELETE", "BehaviourGrade.Point.Comment with id = %s (internal DB.id = %d) DELETED!", commentId, internalId);
                    } else if (this.id == null) {
                        this.id = sendResult.savedOne.id;
                        this.save();
                    }
                    Logger.d("SAAAAVEGE", "BehaviourGrade.Point.Comment inserted/updated with new id = %s (internal DB.id = %d)", this.id, this.getId());
                    return true;
                } else {
                    if (sendResult != null) {
                        Logger.d("SAAAAVEGE", "BehaviourGrade.Point.Comment Saving to the service failed!!!! Marking record as a invalid. Error: %s", sendResult.errorMessage);
                    }
                    return false;
                }
            }


            /**
             * Loads by the ActiveAndroid row id.
             */
            public static Comment getWithInternalId(Long pointCommentId) {
                return load(Comment.class, pointCommentId);
            }


            /**
             * Request body for a comment: grade is the parent's server id and content is the text.
             * NON_DEFAULT leaves out fields that are still null.
             */
            @JsonInclude(JsonInclude.Include.NON_DEFAULT)
            public static class SavingStructure extends pl.calrimex.synergia.backend.networking.models.BaseModelClass {

                public String grade = null;
                public String content = null;
            }


            private static final String RESOURCE_DESCRIPTION = "Komentarz do oceny z zachowania";
            @Override
            public FailureDetails getFailureDetails() {
                // Reads the comment's fields at call time. The error text quotes the comment text
                // and does not name the student.
                return new FailureDetails.FailureDetailsBase() {
                    @Override
                    public DateTime getCreationDate() {
                        return new DateTime(Comment.this.createdAt);
                    }

                    @Override
                    public Long getTeacherId() {
                        return Comment.this.teacherId;
                    }

                    @Override
                    public String getTeacherDescription() {
                        return Comment.this.getTeacher().description();
                    }

                    @Override
                    public String getErrorMessage() {
                        //Nie udało się dodać komentarza "qwerty" do oceny z zachowania
                        return String.format("Nie udało się dodać komentarza \"%s\" do oceny z zachowania.", Comment.this.text);
                    }

                    @Override
                    public String getTechnicalErrorMessage() {
                        return Comment.this.lastTechnicalError;
                    }

                    @Override
                    public String getResourceDescription() {
                        return Comment.RESOURCE_DESCRIPTION;
                    }
                };
            }

        }

        /**
         * Point categories with the value range allowed in each, filled from REST by setNewCache
         * and always read from the database.
         */
        @Table(name = "GradeBehaviourPointCategory")
        public static class Category extends BaseModelClass {

            /**
             * Server id, matched by Point.categoryId and by getWithId.
             */
            @Column(name="CategoryId", index = true)
            public String id = "";

            @Column(name="UnitId")
            public long unitId = -1;
            private Unit mUnit = null;
            /**
             * Looks the unit up only when unitId is set and nothing is cached yet.
             */
            public Unit getUnit() {
                if (unitId != -1 && mUnit == null) {
                    mUnit = Unit.getUnitWithId(unitId);
                }
                return mUnit;
            }

            @Column(name="Name")
            public String name = "";

            /**
             * The defaults span the full int range until fromRest copies the server limits.
             */
            @Column(name="MinValue")
            public int minValue = Integer.MIN_VALUE;

            @Column(name="MaxValue")
            public int maxValue = Integer.MAX_VALUE;

            @Column(name="ShortName")
            public String shortName = null;


            /**
             * Example: name "X" with range 1 to 5 gives "X (1 do 5)".
             */
            @Override
            public String toString() {
                return String.format("%s (%d do %d)", name, minValue, maxValue);
            }


            /**
             * Builds an unsaved category. A null unit keeps unitId at -1 and a null name keeps "".
             * The limits are copied as given.
             */
            public static BehaviourGrade.Point.Category fromRest(RestBehaviourGrades.Points.Categories that) {
                BehaviourGrade.Point.Category category = new BehaviourGrade.Point.Category();

                category.id = that.id;
                if (that.unit != null) {
                    category.unitId = that.unit.id;
                }

                if (that.name != null) {
                    category.name = that.name;
                }
                category.minValue = that.minValue;
                category.maxValue = that.maxValue;
                if (that.shortName != null) {
                    category.shortName = that.shortName;
                }
                return category;
            }

            /**
             * Returns the first row with this CategoryId, or null.
             */
            public static BehaviourGrade.Point.Category getWithId(String categoryId) {
                return new Select().from(BehaviourGrade.Point.Category.class).where("CategoryId = ?", categoryId).executeSingle();
            }

            public static BehaviourGrade.Point.Category getWithInternalId(Long categoryId) {
                return BaseModelClass.load(BehaviourGrade.Point.Category.class, categoryId);
            }


            public static List<BehaviourGrade.Point.Category> getAll() {
                return new Select().from(BehaviourGrade.Point.Category.class).execute();
            }

            /**
             * Like Type.setNewCache, except no in-memory list is kept. A null list changes
             * nothing; otherwise all rows are deleted and the new ones saved in one transaction.
             */
            public static void setNewCache(List<RestBehaviourGrades.Points.Categories> restCategories) {
                if (restCategories == null) {
                    return;
                }

                Category.clearCache();

                ActiveAndroid.beginTransaction();
                try {
                for (RestBehaviourGrades.Points.Categories cat : restCategories) {
                    BehaviourGrade.Point.Category savedValue = Category.fromRest(cat);

                    DatabaseUtils.save(savedValue);
                }
                ActiveAndroid.setTransactionSuccessful();
                } finally {
                    ActiveAndroid.endTransaction();
                }
            }

            /**
             * Deletes every category row; there is no in-memory state to reset.
             */
            public static void clearCache() {
                Logger.d("~~ Cache ~~", "Clearing BehaviourPointCategory' cache ....");
                new Delete().from(BehaviourGrade.Point.Category.class).execute();
            }

            /**
             * Delegates to the base class helper for this table.
             */
            public static void clearCacheNotDirty() {
                Logger.d("~~ Cache ~~", "Clearing BehaviourPointCategory' cache not dirty....");
                BaseModelClass.clearCacheNotDirty(BehaviourGrade.Point.Category.class);
            }

        }


        /**
         * Request body for a point. With NON_DEFAULT on the class, any field still equal to its
         * default here (-1, "", null or Integer.MIN_VALUE) is left out of the JSON.
         */
        @JsonInclude(JsonInclude.Include.NON_DEFAULT)
        public static class SavingStructure extends pl.calrimex.synergia.backend.networking.models.BaseModelClass {
            public long student = -1;
            public String category = "";
            /**
             * Set by saveToRest from the point's date through DateUtils.formatDateForRestService.
             */
            public String date = null;
            public int grade = Integer.MIN_VALUE;
        }

    }

}
