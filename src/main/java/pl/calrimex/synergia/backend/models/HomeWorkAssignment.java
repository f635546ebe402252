/*
 * Stores homework assignments as ActiveAndroid rows, builds them from REST replies and sends local
 * changes back to the REST service. The teacher, students, virtual class, lesson and category are
 * kept as id columns. Each is turned into an object on first use and held in a non-persisted
 * field, and onReload clears those fields. Queries skip rows whose __toDelete flag is set and
 * narrow by virtual class or lesson and by due date. The nested Category class keeps its own table
 * plus an in-memory list that getAll loads and clearCache resets.
 */
package pl.calrimex.synergia.backend.models;

import android.content.Context;
import android.os.Looper;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;

import org.joda.time.DateTime;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.backend.networking.CalrimexRestClient;
import pl.calrimex.synergia.backend.networking.models.RestHomeWorkAssignments;
import pl.calrimex.synergia.backend.utils.DatabaseUtils;
import pl.calrimex.synergia.backend.utils.DateUtils;
import pl.calrimex.synergia.backend.utils.LongArray;
import pl.calrimex.synergia.dialogs.SimpleDialog;
import pl.calrimex.synergia.logger.Logger;

@SuppressWarnings("unused")
@Table(name = "HomeWorkAssignments")
public class HomeWorkAssignment extends BaseModelClass implements RestSavingFunctionality {

    private static final String RESOURCE_DESCRIPTION = "Zadanie domowe";
    /**
     * Static, so one switch is shared by every instance and caller; it starts enabled and only
     * setModuleEnabled changes it.
     */
    private static boolean mIsModulEnabled = true;

    // Latest due date first
    public static Comparator<HomeWorkAssignment> DueDateComparator = new Comparator<HomeWorkAssignment>() {
        @Override
        public int compare(HomeWorkAssignment first, HomeWorkAssignment second) {
            return Long.compare(second.dueDate.getTime(), first.dueDate.getTime());
        }
    };

    public static boolean isModuleEnabled() {
        return mIsModulEnabled;
    }

    public static void setModuleEnabled(boolean isModuleEnabled) {
        HomeWorkAssignment.mIsModulEnabled = isModuleEnabled;
    }

    /**
     * Returns false after showing a dialog built from the module-off title and message resources
     * when the switch is off, so callers should stop before creating a new assignment.
     */
    public static boolean canAddHomeWorkAssignments(Context ctx) {
        if (mIsModulEnabled) {
            return true;
        } else {
            SimpleDialog.showSimpleDialogFor(ctx, ctx.getString(R.string.homework_assignemnts_module_turned_off_title), ctx.getString(R.string.homework_assignemnts_module_turned_off_message));
            return false;
        }
    }

    /**
     * Server-side id, separate from ActiveAndroid's internal Id returned by getId(). It stays -1
     * until the service confirms a create, and saveToRest uses -1 to choose between create and
     * update.
     */
    @Column(name = "HomeWorkId", index = true)
    public long id = -1;

    @Column(name = "TeacherId", index = true)
    private long teacherId = -1;
    /**
     * Not a column, so it is never persisted; it is filled lazily from teacherId and cleared by
     * onReload.
     */
    private User mTeacher = null;

    @Column(name = "Students")
    private LongArray students = null;
    private List<User> mStudents = null;

    @Column(name = "Date", index = true)
    private Date date = null;

    @Column(name = "DueDate", index = true)
    private Date dueDate = null;

    @Column(name = "Text")
    private String text = "";

    @Column(name = "Topic")
    private String topic = "";

    @Column(name = "VirtualClassId", index = true)
    private long virtualClassId = -1;
    private VirtualClass mVirtualClass = null;

    @Column(name = "LessonId", index = true)
    private long lessonId = -1;
    private Lesson mLesson = null;

    /**
     * -1 means no category; getErrorMessage then falls back to the fake category's name.
     */
    @Column(name = "CategoryId")
    private long categoryId = -1;
    private Category mCategory = null;


    /**
     * If User.getUser returns null, the cache stays null and the lookup is repeated on the next
     * call; -1 skips the lookup entirely.
     */
    public User getTeacher() {
        if (mTeacher == null && teacherId != -1) {
            mTeacher = User.getUser(teacherId);
        }

        return mTeacher;
    }

    /**
     * Returns null when no student ids are stored. Each id is added in order with whatever
     * User.getUser returns, without filtering out nulls.
     */
    public List<User> getStudents() {
        if (mStudents == null && students != null) {
            mStudents = new ArrayList<>();
            for (long userId : students) {
                User user = User.getUser(userId);
                mStudents.add(user);
            }
        }

        return mStudents;
    }

    public VirtualClass getVirtualClass() {
        if (mVirtualClass == null && virtualClassId != -1) {
            mVirtualClass = VirtualClass.getWithId(virtualClassId);
        }

        return mVirtualClass;
    }

    public Lesson getLesson() {
        if (mLesson == null && lessonId != -1) {
            mLesson = Lesson.getWithId(lessonId);
        }

        return mLesson;
    }

    public Category getCategory() {
        if (mCategory == null && categoryId != -1) {
            mCategory = Category.getWithId(categoryId);
        }

        return mCategory;
    }

    /**
     * Only this relation id has a setter; clearing mCategory makes the next getCategory resolve
     * the new id instead of returning the old object.
     */
    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
        mCategory = null;
    }

    public Date getDueDate() {
        return dueDate;
    }

    public long getLessonId() {
        return lessonId;
    }

    public long getTeacherId() {
        return teacherId;
    }

    public long getVirtualClassId() {
        return virtualClassId;
    }

    public Date getDate() {
        return date;
    }

    public String getTopic() {
        return topic;
    }

    public String getText() {
        return text;
    }

    public void setText(String newValue) {
        this.text = newValue;
    }

    public void setTopic(String newValue) {
        this.topic = newValue;
    }

    public void setDueDate(Date newValue) {
        this.dueDate = newValue;
    }

    public void setDate(Date newValue) {
        this.date = newValue;
    }

    /**
     * Null users are skipped rather than stored as ids, and mStudents is reset so getStudents
     * rebuilds from the new ids. A null list throws a NullPointerException from the loop.
     */
    public void setStudents(List<User> newValue) {
        this.mStudents = null;
        this.students = new LongArray();

        for (User user : newValue) {
            if (user != null) {
                this.students.add(user.id);
            }
        }
    }

    /**
     * The cached related objects were resolved from the old column values, so they are dropped and
     * fetched again from the reloaded ids.
     */
    @Override
    protected void onReload() {
        super.onReload();

        mCategory = null;
        mVirtualClass = null;
        mLesson = null;
        mStudents = null;
        mTeacher = null;
    }

    /**
     * Looks up by server id and, unlike getAll, does not filter on __toDelete.
     */
    public static HomeWorkAssignment getWithId(long id) {
        return new Select().from(HomeWorkAssignment.class).where("HomeWorkId = ?", id).executeSingle();
    }

    public static List<HomeWorkAssignment> getAll() {
        // Returns every row with __toDelete equal to 0, whatever its lesson or class.
        return new Select().from(HomeWorkAssignment.class).where("__toDelete=0").execute();
    }

    public static List<HomeWorkAssignment> getAllFor(VirtualClass virtualClass, Date forDate) {
        return getAll(-1, virtualClass.id, forDate);
    }

    public static List<HomeWorkAssignment> getAllFor(Lesson lesson, Date forDate) {
        return getAll(lesson.id, -1, forDate);
    }

    public static List<HomeWorkAssignment> getAllFor(VirtualClass virtualClass) {
        return getAllFor(virtualClass, null);
    }

    public static List<HomeWorkAssignment> getAllFor(Lesson lesson) {
        return getAllFor(lesson, null);
    }

    public static List<HomeWorkAssignment> getAll(long lessonId, long vclassId) {
        return getAll(lessonId, vclassId, null);
    }

    /**
     * Both ids are resolved first, and if neither points to an existing record an
     * IllegalArgumentException is thrown. When both resolve, only the virtual-class filter
     * applies. ActiveAndroid joins the chained where clauses with AND. The due date is matched
     * exactly against the DateUtils.clearTime value, which is the same normalization fromRest
     * applies before storing.
     */
    public static List<HomeWorkAssignment> getAll(long lessonId, long vclassId, Date dueDate) {
        Lesson lesson = Lesson.getWithId(lessonId);
        VirtualClass vclass = VirtualClass.getWithId(vclassId);

        if (lesson == null && vclass == null) {
            throw new IllegalArgumentException("Either lesson or virtual class need to be send to this method.");
        }

        From query = new Select().all().from(HomeWorkAssignment.class).where("__toDelete=0");

        if (vclass != null) {
            query = query.where("VirtualClassId = ?", vclassId);
        } else if (lesson != null) {
            query = query.where("LessonId = ?", lessonId);
        }

        if (dueDate != null) {
            query = query.where("DueDate = ?", DateUtils.clearTime(dueDate).getTime());
        }

        return query.execute();
    }


    /**
     * Same lesson or class selection as the three-argument version, but both bounds are inclusive
     * and are passed to DateUtils.clearTime without a null check. For example, with dueDateStart
     * on the 3rd and dueDateEnd on the 5th, assignments due on the 3rd, 4th and 5th are returned.
     */
    public static List<HomeWorkAssignment> getAll(long lessonId, long vclassId, Date dueDateStart, Date dueDateEnd) {
        Lesson lesson = Lesson.getWithId(lessonId);
        VirtualClass vclass = VirtualClass.getWithId(vclassId);

        if (lesson == null && vclass == null) {
            throw new IllegalArgumentException("Either lesson or virtual class need to be send to this method.");
        }

        From query = new Select().all().from(HomeWorkAssignment.class).where("__toDelete=0");

        if (vclass != null) {
            query = query.where("VirtualClassId = ?", vclassId);
        } else if (lesson != null) {
            query = query.where("LessonId = ?", lessonId);
        }

        return query.where("DueDate >= ?", DateUtils.clearTime(dueDateStart).getTime()).where("DueDate <= ?", DateUtils.clearTime(dueDateEnd).getTime()).execute();
    }

    /**
     * Builds an unsaved model. Any field missing from the reply keeps its default: -1 for ids, an
     * empty string for text and topic, and null for dates. Dates go through DateUtils.clearTime so
     * that equality queries on DueDate can match them.
     */
    @SuppressWarnings("deprecation")
    public static HomeWorkAssignment fromRest(RestHomeWorkAssignments rhwa) {
        HomeWorkAssignment hwa = new HomeWorkAssignment();

        hwa.id = rhwa.id;

        if (rhwa.teacher != null) {
            hwa.teacherId = rhwa.teacher.id;
        }

        if (rhwa.students != null) {
            hwa.students = new LongArray();
            for (pl.calrimex.synergia.backend.networking.models.User.Pointer student : rhwa.students) {
                hwa.students.add(student.id);
            }
        }

        if (rhwa.date != null) {
            hwa.date = DateUtils.clearTime(rhwa.date);
        }

        if (rhwa.dueDate != null) {
            hwa.dueDate = DateUtils.clearTime(rhwa.dueDate);
        }

        if (rhwa.text != null) {
            hwa.text = rhwa.text;
        }

        if (rhwa.topic != null) {
            hwa.topic = rhwa.topic;
        }

        if (rhwa.lesson != null) {
            hwa.lessonId = rhwa.lesson.id;
        }

        if (rhwa.virtualClass != null) {
            hwa.virtualClassId = rhwa.virtualClass.id;
        }

        if (rhwa.category != null) {
            hwa.categoryId = rhwa.category.id;
        }

        return hwa;
    }

    /**
     * A null list leaves the table untouched. Otherwise every row is deleted, including ones still
     * flagged for deletion, and the replies are inserted in one transaction. The delete runs
     * before the transaction begins, so if a save throws, endTransaction rolls back only the
     * inserts.
     */
    public static void setNewCache(final List<RestHomeWorkAssignments> models) {
        if (models != null) {
            HomeWorkAssignment.clearCache();
            ActiveAndroid.beginTransaction();
            try {
            mCache = new ArrayList<>();
            for (RestHomeWorkAssignments elem : models) {
                HomeWorkAssignment model = HomeWorkAssignment.fromRest(elem);
                DatabaseUtils.save(model);
                mCache.add(model);
            }
            ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }
        }
    }

    private static List<HomeWorkAssignment> mCache = null;

    /**
     * Deletes every row in the table regardless of __toDelete or sync state.
     */
    public static void clearCache() {
        new Delete().from(HomeWorkAssignment.class).execute();
    }

    public static void clearCacheNotDirty() {
        Logger.d("~~ Cache ~~", "Clearing HomeWorkAssignments' cache not dirty ....");
        HomeWorkAssignment.clearCacheNotDirty(HomeWorkAssignment.class);
    }

    /**
     * The teacher is the logged-in user, or -1 if none. The row is saved locally first so it
     * exists with an internal Id before saveToRestService is called. The server id stays -1 until
     * that sync assigns one.
     */
    public static HomeWorkAssignment newHomeWorkAssignment(List<User> students, Date date, Date dueDate, String topic, String text, long lessonId, long virtualClassId, long categoryId) {
        HomeWorkAssignment single = new HomeWorkAssignment();

        if (User.getLoggedUser() != null) {
            single.teacherId = User.getLoggedUser().id;
        }

        single.students = LongArray.newFromListOfUsers(students);
        single.date = date;
        single.dueDate = dueDate;
        single.text = text;
        single.topic = topic;
        single.lessonId = lessonId;
        single.virtualClassId = virtualClassId;
        single.categoryId = categoryId;

        single.save();

        HomeWorkAssignment.getAll().add(single);

        single.saveToRestService();

        return single;
    }

    /**
     * Must run off the main looper, otherwise it throws UnsupportedOperationException. Returns
     * true when the service replies without an errorMessage. Any exception from the client is
     * handed to handleSyncError, and its result is returned.
     */
    @Override
    public boolean saveToRest() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new UnsupportedOperationException("saveToRest() method cannot be called from UI thread." +
                    "It shouldn't be used by client directly. Use saveToRestService() method instead.");
        }

        Logger.d("SAVING_FLOW", "HomeWorkAssignment.saveToRest called...");

        // Snapshot of the current fields in the shape the service expects; dates are converted to
        // its string format only when set.
        SavingStructure homeWorkAssignment = new SavingStructure();

        homeWorkAssignment.student = this.students;
        homeWorkAssignment.teacher = this.teacherId;

        if (date != null) {
            homeWorkAssignment.date = DateUtils.formatDateForRestService(date);
        }
        if (dueDate != null) {
            homeWorkAssignment.dueDate = DateUtils.formatDateForRestService(dueDate);
        }

        homeWorkAssignment.text = this.text;
        homeWorkAssignment.topic = this.topic;
        homeWorkAssignment.virtualClass = this.virtualClassId;
        homeWorkAssignment.lesson = this.lessonId;
        homeWorkAssignment.category = this.categoryId;

        Logger.d("SAVING_FLOW", "Data to send: %s\n", homeWorkAssignment.toString());

        RestHomeWorkAssignments.Reply.SaveReply response = null;

        CalrimexRestClient restService = getRestClient();

        try {
            // A record marked for deletion that never got a server id sends no request: an empty
            // reply goes to the success check below, which then removes the local row.
            if (isForDeletion) {
                if (this.id != -1) {
                    response = restService.deleteHomeWorkAssignment(this.id);
                } else {
                    response = new RestHomeWorkAssignments.Reply.SaveReply();
                }
            } else {
                // With no server id yet the assignment is posted as new; otherwise it is sent to
                // the existing id as an update.
                if (this.id == -1) {
                    response = restService.sendHomeWorkAssignment(homeWorkAssignment);
                } else {
                    response = restService.sendHomeWorkAssignment(this.id, homeWorkAssignment);
                }
            }
        } catch (Exception e) {
            return handleSyncError(e);
        }

        if (response != null && response.errorMessage == null) {
            if (isForDeletion) {
                // Both ids are read before delete() so they can still be logged afterwards.
                long localId = this.getId();
                long restId = this.id;
                this.delete();

                Logger.d("DELETE", "HomeWorkAssignment with id = %d (internal DB.id = %d) DELETED!", restId, localId);
            } else {
                // save only for saving (because for deletion this object is removed from DB)
                if (this.id == -1) {
                    this.id = response.savedOne.id;
                    this.save();
                }
            }
            Logger.d("SAAAAVEGE", "HomeWorkAssignment inserted/updated with new id = %s (internal DB.id = %d)", this.id, this.getId());
            return true;
        } else {
            Logger.d("SAAAAVEGE", "Saving HomeWorkAssignment to the service failed!!!! Marking record as a invalid. Error: %s", (response != null ? response.errorMessage : "couldnt get target object!"));
            return false;//Something went wrong.
        }


    }

    /**
     * Looks up by ActiveAndroid's internal Id column, not the server id; a null internalId throws
     * on unboxing.
     */
    public static HomeWorkAssignment getWithInternalId(Long internalId) {
        return new Select().from(HomeWorkAssignment.class).where("Id = ?", internalId.longValue()).executeSingle();
    }

    /**
     * JSON body sent to the service. With NON_DEFAULT at class level, Jackson leaves out any field
     * still equal to its initial value, so a -1 id or a null string is not sent.
     */
    @JsonInclude(JsonInclude.Include.NON_DEFAULT)
    public static class SavingStructure extends pl.calrimex.synergia.backend.networking.models.BaseModelClass {
        /*HomeWorkAssignment.Student*/
        public LongArray student = null;

        /*HomeWorkAssignment.Teacher*/
        public long teacher = -1;

        /*HomeWorkAssignment.Date*/
        public String date = null;

        /*HomeWorkAssignment.DueDate*/
        public String dueDate = null;

        /*HomeWorkAssignment.Text*/
        public String text = null;

        /*HomeWorkAssignment.Topic */
        public String topic = null;

        /*HomeWorkAssignment.VirtualClass*/
        public long virtualClass = -1;

        /*HomeWorkAssignment.Lesson*/
        public long lesson = -1;

        /*HomeWorkAssignment.Category*/
        public long category = -1;
    }

    /**
     * Homework category table with an in-memory list. mCache is loaded by getAll, replaced by
     * setNewCache and reset to null by clearCache. While it is loaded, getWithId searches it
     * instead of the database.
     */
    @Table(name = "HomeWorkAssignmentCategories")
    public static class Category extends BaseModelClass {
        /**
         * True only for the placeholder from getFakeCategory, which has id -1 and name "---" and
         * is placed first in the pick lists.
         */
        @Column(name = "FakeCategoryMarker")
        public boolean isFake = false;

        public static Category getFakeCategory() {
            Category fake = new HomeWorkAssignment.Category();
            fake.isFake = true;
            fake.name = "---";
            fake.id = -1;

            return fake;
        }

        @Column(name = "CategoryId")
        public long id = -1;

        @Column(name = "TeacherId")
        public long teacherId = -1;
        private User mTeacher = null;

        @Column(name = "CategoryName")
        public String name = "";

        public User getTeacher() {
            if (mTeacher == null && teacherId != -1) {
                mTeacher = User.getUser(teacherId);
            }

            return mTeacher;
        }

        /**
         * Once the list is loaded, an id missing from it returns null without querying the
         * database; before loading, the table is queried directly.
         */
        public static Category getWithId(long id) {
            List<Category> cache = mCache;
            if (cache == null) {
                return new Select().from(Category.class).where("CategoryId = ?", id).executeSingle();
            } else {
                for (Category category : cache) {
                    if (category.id == id) {
                        return category;
                    }
                }
            }

            return null;
        }

        private static List<Category> mCache;

        /**
         * Returns the shared list itself, so any change a caller makes is seen by every caller;
         * the getAllWith* methods copy it before adding the placeholder.
         */
        public static List<Category> getAll() {
            if (mCache == null) {
                mCache = new Select().from(Category.class).execute();
            }

            return mCache;
        }

        public static List<Category> getAllWithFake() {
            List<Category> result = new ArrayList<>(getAll());
            result.add(0, Category.getFakeCategory());

            return result;
        }

        /**
         * Keeps only categories whose teacherId equals the argument, then puts the placeholder
         * first. For example, categories owned by teachers 7, 9 and 7, filtered for 7, give [fake,
         * first, third].
         */
        public static List<Category> getAllWithFakeForTeacher(long teacherId) {
            List<Category> result = new ArrayList<>(getAll());
            ListIterator<Category> it = result.listIterator();

            while (it.hasNext()) {
                Category category = it.next();

                if (category.teacherId != teacherId) {
                    it.remove();
                }
            }

            result.add(0, Category.getFakeCategory());

            return result;
        }

        /**
         * Fields missing from the reply keep their defaults: teacherId -1 and an empty name.
         */
        public static Category fromRest(RestHomeWorkAssignments.Categories rhwa) {
            Category c = new Category();

            c.id = rhwa.id;

            if (rhwa.teacher != null) {
                c.teacherId = rhwa.teacher.id;
            }

            if (rhwa.categoryName != null) {
                c.name = rhwa.categoryName;
            }

            return c;
        }

        /**
         * Returning the name makes any list that renders categories through toString show it, and
         * "---" for the placeholder.
         */
        @Override
        public String toString() {
            return name;
        }

        /**
         * An empty list is ignored, so existing rows and the cached list stay. A non-empty one
         * clears and reinserts everything inside one transaction. A null argument throws a
         * NullPointerException on size().
         */
        public static void setNewCache(List<RestHomeWorkAssignments.Categories> categories) {
            if (categories.size() > 0) {
                ActiveAndroid.beginTransaction();
                try {
                clearCache();
                mCache = new ArrayList<>();

                for (RestHomeWorkAssignments.Categories elem : categories) {
                    final Category category = Category.fromRest(elem);
                    DatabaseUtils.save(category);
                    mCache.add(category);
                }

                ActiveAndroid.setTransactionSuccessful();
                } finally {
                    ActiveAndroid.endTransaction();
                }
            }
        }

        /**
         * The list is set to null before the rows are deleted, so the next getAll reloads from the
         * table.
         */
        public static void clearCache() {
            Logger.d("~~ Cache ~~", "Clearing HomeWorkAssignment.Categories' cache ....");
            Category.mCache = null;
            new Delete().from(Category.class).execute();
        }
    }

    /**
     * The anonymous details object reads this instance's fields at call time, not when it is
     * created, so later changes show up in the report.
     */
    @Override
    public FailureDetails getFailureDetails() {
        return new FailureDetails.FailureDetailsBase() {
            @Override
            public DateTime getCreationDate() {
                return new DateTime(HomeWorkAssignment.this.createdAt);
            }

            @Override
            public Long getTeacherId() {
                return HomeWorkAssignment.this.teacherId;
            }

            @Override
            public String getTeacherDescription() {
                User teacher = HomeWorkAssignment.this.getTeacher();
                return teacher != null ? teacher.description() : "N/A";
            }

            @Override
            public String getStudentDescription() {
                return "N/A";
            }

            // The class label is the lesson's class short name, else the virtual class name, else
            // empty. The category falls back to the placeholder name "---". Joda treats a null
            // instant as the current time, so a missing date or due date prints as now.
            @Override
            public String getErrorMessage() {
                HomeWorkAssignment homeWork = HomeWorkAssignment.this;

                String clazz = "";

                if (homeWork.getLesson() != null) {
                    clazz = homeWork.getLesson().clazz().shortName();
                } else if (homeWork.getVirtualClass() != null) {
                    clazz = homeWork.getVirtualClass().name();
                }

                return String.format("Nie udało się zsynchronizować zadania domowego \"%s\" o treści \"%s\" dla klasy %s na dzień %s. Zadanie udostępnione przez nauczyciela %s w dniu %s. Kategoria zadania: %s.",
                        homeWork.topic, homeWork.text, clazz, FailureDetails.dateFormatter.print(new DateTime(homeWork.dueDate)), (homeWork.getTeacher() != null ? homeWork.getTeacher().description() : "N/A"), FailureDetails.dateFormatter.print(new DateTime(homeWork.date)), (homeWork.getCategory() != null ? homeWork.getCategory().name : Category.getFakeCategory().name));
            }

            @Override
            public String getTechnicalErrorMessage() {
                return HomeWorkAssignment.this.lastTechnicalError;
            }

            @Override
            public String getResourceDescription() {
                return RESOURCE_DESCRIPTION;
            }
        };
    }
}
