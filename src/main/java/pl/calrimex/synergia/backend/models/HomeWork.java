/*
 * HomeWork is a locally stored scheduled entry with text, a date, either a lesson number or an
 * HH:mm time range, a category, a class or virtual class and its creator, and it is pushed to the
 * REST service on request. Each related record is looked up lazily by its id column and kept in a
 * private field. newHomeWork saves a record locally with no server id, and saveToRest later runs
 * off the UI thread to create, update or delete it on the server. When syncing fails,
 * getFailureDetails builds a readable description of the record, while the nested Category keeps
 * the category table and an in-memory list that setNewCache replaces together.
 */
package pl.calrimex.synergia.backend.models;

import android.os.Looper;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Interval;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import pl.calrimex.synergia.backend.networking.CalrimexRestClient;
import pl.calrimex.synergia.backend.networking.models.RestHomeWorks;
import pl.calrimex.synergia.backend.utils.DatabaseUtils;
import pl.calrimex.synergia.backend.utils.DateUtils;
import pl.calrimex.synergia.logger.Logger;

/**
 * This class represents Homework at the Server side.
 *
 */
@Table(name = "HomeWorks")
public class HomeWork extends BaseModelClass implements RestSavingFunctionality {

    public static final String ID_FIELD_NAME = "HomeWorkId";           // Server-side "field" name which is primary key
    public static final int ID_FIELD_TYPE = 1;           // Server-side "field" type which is primary key

    /**
     * Holds the server-side identifier, not the local row id returned by getId(); -1 means the
     * server has not assigned one yet, and saveToRest uses that to choose between insert and
     * update.
     */
    @Column(name = ID_FIELD_NAME, index = true)
    public long id = -1L;          // internal Calrimex identifier for this object (this is primary key)

    @Column(name = "Content")
    public String content = "";

    @Column(name = "Date")
    public Date date = null;                // field in DB table

    @Column(name = "CategoryId")
    public long categoryId = -1L;
    private Category mCategory = null;

    public Category category(){
        // Refetches both when nothing is cached and when the cached category's id no longer
        // matches categoryId, so reassigning categoryId is picked up; creator(), clazz() and
        // virtualClass() fetch only once and keep their first result.
        if ((mCategory == null && categoryId != -1) || (mCategory != null && mCategory.id != categoryId)) {
            mCategory = Category.getWithId(categoryId);
        }
        return mCategory;
    }

    //****************************************************************************************
    //
    //                  Lesson (Event) time private variables and methods
    //
    //****************************************************************************************
    @Column(name = "LessonNo")
    public int lessonNo = -1;       // lesson number; -1 means not a specific lesson

    @Column(name = "TimeFrom")
    public String timeFrom = null;      // in format HH:mm

    @Column(name = "TimeTo")
    public String timeTo = null;        // in format HH:mm

    private static final String EVENT_TIME_IN_FORMAT = "HH:mm";
    private static final DateTimeFormatter EVENT_TIME_PARSER = DateTimeFormat.forPattern(EVENT_TIME_IN_FORMAT);

    @JsonIgnore
    public LocalTime getTimeFrom() {
        if (timeFrom != null && !timeFrom.isEmpty()) {
            // Only the first five characters are parsed, so a value such as "08:15:00" reads as
            // 08:15; a non-empty string shorter than five characters makes substring throw.
            return EVENT_TIME_PARSER.parseLocalTime(timeFrom.substring(0,5));
        } else {
            return null;
        }
    }

    @JsonIgnore
    public LocalTime getTimeTo() {
        if (timeTo != null && !timeTo.isEmpty()) {
            return EVENT_TIME_PARSER.parseLocalTime(timeTo.substring(0,5));
        } else {
            return null;
        }
    }

    @JsonIgnore
    public Interval getInterval() {
        // Both ends must be present; a record identified only by a lesson number has no interval.
        LocalTime t1 = getTimeFrom();
        LocalTime t2 = getTimeTo();
        if (t1 != null && t2 != null) {
            // Joda treats a null Date as the current instant, so a record without a date gets
            // today's interval.
            DateTime dt = new DateTime(date);
            // Each LocalTime is placed on the day and zone of dt; if timeTo is earlier than
            // timeFrom, Joda's Interval constructor throws IllegalArgumentException.
            return new Interval(t1.toDateTime(dt), t2.toDateTime(dt));
        } else {
            return null;
        }
    }

    public static int getMinutesFromLocalTime(LocalTime time) {
        // Counts minutes since midnight, e.g. 08:15 gives 8 * 60 + 15 = 495.
        return time.getHourOfDay() * 60 + time.getMinuteOfHour();
    }

    //-------------------------------------------------------------------------------
    //
    //                  OTHER METHODS
    //
    //-------------------------------------------------------------------------------
    @Column(name = "CreatorId")
    public long creatorId = -1L;        // user id of the creator
    private User mCreator = null;
    public User creator() {
        // Once a user is cached, a later change to creatorId is not reflected here.
        if (mCreator == null && creatorId != -1L) mCreator = User.getUser(creatorId);
        return mCreator;
    }

    @Column(name = "ClassId", index = true)
    public long classId = -1L;          // id of related class
    private Class mClass = null;
    public Class clazz() {
        // Like creator(), this caches the first lookup and ignores later changes to classId.
        if (mClass == null && classId != -1L) mClass = Class.getClassWithId(classId);
        return mClass;
    }

    @Column(name = "VirtualClassId", index = true)
    public long vcId = -1L;             // virtual class id
    private VirtualClass mVirtualClass = null;
    public VirtualClass virtualClass() {
        if (mVirtualClass == null && vcId != -1L) mVirtualClass = VirtualClass.getWithId(vcId);
        return mVirtualClass;
    }

    public String getClassName() {
        // A virtual class takes precedence, and the regular class short name is used only when no
        // virtual class resolves.
        return virtualClass() != null ? virtualClass().name() : clazz().shortName();
    }

    /**
     * Returns object that has id equal to given value.
     *
     * @param id value to check.
     * @return Found object - or null if not found.
     */
    public static HomeWork getWithInternalId(Long id) {
        // Looks up by the local database row id, not by the server id stored in the id field.
        return load(HomeWork.class, id);
    }

    //-------------------------------------------------------------------------------
	//                              GENERATE REQUEST OBJECT
	//-------------------------------------------------------------------------------
	// Returns structure used by JSON library during saving data to the WWW service.
	private SavingStructure generateSavingStructure() {
		// createdBy is never set here and stays -1, and because of NON_DEFAULT on SavingStructure
		// it is left out of the JSON, as is any field still at its default such as lessonNo = -1
		// or null times.
		SavingStructure structure = new SavingStructure();

        structure.date = DateUtils.formatDateForRestService(date);
        structure.lessonNo = lessonNo;
        structure.timeFrom = timeFrom;
        structure.timeTo = timeTo;
		structure.content = content;
        structure.category = categoryId;
        structure.classId = classId;
        structure.virtualClassId = vcId;
		return structure;
	}
	
	//-------------------------------------------------------------------------------
	//									NEW OBJECT FROM VALUES
	//-------------------------------------------------------------------------------
	// Method should insert new record to DB and return object.
	//-------------------------------------------------------------------------------
	public static HomeWork newHomeWork(Date date, int lessonNo, String text,
                                        long categoryId, String timeFrom, String timeTo, long classId, long vcId) {

		HomeWork hw = new HomeWork();
		hw.date = date;
		hw.lessonNo = lessonNo;
        hw.content = text;
        hw.categoryId = categoryId;
        hw.timeFrom = timeFrom;
        hw.timeTo = timeTo;
        hw.classId = classId;
        hw.vcId = vcId;
        // Requires a logged-in user, since its id is read directly.
        hw.creatorId = User.getLoggedUser().id;
		// Only the local database is written here, and id stays -1 until saveToRest gets a server
		// id back.
		hw.save();
		return hw;
	}
	
	//*******************************************************************************
    //
    //              TARGET-SPECIFIC RESPONSE PROCESSING CODE
    //
    //*******************************************************************************

    @Override
    public boolean saveToRest() {
        // The REST calls below run synchronously, so calling this on the main looper is refused
        // outright.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new UnsupportedOperationException("saveToRest() method cannot be called from UI thread." +
                    "It shouldn't be used by client directly. Use saveToRestService() method instead.");
        }
        Logger.d("SAVING_FLOW", "HomeWork.saveToRest called");

        //-------------------------------------------------------------------------------
        //                               SEND REQUEST TO SERVER
        //-------------------------------------------------------------------------------
        // Now call library method which should send this object to the WWW service
        // and return another object which includes information about result or failure

        //-------------------------------------------------------------------------------
        //                               GENERATE REQUEST OBJECT
        //-------------------------------------------------------------------------------
        // Returns structure used by JSON library during saving data to the WWW service.
        SavingStructure structure = this.generateSavingStructure();
        Logger.d("SAVING_FLOW", "Data to send: %s\n", structure.toString());

        CalrimexRestClient client = getRestClient();
        RestHomeWorks.Reply.SaveReply restReply = null;

        try {
            if (isForDeletion)  {
                // A record never sent to the server has nothing remote to delete, so an empty
                // reply is built locally, and the code below then deletes the local row as long as
                // that reply's errorMessage is null.
                if (id != -1L) {
                    restReply = client.deleteHomeWork(id);
                } else {
                    restReply = new RestHomeWorks.Reply.SaveReply();
                }
            }
            else {
                // No server id yet means a create call, while an existing id sends an update to
                // that id.
                if (id == -1L) {
                    restReply = client.sendHomeWork(structure);
                } else {
                    restReply = client.sendHomeWork(id, structure);
                }
            }
        } catch (Exception ex) {
            // Any exception from the client is passed to the inherited error handler, and its
            // result becomes this method's result.
            return handleSyncError(ex);
        }

        // On failure this method leaves the local row, its id and its deletion flag as they were.
        if (restReply == null || restReply.errorMessage != null) {
            // Failed!
            Logger.d("SAAAAVEGE", "HomeWork Saving to the service failed!!!! Marking record as a invalid. Error: %s",
                    (restReply != null) ? restReply.errorMessage : "no reply catched!");

            return false;
        } else {
            if (isForDeletion) {
                // Both ids are read before delete() so the log reports the values the row had.
                long internalId = getId();
                long calrimexId = id;
                this.delete();
                Logger.d("DELETE", "HomeWork with id = %d (internal DB.id = %d) DELETED!", calrimexId, internalId);
            } else if (id == -1L) {
                // Assumes that on success the reply carries the saved object as a RestHomeWorks.
                this.id = ((RestHomeWorks)restReply.savedOne).id;
                this.save();
            }
            Logger.d("SAAAAVEGE", "HomeWork inserted/updated with new id = %s (internal DB.id = %d)", id, getId());

        }
        return true;
    }

    @Override
    public FailureDetails getFailureDetails() {
        // The anonymous class reads the outer HomeWork's fields when each method is called, so it
        // reflects the record's state at that moment rather than a snapshot.
        return new FailureDetails.FailureDetailsBase() {

            @Override
            public DateTime getCreationDate() {
                return new DateTime(createdAt);
            }

            @Override
            public Long getTeacherId() {
                // Returns the stored creatorId even when it is -1.
                return creatorId;
            }

            @Override
            public String getTeacherDescription() {
                return creator().description();
            }

            @Override
            public String getStudentDescription() {
                return "N/A";
            }

            @Override
            public String getErrorMessage() {
                HomeWork hw = HomeWork.this;
                // Prefers the regular class here, which is the reverse of getClassName; an empty
                // string is used when neither resolves.
                String className = hw.clazz() != null ? hw.clazz().shortName() : hw.virtualClass() != null ? hw.virtualClass().name() : "";
                String timeStr = "";
                // A lesson number of 0 or more wins over the time range, and the time part stays
                // empty when neither is set.
                if(hw.lessonNo > -1) {
                    timeStr = String.format("na lekcję numer %d", hw.lessonNo);
                } else if (hw.timeFrom != null && !hw.timeFrom.isEmpty()) {
                    timeStr = String.format("w godzinach %s - %s", hw.timeFrom, hw.timeTo);
                }
                return String.format("Nie udało się zsynchronizować zdarzenia terminarza \"%s\" dla klasy %s na dzień %s, %s. Kategoria zdarzenia: %s. Nauczyciel dodający zdarzenie: %s.",
                        content, className, FailureDetails.dateFormatter.print(new DateTime(hw.date)), timeStr, hw.category() != null ? hw.category().name : "", hw.creator().description());
            }

            @Override
            public String getTechnicalErrorMessage() {
                return lastTechnicalError;
            }

            @Override
            public String getResourceDescription() {
                return "Zdarzenie terminarza";
            }
        };
    }

    //-------------------------------------------------------------------------------
    //	 									CLEAR CACHE
    //-------------------------------------------------------------------------------
    // Typically cache include all objects which has been fetched from server,
    // but it doesn't include objects that has been added to the DB by user, but
    // wasn't still saved at the service.
    //-------------------------------------------------------------------------------
    public static void clearCacheNotDirty() {
        Logger.d("~~ Cache ~~", "Clearing HomeWork' cache ....");
        // Delegates to the inherited generic helper and then logs how many rows are left in the
        // table.
        clearCacheNotDirty(HomeWork.class);
        Logger.d("~~ Cache ~~", "   After clearing we have number of elements in table: %d", new Select().from(HomeWork.class).count());
    }

    //*******************************************************************************
	//
	//										STRUCTURE
	//
	//*******************************************************************************
	// Structure used by JSON library during saving data to the WWW service.
    // JSON names of the fields must match those expected by the service.
    @JsonInclude(JsonInclude.Include.NON_DEFAULT)
    public static class SavingStructure extends pl.calrimex.synergia.backend.networking.models.BaseModelClass {
        /**
         * "class" is a Java keyword, so the field gets another name and is mapped to the JSON key
         * here.
         */
        @JsonProperty("class")
        public long classId = -1L;
        @JsonProperty("virtualClass")
        public long virtualClassId = -1L;
        public long createdBy = -1L;
        public String content = null;
        public String date = null;
        public long category = -1L;
        public int lessonNo = -1;
        public String timeFrom = null;
        public String timeTo = null;
    }

    //******************************************************************************************
    //
    //                                  NESTED CATEGORY CLASS
    //
    //******************************************************************************************
    @Table(name = "HomeWorkCategories")
    public static class Category extends BaseModelClass {

        public Category() {}

        @Column(name = "CategoryId", index = true)
        public long id = -1L;

        @Column(name = "Name")
        public String name = "";

        @Column(name = "Color")
        public long colorId = -1L;
        private Color mColor = null;
        public Color color() {
            if (mColor == null && colorId != -1L) mColor = Color.getWithId(colorId);
            return mColor;
        }

        //******************************************************************************************
        //
        //                                  STATIC METHODS
        //
        //******************************************************************************************
        public static Category getWithId(long id) {
            // Matches the server category id in the CategoryId column and returns null when no row
            // matches.
            return new Select().from(Category.class).where("CategoryId = ?", id).executeSingle();
        }

        //-------------------------------------------------------------------------------
        //                                     "CATEGORIES CACHE"
        //-------------------------------------------------------------------------------
        // List contains cache of categories fetched from REST service
        private static List<Category> mCache = null;

        public static List<Category> getAll() {
            // Loaded from the database on first use and returned as the same list instance until
            // clearCache or setNewCache replaces it.
            if (mCache == null) mCache = new Select().from(Category.class).execute();
            return mCache;
        }

        public static Category fromRest(RestHomeWorks.Categories restCategory) {
            // Builds an unsaved object; the caller decides whether to persist it.
            Category category = new Category();
            category.id = restCategory.id;
            // A null name keeps the empty default, and a missing colour keeps colorId at -1.
            if (restCategory.name != null) category.name = restCategory.name;
            if (restCategory.color != null) {
                category.colorId = restCategory.color.id;
            }
            return category;
        }

        /**
         * Replaces the stored categories with result; categories missing from result are removed,
         * not merged.
         */
        public static void setNewCache(List<RestHomeWorks.Categories> result) {

            int size = result.size();

            // Empties both the in-memory list and the table before anything is inserted.
            clearCache();

            mCache = new ArrayList<>();

            // All inserts go into one transaction, and the finally block ends it, which rolls back
            // the inserts if setTransactionSuccessful was not reached.
            ActiveAndroid.beginTransaction();
            try {

            if (size > 0) {
                for (RestHomeWorks.Categories restCategory : result) {
                    Category category = fromRest(restCategory);
                    DatabaseUtils.save(category);
                    // The list is filled as rows are saved, so after a normal return it matches
                    // the table contents.
                    mCache.add(category);
                }
            }

            // And commit transaction
            ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }
        }

        public static void clearCache() {
            Logger.d("~~ Cache ~~", "Clearing HomeWork.Categories' cache ....");
            mCache = null;
            new Delete().from(Category.class).execute();
        }

        //******************************************************************************************
        //
        //                                  OBJECT METHODS
        //
        //******************************************************************************************
        /**
         * Returns the category name.
         *
         * @return Item text.
         */
        @Override
        public String toString() {
            return name;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Category)) return false;
            // Equality also needs the base class's equals to hold, and then only the server id is
            // compared; name and colour are ignored.
            if (!super.equals(o)) return false;

            Category category = (Category) o;

            if (id != category.id) return false;

            return true;
        }

        @Override
        public int hashCode() {
            int result = super.hashCode();
            // Folds the 64-bit id into an int by XOR-ing its high and low halves, e.g. id = 5
            // gives 5 ^ 0 = 5, keeping it consistent with equals.
            result = 31 * result + (int) (id ^ (id >>> 32));
            return result;
        }
    }
}
