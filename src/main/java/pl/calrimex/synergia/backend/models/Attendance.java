/*
 * Stores attendance records in a local ActiveAndroid table, filled from REST models through
 * fromRest and setCache, and queried by lesson, student, date and lesson number. Related lesson,
 * student, creator and type objects are loaded lazily on first access and cached in private
 * fields. New records come from newAttendance, which saves locally before starting the upload.
 * saveToRest then creates, updates or deletes on the server, depending on isForDeletion and
 * whether id holds a server id, and writes the returned id back. The nested Type table holds
 * attendance types, with a static list cache that its lookups share and that its clearCache
 * resets.
 */
package pl.calrimex.synergia.backend.models;

import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

import pl.calrimex.synergia.backend.networking.CalrimexRestClient;
import pl.calrimex.synergia.backend.networking.models.Attendances;
import pl.calrimex.synergia.backend.utils.DatabaseUtils;
import pl.calrimex.synergia.backend.utils.DateUtils;
import pl.calrimex.synergia.logger.Logger;

@Table(name = "Attendances")
public class Attendance extends BaseModelClass implements RestSavingFunctionality {
    /**
     * Server-side id. Empty or null means the record has not been uploaded yet, which makes
     * saveToRest create it rather than update it.
     */
    @Column(name = "AttendanceId", index = true)
    public String id = "";
    /**
     * -1 here and in the other id fields means no reference. The lazy getters skip the lookup for
     * -1 and return null.
     */
    @Column(name = "LessonId", index = true)
    public long lessonId = -1;
    @Column(name = "StudentId", index = true)
    public long studentId = -1;
    @Column(name = "GradeCard")
    public long gradeCardId = -1;
    @Column(name = "TripId")
    public long tripId = -1;
    /**
     * Stored with the time cleared by fromRest and newAttendance, so the date queries below match
     * it against DateUtils.clearTime of their argument.
     */
    @Column(name = "Date", index = true)
    public Date date = null;
    @Column(name = "AddedAt")
    public Date addedAt = null;
    @Column(name = "LessonNo", index = true)
    public int lessonNo = -1;
    @Column(name = "SemesterNo")
    public int semesterNo = -1;
    @Column(name = "TypeId")
    public long typeId = -1;
    @Column(name = "CreatorId")
    public long creatorId = -1;
    @Column(name = "Comment")
    public String comment = "";

    /**
     * Lazy caches filled by lesson(), student(), type() and creator(). Only type() reloads when
     * its id field changes afterwards.
     */
    private Lesson mLesson = null;
    private User mStudent = null;
    private Type mType = null;
    private User mCreator = null;

    private static final String RESOURCE_DESCRIPTION = "Obecność na zajęciach";

    /**
     * Loads the lesson once; after that the cached object is returned even if lessonId is changed.
     */
    public Lesson lesson() {
        if (mLesson == null && lessonId != -1) {
            mLesson = Lesson.getWithId(this.lessonId);
        }

        return mLesson;
    }

    public User student() {
        if (mStudent == null && studentId != -1) {
            mStudent = User.getUser(this.studentId);
        }

        return mStudent;
    }

    public boolean isTrip() {
        return tripId != -1;
    }

    /**
     * Reloads when nothing is cached yet or when typeId changed after caching. For example, a
     * cached type 4 with typeId now 7 triggers a new lookup.
     */
    public Type type() {
        if ((mType == null && typeId != -1) || (mType != null && mType.id != typeId)) {
            mType = Type.getWithId(typeId);
        }
        return mType;
    }

    /**
     * A record whose type cannot be resolved, including typeId -1, counts as standard.
     */
    public boolean isStandardTypeAttendance() {
        if (type() == null) {
            return true;
        }

        return type().isStandard;
    }

    public User creator(){
        if (mCreator == null && creatorId != -1){
            mCreator = User.getUser(this.creatorId);
        }

        return mCreator;
    }

    @Override
    public FailureDetails getFailureDetails() {
        // The anonymous details object reads the record's fields when its methods are called, not
        // when it is created, so later changes to the record show up in the messages.
        return new FailureDetails.FailureDetailsBase() {
            @Override
            public DateTime getCreationDate() {
                return new DateTime(createdAt);
            }

            @Override
            public Long getTeacherId() {
                return creatorId;
            }

            @Override
            public String getTeacherDescription() {
                return creator().description();
            }

            @Override
            public String getStudentDescription() {
                return student().description();
            }

            @Override
            public String getErrorMessage() {
                // This local variable shadows the field, hence the explicit Attendance.this
                // qualifier. It stays empty unless the teacher left a non-empty comment, which is
                // then appended after the main sentence.
                String comment = "";
                if (Attendance.this.comment != null && !Attendance.this.comment.isEmpty())
                    comment = String.format(" Komentarz nauczyciela: %s.", Attendance.this.comment);
                // Needs type(), lesson() with its subject(), student() and creator() to resolve to
                // objects, since each is dereferenced while the message is built.
                return String.format("Nie udało się ustawić obecności \"%s\" uczniowi %s na lekcji numer %d (%s) w dniu %s. Obecność ustawiana była przez nauczyciela %s w dniu %s o godzinie %s.%s",
                        type().name,
                        getStudentDescription(),
                        lessonNo,
                        lesson().subject().name,
                        dateFormatter.print(new DateTime(date)),
                        getTeacherDescription(),
                        dateFormatter.print(getCreationDate()),
                        timeFormatter.print(getCreationDate()),
                        comment
                );
            }

            @Override
            public String getTechnicalErrorMessage() {
                return lastTechnicalError;
            }

            @Override
            public String getResourceDescription() {
                return RESOURCE_DESCRIPTION;
            }
        };
    }

    public static Attendance getWithId(@NonNull String id) {
        // Looks up by server id, not by the local row id; getWithInternalId below takes the local
        // one.
        return new Select().from(Attendance.class).where("AttendanceId = ?", id).executeSingle();
    }

    public static Attendance getWithInternalId(final Long id){
        return BaseModelClass.<Attendance>load(Attendance.class, id);
    }

    public static List<Attendance> getAll() {
        return queryForAllValid(Attendance.class).execute();
    }

    /**
     * Loads every valid attendance and filters in memory. A realization lessonId or virtualClassId
     * of -1 drops that condition, and the row's student must be in the realization's student list
     * as judged by contains.
     */
    public static List<Attendance> getAllForRealization(@NonNull Realization realization) {
        List<Attendance> results = new ArrayList<>();
        List<User> realizationStudents = User.getAllForRealization(realization);
        for (Attendance p : getAll()) {

            // For a virtual class realization, only rows on that class's lesson pass. For example,
            // lessonId -1 and a virtual class whose lesson is 12 keeps rows with lessonId 12 on
            // the same day and lesson number.
            if (DateUtils.same(p.date, realization.date) &&
                    p.lessonNo == realization.lessonNo &&
                    (realization.lessonId == -1 || realization.lessonId == p.lessonId) &&
                    (realization.virtualClassId == -1 || realization.virtualClass().lessonId == p.lessonId) &&
                    realizationStudents.contains(p.student())) {
                results.add(p);
            }
        }
        return results;
    }

    /**
     * Matches the whole day against the time-cleared stored date, so rows for every lesson number
     * on that day are returned.
     */
    public static List<Attendance> getForStudentLessonAndDate(@NonNull User student, @NonNull Lesson lesson, @NonNull Date date) {
        return queryForAllValid(Attendance.class)
                .where("StudentId = ?", student.id)
                .where("LessonId = ?", lesson.id)
                .where("Date = ?", DateUtils.clearTime(date).getTime())
                .execute();
    }

    public static List<Attendance> getAllForLessonAndDate(@NonNull Lesson lesson, @NonNull Date date) {
        return queryForAllValid(Attendance.class)
                .where("LessonId = ?", lesson.id)
                .where("Date = ?", DateUtils.clearTime(date).getTime())
                .execute();
    }

    /**
     * The where and and calls are all joined with AND, narrowing the day to one lesson number.
     */
    public static List<Attendance> getAllForLessonDateLessonNo(long lessonId, Date date, int lessonNo) {
        return queryForAllValid(Attendance.class)
                .where("LessonId = ?", lessonId)
                .and("Date = ?", DateUtils.clearTime(date).getTime())
                .and("LessonNo = ?", lessonNo)
                .execute();
    }

    /**
     * Returns null when nothing matches; if several rows match, executeSingle yields only the
     * first one the query returns.
     */
    public static Attendance getForStudentLessonDateLessonNo(long studentId, long lessonId, Date date, int lessonNo) {
        return queryForAllValid(Attendance.class)
                .where("LessonId = ?", lessonId)
                .and("StudentId = ?", studentId)
                .and("Date = ?", DateUtils.clearTime(date).getTime())
                .and("LessonNo = ?", lessonNo)
                .executeSingle();
    }

    /**
     * Returns attendances with the same lesson, type and student recorded on more than one lesson
     * number in the range. Only students whose rows cover blockLength lesson numbers are kept, with
     * one row per student. Example: lessons 3 to 5 give blockLength 3.
     */
    public static List<Attendance> getAllForBlockLesson(long lessonId, Date date, int firstLessonNo, int lastLessonNo) {
        // Each kept student must appear on exactly this many distinct lesson numbers within the
        // range.
        int blockLength = lastLessonNo - firstLessonNo + 1;

        // The subquery joins each row to another row with the same lesson, type and student but a
        // different lesson number, so a student with a single row, or with different types per
        // lesson, has no match. Grouping by student then counts distinct lesson numbers. The
        // groupBy text also closes the subquery and adds the outer filter, so rows on lessons 3
        // and 4 give a count of 2 and are dropped when blockLength is 3. Columns the subquery does
        // not carry are filled with constant 0.
        return new Select("0 as createdAt, " +
                "0 as __current, " +
                "0 as __dependentId, " +
                "0 as __dependentOn, " +
                "0 as __dirty, " +
                "0 as __failedOnSave, " +
                "0 as __toDelete, " +
                "0 as modifiedAt, " +
                "0 as synchedAt, " +
                "0 as AddedAt, " +
                "att.Id, " +
                "att.Comment, " +
                "att.CreatorId, " +
                "att.Date, " +
                "att.GradeCard, " +
                "att.AttendanceId, " +
                "att.LessonId, " +
                "att.LessonNo, " +
                "att.SemesterNo, " +
                "att.StudentId, " +
                "att.TripId, " +
                "att.TypeId\n" +
                "FROM ( SELECT att1.Id, " +
                "att1.Comment, " +
                "att1.CreatorId, " +
                "att1.Date, " +
                "att1.GradeCard, " +
                "att1.AttendanceId, " +
                "att1.LessonId, " +
                "att1.LessonNo, " +
                "att1.SemesterNo, " +
                "att1.StudentId, " +
                "att1.TripId, " +
                "att1.TypeId, " +
                "count(DISTINCT att1.LessonNo) lessonCount")
                .from(Attendance.class).as("att1")

                .join(Attendance.class).as("att2")
                .on("att1.LessonId = att2.LessonId " +
                        "AND att1.TypeId = att2.TypeId " +
                        "AND att1.LessonNo <> att2.LessonNo " +
                        "AND att1.StudentId = att2.StudentId")
                .where("att1.LessonId = ?", lessonId)
                .and("att1.Date = ?", DateUtils.clearTime(date).getTime())
                .and("att1.LessonNo BETWEEN ? AND ?", firstLessonNo, lastLessonNo)
                .and("att1.__toDelete = 0")
                .groupBy("(att1.StudentId)) as att" +
                        " where att.lessonCount = " + String.valueOf(blockLength))
                .execute();
    }

    /**
     * Each student's lesson is resolved separately through the virtual class, and students with no
     * lesson are skipped.
     */
    public static List<Attendance> getAllForVirtualClassAndDate(@NonNull VirtualClass virtualClass, @NonNull Date date) {
        List<Attendance> allAttendances = new ArrayList<>();

        for (User s : virtualClass.getAllStudents()) {
            Lesson l = virtualClass.getLessonForStudent(s);
            if (l == null) continue;

            for (Attendance a : getForStudentLessonAndDate(s, l, date)) {
                if (a != null) {
                    allAttendances.add(a);
                }
            }
        }

        return allAttendances;
    }

    /**
     * Chooses the query by the runtime class and throws for anything other than Lesson or
     * VirtualClass.
     */
    public static Map<User, Attendance> getAllForThisAndDate(@NonNull BaseModelClass instance, @NonNull Date date) {
        List<Attendance> attendances;
        if (instance instanceof Lesson) {
            Lesson lesson = (Lesson) instance;
            attendances = Attendance.getAllForLessonAndDate(lesson, date);
        } else if (instance instanceof VirtualClass) {
            VirtualClass vc = (VirtualClass) instance;
            attendances = Attendance.getAllForVirtualClassAndDate(vc, date);
        } else {
            throw new UnsupportedOperationException(
                    "Cannot call getAllForThisAndDate() with object different than Lesson or VIrtualClass");
        }

        if (attendances == null) {
            return null;
        }

        // Keyed by student, so when one student has several rows on the day, for example lesson
        // numbers 2 and 3, the later row in the list replaces the earlier one.
        Map<User, Attendance> allAttendances = new HashMap<>();
        for (Attendance a : attendances) {
            allAttendances.put(a.student(), a);
        }

        return allAttendances;
    }

    /**
     * Copies scalar fields directly and takes ids from nested references only when they are
     * present, leaving -1 otherwise. The comment is copied as is, possibly null, and the returned
     * object is not saved.
     */
    public static @Nullable
    Attendance fromRest(@NonNull pl.calrimex.synergia.backend.networking.models.Attendances rest) {
        Attendance n = new Attendance();

        n.id = rest.id;
        if(rest.lesson != null){
            n.lessonId = rest.lesson.id;
        }
        if(rest.student != null){
            n.studentId = rest.student.id;
        }
        if(rest.gradeCard != null){
            n.gradeCardId = rest.gradeCard.id;
        }
        if(rest.trip != null){
            n.tripId = rest.trip.id;
        }
        if(rest.date != null){
            n.date = DateUtils.clearTime(rest.date);
        }
        if(rest.addDate != null){
            n.addedAt = DateUtils.stringToDate(rest.addDate);
        }
        n.lessonNo = rest.lessonNo;
        n.semesterNo = rest.semesterNo;
        if(rest.type != null){
            n.typeId = rest.type.id;
        }
        if(rest.addedBy != null){
            n.creatorId = rest.addedBy.id;
        }
        n.comment = rest.comment;

        return n;
    }

    /**
     * clearCacheOnlyClean runs before the transaction opens. Every converted model is then saved
     * inside one transaction, so either all inserts commit or endTransaction rolls them back when
     * an exception skips setTransactionSuccessful.
     */
    public static void setCache(@NonNull List<pl.calrimex.synergia.backend.networking.models.Attendances> models) {
        clearCacheOnlyClean();
        ActiveAndroid.beginTransaction();
        try {
        for (pl.calrimex.synergia.backend.networking.models.Attendances rest : models) {
            DatabaseUtils.save(fromRest(rest));
        }
        ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * The local save comes first, so the record has a row id before saveToRestService is called.
     * The creator is always the logged-in user.
     */
    public static Attendance newAttendance(@NonNull Date date,
                                           int lessonNo,
                                           long lessonId,
                                           long studentId,
                                           long typeId,
                                           String comment) {

        Attendance att = new Attendance();
        att.date = DateUtils.clearTime(date);
        att.lessonNo = lessonNo;
        att.lessonId = lessonId;
        att.studentId = studentId;
        att.typeId = typeId;
        att.comment = comment;
        att.creatorId = User.getLoggedUser().id;
        att.save();
        att.saveToRestService();
        return att;
    }

    // METHODS USED TO SAVE DATA TO REST SERVICE //

    @JsonInclude(JsonInclude.Include.NON_DEFAULT)
    public static class SavingStructure extends pl.calrimex.synergia.backend.networking.models.BaseModelClass {
        /**
         * Class-level NON_DEFAULT makes Jackson omit fields still equal to a default-constructed
         * instance, so a null or -1 field here is left out of the request body.
         */
        public String date = null;
        public int lessonNo = -1;
        public long lesson = -1;
        public long student = -1;
        public long type = -1;
        public String comment = null;
    }

    @Override
    public boolean saveToRest() {
        // Network calls block, so this refuses to run on the main thread; callers go through
        // saveToRestService instead.
        if (Looper.myLooper() == Looper.getMainLooper())
            throw new UnsupportedOperationException("saveToRest() method cannot be called from UI thread."
                    + "It shouldn't be used by client directly. Use saveToRestService() method instead.");

        Logger.d("SAVING_FLOW", "Attendance.saveToRest called");
        // The same payload is built for all branches, although the delete call sends only the id.
        SavingStructure data = new SavingStructure();
        data.date = DateUtils.formatDateForRestService(date);
        data.lessonNo = lessonNo;
        data.lesson = lessonId;
        data.student = studentId;
        data.type = typeId;
        data.comment = comment;

        if (isForDeletion) {
            Logger.d("SAVING_FLOW", "DELETE Attendance with id = %s internalId = %d", id, this.getId());
        } else {
            Logger.d("SAVING_FLOW", "Data to update: %s\n", data.toString());
        }

        Attendances.Reply.SaveReply reply;
        CalrimexRestClient client = getRestClient();

        try {
            // A record marked for deletion that has no server id makes no server call; an empty
            // reply object goes on to the checks below.
            if (this.isForDeletion) {
                if (this.id == null || this.id.isEmpty()) {
                    reply = new Attendances.Reply.SaveReply();
                } else {
                    reply = client.deleteAttendance(id);
                }
            } else if (this.id == null || this.id.isEmpty()) {
                // No server id yet means a create; otherwise the update call carries the id.
                reply = client.sendAttendance(data);
            } else {
                reply = client.sendAttendance(this.id, data);
            }
        } catch (Exception e) {
            //couldn't save data to the service
            return handleSyncError(e);
        }

        // A missing reply, or one with an error message, ends the attempt with false and leaves
        // the local row as it is.
        if (reply == null || reply.errorMessage != null) {
            Logger.d("SAVING_FLOW", "Saving to the service failed!!!! Marking record as a invalid. Error: %s", reply == null ? null : reply.errorMessage);
            return false;
        }

        // On success, a deleted record is removed locally. A new record stores the server id from
        // savedOne and saves again, so later calls update instead of create. An update needs no
        // local write.
        if (this.isForDeletion) {
            long id = getId();
            String restId = this.id;
            delete();
            Logger.d("SAVING_FLOW", "Attendance with id = %s (internal DB.id = %d) DELETED!", restId, id);
        } else if(this.id == null || this.id.isEmpty()){
            this.id = reply.savedOne.id;
            save();
            Logger.d("SAVING_FLOW", "Attendance inserted/updated with new id = %s (internal DB.id = %d)", this.id, this.getId());
        }

        //success
        return true;
    }

    /**
     * Removes only the rows the base class's clean-only delete query selects, whereas clearCache
     * empties the whole table.
     */
    public static void clearCacheOnlyClean() {
        BaseModelClass.<Attendance>deleteQueryOnlyClean(Attendance.class).execute();
    }

    public static void clearCache() {
        new Delete().from(Attendance.class).execute();
    }

    /**
     * Attendance type table with the static list mCache shared by getWithId, getAll and setCache.
     * Non-standard types can point to a parent type.
     */
    @Table(name = "AttendanceTypes")
    public static class Type extends BaseModelClass {

        @Column(name = "TypeId", index = true)
        public long id = -1;
        @Column(name = "Name")
        public String name = "";
        @Column(name = "Short")
        public String shortName = "";
        @Column(name = "Standard")
        public boolean isStandard = true;
        /**
         * Opaque black in ARGB until fromRest sets a color.
         */
        @Column(name = "Color")
        public int color = 0xFF000000;
        @Column(name = "IsPresenceKind")
        public boolean isPresenceKind = false;
        @Column(name = "ParentType")
        public long parentId = -1;
        private Type mParentType = null;
        @Column(name = "OrderField")
        public int order = -1;
        /**
         * Null means not loaded, and getWithId then queries the table. A loaded list is searched
         * without touching the database.
         */
        private static List<Type> mCache;
        private Type mRootType = null;

        /**
         * Standard types never report a parent, whatever parentId holds.
         */
        public Type parentType() {
            if (this.isStandard) {
                return null;
            }

            if (mParentType == null && parentId != -1) {
                mParentType = getWithId(this.parentId);
            }

            return mParentType;
        }

        /**
         * Walks the parent chain once and memoizes the result; a type without a parent is its own
         * root. For example, custom type C with custom parent B, whose parent A is standard, gives
         * A.
         */
        public Type getRootType() {
            if (mRootType == null) {
                mRootType = this;
                while (mRootType.parentType() != null) {
                    mRootType = mRootType.parentType();
                }
            }
            return mRootType;
        }

        /**
         * Recurses to the root and returns its color, so a custom type with a standard parent
         * shows the parent's color instead of its own.
         */
        public int parentTypeColor() {
            if (parentType() != null) {
                return parentType().parentTypeColor();
            }

            return color;
        }

        /**
         * With the cache loaded, a missing id returns null without a database query.
         */
        public static Type getWithId(@NonNull Long id) {
            if (mCache == null) {
                return new Select().from(Type.class).where("TypeId = ?", id).executeSingle();
            } else {
                for (Type i : mCache) {
                    if (i.id == id) {
                        return i;
                    }
                }
            }

            return null;
        }

        public static Type getWithInternalId(final Long id){
            return BaseModelClass.<Type>load(Type.class, id);
        }

        public static List<Type> getAll() {
            if (mCache == null) {
                mCache = new Select().from(Type.class).execute();
            }

            return mCache;
        }

        /**
         * Always queries the table, neither using nor filling mCache.
         */
        public static List<Type> getAllSorted() {
            return new Select().from(Type.class).orderBy("OrderField ASC").execute();
        }

        /**
         * Standard types take their color from the rgb hex string with a leading # added. Custom
         * types take it from the referenced color record and keep their parent id. The default
         * color stays when rgb is empty or the customRgb id is -1.
         */
        public static @Nullable
        Type fromRest(@NonNull pl.calrimex.synergia.backend.networking.models.Attendances.Type rest) {
            Attendance.Type n = new Attendance.Type();
            n.id = rest.id;
            n.isStandard = rest.isStandard;
            n.name = rest.name;
            n.isPresenceKind = rest.isPresenceKind;
            n.shortName = rest.shortName;
            n.order = rest.order;

            if (n.isStandard) {
                if (!rest.rgb.isEmpty()) {
                    n.color = android.graphics.Color.parseColor("#" + rest.rgb);
                }
            } else {
                if (rest.customRgb.id != -1) {
                    n.color = Color.getWithId(rest.customRgb.id).rgb;
                }

                if (rest.parentType != null) {
                    n.parentId = rest.parentType.id;
                }
            }

            return n;
        }

        /**
         * An empty list is ignored and the stored types are kept. Otherwise the table is emptied,
         * the new types are saved and mCache is replaced, all within one transaction.
         */
        public static void setCache(@NonNull List<pl.calrimex.synergia.backend.networking.models.Attendances.Type> types) {
            if (types.size() > 0) {
                ActiveAndroid.beginTransaction();
                try {
                    List<Type> forCache = new ArrayList<>();
                    clearCache();
                    for (pl.calrimex.synergia.backend.networking.models.Attendances.Type resource : types) {
                        forCache.add(fromRest(resource));
                    }
                    DatabaseUtils.saveAll(forCache);
                    mCache = forCache;
                    ActiveAndroid.setTransactionSuccessful();
                } finally {
                    ActiveAndroid.endTransaction();
                }
            }
        }

        /**
         * Also resets mCache, so the next lookup rereads the table.
         */
        public static void clearCache() {
            new Delete().from(Type.class).execute();
            Logger.d("~~ Cache ~~", "Clearing Attendances.Types' cache ....");
            mCache = null;
        }

        /**
         * Equal only when the base class's equals also holds and the server type ids match.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Type)) return false;
            if (!super.equals(o)) return false;

            Type Type = (Type) o;

            return id == Type.id;
        }

        /**
         * Truncates the long id to int; equal ids still give equal hashes, keeping this consistent
         * with equals.
         */
        @Override
        public int hashCode() {
            return (int) id;
        }
    }
}
