/*
 * Stores point grades, their comments, their categories, dictionary entries and two category
 * lookup types in local ORM tables, and keeps them in step with a REST service. Server lists come
 * in through each type's setNewCache, which turns REST objects into rows with fromRest. Local
 * changes go out through saveToRest, which fills a SavingStructure and then inserts, updates or
 * deletes through the REST client. A record created offline keeps server id -1 and points at its
 * parent by local row id (dependentId) until the parent has a server id. Lookup types and
 * dictionaries also keep a static in-memory list beside their tables.
 */
package pl.calrimex.synergia.backend.models;

import android.os.Looper;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

import pl.calrimex.synergia.backend.networking.CalrimexApi;
import pl.calrimex.synergia.backend.networking.CalrimexRestClient;
import pl.calrimex.synergia.backend.networking.models.RestPointGrades;
import pl.calrimex.synergia.backend.utils.DatabaseUtils;
import pl.calrimex.synergia.backend.utils.DateUtils;
import pl.calrimex.synergia.backend.utils.LongArray;
import pl.calrimex.synergia.logger.Logger;

/**
 * Each row is one point grade. The id field holds the server id and stays -1 until the service
 * returns one. getId() is the ORM's local row id, which comments and new records use to link to a
 * grade that is not yet synced.
 */
@Table(name = "GradePoint")
public class PointGrade extends BaseGradeClass
{
    private static final String RESOURCE_DESCRIPTION = "Ocena punktowa";
    /**
     * Index of the comment whose text getComment and the failure message show. With 0 this is the
     * first row returned by Comment.getAllForGrade.
     */
    private static final int DEFAULT_COMMENT_INDEX = 0;

    /**
     * Server id of the grade. It stays -1 until saveToRest stores the id from the service's insert
     * reply, and saveToRest uses it to choose between insert and update.
     */
    @Column(name = "GradeId", index = true)
    public long id = -1L;

    /**
     * -1 means no lesson. In that case getLesson returns null and newGrade leaves subjectId at -1.
     */
    @Column(name = "LessonId", index = true)
    public long lessonId = -1L;

    /**
     * Lazy cache filled on the first getLesson call. It is not reloaded if lessonId changes
     * afterwards, unlike the category cache.
     */
    private Lesson mLesson = null;

    @Column(name = "SubjectId", index = true)
    public long subjectId = -1L;

    private Subject mSubject = null;

    private User mStudent = null;

    /**
     * Server id of the category. A grade whose category is not yet synced keeps -1 here and links
     * to the category's row id through dependentId. saveToRest copies the resolved server id in
     * once one exists.
     */
    @Column(name = "CategoryId")
    public long categoryId = -1L;

    private Category mCategory = null;

    @Column(name = "DictionaryId")
    public long dictionaryId = -1L;

    private Dictionary mDictionary = null;

    private User mTeacher = null;

    /**
     * Value returned by getDisplayValue and getShortValue and sent to the service. newGrade
     * rewrites numeric input to two decimals.
     */
    @Column(name = "Grade")
    public String grade = "";

    /**
     * Only fromRest fills this field, and the failure message prints it instead of grade.
     */
    @Column(name = "GradeValue")
    public String gradeValue = "";

    @Column(name = "AddedDate")
    public Date addedDate = null;

    /**
     * Server ids of the grade's comments as listed by the service. It is null when the REST object
     * had no comments list. getComments does not read it and queries the comment table instead.
     */
    @Column(name = "CommentsIds")
    public LongArray commentsIds = null;

    @Override
    public String getDisplayValue()
    {
        return grade;
    }

    @Override
    public String getShortValue()
    {
        return grade;
    }

    @Override
    public long getInternalId()
    {
        // Local row id from the ORM, as opposed to getResourceId, which returns the server id (-1
        // while unsynced).
        return getId();
    }

    @Override
    public long getResourceId()
    {
        return id;
    }

    @Override
    public int getSemester()
    {
        return semester;
    }

    @Override
    public GradeType getType()
    {
        return GradeType.POINT;
    }

    public static List<IGrade> getAllForLesson(final Lesson lesson)
    {
        return getAllGradesMatchingWitType(PointGrade.class, lesson.id, -1L);
    }

    public static List<IGrade> getAllForVirtualClass(final VirtualClass vc)
    {
        return getAllGradesMatchingWitType(PointGrade.class, -1L, vc.id);
    }

    @Override
    public Lesson getLesson()
    {
        // Loads once per object. A lessonId of -1 gives null without a query.
        if (mLesson == null && lessonId != -1L)
            mLesson = Lesson.getWithId(lessonId);
        return mLesson;
    }

    public Subject getSubject()
    {
        if (mSubject == null && subjectId != -1L)
            mSubject = Subject.getWithId(subjectId);
        return mSubject;
    }

    @Override
    public User getStudent()
    {
        if (mStudent == null && studentId != -1L)
            mStudent = User.getUser(studentId);
        return mStudent;
    }

    @Override
    public Category getCategory()
    {
        // The cached category is reloaded when none is cached or when categoryId no longer matches
        // it. For example, a cached category with id 5 is replaced after saveToRest has set
        // categoryId to 7. If the server-id lookup finds nothing, an unsynced category is looked
        // up by its local row id in dependentId.
        if ((mCategory == null && categoryId != -1L) || (mCategory != null && mCategory.id != categoryId))
            mCategory = Category.getWithId(categoryId);
        if (mCategory == null && dependentId != -1L)
            mCategory = Category.getWithInternalId(dependentId);
        return mCategory;
    }

    public Dictionary getDictionary()
    {
        if (mDictionary == null && dictionaryId != -1L)
            mDictionary = Dictionary.getWithId(dictionaryId);
        return mDictionary;
    }

    @Override
    public User getTeacher()
    {
        if (mTeacher == null && teacherId != -1L)
            mTeacher = User.getUser(teacherId);
        return mTeacher;
    }

    //region Comments
    public List<Comment> getComments()
    {
        // Matches comments either by this grade's server id or by its local row id, so comments
        // made before the grade was synced are found too.
        return Comment.getAllForGrade(this);
    }

    @Override
    public String getComment()
    {
        List<Comment> comments = getComments();
        // Returns an empty string when there are no comments. Otherwise it returns the text of the
        // first comment, which can itself be null because Comment.text starts as null.
        return comments != null && comments.size() > 0 ? comments.get(DEFAULT_COMMENT_INDEX).text : "";
    }
    //endregion

    @Override
    public Date getDate()
    {
        return date;
    }

    @Override
    public boolean isImprovement()
    {
        return false;
    }

    //region DB methods
    public static PointGrade fromRest(final RestPointGrades restObj)
    {
        // Nested references are read only when present. A missing one leaves the field at its -1
        // or empty default; an absent lesson, for example, gives lessonId -1, so getLesson later
        // returns null.
        PointGrade dbObj = new PointGrade();

        dbObj.id = restObj.id;
        if (restObj.lesson != null)
            dbObj.lessonId = restObj.lesson.id;
        if (restObj.subject != null)
            dbObj.subjectId = restObj.subject.id;
        if (restObj.student != null)
            dbObj.studentId = restObj.student.id;
        if (restObj.category != null)
            dbObj.categoryId = restObj.category.id;
        if (restObj.dictionary != null)
            dbObj.dictionaryId = restObj.dictionary.id;
        if (restObj.addedBy != null)
            dbObj.teacherId = restObj.addedBy.id;
        if (restObj.grade != null)
            dbObj.grade = restObj.grade;
        if (restObj.gradeValue != null)
            dbObj.gradeValue = restObj.gradeValue;
        // Dates arrive as strings and are parsed by DateUtils. When the date is missing, the date
        // field keeps its initial value.
        if (restObj.date != null)
            dbObj.date = DateUtils.stringToDate(restObj.date);
        if (restObj.addDate != null)
            dbObj.addedDate = DateUtils.stringToDate(restObj.addDate);
        dbObj.semester = restObj.semester;

        // commentsIds stays null, not an empty array, when the service sends no comments list.
        if (restObj.comments != null)
        {
            dbObj.commentsIds = new LongArray();
            for (RestPointGrades.Comments.Pointer pointer : restObj.comments)
                dbObj.commentsIds.add(pointer.id);
        }

        return dbObj;
    }

    public static PointGrade getWithId(long id)
    {
        // executeSingle yields the first matching row, or null when no row has this server id.
        return new Select()
                .from(PointGrade.class)
                .where("GradeId = ?", id)
                .executeSingle();
    }

    public static PointGrade getWithInternalId(Long internalId)
    {
        // Id is the ORM's own primary-key column, the value that getId() returns and that
        // dependentId refers to.
        return new Select()
                .from(PointGrade.class)
                .where("Id = ?", internalId)
                .executeSingle();
    }


    public static List<PointGrade> getAll()
    {
        return new Select()
                .from(PointGrade.class)
                .execute();
    }

    /**
     * A null list leaves the table untouched. Otherwise every grade row is deleted and the fresh
     * list is inserted inside one transaction. The delete runs before the transaction begins, so
     * if an insert throws, the inserts are rolled back and the table stays empty.
     */
    public static void setNewCache(List<RestPointGrades> freshEntries)
    {
        if (freshEntries != null)
        {
            clearCache();
            ActiveAndroid.beginTransaction();
            try {
            for (RestPointGrades f : freshEntries)
                DatabaseUtils.save(fromRest(f));
            ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }
        }
    }

    public static void clearCache()
    {
        Logger.d("~~ Cache ~~", "Clearing PointGrade' cache ....");
        new Delete()
                .from(PointGrade.class)
                .execute();
    }

    /**
     * Delegates to the inherited class-based version for the grade table, whereas clearCache
     * deletes every row unconditionally.
     */
    public static void clearCacheNotDirty()
    {
        Logger.d("~~ Cache ~~", "Clearing PointGrade' cache not dirty ....");
        clearCacheNotDirty(PointGrade.class);
    }

    /**
     * Returns an empty list for null or empty input. Otherwise it loads every grade and filters
     * them in memory against the students' ids; grades with studentId -1 never match.
     */
    public static List<PointGrade> getAllForStudents(List<User> students)
    {
        List<PointGrade> result = new ArrayList<>();
        if (students != null && !students.isEmpty())
        {
            // The set of student ids that contains() checks each grade against.
            LongArray studentIds = LongArray.newFromListOfUsers(students);
            for (PointGrade grade : getAll())
            {
                if (grade != null && grade.studentId != -1L && studentIds.contains(grade.studentId))
                    result.add(grade);
            }
        }
        return result;
    }
    //endregion

    @Override
    public FailureDetails getFailureDetails()
    {
        // Builds the details shown when syncing this grade fails. Each getter reads the grade's
        // fields when it is called, not when this object is built, so later changes are reflected.
        return new FailureDetails.FailureDetailsBase()
        {
            @Override
            public DateTime getCreationDate()
            {
                return new DateTime(createdAt);
            }

            @Override
            public Long getTeacherId()
            {
                return teacherId;
            }

            @Override
            public String getTeacherDescription()
            {
                // Goes through the grade's lazy getTeacher cache, which loads the user from
                // teacherId.
                return getTeacher().description();
            }

            @Override
            public String getStudentDescription()
            {
                return getStudent().description();
            }

            @Override
            public String getTechnicalPLErrorMessage()
            {
                return lastTechnicalPLError;
            }

            @Override
            public String getErrorMessage()
            {
                PointGrade c = PointGrade.this;
                List<Comment> comms = PointGrade.this.getComments();
                // Appends the first comment as an extra sentence. With no comments, the last %s
                // receives an empty string.
                String commentPart = comms != null && comms.size() > 0 ? String.format(" Komentarz nauczyciela: %s.", comms.get(DEFAULT_COMMENT_INDEX).text) : "";
                // Fills the message with gradeValue, the student, the subject of the grade's
                // lesson, the grade date and the creation date. Both dates are formatted with
                // dateFormatter.
                return String.format("Nie udało się zsynchronizować oceny punktowej %s dla ucznia %s z przedmiotu %s na dzień %s." +
                        " Ocena wystawiona przez nauczyciela %s w dniu %s.%s", c.gradeValue, getStudentDescription(), c.getLesson().subject().name,
                        dateFormatter.print(new DateTime(c.date)), getTeacherDescription(), dateFormatter.print(getCreationDate()), commentPart);
            }

            @Override
            public String getTechnicalErrorMessage()
            {
                return lastTechnicalError;
            }

            @Override
            public String getResourceDescription()
            {
                return RESOURCE_DESCRIPTION;
            }
        };
    }

    /**
     * categoryId here is a local row id, not a server id. It is resolved first because whether the
     * category is synced decides how the grade links to it.
     */
    public static PointGrade newGrade(Date date, long lessonId, long studentId, long categoryId, String grade, long dictionaryId, String content)
    {
        Category category = Category.getWithInternalId(categoryId);
        PointGrade pointGrade = new PointGrade();
        pointGrade.date = date;
        pointGrade.lessonId = lessonId;
        pointGrade.studentId = studentId;
        // A category created locally and not yet synced still has server id -1, so the grade links
        // to it by row id instead. saveToRest later replaces that link with the server id.
        if (category.id == -1L)
        {
            pointGrade.categoryId = -1L;
            pointGrade.makeDependentOn(category);
        } else
            pointGrade.categoryId = category.id;
        pointGrade.grade = grade;
        // Numeric input is normalized to two decimals, with US formatting so the decimal mark is a
        // dot. For example, "4" becomes "4.00" and "3.456" becomes "3.46". Text that does not
        // parse, such as "+", throws inside the try and is kept exactly as given.
        if (grade != null)
            try
            {
                final float gradeFloat = Float.parseFloat(grade);
                pointGrade.grade = String.format(Locale.US,"%.2f", gradeFloat);
            } catch (Exception ex) { }
        pointGrade.dictionaryId = dictionaryId;
        // subjectId is copied from the lesson when the lesson can be loaded; otherwise it stays
        // -1.
        if (pointGrade.getLesson() != null)
            pointGrade.subjectId = pointGrade.getLesson().subjectId;
        // The grade is stored locally before it is handed to saveToRestService, so it already has
        // a row id for anything that depends on it.
        pointGrade.save();
        pointGrade.calculateProperSemesterNumber();
        pointGrade.setCurrentProperTeacherId();
        pointGrade.saveToRestService();
        // A comment is added only for non-empty text. It links to the grade's row id, which exists
        // because the grade was saved above.
        if (content != null && !content.isEmpty())
            Comment.newComment(pointGrade, content);
        return pointGrade;
    }

    @Override
    public boolean saveToRest()
    {
        // Returns true after a successful insert, update or delete. It returns false when the
        // category cannot be resolved or the service reports an error. Exceptions from the client
        // go to handleSyncError, and its result is returned.
        if (Looper.myLooper() == Looper.getMainLooper())
            throw new UnsupportedOperationException("saveToRest() method cannot be called from UI thread." +
                    "It shouldn't be used by client directly. Use saveToRestService() method instead.");

        Logger.d("SAVING_FLOW", "PointGrade.saveToRest called");
        SavingStructure toSend = new SavingStructure();

        toSend.date = DateUtils.formatDateForRestService(date);
        toSend.lesson = lessonId;
        toSend.student = studentId;

        // A grade linked to an unsynced category cannot be sent. If the category row is gone, or
        // it still has server id -1, nothing is sent and false is returned.
        if (hasDependency())
        {
            Category dependence = Category.getWithInternalId(dependentId);
            if (dependence == null)
            {
                Logger.d("SAVING_FLOW", "Couldn't get category resource to get proper dependency ID. class = %s, internalId = %d",
                        dependentOn, dependentId);
                return false;
            }
            if (dependence.id != -1)
            {
                Logger.d("SAVING_FLOW", "Getting Category id = %d from dependency.", dependence.id);
                toSend.category = dependence.id;
                //Save resolved category ID in db.
                categoryId = dependence.id;
                // Persisting the resolved id lets later getCategory calls find the category by its
                // server id.
                save();
            } else {
                Logger.d("SAVING_FLOW", "Couldn't get category resource ID. Most probably parent was not synced with the server yet!");
                return false;
            }
        } else
        {
            Logger.d("SAVING_FLOW", "Getting Category id = %d from internal data structures", categoryId);
            toSend.category = categoryId;
        }

        // Both the grade text and the dictionary id are copied. The grade text is dropped just
        // below when a dictionary entry is chosen.
        toSend.grade = grade;
        toSend.dictionary = dictionaryId;
        // A grade picked from a dictionary is sent without its free-text value.
        if (toSend.dictionary != -1L)
            toSend.grade = null;

        // Because SavingStructure uses NON_DEFAULT inclusion, fields still at their initial values
        // (null or -1) are left out of the request body. A grade without a dictionary therefore
        // sends no dictionary field, and a grade text set to null is not sent.
        Logger.d("SAVING_FLOW", "Data to update: %s\n", toSend.toString());
        RestPointGrades.Reply.SaveReply reply;
        CalrimexRestClient client = getRestClient();
        try
        {
            // Deleting a grade the server never received (id -1) makes no request. A newly
            // constructed reply is used instead, and if that reply carries no errorMessage the row
            // is deleted locally below.
            if (isForDeletion)
            {
                if (id != -1L)
                    reply = client.deletePointGrade(id);
                else
                    reply = new RestPointGrades.Reply.SaveReply();
            } else
                reply = id == -1 ? client.sendPointGrade(toSend) : client.sendPointGrade(id, toSend);
        } catch (Exception ex)
        {
            return handleSyncError(ex);
        }

        // A call counts as successful only when a reply exists and its errorMessage is null.
        if (reply != null && reply.errorMessage == null)
        {
            if (isForDeletion)
            {
                // Both ids are read before the row is deleted so the log line can report them.
                long temp = getId(), tempRestId = id;
                delete();
                Logger.d("DELETE", "PointGrade with id = %d (internal DB.id = %d) DELETED!", tempRestId, temp);
            } else
            {
                // Only the first insert changes the server id; an update keeps the id the grade
                // already had.
                if (id == -1L)
                {
                    //Save resolved resource ID in DB.
                    id = reply.savedOne.id;
                    save();
                }
            }
            Logger.d("SAAAAVEGE", "PointGrade inserted/updated with new id = %s (internal DB.id = %d)", id, getId());
            return true;
        } else
        {
            Logger.d("SAAAAVEGE", "Saving to the service failed!!!! Marking record as a invalid. Error: %s", reply == null ? null : reply.errorMessage);
            return false;
        }
    }

    @Override
    public void deleteFromRestService()
    {
        // The base class handles the grade itself, then each comment found by getComments, which
        // matches by either this grade's server id or its row id.
        super.deleteFromRestService();
        for (Comment comment : getComments())
            comment.deleteFromRestService();
    }

    //region Inner classes
    @JsonInclude(JsonInclude.Include.NON_DEFAULT)
    public static class SavingStructure extends pl.calrimex.synergia.backend.networking.models.BaseModelClass
    {
        /**
         * Request body for a grade. With NON_DEFAULT inclusion, any field left at its initializer
         * (null or -1) is omitted from the JSON.
         */
        public String date = null;
        public long lesson = -1L;
        public long student = -1L;
        public long category = -1L;
        public String grade = null;
        public long dictionary = -1L;
        public String comment = null;
    }

    /**
     * Comment attached to a point grade. A comment from the service links to the grade by server
     * id in gradeId; a comment created locally links to the grade's row id through dependentId.
     */
    @Table(name = "GradePointComment")
    public static class Comment extends BaseModelClass implements RestSavingFunctionality
    {
        private static final String RESOURCE_DESCRIPTION = "Komentarz oceny punktowej";

        @Column(name = "CommentId", index = true)
        public long id = -1L;

        @Column(name = "TeacherId")
        public long teacherId = -1L;

        private User mTeacher = null;

        /**
         * Server id of the parent grade. In this file only fromRest sets it; newComment links
         * through dependentId instead.
         */
        @Column(name = "GradeId", index = true)
        public long gradeId = -1L;

        private PointGrade mGrade = null;

        @Column(name = "Text")
        public String text = null;

        public Comment()
        {
            super();
        }

        public User getTeacher()
        {
            if (mTeacher == null && teacherId != -1L)
                mTeacher = User.getUser(teacherId);
            return mTeacher;
        }

        /**
         * Tries the server id first and falls back to the local row id for comments created before
         * their grade was synced.
         */
        public PointGrade getGrade()
        {
            if (mGrade == null && gradeId != -1L)
                mGrade = PointGrade.getWithId(gradeId);
            if (mGrade == null && dependentId != -1L)
                mGrade = PointGrade.getWithInternalId(dependentId);
            return mGrade;
        }

        //region Rest object conversion
        public static Comment fromRest(final RestPointGrades.Comments restObj)
        {
            Comment dbObj = new Comment();

            // Only the server id is copied unconditionally; the author, the grade and the text are
            // copied when present.
            dbObj.id = restObj.id;
            if (restObj.addedBy != null)
                dbObj.teacherId = restObj.addedBy.id;
            if (restObj.grade != null)
                dbObj.gradeId = restObj.grade.id;
            if (restObj.text != null)
                dbObj.text = restObj.text;

            return dbObj;
        }
        //endregion

        //region DB methods
        public static Comment getWithId(long id)
        {
            return new Select()
                    .from(Comment.class)
                    .where("CommentId = ?", id)
                    .executeSingle();
        }

        public static List<Comment> getAll()
        {
            return new Select()
                    .from(Comment.class)
                    .execute();
        }

        public static List<Comment> getAllForGrade(final PointGrade grade)
        {
            // The != -1 checks prevent a match on unset values. For an unsynced grade with id -1,
            // the first clause alone would match every comment whose GradeId is also -1.
            // __dependentId holds the parent's row id for comments created locally.
            return new Select()
                    .from(Comment.class)
                    .where("GradeId = ? AND GradeId != -1", grade.id)
                    .or("__dependentId = ? AND __dependentId != -1", grade.getId())
                    .execute();
        }

        public static void setNewCache(List<RestPointGrades.Comments> freshEntries)
        {
            if (freshEntries != null)
            {
                // Unlike the grade cache, this calls the inherited clearCacheNotDirty rather than
                // deleting every row before the fresh comments are inserted. A null list changes
                // nothing.
                clearCacheNotDirty();
                ActiveAndroid.beginTransaction();
                try {
                for (RestPointGrades.Comments f : freshEntries)
                    DatabaseUtils.save(fromRest(f));
                ActiveAndroid.setTransactionSuccessful();
                } finally {
                    ActiveAndroid.endTransaction();
                }
            }
        }

        public static void clearCache()
        {
            Logger.d("~~ Cache ~~", "Clearing PointGrades.Comment' cache....");
            new Delete()
                    .from(Comment.class)
                    .execute();
        }

        public static void clearCacheNotDirty()
        {
            Logger.d("~~ Cache ~~", "Clearing PointGrades.Comment' cache not dirty....");
            clearCacheNotDirty(Comment.class);
        }
        //endregion

        public static Comment newComment(PointGrade parent, String comment)
        {
            Comment newComment = new Comment();
            newComment.text = comment;
            // The author is the logged-in user. Because the comment links to its parent by row id,
            // it can be queued while the parent grade still has no server id.
            newComment.teacherId = User.getLoggedUser().id;
            newComment.makeDependentOn(parent);
            newComment.saveToRestService();
            return newComment;
        }

        public static Comment getWithInternalId(Long internalId)
        {
            return new Select()
                    .from(Comment.class)
                    .where("Id = ?", internalId)
                    .executeSingle();
        }

        //region Rest saving
        @Override
        public boolean saveToRest()
        {
            // Follows the same flow as the grade's saveToRest, but the only link it must resolve
            // is the parent grade; no category is involved.
            if (Looper.myLooper() == Looper.getMainLooper())
                throw new UnsupportedOperationException("saveToRest() method cannot be called from UI thread." +
                        "It shouldn't be used by client directly. Use saveToRestService() method instead.");

            Logger.d("SAVING_FLOW", "PointGrade.Comment.saveToRest called");
            SavingStructure toSend = new SavingStructure();

            toSend.text = text;

            // The parent is found through dependentId, or through gradeId for a comment loaded from
            // the server. One whose parent has no server id yet returns false without sending. A
            // deletion needs only the comment's own id, so it goes out even after its grade was
            // deleted.
            PointGrade dependence = dependentId != -1L ? PointGrade.getWithInternalId(dependentId) : PointGrade.getWithId(gradeId);
            if (dependence == null && !isForDeletion)
            {
                Logger.d("SAVING_FLOW", "Couldn't get parent resource to get proper dependency ID. class = %s, internalId = %d",
                        dependentOn, dependentId);
                return false;
            }
            // For a deletion whose parent is gone or unsynced, grade stays -1 and is therefore
            // left out of the request body.
            if (dependence != null && dependence.id != -1)
                toSend.grade = dependence.id;
            else if (!isForDeletion)
            {
                Logger.d("SAVING_FLOW", "Couldn't get parent resource ID. Most probably parent was not synced with the server yet!");
                return false;
            }

            Logger.d("SAVING_FLOW", "Data to update: %s\n", toSend.toString());
            RestPointGrades.Comments.Reply.SaveReply reply;
            CalrimexRestClient client = getRestClient();
            try
            {
                // Deleting a comment that was never sent (id -1) makes no request. The newly
                // constructed reply lets the code below remove only the local row.
                if (isForDeletion)
                {
                    if (id != -1L)
                        reply = client.deletePointGradeComment(id);
                    else
                        reply = new RestPointGrades.Comments.Reply.SaveReply();
                } else
                    reply = id == -1 ? client.sendPointGradeComment(toSend) : client.sendPointGradeComment(id, toSend);
            } catch (Exception ex)
            {
                return handleSyncError(ex);
            }

            if (reply != null && reply.errorMessage == null)
            {
                if (isForDeletion)
                {
                    long temp = getId(), tempRestId = id;
                    delete();
                    Logger.d("DELETE", "PointGrade.Comment with id = %d (internal DB.id = %d) DELETED!", tempRestId, temp);
                } else
                {
                    // After the first successful insert, the server id is stored so later updates
                    // and deletes address this comment.
                    if (id == -1L)
                    {
                        //Save resolved resource ID in DB.
                        id = reply.savedOne.id;
                        save();
                    }
                }
                Logger.d("SAVING_FLOW", "PointGrade.Comment inserted/updated with new id = %s (internal DB.id = %d)", id, getId());
                return true;
            } else
            {
                Logger.d("SAVING_FLOW", "Saving to the service failed!!!! Marking record as a invalid. Error: %s", reply == null ? null : reply.errorMessage);
                return false;
            }
        }

        /**
         * Request body for a comment: the text and the parent grade's server id. The grade field
         * is omitted while it is -1.
         */
        @JsonInclude(JsonInclude.Include.NON_DEFAULT)
        public static class SavingStructure extends pl.calrimex.synergia.backend.networking.models.BaseModelClass
        {
            public String text = null;
            public long grade = -1L;
        }
        //endregion

        @Override
        public FailureDetails getFailureDetails()
        {
            return new FailureDetails.FailureDetailsBase()
            {
                @Override
                public DateTime getCreationDate()
                {
                    return new DateTime(createdAt);
                }

                @Override
                public Long getTeacherId()
                {
                    return teacherId;
                }

                @Override
                public String getTeacherDescription()
                {
                    return getTeacher().description();
                }

                @Override
                public String getTechnicalPLErrorMessage()
                {
                    return lastTechnicalPLError;
                }

                @Override
                public String getErrorMessage()
                {
                    // The message quotes the comment text and names the author and the creation
                    // date.
                    return String.format("Nie udało się zsynchronizować komentarza \"%s\" dla oceny punktowej. " +
                            "Komentarz dodany przez %s w dniu %s.", text, getTeacherDescription(), dateFormatter.print(getCreationDate()));
                }

                @Override
                public String getTechnicalErrorMessage()
                {
                    return lastTechnicalError;
                }

                @Override
                public String getResourceDescription()
                {
                    return RESOURCE_DESCRIPTION;
                }
            };
        }
    }

    /**
     * Point-grade category, either read from the service or created locally through newCategory.
     * Other code refers to it either by server id (id) or by row id (getId()). minValue and
     * maxValue hold the range that toString prints, and are -1 when not given.
     */
    @Table(name = "GradePointCategories")
    public static class Category extends BaseModelClass implements RestSavingFunctionality, IGradeCategory
    {

        private static final String RESOURCE_DESCRIPTION = "Kategoria oceny punktowej";
        /**
         * Prints the name followed by the range with no decimals: name "Test" with 0 and 10 gives
         * "Test (0-10)". A bound of 9.5 prints as 10, because %.0f rounds half up.
         */
        private static final String CATEGORY_STRING_FORMAT = "%s (%.0f-%.0f)";

        @Column(name = "CategoryId", index = true)
        public long id = -1L;

        @Column(name = "TeacherId")
        public long teacherId = -1L;

        private User mTeacher = null;

        @Column(name = "ColorId")
        public long colorId = -1L;

        private Color mColor = null;

        @Column(name = "Name")
        public String name = null;

        @Column(name = "MinValue")
        public double minValue = -1;

        @Column(name = "MaxValue")
        public double maxValue = -1;

        @Column(name = "ShortName")
        public String shortName = null;

        @Column(name = "AnnouncementDate")
        public Date announcementDate = null;

        @Column(name = "RealizationDate")
        public Date realizationDate = null;

        /**
         * Defaults to true, so a category built without a value counts toward the average.
         */
        @Column(name = "CountToAverage")
        public boolean countToTheAverage = true;

        @Column(name = "Obligatory")
        public boolean obligatory = false;

        @Column(name = "Weight")
        public int weight = 1;

        @Column(name = "CountToPotModeId")
        public long countToPotModeId = -1L;

        /**
         * Lazy caches for the lookup types, loaded from countToPotModeId and countTypeId on first
         * access.
         */
        private CountToPotMode mMode = null;

        @Column(name = "CountType")
        public long countTypeId = -1L;

        private CountType mType = null;

        public Category()
        {
            super();
        }

        @Override
        public boolean countToAverage()
        {
            return countToTheAverage;
        }

        @Override
        public long id()
        {
            return id;
        }

        //region Getters
        public User getTeacher()
        {
            if (mTeacher == null && teacherId != -1L)
                mTeacher = User.getUser(teacherId);
            return mTeacher;
        }

        @Override
        public Color getColor()
        {
            if (mColor == null && colorId != -1L)
                mColor = Color.getWithId(colorId);
            return mColor;
        }

        @Override
        public String getName()
        {
            return name;
        }

        @Override
        public String getShortName()
        {
            return shortName;
        }

        @Override
        public boolean isFakeCategory()
        {
            return false;
        }

        @Override
        public boolean isForImprovedGrades()
        {
            return false;
        }

        public CountToPotMode getCountToPotMode()
        {
            if (mMode == null && countToPotModeId != -1L)
                mMode = CountToPotMode.getWithId(countToPotModeId);
            return mMode;
        }

        public CountType getCountType()
        {
            if (mType == null && countTypeId != -1L)
                mType = CountType.getWithId(countTypeId);
            return mType;
        }
        //endregion

        //region Rest conversion
        public static Category fromRest(final RestPointGrades.Categories restObj)
        {
            Category dbObj = new Category();

            // minValue, maxValue, the two flags and weight are copied as given. Names, dates and
            // the referenced ids are copied only when present.
            dbObj.id = restObj.id;
            if (restObj.teacher != null)
                dbObj.teacherId = restObj.teacher.id;
            if (restObj.color != null)
                dbObj.colorId = restObj.color.id;
            if (restObj.name != null)
                dbObj.name = restObj.name;
            dbObj.minValue = restObj.minValue;
            dbObj.maxValue = restObj.maxValue;
            if (restObj.shortName != null)
                dbObj.shortName = restObj.shortName;
            if (restObj.announcemendDate != null)
                dbObj.announcementDate = DateUtils.stringToDate(restObj.announcemendDate);
            if (restObj.realizationDate != null)
                dbObj.realizationDate = DateUtils.stringToDate(restObj.realizationDate);
            dbObj.countToTheAverage = restObj.countToTheAverage;
            dbObj.obligatory = restObj.obligatory;
            dbObj.weight = restObj.weight;
            if (restObj.countToPotMode != null)
                dbObj.countToPotModeId = restObj.countToPotMode.id;
            if (restObj.gradeCountType != null)
                dbObj.countTypeId = restObj.gradeCountType.id;

            return dbObj;
        }
        //endregion

        //region DB methods
        public static Category getWithId(long id)
        {
            // Returns null when no category has this server id, which is also the case for any id
            // while all categories are unsynced.
            return new Select()
                    .from(Category.class)
                    .where("CategoryId = ?", id)
                    .executeSingle();
        }

        public static Category getWithInternalId(Long internalId)
        {
            return new Select()
                    .from(Category.class)
                    .where("Id = ?", internalId)
                    .executeSingle();
        }

        public static List<Category> getAll()
        {
            return new Select()
                    .from(Category.class)
                    .execute();
        }

        /**
         * Rows are stored with save() directly. Otherwise this matches the grade cache: null does
         * nothing, and any other list causes a full delete followed by inserts in one transaction.
         */
        public static void setNewCache(List<RestPointGrades.Categories> freshEntries)
        {
            if (freshEntries != null)
            {
                clearCache();
                ActiveAndroid.beginTransaction();
                try {
                for (RestPointGrades.Categories f : freshEntries)
                    fromRest(f).save();
                ActiveAndroid.setTransactionSuccessful();
                } finally {
                    ActiveAndroid.endTransaction();
                }
            }
        }

        public static void clearCache()
        {
            Logger.d("~~ Cache ~~", "Clearing PointGrade.Category' cache ....");
            new Delete()
                    .from(Category.class)
                    .execute();
        }

        public static void clearCacheNotDirty()
        {
            Logger.d("~~ Cache ~~", "Clearing PointGrade.Category' cache not dirty....");
            clearCacheNotDirty(Category.class);
        }

        @Override
        public boolean equals(Object o)
        {
            // Compares every stored field after the base class's equals. The cached objects
            // (mTeacher, mColor, mMode, mType) are ignored, so two separately loaded categories
            // are equal when their stored fields match.
            if (this == o) return true;
            if (!(o instanceof Category)) return false;
            if (!super.equals(o)) return false;

            Category category = (Category) o;

            if (colorId != category.colorId) return false;
            if (countToPotModeId != category.countToPotModeId) return false;
            if (countToTheAverage != category.countToTheAverage) return false;
            if (countTypeId != category.countTypeId) return false;
            if (id != category.id) return false;
            // Double.compare treats NaN as equal to itself and 0.0 as different from -0.0, unlike
            // ==.
            if (Double.compare(category.maxValue, maxValue) != 0) return false;
            if (Double.compare(category.minValue, minValue) != 0) return false;
            if (obligatory != category.obligatory) return false;
            if (teacherId != category.teacherId) return false;
            if (weight != category.weight) return false;
            if (announcementDate != null ? !announcementDate.equals(category.announcementDate) : category.announcementDate != null)
                return false;
            if (name != null ? !name.equals(category.name) : category.name != null) return false;
            if (realizationDate != null ? !realizationDate.equals(category.realizationDate) : category.realizationDate != null)
                return false;
            if (shortName != null ? !shortName.equals(category.shortName) : category.shortName != null)
                return false;

            return true;
        }

        @Override
        public int hashCode()
        {
            // Uses the same fields as equals, so equal categories share a hash. Each long is
            // folded to an int by xoring its high and low halves: id 0x100000002 gives 1 ^ 2 = 3.
            int result = super.hashCode();
            result = 31 * result + (int) (id ^ (id >>> 32));
            result = 31 * result + (int) (teacherId ^ (teacherId >>> 32));
            result = 31 * result + (int) (colorId ^ (colorId >>> 32));
            result = 31 * result + (name != null ? name.hashCode() : 0);
            long temp;
            // Doubles are hashed through their bit pattern, which agrees with the Double.compare
            // checks in equals.
            temp = Double.doubleToLongBits(minValue);
            result = 31 * result + (int) (temp ^ (temp >>> 32));
            temp = Double.doubleToLongBits(maxValue);
            result = 31 * result + (int) (temp ^ (temp >>> 32));
            result = 31 * result + (shortName != null ? shortName.hashCode() : 0);
            result = 31 * result + (announcementDate != null ? announcementDate.hashCode() : 0);
            result = 31 * result + (realizationDate != null ? realizationDate.hashCode() : 0);
            result = 31 * result + (countToTheAverage ? 1 : 0);
            result = 31 * result + (obligatory ? 1 : 0);
            result = 31 * result + weight;
            result = 31 * result + (int) (countToPotModeId ^ (countToPotModeId >>> 32));
            result = 31 * result + (int) (countTypeId ^ (countTypeId >>> 32));
            return result;
        }

        @Override
        public String toString()
        {
            return String.format(CATEGORY_STRING_FORMAT, name, minValue, maxValue);
        }
        //endregion

        //region Category saving
        public static Category newCategory(String name, String shortName, long color, boolean atAverage,
                                           int weight, Date realizationDate, Date announcementDate,
                                           boolean obliatory, long countToPotModeId, long countTypeId)
        {
            // Without a range, both bounds are -1.0. SavingStructure then leaves them out of the
            // request, because -1.0 is its default for valueFrom and valueTo.
            return newCategory(name, shortName, color, atAverage, weight, realizationDate, announcementDate,
                    obliatory, countToPotModeId, countTypeId, -1.0, -1.0);
        }

        public static Category newCategory(String name, String shortName, long color, boolean atAverage,
                                           int weight, Date realizationDate, Date announcementDate,
                                           boolean obliatory, long countToPotModeId, long countTypeId,
                                           double minValue, double maxValue)
        {
            // The category is stored before saveToRestService, so it has a row id that newGrade
            // can take as categoryId and depend on while the server id is still -1.
            Category newCategory = new Category();
            newCategory.name = name;
            newCategory.shortName = shortName;
            newCategory.colorId = color;
            newCategory.countToTheAverage = atAverage;
            newCategory.weight = weight;
            newCategory.realizationDate = realizationDate;
            newCategory.announcementDate = announcementDate;
            newCategory.countToPotModeId = countToPotModeId;
            newCategory.countTypeId = countTypeId;
            newCategory.obligatory = obliatory;
            newCategory.minValue = minValue;
            newCategory.maxValue = maxValue;
            newCategory.save();
            getAll().add(newCategory);
            newCategory.saveToRestService();
            return newCategory;
        }

        @JsonInclude(JsonInclude.Include.NON_DEFAULT)
        public static class SavingStructure extends pl.calrimex.synergia.backend.networking.models.BaseModelClass
        {
            /**
             * Request body for a category; shortName is sent under the key "short". Fields at null
             * or -1 are omitted under NON_DEFAULT inclusion.
             */
            public String name = null;
            @JsonProperty("short")
            public String shortName = null;
            public String realizationDate = null,
                    announcementDate = null;
            public long color = -1L,
                    countToPotMode = -1L,
                    gradeCountType = -1L;
            public int countToTheAverage = -1,
                    weight = -1,
                    obligationToPerform = -1;
            public double valueFrom = -1.0,
                    valueTo = -1.0;
        }

        @Override
        public boolean saveToRest()
        {
            if (Looper.myLooper() == Looper.getMainLooper())
                throw new UnsupportedOperationException("saveToRest() method cannot be called from UI thread." +
                        "It shouldn't be used by client directly. Use saveToRestService() method instead.");

            Logger.d("SavingFlow", "PointGrade.Category.saveToRest called");
            SavingStructure data = new SavingStructure();

            data.name = name;
            data.shortName = shortName;
            data.color = colorId;
            // Booleans become 1 or 0, which differ from the -1 default, so false is still included
            // in the request.
            data.countToTheAverage = countToTheAverage ? 1 : 0;
            data.obligationToPerform = obligatory ? 1 : 0;
            data.weight = weight;
            // Dates are converted to the service's string format by DateUtils.
            data.realizationDate = DateUtils.formatDateForRestService(realizationDate);
            data.announcementDate = DateUtils.formatDateForRestService(announcementDate);
            data.countToPotMode = countToPotModeId;
            data.gradeCountType = countTypeId;
            data.valueFrom = minValue;
            data.valueTo = maxValue;

            Logger.d("SavingFlow", "Data to send: %s\n", data.toString());
            RestPointGrades.Categories.Reply.SaveReply reply;
            CalrimexRestClient client = CalrimexApi.getClient();
            try
            {
                // Deletion works as for grades: with no server id, no request is made, and the row
                // is deleted locally if the new reply has no error.
                if (isForDeletion)
                {
                    if (id != -1L)
                        reply = client.deletePointGradeCategory(id);
                    else
                        reply = new RestPointGrades.Categories.Reply.SaveReply();
                } else
                    reply = id == -1 ? client.sendPointGradeCategory(data) : client.sendPointGradeCategory(id, data);
            } catch (Exception ex)
            {
                return handleSyncError(ex);
            }

            if (reply != null && reply.errorMessage == null)
            {
                if (isForDeletion)
                {
                    long temp = getId(), tempRestId = id;
                    delete();
                    Logger.d("DELETE", "PointGrade.Category with id = %d (internal DB.id = %d) DELETED!", tempRestId, temp);
                } else
                {
                    if (id == -1L)
                    {
                        //Save resolved resource ID in DB.
                        id = reply.savedOne.id;
                        save();
                    }
                }
                Logger.d("SavingFlow", "Point Grade category inserted/updated with new id = %s (internal DB.id = %d)", id, getId());
                return true;
            } else
            {
                Logger.d("SavingFlow", "Point Standard Grade category to the service failed!!!! Marking record as a invalid. Error: %s", reply == null ? null : reply.errorMessage);
                return false;
            }
        }
        //endregion

        @Override
        public FailureDetails getFailureDetails()
        {
            return new FailureDetails.FailureDetailsBase()
            {
                @Override
                public DateTime getCreationDate()
                {
                    return new DateTime(createdAt);
                }

                @Override
                public Long getTeacherId()
                {
                    return teacherId;
                }

                @Override
                public String getTeacherDescription()
                {
                    return getTeacher().description();
                }

                // Categories have no student, so the fixed text "N/A" is returned.
                @Override
                public String getStudentDescription()
                {
                    return "N/A";
                }

                @Override
                public String getErrorMessage()
                {
                    Category c = Category.this;
                    String average = c.countToTheAverage ? ", wliczana do średniej" : "";
                    String obligatory = c.obligatory ? ", obowiązkowa do wykonania" : "";
                    // Min and max are printed with two decimals and weight as an integer. The two
                    // optional phrases are appended only when their flags are set; otherwise they
                    // add empty strings.
                    return String.format("Nie udało się zsynchronizować kategorii \"%s\" dodanej przez nauczyciela %s w dniu %s." +
                                    " Data realizacji: %s, min. wartość %.2f, max. wartość %.2f, waga: %d%s%s",
                            c.getName(), getTeacherDescription(), dateFormatter.print(getCreationDate()),
                            dateFormatter.print(new DateTime(c.realizationDate)), c.minValue, c.maxValue, c.weight, average, obligatory);
                }

                @Override
                public String getTechnicalErrorMessage()
                {
                    return lastTechnicalError;
                }

                @Override
                public String getTechnicalPLErrorMessage()
                {
                    return lastTechnicalPLError;
                }

                @Override
                public String getResourceDescription()
                {
                    return RESOURCE_DESCRIPTION;
                }
            };
        }

        @Override
        public int getOrderNumber()
        {
            return 2;
        }

        //region CountType
        @Table(name = "GradePointCategoryCountTypes")
        public static class CountType extends BaseModelClass
        {

            /**
             * Server id of the count type, matched against Category.countTypeId.
             */
            @Column(name = "TypeId", index = true)
            public long id = -1L;

            @Column(name = "Name")
            public String name = null;

            //region Rest conversion
            public static CountType fromRest(final RestPointGrades.Categories.GradeCountTypes restObj)
            {
                CountType dbObj = new CountType();

                dbObj.id = restObj.id;
                if (restObj.name != null)
                    dbObj.name = restObj.name;

                return dbObj;
            }

            //endregion

            //region Caching
            private static List<CountType> mCache = null;

            /**
             * While mCache is null, lookups query the table directly and do not fill the list.
             * Once getAll or setNewCache has filled it, lookups scan only the list and return null
             * on a miss without querying the table.
             */
            public static CountType getWithId(long id)
            {
                if (mCache == null)
                    return new Select().from(CountType.class).where("TypeId = ?", id).executeSingle();
                for (CountType t : mCache)
                {
                    if (t.id == id)
                        return t;
                }
                return null;
            }

            public static CountType getWithInternalId(Long internalId)
            {
                if (mCache == null)
                    return new Select().from(CountType.class).where("Id = ?", internalId).executeSingle();
                for (CountType t : mCache)
                {
                    if (internalId != null && internalId.equals(t.getId()))
                        return t;
                }
                return null;
            }

            /**
             * Loads the table into mCache on the first call and returns that same list on every
             * later call, so a caller that modifies the list modifies the cache.
             */
            public static List<CountType> getAll()
            {
                if (mCache == null)
                    mCache = new Select().from(CountType.class).execute();
                return mCache;
            }

            public static void setNewCache(List<RestPointGrades.Categories.GradeCountTypes> freshEntries)
            {
                if (freshEntries != null)
                {
                    // clearCache deletes the rows and nulls the list. A new list then grows with
                    // each saved row. If a save throws, the transaction rolls back, but mCache
                    // keeps the entries added so far.
                    clearCache();
                    ActiveAndroid.beginTransaction();
                    try {
                    mCache = new ArrayList<>();
                    for (RestPointGrades.Categories.GradeCountTypes c : freshEntries)
                    {
                        CountType countType = fromRest(c);
                        countType.save();
                        mCache.add(countType);
                    }
                    ActiveAndroid.setTransactionSuccessful();
                    } finally {
                        ActiveAndroid.endTransaction();
                    }
                }
            }

            public static void clearCache()
            {
                Logger.d("~~ Cache ~~", "Clearing GradePoint.Categories.CountType' cache ....");
                new Delete().from(CountType.class).execute();
                // mCache is reset after the delete, so the next getAll reloads it from the table.
                mCache = null;
            }

            public static void clearCacheNotDirty()
            {
                Logger.d("~~ Cache ~~", "Clearing GradePoint.Categories.CountType' cache not dirty ....");
                // mCache is not changed here.
                clearCacheNotDirty(CountType.class);
            }
            //endregion
        }
        //endregion

        //region CountToPotMode
        @Table(name = "GradePointCategoryCountToPotModes")
        public static class CountToPotMode extends BaseModelClass
        {

            /**
             * Server id of the mode, matched against Category.countToPotModeId. This type follows
             * the same table-plus-list caching as CountType.
             */
            @Column(name = "ModeId", index = true)
            public long id = -1L;

            @Column(name = "Name")
            public String name = null;

            @Column(name = "Required")
            public boolean required = false;

            //region Rest conversion
            public static CountToPotMode fromRest(final RestPointGrades.Categories.CountToPotModes restObj)
            {
                CountToPotMode dbObj = new CountToPotMode();

                dbObj.id = restObj.id;
                if (restObj.name != null)
                    dbObj.name = restObj.name;
                // required is copied from the service's typeOfCountRequired flag.
                dbObj.required = restObj.typeOfCountRequired;

                return dbObj;
            }
            //endregion

            //region Caching
            private static List<CountToPotMode> mCache = null;

            public static CountToPotMode getWithId(long id)
            {
                // Queries the table directly until the list is filled; after that, only the list
                // is searched.
                if (mCache == null)
                    return new Select().from(CountToPotMode.class).where("ModeId = ?", id).executeSingle();
                for (CountToPotMode m : mCache)
                {
                    if (m.id == id)
                        return m;
                }
                return null;
            }

            public static CountToPotMode getWithInternalId(Long internalId)
            {
                if (mCache == null)
                    return new Select().from(CountToPotMode.class).where("Id = ?", internalId).executeSingle();
                for (CountToPotMode m : mCache)
                {
                    if (internalId != null && internalId.equals(m.getId()))
                        return m;
                }
                return null;
            }

            public static List<CountToPotMode> getAll()
            {
                if (mCache == null)
                    mCache = new Select().from(CountToPotMode.class).execute();
                return mCache;
            }

            public static void setNewCache(List<RestPointGrades.Categories.CountToPotModes> freshEntries)
            {
                if (freshEntries != null)
                {
                    // As with CountType, the table and the list are rebuilt together inside one
                    // transaction.
                    clearCache();
                    ActiveAndroid.beginTransaction();
                    try {
                    mCache = new ArrayList<>();
                    for (RestPointGrades.Categories.CountToPotModes c : freshEntries)
                    {
                        CountToPotMode mode = fromRest(c);
                        mode.save();
                        mCache.add(mode);
                    }
                    ActiveAndroid.setTransactionSuccessful();
                    } finally {
                        ActiveAndroid.endTransaction();
                    }
                }
            }

            public static void clearCache()
            {
                Logger.d("~~ Cache ~~", "Clearing GradePoint.Category.CountToPotMode' cache ....");
                new Delete().from(CountToPotMode.class).execute();
                mCache = null;
            }

            public static void clearCacheNotDirty()
            {
                Logger.d("~~ Cache ~~", "Clearing GradePoint.Category.CountToPotMode' cache not dirty....");
                clearCacheNotDirty(CountToPotMode.class);
            }
            //endregion
        }
        //endregion

    }
    //endregion

    //region Dictionary
    @Table(name = "GradePointDictionaries")
    public static class Dictionary extends BaseModelClass
    {

        /**
         * Server id of the entry, matched against PointGrade.dictionaryId. A grade with an entry
         * set is sent without its grade text.
         */
        @Column(name = "DictionaryId", index = true)
        public long id = -1L;

        @Column(name = "UnitId")
        public long unitId = -1L;

        private Unit mUnit = null;

        @Column(name = "Name")
        public String name = null;

        @Column(name = "Value")
        public String value = null;


        @Override
        public String toString()
        {
            // Returns the name alone, which is null when the service sent none.
            return name;
        }

        public Dictionary()
        {
            super();
        }

        //region Getters
        public Unit getUnit()
        {
            if (mUnit == null && unitId != -1L)
                mUnit = Unit.getUnitWithId(unitId);
            return mUnit;
        }
        //endregion

        //region Rest conversion
        public static Dictionary fromRest(RestPointGrades.Dictionaries restObj)
        {
            Dictionary dbObj = new Dictionary();

            dbObj.id = restObj.id;
            if (restObj.name != null)
                dbObj.name = restObj.name;
            if (restObj.value != null)
                dbObj.value = restObj.value;
            if (restObj.unit != null)
                dbObj.unitId = restObj.unit.id;

            return dbObj;
        }
        //endregion

        //region Caching
        private static List<Dictionary> mCache = null;

        public static Dictionary getWithId(long id)
        {
            // Queries the table directly until the list is filled; after that, only the list is
            // searched, and a miss returns null.
            if (mCache == null)
                return new Select().from(Dictionary.class).where("DictionaryId = ?", id).executeSingle();
            for (Dictionary m : mCache)
            {
                if (m.id == id)
                    return m;
            }
            return null;
        }

        public static Dictionary getWithInternalId(Long internalId)
        {
            if (mCache == null)
                return new Select().from(Dictionary.class).where("Id = ?", internalId).executeSingle();
            for (Dictionary m : mCache)
            {
                if (internalId != null && internalId.equals(m.getId()))
                    return m;
            }
            return null;
        }

        public static List<Dictionary> getAll()
        {
            if (mCache == null)
                mCache = new Select().from(Dictionary.class).execute();
            return mCache;
        }

        public static List<Dictionary> getWithUnit(Unit unit)
        {
            // Filters a copy of getAll's result, because getAll can return the cached list itself
            // and removing from it would shrink the cache.
            List<Dictionary> dictionaries = new ArrayList<>(getAll());
            for (Iterator<Dictionary> iter = dictionaries.iterator(); iter.hasNext(); )
            {
                // Entries are matched by the unit's server id, so an entry with unitId -1 matches
                // only a unit whose id is also -1.
                if (iter.next().unitId != unit.id)
                    iter.remove();
            }
            return dictionaries;
        }

        public static void setNewCache(List<RestPointGrades.Dictionaries> freshEntries)
        {
            if (freshEntries != null)
            {
                clearCache();
                ActiveAndroid.beginTransaction();
                try {
                // The list is rebuilt alongside the table, one entry per saved row.
                mCache = new ArrayList<>();
                for (RestPointGrades.Dictionaries c : freshEntries)
                {
                    Dictionary dictionary = fromRest(c);
                    dictionary.save();
                    mCache.add(dictionary);
                }
                ActiveAndroid.setTransactionSuccessful();
                } finally {
                    ActiveAndroid.endTransaction();
                }
            }
        }

        public static void clearCache()
        {
            Logger.d("~~ Cache ~~", "Clearing PointGrades.Dictionary' cache ....");
            // Nulling mCache means the next getAll reloads from the table instead of returning
            // stale entries.
            mCache = null;
            new Delete().from(Dictionary.class).execute();
        }

        public static void clearCacheNotDirty()
        {
            Logger.d("~~ Cache ~~", "Clearing PointGrades.Dictionary' cache not dirty ....");
            clearCacheNotDirty(Dictionary.class);
        }
        //endregion
    }
    //endregion
}
