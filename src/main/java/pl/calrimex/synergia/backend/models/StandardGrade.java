/*
 * Keeps standard grades, their comments and categories, and the school's scales and allowed values
 * in local tables, and uploads local changes to grades, comments and categories to the server.
 * Server lists arrive through each type's setNewCache: grades, comments and categories replace
 * only the rows not waiting for upload, while scales and types are wiped and rewritten. A
 * category, grade or comment created locally is saved and then queued through saveToRestService. A
 * grade whose category, or a comment whose grade, has no server id yet is tied to that parent's
 * local row by a dependency, and its saveToRest returns false until the parent has a server id.
 * Each saveToRest sends a create, update or delete request and stores the server id from the
 * reply, and getFailureDetails builds the message shown when the server refuses a row.
 */
package pl.calrimex.synergia.backend.models;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import pl.calrimex.synergia.backend.networking.CalrimexRestClient;
import pl.calrimex.synergia.backend.networking.models.RestGrades;
import pl.calrimex.synergia.backend.utils.DatabaseUtils;
import pl.calrimex.synergia.backend.utils.DateUtils;
import pl.calrimex.synergia.backend.utils.LongArray;
import pl.calrimex.synergia.backend.utils.StringArray;
import pl.calrimex.synergia.logger.Logger;

/**
 * A standard grade ("5", "4+", ...) given in a category, stored in GradeStandard. id is the
 * server id, -1 until the server has the grade; getId() is the local row id. The semester and
 * final flags come from the category: a grade in a semester or final category is no ordinary
 * grade and is shown in the table's summary columns.
 */
@Table(name = "GradeStandard")
public class StandardGrade extends BaseGradeClass {
    /**
     * Resource name used in failure reports for grades.
     */
    private static final String RESOURCE_DESCRIPTION = "Ocena";
    /**
     * getComment shows only the first comment found for a grade.
     */
    private static final int DEFAULT_COMMENT_INDEX = 0;

    /**
     * Server id. It stays -1 until saveToRest stores the one from the reply; the local row id is
     * getId().
     */
    @Column(name = "GradeId", index = true)
    public long id = -1L;

    @Column(name = "LessonId", index = true)
    public long lessonId = -1L;

    /**
     * Lesson cached by getLesson. It is not refreshed if lessonId changes afterwards.
     */
    private Lesson mLesson = null;

    @Column(name = "CategoryId")
    public long categoryId = -1L;

    /**
     * Category cached by getCategory. It is read again when its server id no longer matches
     * categoryId.
     */
    private Category mCategory = null;

    @Column(name = "Grade")
    public String grade = "";

    /**
     * Server id of the grade this one improves, -1 for none.
     */
    @Column(name = "ImprovementId")
    public long improvementId = -1L;

    /**
     * A standard grade's long and short display are both its value, e.g. "4+".
     */
    @Override
    public String getDisplayValue() {
        return grade;
    }

    @Override
    public String getShortValue() {
        return grade;
    }

    /**
     * The local row id, which is what dependencies and getWithInternalId use.
     */
    @Override
    public long getInternalId() {
        return getId();
    }

    /**
     * The server id, which is -1 until the grade has been uploaded.
     */
    @Override
    public long getResourceId() {
        return id;
    }

    /**
     * Filled by fromRest from the server, or by calculateProperSemesterNumber in newGrade.
     */
    @Override
    public int getSemester() {
        return semester;
    }

    @Override
    public GradeType getType() {
        return GradeType.STANDARD;
    }

    @Override
    public Date getDate() {
        return date;
    }

    /**
     * Any value other than -1 marks the grade as improving an earlier grade with that server id.
     */
    @Override
    public boolean isImprovement() {
        return improvementId != -1L;
    }

    @Override
    public long getPreviousGradeId() {
        return improvementId;
    }

    /**
     * Looked up once by server id and then kept. A lessonId of -1 leaves the result null.
     */
    @Override
    public Lesson getLesson() {
        if (mLesson == null && lessonId != -1L)
            mLesson = Lesson.getWithId(lessonId);
        return mLesson;
    }

    @Override
    public Category getCategory() {
        // By server id, read again when categoryId has changed; a category not yet on the server
        // is found through the dependency on its local row.
        if (categoryId != -1L && (mCategory == null || mCategory.id != categoryId))
            mCategory = Category.getWithId(categoryId);
        // Reached only when the server-id lookup gave nothing, e.g. right after newGrade with a
        // category created offline and not yet uploaded.
        if (mCategory == null && dependentId != -1L)
            mCategory = Category.getWithInternalId(dependentId);
        return mCategory;
    }

    /**
     * Returns the comments linked to this grade either by its server id or by a dependency on its
     * row; see Comment.getAllForGrade.
     */
    public List<Comment> getComments() {
        return Comment.getAllForGrade(this);
    }

    @Override
    public String getComment() {
        // Gives the empty string, not null, when the grade has no comments.
        List<Comment> comments = getComments();
        return comments.size() > 0 ? comments.get(DEFAULT_COMMENT_INDEX).text : "";
    }

    //region DB methods
    public static StandardGrade fromRest(RestGrades restObj) {
        // Absent pointers keep their -1 defaults, and a null grade keeps the empty string. Here
        // the four flags come from the reply as given, whereas newGrade copies them from the
        // category.
        StandardGrade dbObj = new StandardGrade();
        dbObj.id = restObj.id;
        if (restObj.lesson != null)
            dbObj.lessonId = restObj.lesson.id;
        if (restObj.student != null)
            dbObj.studentId = restObj.student.id;
        if (restObj.category != null)
            dbObj.categoryId = restObj.category.id;
        if (restObj.addedBy != null)
            dbObj.teacherId = restObj.addedBy.id;
        if (restObj.grade != null)
            dbObj.grade = restObj.grade;
        if (restObj.improvement != null)
            dbObj.improvementId = restObj.improvement.id;
        dbObj.date = restObj.date;
        dbObj.semester = restObj.semester;
        dbObj.isSemester = restObj.isSemester;
        dbObj.isSemesterProposition = restObj.isSemesterProposition;
        dbObj.isFinal = restObj.isFinal;
        dbObj.isFinalProposition = restObj.isFinalProposition;
        return dbObj;
    }

    /**
     * Queries the table on every call; grades have no in-memory list.
     */
    public static StandardGrade getWithId(long id) {
        return new Select().from(StandardGrade.class).where("GradeId = ?", id).executeSingle();
    }

    /**
     * Looks the grade up by local row id, the value a dependency stores.
     */
    public static StandardGrade getWithInternalId(Long internalId) {
        return new Select().from(StandardGrade.class).where("Id = ?", internalId).executeSingle();
    }

    /**
     * A null list changes nothing. Otherwise the rows not waiting for upload are replaced by the
     * fresh ones; a fresh grade whose server id a waiting row holds is left out, so a local edit
     * is not doubled.
     */
    public static void setNewCache(List<RestGrades> freshEntries) {
        if (freshEntries != null) {
            // Rows waiting for upload survive this delete, so the lookup below still finds them by
            // server id.
            clearCacheNotDirty();
            // All inserts run in one transaction. If a save throws, setTransactionSuccessful is
            // skipped and the finally block rolls every insert back.
            ActiveAndroid.beginTransaction();
            try {
            for (RestGrades f : freshEntries) {
                // For example, a grade with server id 120 edited offline is still in the table, so
                // the server's copy of 120 is not inserted next to it.
                if (getWithId(f.id) == null)
                    DatabaseUtils.save(fromRest(f));
            }
            ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }
        }
    }

    /**
     * Deletes every grade, including those waiting for upload.
     */
    public static void clearCache() {
        new Delete().from(StandardGrade.class).execute();
    }

    /**
     * Keeps the grades waiting for upload; setNewCache relies on this to avoid doubling them.
     */
    public static void clearCacheNotDirty() {
        Logger.d("~~ Cache ~~", "Clearing StandardGrade' cache not dirty ....");
        clearCacheNotDirty(StandardGrade.class);
    }
    //endregion

    /**
     * categoryInternalId is the category's local row id. The grade takes the category's
     * semester and final flags, is saved, and is queued for upload, then its comment, if any.
     */
    public static StandardGrade newGrade(Date date, long lessonId, long studentId, long categoryInternalId, String grade, String comment) {
        // The category must exist, because its flags are read at once.
        Category category = Category.getWithInternalId(categoryInternalId);
        StandardGrade standardGrade = new StandardGrade();
        standardGrade.date = date;
        standardGrade.lessonId = lessonId;
        standardGrade.studentId = studentId;
        standardGrade.grade = grade;
        // The flags come from the category, not from the caller. For example, a grade in the
        // semester category is sent with isSemester true.
        standardGrade.isSemester = category.isSemester;
        standardGrade.isSemesterProposition = category.isSemesterProposition;
        standardGrade.isFinal = category.isFinal;
        standardGrade.isFinalProposition = category.isFinalProposition;
        // A category not yet on the server is linked by its local row until saveToRest.
        if (category.id == -1L)
            standardGrade.makeDependentOn(category);
        else
            standardGrade.categoryId = category.id;
        // Saved before the upload is queued, so the grade has the local row id that its comment's
        // dependency points to.
        standardGrade.save();
        standardGrade.calculateProperSemesterNumber();
        standardGrade.setCurrentProperTeacherId();
        standardGrade.saveToRestService();
        // A null or empty comment creates no Comment row.
        if (comment != null && !comment.isEmpty())
            Comment.newComment(standardGrade, comment);
        return standardGrade;
    }

    /**
     * NON_DEFAULT leaves out fields that still hold their defaults, so unset -1 ids, null strings
     * and false flags are not sent.
     */
    @JsonInclude(JsonInclude.Include.NON_DEFAULT)
    public static class SavingStructure extends pl.calrimex.synergia.backend.networking.models.BaseModelClass {
        public String date = null;
        public long lesson = -1L;
        public long student = -1L;
        public long category = -1L;
        public String grade = null;
        public boolean isSemester = false,
                isSemesterProposition = false,
                isFinal = false,
                isFinalProposition = false;
    }

    /**
     * Returns true when the server accepted the change, or when a deletion needed no request.
     * Returns false when the category has no server id yet or the reply is missing or an error. An
     * exception is passed to handleSyncError and its result is returned.
     */
    @Override
    public boolean saveToRest() {
        checkIfCanRunNetworkRequests();
        Logger.d("SAVING_FLOW", "StandardGrade.saveToRest called");
        SavingStructure toSend = new SavingStructure();
        toSend.date = DateUtils.formatDateForRestService(date);
        toSend.lesson = lessonId;
        toSend.student = studentId;
        toSend.grade = grade;
        toSend.isSemester = isSemester;
        toSend.isSemesterProposition = isSemesterProposition;
        toSend.isFinal = isFinal;
        toSend.isFinalProposition = isFinalProposition;
        // hasDependency holds while the grade is still tied to a category's local row rather than
        // its server id.
        if (hasDependency()) {
            // Sent only once the category has its server id.
            Category dependence = Category.getWithInternalId(dependentId);
            // A category row that is gone, or one still at -1, blocks the upload; nothing is sent.
            if (dependence == null || dependence.id == -1L) {
                Logger.d("SAVING_FLOW", "Couldn't get category resource ID. Most probably parent was not synced with the server yet!");
                return false;
            }
            // Saved so that the stored row carries the category's server id from now on.
            categoryId = dependence.id;
            save();
        }
        toSend.category = categoryId;

        RestGrades.Reply.SaveReply reply;
        CalrimexRestClient client = getRestClient();
        try {
            // A grade that was never uploaded is deleted without a request: the empty reply counts
            // as success and the row is removed below. Otherwise a grade without a server id is
            // created, and one with an id is updated under it.
            if (isForDeletion)
                reply = id != -1L ? client.deleteStandardGrade(id) : new RestGrades.Reply.SaveReply();
            else
                reply = id == -1L ? client.sendStandardGrade(toSend) : client.sendStandardGrade(id, toSend);
        } catch (Exception ex) {
            return handleSyncError(ex);
        }
        // A null reply or any error message fails the upload without changing the row.
        if (reply == null || reply.errorMessage != null) {
            Logger.d("SAVING_FLOW", "Saving to the service failed!!!! Error: %s", reply == null ? null : reply.errorMessage);
            return false;
        }
        if (isForDeletion) {
            delete();
        } else if (id == -1L && reply.savedOne != null) {
            // Only a first upload stores the new server id; an update keeps its id. After this
            // save, a comment tied to this grade can be sent.
            id = reply.savedOne.id;
            save();
        }
        Logger.d("SAVING_FLOW", "StandardGrade inserted/updated/deleted, id = %d (internal DB.id = %d)", id, getId());
        return true;
    }

    @Override
    public void deleteFromRestService() {
        // Runs the base deletion for the grade, then the same for each of its comments, found by
        // server id or by dependency.
        super.deleteFromRestService();
        for (Comment comment : getComments())
            comment.deleteFromRestService();
    }

    @Override
    public FailureDetails getFailureDetails() {
        // The message names the grade's value, the student, the grade date, the teacher and the
        // creation date, plus the first comment when there is one.
        return new Failure(this, teacherId, RESOURCE_DESCRIPTION) {
            @Override
            public String getStudentDescription() {
                return getStudent().description();
            }

            @Override
            public String getErrorMessage() {
                String comment = getComment();
                return String.format("Nie udało się zsynchronizować oceny %s dla ucznia %s na dzień %s." +
                                " Ocena wystawiona przez nauczyciela %s w dniu %s.%s", grade, getStudentDescription(),
                        dateFormatter.print(new DateTime(date)), getTeacherDescription(), dateFormatter.print(getCreationDate()),
                        comment == null || comment.isEmpty() ? "" : String.format(" Komentarz nauczyciela: %s.", comment));
            }
        };
    }

    /**
     * What the failures report shows of a row of this file that the server refused; each kind
     * gives its own message.
     */
    private abstract static class Failure extends FailureDetails.FailureDetailsBase {
        /**
         * The refused row, whose creation time and last technical errors the report shows.
         */
        private final BaseModelClass row;
        private final long teacherId;
        private final String resource;

        Failure(BaseModelClass row, long teacherId, String resource) {
            this.row = row;
            this.teacherId = teacherId;
            this.resource = resource;
        }

        @Override
        public DateTime getCreationDate() {
            // Built from the row's createdAt field.
            return new DateTime(row.createdAt);
        }

        @Override
        public Long getTeacherId() {
            return teacherId;
        }

        @Override
        public String getTeacherDescription() {
            // The teacher is looked up by id on each call.
            return User.getUser(teacherId).description();
        }

        @Override
        public String getTechnicalErrorMessage() {
            // These pass through the technical error fields stored on the row without changing
            // them.
            return row.lastTechnicalError;
        }

        @Override
        public String getTechnicalPLErrorMessage() {
            return row.lastTechnicalPLError;
        }

        @Override
        public String getResourceDescription() {
            return resource;
        }
    }

    //region Comment
    /**
     * A teacher's comment on a grade, tied to it by the grade's server id or, before the grade
     * has one, by a dependency on its local row.
     */
    @Table(name = "GradeStandardComments")
    public static class Comment extends BaseModelClass implements RestSavingFunctionality {
        private static final String RESOURCE_DESCRIPTION = "Komentarz oceny";

        @Column(name = "CommentId", index = true)
        public long id = -1L;

        @Column(name = "TeacherId")
        public long teacherId = -1L;

        /**
         * Server id of the grade. It is -1 while the comment is tied to a grade's local row
         * instead.
         */
        @Column(name = "GradeId", index = true)
        public long gradeId = -1L;

        @Column(name = "Text")
        public String text = null;

        public static Comment fromRest(RestGrades.Comments restObj) {
            Comment dbObj = new Comment();
            dbObj.id = restObj.id;
            if (restObj.addedBy != null)
                dbObj.teacherId = restObj.addedBy.id;
            if (restObj.grade != null)
                dbObj.gradeId = restObj.grade.id;
            dbObj.text = restObj.text;
            return dbObj;
        }

        public static Comment getWithInternalId(Long internalId) {
            return new Select().from(Comment.class).where("Id = ?", internalId).executeSingle();
        }

        public static List<Comment> getAllForGrade(StandardGrade grade) {
            // The -1 guards stop a grade without a server id from matching every comment whose
            // GradeId is also -1, and the same for comments without a dependency. For example, an
            // offline grade with row id 7 finds only comments whose __dependentId is 7.
            return new Select()
                    .from(Comment.class)
                    .where("GradeId = ? AND GradeId != -1", grade.id)
                    .or("__dependentId = ? AND __dependentId != -1", grade.getId())
                    .execute();
        }

        public static void setNewCache(List<RestGrades.Comments> freshEntries) {
            if (freshEntries != null) {
                // Comments waiting for upload are kept and, as with grades, not doubled by the
                // server copy that has the same id.
                clearCacheNotDirty(Comment.class);
                ActiveAndroid.beginTransaction();
                try {
                for (RestGrades.Comments f : freshEntries) {
                    // Read straight from the table, since comments have no in-memory list.
                    if (new Select().from(Comment.class).where("CommentId = ?", f.id).executeSingle() == null)
                        DatabaseUtils.save(fromRest(f));
                }
                ActiveAndroid.setTransactionSuccessful();
                } finally {
                    ActiveAndroid.endTransaction();
                }
            }
        }

        public static void clearCache() {
            new Delete().from(Comment.class).execute();
        }

        /**
         * The comment is tied to the grade's local row even when the grade already has a server
         * id. saveToRest turns that row into the server id when it sends.
         */
        public static Comment newComment(StandardGrade parent, String text) {
            Comment comment = new Comment();
            comment.text = text;
            comment.teacherId = User.getLoggedUser().id;
            comment.makeDependentOn(parent);
            comment.saveToRestService();
            return comment;
        }

        @JsonInclude(JsonInclude.Include.NON_DEFAULT)
        public static class SavingStructure extends pl.calrimex.synergia.backend.networking.models.BaseModelClass {
            public String text = null;
            public long grade = -1L;
        }

        @Override
        public boolean saveToRest() {
            checkIfCanRunNetworkRequests();
            Logger.d("SAVING_FLOW", "StandardGrade.Comment.saveToRest called");
            // Sent only once its grade has a server id. A deletion needs only the comment's own id,
            // so it goes out even after its grade was deleted.
            StandardGrade parent = dependentId != -1L ? StandardGrade.getWithInternalId(dependentId) : StandardGrade.getWithId(gradeId);
            // For example, a comment on a grade whose server id is still -1 returns false here and
            // is not sent. A deletion skips this check.
            if (!isForDeletion && (parent == null || parent.id == -1L)) {
                Logger.d("SAVING_FLOW", "Couldn't get parent resource ID. Most probably parent was not synced with the server yet!");
                return false;
            }
            SavingStructure toSend = new SavingStructure();
            toSend.text = text;
            // When the parent row is gone, as after the grade was deleted, the stored gradeId is
            // sent instead.
            toSend.grade = parent != null ? parent.id : gradeId;

            RestGrades.Comments.Reply.SaveReply reply;
            CalrimexRestClient client = getRestClient();
            try {
                // As with grades, a comment that was never uploaded is deleted with no request;
                // the empty reply counts as success.
                if (isForDeletion)
                    reply = id != -1L ? client.deleteStandardGradeComment(id) : new RestGrades.Comments.Reply.SaveReply();
                else
                    reply = id == -1L ? client.sendStandardGradeComment(toSend) : client.sendStandardGradeComment(id, toSend);
            } catch (Exception ex) {
                return handleSyncError(ex);
            }
            if (reply == null || reply.errorMessage != null) {
                Logger.d("SAVING_FLOW", "Saving to the service failed!!!! Error: %s", reply == null ? null : reply.errorMessage);
                return false;
            }
            if (isForDeletion) {
                delete();
            } else if (id == -1L && reply.savedOne != null) {
                // gradeId is filled from the parent, so from now on the comment is also found by
                // its grade's server id.
                id = reply.savedOne.id;
                gradeId = parent.id;
                save();
            }
            return true;
        }

        @Override
        public FailureDetails getFailureDetails() {
            return new Failure(this, teacherId, RESOURCE_DESCRIPTION) {
                @Override
                public String getErrorMessage() {
                    return String.format("Nie udało się zsynchronizować komentarza \"%s\" dla oceny. " +
                            "Komentarz dodany przez %s w dniu %s.", text, getTeacherDescription(), dateFormatter.print(getCreationDate()));
                }
            };
        }
    }
    //endregion

    //region Category
    /**
     * A grade category ("Sprawdzian", "Ocena semestralna", ...) for the lessons listed in
     * forLessons. The four flags make it a semester or final category, or a proposal of one.
     */
    @Table(name = "GradeStandardCategories")
    public static class Category extends BaseModelClass implements IGradeCategory, RestSavingFunctionality {
        private static final String RESOURCE_DESCRIPTION = "Kategoria oceny";

        @Column(name = "CategoryId", index = true)
        public long id = -1L;

        @Column(name = "TeacherId")
        public long teacherId = -1L;

        /**
         * -1 means no colour; getColor then returns null without a lookup.
         */
        @Column(name = "ColorId")
        public long colorId = -1L;

        @Column(name = "Name")
        public String name = null;

        @Column(name = "ShortName")
        public String shortName = null;

        @Column(name = "Weight")
        public int weight = 1;

        @Column(name = "CountToAverage")
        public boolean countToTheAverage = true;

        @Column(name = "Obligatory")
        public boolean obligatory = false;

        @Column(name = "IsSemester")
        public boolean isSemester = false;

        @Column(name = "IsSemesterProposition")
        public boolean isSemesterProposition = false;

        @Column(name = "IsFinal")
        public boolean isFinal = false;

        @Column(name = "IsFinalProposition")
        public boolean isFinalProposition = false;

        @Column(name = "ScaleId")
        public long scaleId = -1L;

        @Column(name = "AnnouncementDate")
        public Date announcementDate = null;

        @Column(name = "RealizationDate")
        public Date realizationDate = null;

        /**
         * Server ids of the lessons the category is for; with none listed it is for every
         * lesson.
         */
        @Column(name = "ForLessons")
        public LongArray forLessons = null;

        @Override
        public long id() {
            return id;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getShortName() {
            return shortName;
        }

        /**
         * Categories stored here are never fake, all share order number 1, and none is for
         * improved grades.
         */
        @Override
        public boolean isFakeCategory() {
            return false;
        }

        @Override
        public int getOrderNumber() {
            return 1;
        }

        @Override
        public Color getColor() {
            return colorId != -1L ? Color.getWithId(colorId) : null;
        }

        @Override
        public boolean countToAverage() {
            return countToTheAverage;
        }

        @Override
        public boolean isForImprovedGrades() {
            return false;
        }

        /**
         * Any one of the four flags is enough, so getNormalForLesson drops such a category.
         */
        public boolean isSemesterOrFinal() {
            return isSemester || isSemesterProposition || isFinal || isFinalProposition;
        }

        public Scale getScale() {
            return Scale.getWithId(scaleId);
        }

        @Override
        public String toString() {
            return name;
        }

        /**
         * A teacher, colour or scale missing from the reply keeps -1.
         */
        public static Category fromRest(RestGrades.Categories restObj) {
            Category dbObj = new Category();
            dbObj.id = restObj.id;
            if (restObj.teacher != null)
                dbObj.teacherId = restObj.teacher.id;
            if (restObj.color != null)
                dbObj.colorId = restObj.color.id;
            if (restObj.scale != null)
                dbObj.scaleId = restObj.scale.id;
            dbObj.name = restObj.name;
            dbObj.shortName = restObj.shortName;
            dbObj.weight = restObj.weight;
            dbObj.countToTheAverage = restObj.countTOTheAverage;
            dbObj.obligatory = restObj.obligationToPerform;
            dbObj.isSemester = restObj.isSemester;
            dbObj.isSemesterProposition = restObj.isSemesterProposition;
            dbObj.isFinal = restObj.isFinal;
            dbObj.isFinalProposition = restObj.isFinalProposition;
            dbObj.announcementDate = restObj.announcementDate;
            dbObj.realizationDate = restObj.realizationDate;
            dbObj.forLessons = LongArray.newFromListOfPointers(restObj.forLessons);
            return dbObj;
        }

        //region Caching
        private static List<Category> mCache = null;

        /**
         * A shared list: newCategory appends to it, and the sync and delete paths null it so the
         * next call reads the table again.
         */
        public static List<Category> getAll() {
            if (mCache == null)
                mCache = new Select().from(Category.class).execute();
            return mCache;
        }

        /**
         * Linear search over the list. saveToRest sets the server id on the same object that
         * newCategory put in the list, so the list stays in step after an upload.
         */
        public static Category getWithId(long id) {
            for (Category c : getAll()) {
                if (c.id == id)
                    return c;
            }
            return null;
        }

        public static Category getWithInternalId(Long internalId) {
            for (Category c : getAll()) {
                // Compared with equals because both ids are boxed Longs; == would compare
                // references.
                if (c.getId().equals(internalId))
                    return c;
            }
            return null;
        }

        public static List<Category> getAllForLesson(Lesson lesson) {
            List<Category> result = new ArrayList<>();
            for (Category c : getAll()) {
                // For example, a category with forLessons [5, 9] is offered only for lessons 5 and
                // 9, while a null or empty array offers it for every lesson.
                if (c.forLessons == null || c.forLessons.isEmpty() || c.forLessons.contains(lesson.id))
                    result.add(c);
            }
            return result;
        }

        /**
         * The lesson's categories without the semester and final ones.
         */
        public static List<Category> getNormalForLesson(Lesson lesson) {
            List<Category> result = getAllForLesson(lesson);
            // Walking backwards keeps the indices still to be visited valid while elements are
            // removed.
            for (int i = result.size() - 1; i >= 0; i--) {
                if (result.get(i).isSemesterOrFinal())
                    result.remove(i);
            }
            return result;
        }

        /**
         * A null list changes nothing. Otherwise the rows not waiting for upload are replaced by
         * the fresh ones, except those a waiting row already holds.
         */
        public static void setNewCache(List<RestGrades.Categories> freshEntries) {
            if (freshEntries != null) {
                clearCacheNotDirty();
                ActiveAndroid.beginTransaction();
                try {
                for (RestGrades.Categories f : freshEntries) {
                    if (getWithId(f.id) == null)
                        DatabaseUtils.save(fromRest(f));
                }
                ActiveAndroid.setTransactionSuccessful();
                } finally {
                    ActiveAndroid.endTransaction();
                }
                // Nulled after the inserts, so the next getAll reads the new table contents.
                mCache = null;
            }
        }

        public static void clearCache() {
            // Deletes every category, including those waiting for upload, and forces a reload.
            new Delete().from(Category.class).execute();
            mCache = null;
        }

        public static void clearCacheNotDirty() {
            Logger.d("~~ Cache ~~", "Clearing StandardGrade.Category' cache not dirty....");
            clearCacheNotDirty(Category.class);
        }
        //endregion

        public static Category newCategory(String name, String shortName, long colorId, boolean countToAverage,
                                           boolean obligatory, int weight, Date realizationDate, Date announcementDate,
                                           List<Long> lessonIds, long scaleId) {
            Category category = new Category();
            category.name = name;
            category.shortName = shortName;
            category.colorId = colorId;
            category.countToTheAverage = countToAverage;
            category.obligatory = obligatory;
            category.weight = weight;
            category.realizationDate = realizationDate;
            category.announcementDate = announcementDate;
            category.forLessons = new LongArray(lessonIds);
            category.scaleId = scaleId;
            category.teacherId = User.getLoggedUser().id;
            // Saved before it is queued, so grades can depend on its local row.
            category.save();
            // Added only to a list that is already loaded; an unloaded list will read the saved
            // row when it loads.
            if (mCache != null)
                mCache.add(category);
            category.saveToRestService();
            return category;
        }

        @JsonInclude(JsonInclude.Include.NON_DEFAULT)
        public static class SavingStructure extends pl.calrimex.synergia.backend.networking.models.BaseModelClass {
            public String name = null;
            /**
             * Sent under the JSON key "short".
             */
            @JsonProperty("short")
            public String shortName = null;
            public String realizationDate = null,
                    announcementDate = null;
            public long color = -1L,
                    scale = -1L;
            /**
             * Ints, so that a false (0) differs from the unset -1 and is sent.
             */
            public int countToTheAverage = -1,
                    weight = -1,
                    obligationToPerform = -1;
            public List<Long> forLessons = null;
        }

        @Override
        public boolean saveToRest() {
            checkIfCanRunNetworkRequests();
            Logger.d("SAVING_FLOW", "StandardGrade.Category.saveToRest called");
            SavingStructure data = new SavingStructure();
            data.name = name;
            data.shortName = shortName;
            data.color = colorId;
            data.scale = scaleId;
            data.countToTheAverage = countToTheAverage ? 1 : 0;
            data.obligationToPerform = obligatory ? 1 : 0;
            data.weight = weight;
            data.realizationDate = DateUtils.formatDateForRestService(realizationDate);
            data.announcementDate = DateUtils.formatDateForRestService(announcementDate);
            data.forLessons = forLessons;

            RestGrades.Categories.Reply.SaveReply reply;
            CalrimexRestClient client = getRestClient();
            try {
                // Same choice as for grades: a category never uploaded is deleted with no request,
                // one without a server id is created, and one with an id is updated.
                if (isForDeletion)
                    reply = id != -1L ? client.deleteStandardGradeCategory(id) : new RestGrades.Categories.Reply.SaveReply();
                else
                    reply = id == -1L ? client.sendStandardGradeCategory(data) : client.sendStandardGradeCategory(id, data);
            } catch (Exception ex) {
                return handleSyncError(ex);
            }
            if (reply == null || reply.errorMessage != null) {
                Logger.d("SAVING_FLOW", "Saving to the service failed!!!! Error: %s", reply == null ? null : reply.errorMessage);
                return false;
            }
            if (isForDeletion) {
                delete();
                // The deleted row leaves memory the next time getAll reloads the list.
                mCache = null;
            } else if (id == -1L && reply.savedOne != null) {
                // Once the server id is saved, a grade tied to this category's local row can be
                // sent, since its saveToRest reads the id through getWithInternalId.
                id = reply.savedOne.id;
                save();
            }
            return true;
        }

        @Override
        public FailureDetails getFailureDetails() {
            return new Failure(this, teacherId, RESOURCE_DESCRIPTION) {
                @Override
                public String getErrorMessage() {
                    return String.format("Nie udało się zsynchronizować kategorii \"%s\" dodanej przez nauczyciela %s w dniu %s." +
                                    " Data realizacji: %s, waga: %d%s%s", name, getTeacherDescription(), dateFormatter.print(getCreationDate()),
                            dateFormatter.print(new DateTime(realizationDate)), weight,
                            countToTheAverage ? ", wliczana do średniej" : "", obligatory ? ", obowiązkowa do wykonania" : "");
                }
            };
        }
    }
    //endregion

    //region Scale
    /**
     * A scale of grade values; a category with a scale offers only the scale's types.
     */
    @Table(name = "GradeStandardScales")
    public static class Scale extends BaseModelClass {
        @Column(name = "ScaleId", index = true)
        public long id = -1L;

        @Column(name = "Name")
        public String name = null;

        /**
         * The values of the scale's types.
         */
        @Column(name = "Types")
        public StringArray types = null;

        /**
         * The types whose values the scale lists, in its order; values with no type are left out.
         */
        public List<Type> getTypes() {
            // For example, types ["5", "5+", "x"] with no type whose value is "x" give two types.
            List<Type> result = new ArrayList<>();
            if (types != null) {
                for (String value : types) {
                    Type type = Type.getForGradeValue(value);
                    if (type != null)
                        result.add(type);
                }
            }
            return result;
        }

        @Override
        public String toString() {
            return name;
        }

        private static List<Scale> mCache = null;

        /**
         * Loaded once. setNewCache replaces the list with the objects it has just saved.
         */
        public static List<Scale> getAll() {
            if (mCache == null)
                mCache = new Select().from(Scale.class).execute();
            return mCache;
        }

        public static Scale getWithId(long id) {
            for (Scale s : getAll()) {
                if (s.id == id)
                    return s;
            }
            return null;
        }

        public static void clearCache() {
            new Delete().from(Scale.class).execute();
            mCache = null;
        }

        public static void setNewCache(List<RestGrades.Scales> freshEntries) {
            if (freshEntries != null) {
                // Unlike grades, every stored scale is deleted before the rewrite.
                clearCache();
                ActiveAndroid.beginTransaction();
                List<Scale> fresh = new ArrayList<>();
                try {
                for (RestGrades.Scales f : freshEntries) {
                    Scale scale = new Scale();
                    scale.id = f.id;
                    scale.name = f.name;
                    // A scale without types stores null; getTypes then returns an empty list.
                    scale.types = f.types != null ? new StringArray(f.types) : null;
                    scale.save();
                    fresh.add(scale);
                }
                ActiveAndroid.setTransactionSuccessful();
                } finally {
                    ActiveAndroid.endTransaction();
                }
                // Set only after the commit. If a save throws, the transaction rolls back and
                // mCache stays null from clearCache, so the next getAll reads the table.
                mCache = fresh;
            }
        }
    }
    //endregion

    //region Type
    /**
     * A grade value the school allows, e.g. value "4+" named "dobry plus".
     */
    @Table(name = "GradeStandardTypes")
    public static class Type extends BaseModelClass implements SimpleGradeType {
        @Column(name = "TypeId", index = true)
        public long id = -1L;

        @Column(name = "Name")
        public String name = null;

        @Column(name = "Value")
        public String value = null;

        @Override
        public String getValue() {
            return value;
        }

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return value;
        }

        private static List<Type> mCache = null;

        public static List<Type> getAll() {
            if (mCache == null)
                mCache = new Select().from(Type.class).execute();
            return mCache;
        }

        public static Type getForGradeValue(String value) {
            for (Type t : getAll()) {
                // An exact, case-sensitive match where the first type with that value wins. A null
                // value matches nothing.
                if (t.value != null && t.value.equals(value))
                    return t;
            }
            return null;
        }

        public static boolean isGradeAllowed(String value) {
            return getForGradeValue(value) != null;
        }

        /**
         * The types whose value is a whole number, "1" to "6", in ascending order.
         */
        public static List<Type> getStandardNumericTypes() {
            List<Type> result = new ArrayList<>();
            for (Type t : getAll()) {
                // The \d+ pattern keeps whole-number values only, so "4+" is left out and
                // Integer.valueOf below can parse each value kept.
                if (t.value != null && t.value.matches("\\d+"))
                    result.add(t);
            }
            Collections.sort(result, new Comparator<Type>() {
                @Override
                public int compare(Type lhs, Type rhs) {
                    // Compares the values as numbers, so "10" sorts after "2", which a string
                    // compare would not do.
                    return Integer.valueOf(lhs.value).compareTo(Integer.valueOf(rhs.value));
                }
            });
            return result;
        }

        public static void clearCache() {
            new Delete().from(Type.class).execute();
            mCache = null;
        }

        public static void setNewCache(List<RestGrades.Types> freshEntries) {
            if (freshEntries != null) {
                // As with scales, every stored type is deleted before the rewrite.
                clearCache();
                ActiveAndroid.beginTransaction();
                List<Type> fresh = new ArrayList<>();
                try {
                for (RestGrades.Types f : freshEntries) {
                    Type type = new Type();
                    type.id = f.id;
                    type.name = f.name;
                    type.value = f.value;
                    type.save();
                    fresh.add(type);
                }
                ActiveAndroid.setTransactionSuccessful();
                } finally {
                    ActiveAndroid.endTransaction();
                }
                // Set only after the commit. After a rollback the list stays null and the next
                // getAll reads the table.
                mCache = fresh;
            }
        }
    }
    //endregion
}
