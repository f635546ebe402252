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
import java.util.List;

import pl.calrimex.synergia.backend.networking.CalrimexRestClient;
import pl.calrimex.synergia.backend.networking.models.RestNotes;
import pl.calrimex.synergia.backend.utils.DatabaseUtils;
import pl.calrimex.synergia.backend.utils.DateUtils;
import pl.calrimex.synergia.logger.Logger;

/**
 * Class describing note entity.
 * Maps to 'Notes' SQLite database table.
 */
@Table(name = "Notes")
public class Note extends BaseModelClass implements RestSavingFunctionality
{
    public static final String ID_FIELD_NAME = "NoteId";
    public static final int ID_FIELD_TYPE = 1;
    // Cached notes, null until loaded
    private static List<Note> mCache;
    // Description having SQL table fields
    @Column (name = "NoteId")              public long id = -1;
    /**
     * -1 means no student is set; getStudent() then skips the lookup and returns null.
     */
    @Column (name = "StudentId")           public long studentId = -1;    private User mStudent = null;
    @Column (name = "TeacherId")           public long teacherId = -1;    private User mTeacher = null;
    @Column (name = "Date")                public Date date = null;
    /**
     * Kept as an int, not a boolean, and copied unchanged to the service as "positive".
     */
    @Column (name = "Positive")            public int isPositive = 0;
    @Column (name = "Public")              public boolean isPublic = false;
    @Column (name = "Text")                public String text = "";
    /**
     * null, -1 and 0 all mean "no category" (see hasCategory()).
     */
    @Column (name = "CategoryId")          public Long categoryId = null;
    // Not saving to SQL, optimization variable
    private Category mCategory = null;

    /**
     * @return User reference for student corresponding
     * to related to Note entity student ID
     */
    public User getStudent()
    {
        // Resolved lazily. A lookup that returns null is retried on the next call, because
        // mStudent stays null.
        if (mStudent == null && this.studentId != -1)
            mStudent =  User.getUser(this.studentId);
        return mStudent;
    }
    /**
     * @return User reference for teacher corresponding
     * to related to Note entity teacher ID
     */
    public User getTeacher()
    {
        // Same lazy rule as getStudent(): a null result is looked up again next time.
        if (mTeacher == null && this.teacherId != -1)
            mTeacher =  User.getUser(this.teacherId);
        return mTeacher;
    }

    /**
     * @return Category reference for category corresponding to related to Note entity category ID
     * IMPORTANT: Note class has categoryId field. CategoryId == 0 means no category.
     */
    public Category getCategory()
    {
        // The cached reference is not cleared when categoryId changes, except in insertOrUpdate,
        // which reloads it.
        if (mCategory == null && hasCategory())
            mCategory = Category.getWithId(categoryId);
        return mCategory;
    }

    /**
     * Checking if Note is assigned to particular category
     * @return true if Note has assigned some category
     */
    public boolean hasCategory()
    {
        // All three "no category" sentinels must be checked, because REST, the DB and newNote()
        // may each leave a different one.
        return categoryId != null && categoryId != -1 && categoryId != 0;
    }

    /**
     * As categoryId is 'null' when there is no category,
     * user cannot call getCategory().categoryName directly
     * without 'null' pointer exception.
     * For that reason this method should be called whenever
     * user needs to get category name.
     *
     * @return Name of Note's category corresponding to category ID - if exists
     *         empty string otherwise
     */
    public String categoryName()
    {
        Category category = getCategory();
        if (category != null)
            return category.categoryName;
        else
            return "";
    }


    /**
     * Category rows live in their own table and have their own cache, separate from Note's.
     */
    @Table(name = "NoteCategories")
    public static class Category extends BaseModelClass
    {
        private static List<Category> mCache;
        @Column(name = "CategoryId") public long id = -1;
        @Column (name = "CategoryName") public String categoryName = "";

        /**
         * Getting category with specified id.
         * Very fast, based on cached data.
         * @param id - category id
         * @return Category class object
         */
        public static Category getWithId(long id)
        {
            // Once the cache is loaded it is the only source: a miss returns null without querying
            // the DB.
            if (mCache != null)
            {
                for (Category category : mCache)
                    if (category.id == id)
                        return category;
                return null;
            }
            else
                return new Select().from(Category.class).where("CategoryId = ?", id).executeSingle();
        }

        /**
         * @return list of Note Categories available for current user
         */
        public static List<Category> getAll()
        {
            // Returns the cached list itself, so anything a caller adds to or removes from it
            // changes the cache.
            if (mCache == null)
                mCache = new Select().from(Category.class).execute();
            return mCache;
        }

        /**
         * Creates Category from REST Requests response
         * @param restCategory Category received from the REST service
         * @return Category ready to use
         */
        public static Category fromRest(RestNotes.Categories restCategory)
        {
            // Builds the object only. It is saved to the DB by setNewCache().
            Category category = new Category();
            category.id = restCategory.id;
            if (restCategory.categoryName != null)
                category.categoryName = restCategory.categoryName;
            return category;
        }

        /**
         * Sets new caches data after receiving response from service
         * @param restCategories List of Categories received from the REST service
         */
        public static void setNewCache(List<RestNotes.Categories> restCategories)
        {
            // An empty reply leaves the stored categories and the cache untouched, so it never
            // wipes them.
            if (restCategories.size() > 0)
            {
                // The transaction opens before clearCache(), so the delete and the inserts are
                // committed together.
                ActiveAndroid.beginTransaction();
                try {
                clearCache();
                // Replaces the null that clearCache() just set, so getAll() does not read the DB
                // again.
                mCache = new ArrayList<>();
                for (RestNotes.Categories restCategory : restCategories)
                {
                    Category c = Category.fromRest(restCategory);
                    DatabaseUtils.save(c);
                    mCache.add(c);
                }
                ActiveAndroid.setTransactionSuccessful();
                } finally {
                    ActiveAndroid.endTransaction();
                }
            }
        }


        /**
         * Clearing data stored in cache and SQL Database
         */
        public static void clearCache()
        {
            Logger.d("~~ Cache ~~", "Clearing Note.Categories cache ....");
            // Removes the DB rows first. The null cache then makes the next getAll() read the DB
            // again.
            new Delete().from(Category.class).execute();
            mCache = null;
        }
    }

    //------------------------------------------------------------------------------------------------------
    // PUBLIC METHODS:
    //------------------------------------------------------------------------------------------------------

    /**
     * Getting note with specified id.
     * Very fast, based on cached data.
     * @param id - note id
     * @return Note class object
     */
    public static Note getWithId(long id)
    {
        // With the cache loaded, a miss returns null and the DB is not queried.
        if (mCache != null)
        {
            for (Note note : mCache)
                if (note.id == id) return note;
            return null;
        }
        else
            return new Select().from(Note.class).where("NoteId = ?", id).executeSingle();
    }

    /**
     * Returns all Notes of current logged user.
     * @return Notes for current user as a List of Note entities
     */
    public static List<Note> getAll()
    {
        // Returns the live cache list; newNote() and insertOrUpdate() add to it once it is loaded.
        if (mCache == null)
            mCache = new Select().from(Note.class).execute();
        return mCache;
    }

    /**
     * Returns all Student's notes.
     * @param studentId Student ID
     * @return List of Student's notes, if there are any. Otherwise empty list if no Notes has
     * been found for specified student
     */
    public static List<Note> getByStudentId(long studentId)
    {
        // Without a cache this reads the DB and leaves the cache unloaded. With a cache it returns
        // a new list, so changes to that list do not reach the cache.
        if (mCache == null)
            return new Select().from(Note.class).where("StudentId = ?", studentId).execute();
        else
        {
            List<Note> notes = new ArrayList<>();
            for (Note note : mCache)
            {
                if (note.studentId == studentId)
                    notes.add(note);
            }
            return notes;
        }
    }

    /**
     * Creates Note entity's instance from REST Service reply
     * @param restNote Note received from the REST service
     * @return Note ready for use
     */
    public static Note fromRest(RestNotes restNote)
    {
        // Missing student, teacher or category leave their sentinels (-1, -1, null). The date
        // stays null when absent; otherwise it is stored as returned by DateUtils.clearTime.
        Note note = new Note();
        note.id = restNote.id;
        if (restNote.student != null)
            note.studentId = restNote.student.id;
        if (restNote.teacher != null)
            note.teacherId = restNote.teacher.id;
        if (restNote.category != null)
            note.categoryId = restNote.category.id;
        if (restNote.text != null) note.text = restNote.text;
        note.isPositive = restNote.isPositive;
        note.isPublic = restNote.isPublic;
        if (restNote.date != null)
            note.date = DateUtils.clearTime(restNote.date);
        return note;
    }

    /**
     * Sets new cache data after receiving response from service
     * @param restNotes List of Notes received from the REST service
     */
    public static void setNewCache(List<RestNotes> restNotes)
    {
        // null keeps the current data. An empty list still clears every note and leaves an empty
        // cache.
        if (restNotes != null)
        {
            clearCache();
            ActiveAndroid.beginTransaction();
            try {
            mCache = new ArrayList<>();
            for (RestNotes restNote : restNotes)
            {
                Note note = Note.fromRest(restNote);
                DatabaseUtils.save(note);
                mCache.add(note);
            }
            ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }
        }
    }

    /**
     * Clearing data stored in cache and in the DB
     */
    public static void clearCache()
    {
        Logger.d("~~ Cache ~~", "Clearing Notes cache ....");
        new Delete().from(Note.class).execute();
        mCache = null;
    }

    /**
     * Clearing data stored in cache and in the DB
     * Only data for which 'dirty' field is 0.
     */
    public static void clearCacheNotDirty()
    {
        Logger.d("~~ Cache ~~", "Clearing Notes cache not dirty ....");
        clearCacheNotDirty(Note.class);
    }

    /**
     * Saves locally and then queues the note for the service. With toCache, an existing cache
     * entry that has the same service id is replaced at its position, keeping the order; a note
     * that is not found is not added. Without toCache, the note is appended to the cache.
     */
    public static Note insertOrUpdate(Note note, boolean toCache)
    {
        note.save();
        int index = -1;
        if (toCache)
        {
            note.mCategory = note.hasCategory() ? Category.getWithId(note.categoryId) : null;  // Cache is not re-read here,
            for (int i = 0; i < mCache.size(); i++)                // so we need to refresh it manually
            {
                // If ids repeat, the last matching position is used.
                if (mCache.get(i).id == note.id)
                    index = i;
            }
            if (index != -1)
            {
                mCache.remove(index);
                mCache.add(index, note);
            }
            // Problem with Cache: Cache is not reloaded after update so we need to update note to the proper place
        }
        // A cache not loaded yet gets the saved note when it loads, so it is appended only to a
        // loaded one.
        if (!toCache && mCache != null) mCache.add(note);
        note.saveToRestService();
        return note;
    }

    /**
     * Saves new Note, both to the DB and the Calrimex Synergia service.
     * @param studentId Student's Id
     * @param categoryId Category's ID
     * @return New inserted note;
     */
    public static Note newNote(long studentId, Date date, int isPositive, boolean isPublic, String text, long categoryId)
    {
        // The id stays -1, so saveToRest() creates the note on the service and then stores the id
        // it returns.
        Note newNote = new Note();
        newNote.studentId = studentId;
        newNote.date = date;
        newNote.isPositive = isPositive;
        newNote.isPublic = isPublic;
        newNote.text = text;
        newNote.categoryId = categoryId;
        // Saved first so the note has an internal DB id (getId()), which is the key
        // getWithInternalId() uses.
        newNote.save();

        if (mCache != null) mCache.add(newNote);
        newNote.saveToRestService();
        return newNote;
    }

    /**
     * Removes the note from the in-memory list right away. The DB row is deleted later, once the
     * save queue handles the deletion in saveToRest() or processAndSend().
     */
    @Override
    public void deleteFromRestService()
    {
        super.deleteFromRestService();
        if (mCache != null)
        {
            int index = -1;
            for(int i = 0; i < mCache.size(); i++)
            {
                if (mCache.get(i).id == this.id)
                    index = i;
            }
            if (index != -1)
                mCache.remove(index);
        }
    }

//----------------------------------------------------------------------------------------------------------------------------------
//
//             SENDING NEW/UPDATED NOTES AND THEIR DELETIONS IMPLEMENTATION: RestSavingFunctionality interface
//
//----------------------------------------------------------------------------------------------------------------------------------

    @JsonInclude(JsonInclude.Include.NON_DEFAULT)
    public static class SavingStructure extends pl.calrimex.synergia.backend.networking.models.BaseModelClass
    {
        /**
         * With NON_DEFAULT, Jackson leaves out every field still equal to these initial values. So
         * -1 and null mean "not sent", while 0 is still sent.
         */
        public long  student = -1;
        public String date = null;
        public int positive = -1;
        /**
         * "public" is a Java keyword, so the JSON name is set here.
         */
        @JsonProperty("public") public int isPublic = -1;
        public String text = null;
        public Long  category = null;
        /**
         * A new note keeps -1 here, so no id goes into the body.
         */
        public long  id = -1;
    }

    /**
     * This method should not be used directly
     * @return true - if data has been saved to the service, false otherwise
     */
    @Override
    public boolean saveToRest()
    {
        // The network call blocks, so it must run off the main looper; the save queue calls it
        // from there.
        if (Looper.myLooper() == Looper.getMainLooper())
            throw new UnsupportedOperationException("saveToRest() method cannot be called from UI thread." +
                                                    "It shouldn't be used by client directly. Use saveToRestService() method instead.");
        Note.SavingStructure sendObject = new Note.SavingStructure();
        Logger.d("SAVING_FLOW", "Attendance.saveToRest called");
        sendObject.student = this.studentId;
        sendObject.date = DateUtils.formatDateForRestService(this.date);
        sendObject.positive = this.isPositive;
        // Mapped to 1 or 0, which never equals the -1 default, so this field is always sent.
        sendObject.isPublic = this.isPublic? 1 : 0;
        sendObject.text = this.text;
        // null, -1 and 0 all become null, which NON_DEFAULT leaves out of the JSON.
        sendObject.category = hasCategory() ? this.categoryId : null;
        sendObject.id = this.id;

        Logger.d("SAVING_FLOW", "Data to send: %s\n", sendObject.toString());
        CalrimexRestClient restClient = getRestClient();
        RestNotes.Reply.SaveReply reply = null;
        try
        {
            if (isForDeletion)
            {
                // A note never sent to the service has nothing to delete there
                if (id != -1)
                    reply = restClient.deleteNote(id);
            }
            else
            {
                // -1 means the service has no record yet, so the note is created. Otherwise the
                // existing record is updated by its id.
                if (id == -1)
                    reply = restClient.sendNote(sendObject);
                else
                    reply = restClient.sendNote(id, sendObject);
            }
        }
        catch (Exception ex)
        {
            // The result of handleSyncError() becomes the result of this whole attempt.
            return handleSyncError(ex);
        }

        // Deleting a note that was never sent leaves reply null, so it ends here as a failure.
        // processAndSend() then drops both the request and the local row because isForDeletion is
        // set.
        if (reply != null && reply.errorMessage == null)
        {
            // Well done!
            // We got reply, so we need to update record
            // with the id from the service
            if (isForDeletion)
            {
                // Both ids are read before delete(), only so they can be logged.
                long localId = getId();
                long restId = id;
                delete();
                Logger.d("DELETE", "Note with id = %d (internal DB.id = %d) DELETED!", restId, localId);
            }
            else
            {
                if (id == -1)
                {
                    // Only a newly created note takes the service id. It is saved so later updates
                    // and deletes address that record.
                    id = reply.savedOne.id;
                    save();
                }
            }
            Logger.d("SAAAAVEGE", "Note inserted/updated with new id = %s (internal DB.id = %d)", id, getId());
            return true;
        }
        Logger.d("SAAAAVEGE", "Saving note to the service failed!!!! Marking record as a invalid. Error: %s",
                reply != null ? reply.errorMessage : null);
        return false;
    }

    /**
     * Method used by the ResourcesToSaveOnServer processor to
     * get final object from the database. It shouldn't be
     * used by any other class.
     * @param id internal DB id
     * @return Note with the given internal id, null otherwise
     *
     * IMPORTANT: Class must implement this static method, because it is used
     * by ResourcesToSaveOnServer.processAndSend(), which gets objects with its help using reflection.
     */
    public static Note getWithInternalId(Long id)
    {
        // Looks up by the internal DB id, because the service id may still be -1 before the first
        // send.
        Logger.d("SAVING_FLOW", "Note.getWithInternalId called");
        if (mCache != null)
        {
            for (Note note : mCache)
                if (note.getId().longValue() == id.longValue())
                    return note;
        }
        // On a cache miss this still falls back to the DB, unlike getWithId().
        return new Select().from(Note.class).where("id = ?", id.longValue()).executeSingle();
    }

}
