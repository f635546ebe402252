package pl.calrimex.synergia.backend.models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.lang.reflect.Method;
import java.util.Date;

import pl.calrimex.synergia.backend.controllers.Controllers;
import pl.calrimex.synergia.backend.events.SynchronizationStatusChangedEvent;
import pl.calrimex.synergia.backend.networking.SaveRequestQueueProcessor;
import pl.calrimex.synergia.backend.services.SaveRequestQueueService;
import pl.calrimex.synergia.backend.utils.DateUtils;
import pl.calrimex.synergia.logger.Logger;
import pl.calrimex.synergia.settings.RunTimeSettings;

/**
 * This class describes the Calrimex Synergia resource to
 * be stored into the database.
 *
 * This technique allows storing the save/delete request and
 * resource information until it is sent to the service.
 *
 * When a request is saved to the DB and automatic synchronization
 * is enabled, SaveRequestQueueProcessor is started and requests
 * from the table are processed one by one.
 */
@Table(name = "ResourcesToSaveOnServer")
public class ResourcesToSaveOnServer extends BaseModelClass
{
    /**
     * anotherFailedRequest() allows a retry while the count is 3 or less. The 1st to 3rd failures
     * return true and the 4th returns false, so a save is tried 4 times in all.
     */
    public static final int MAX_NUMBER_OF_SAVE_TRIES = 3;

    /**
     * The resource's local DB id (getId()), not its service id.
     */
    @Column (name = "ResourceSqlId")          public long internalId = -1;
    /**
     * A fully qualified name, loaded again with Class.forName() in processAndSend().
     */
    @Column (name = "ClassName")              public String className = "";
    @Column (name = "AddedAt")                public Date   addedAt = null;
    @Column (name = "AddedBy")                public long   addedById = -1;  private User mAddedBy = null;
    @Column (name = "ToDelete")               public boolean isForDeletion = false;
    @Column (name = "NumberOfTries")          public int numberOfSaveTries = 0;

    public User addedBy()
    {
        if (mAddedBy == null && addedById != -1)
        {
            mAddedBy = User.getUser(addedById);
        }
        return mAddedBy;
    }

    /**
     * @param bmc BaseModelClass object to save into the DB
     *            so that SaveRequestQueue service could
     *            process it later on.
     */
    public static void addNewResourceToSave(BaseModelClass bmc)
    {
        String  aClass = bmc.getClass().getName();
        long    aID = bmc.getId();
        long    addedBy = User.getLoggedUser().id;
        Date    now = DateUtils.localTime();
        Logger.d("SAVING_FLOW", "ResourcesToSaveOnServer.addNewResourceToSave() class->%s (id=%d)", aClass, aID);
        // First of all set "dirty" field in BaseModelClass equal to 1 and save updated entity to the DB
        // so that we won't lose info about that (useful if would like to display that to user in some form.)
        bmc.dirty = true;
        // Clears the mark left by an earlier failed save, because this change starts a new
        // attempt.
        bmc.failedOnSave = false;
        bmc.save();

        ResourcesToSaveOnServer newResourceToSaveOnServer = new ResourcesToSaveOnServer();
        newResourceToSaveOnServer.internalId = aID;
        newResourceToSaveOnServer.className = aClass;
        newResourceToSaveOnServer.addedAt = now;
        newResourceToSaveOnServer.addedById = addedBy;
        newResourceToSaveOnServer.save();
        // Runs after the request row is saved, so the processor can already find it.
        autoProcess();
    }

    public static void addNewResourceToDelete(BaseModelClass bmc)
    {
        String  aClass = bmc.getClass().getName();
        long    aID = bmc.getId();
        long    addedBy = User.getLoggedUser().id;
        Date    now = DateUtils.localTime();
        Logger.d("DELETE_FLOW", "ResourcesToDeleteFromServer.addNewResourceToDelete() class->%s (id=%d)", aClass, aID);

        // The entity is only marked and kept. Its local row is removed once the queue processes
        // the deletion.
        bmc.isForDeletion = true;
        bmc.dirty = true;
        bmc.failedOnSave = false;
        bmc.save();           // "isForDeletion" field in the DB is setup

        ResourcesToSaveOnServer newResourceToDele = new ResourcesToSaveOnServer();
        newResourceToDele.internalId = aID;
        newResourceToDele.className = aClass;
        newResourceToDele.addedAt = now;
        newResourceToDele.addedById = addedBy;
        newResourceToDele.isForDeletion = true;
        newResourceToDele.save();
        autoProcess();
    }

    // PRIVATE
    private static void autoProcess()
    {
        // With auto-sync off, the request stays in the table and the status switches to WAITING.
        if (RunTimeSettings.General.autoSynchronization.value())
        {
            // Automatic synchronization enabled.
            // Synchronize right now :)
            Logger.d("SAVING_FLOW", "Calling: SaveRequestQueueProcessor.process()");
            SaveRequestQueueProcessor.process();
        }
        else
        {
            Logger.d("SAVING_FLOW", "Wait for manual synchronization request from user.");
            SynchronizationStatusChangedEvent.setNewStatusAndSendEvent(SynchronizationStatusChangedEvent.Status.WAITING);
        }
    }

    public static ResourcesToSaveOnServer getNext()
    {
        // Ordered by row id, so the oldest request is handled first; null when the queue is empty.
        return new Select().from(ResourcesToSaveOnServer.class).orderBy("id").executeSingle();
    }

    public static int getCount()
    {
        return new Select().from(ResourcesToSaveOnServer.class).count();
    }

    public static void dropAllRequests()
    {
        new Delete().from(ResourcesToSaveOnServer.class).execute();
    }


    // NON-STATIC METHODS now :)

    public ResourcesToSaveOnServer reEvaluate()
    {
        return BaseModelClass.load(ResourcesToSaveOnServer.class, this.getId());
    }

    public boolean anotherFailedRequest()
    {
        // Saved at once, so the count survives a restart of the queue.
        numberOfSaveTries++;
        save();
        return numberOfSaveTries <= MAX_NUMBER_OF_SAVE_TRIES;
    }

    public void deleteThisRequest()
    {
        delete();
    }


    /**
     * Brings final class from database and based on it invoke
     * appropriate saving/deleting methods.
     * Note that additional checks must be perform on RestSavingFunctionality
     * interface method saveToRest's return value. That value can be used to indicate
     * if resource has been saved to the service properly.
     *
     * IMPORTANT: Final class must have implemented static method getWithInternalId(Long id)
     * so that this method can get it. See reference implementation in: Note class.
     * NOTE: If class does not implement getWithInternalId() method,
     * the request is removed from the queue without being sent.
     */
    public boolean processAndSend()
    {
        // The logged try number is the stored failure count plus one.
        Logger.d("SAVING_FLOW", "ResourcesToSaveOnServer.processAndSend(try #%d). class=%s  id=%d", numberOfSaveTries + 1, className, internalId);
        BaseModelClass realObject = null;
        try
        {
            // Getting real object to process
            java.lang.Class<?> currentClass = java.lang.Class.forName(className);
            // getDeclaredMethod only finds a method declared on that exact class, not an inherited
            // one. invoke(null, ...) also requires it to be static.
            Method method = currentClass.getDeclaredMethod("getWithInternalId", Long.class);
            realObject = (BaseModelClass) method.invoke(null, internalId);
        }
        catch (Exception ex)
        {
            // this is handled below: the class or its
            // getWithInternalId() method may be missing
        }
        if (realObject != null && realObject instanceof RestSavingFunctionality)
        {
            if (((RestSavingFunctionality) realObject).saveToRest())
            {
                // Good, we managed to save data to the service !!!
                // Well done :) Removing ourselves from the queue.
                delete();
                realObject.dirty = false;
                realObject.save();
                return true;
            }
            else
            {
                // We were not able to save data
                // to the service right now.
                // Increasing number of tries count.
                boolean wantsToTryAgain = anotherFailedRequest();
                // A failed deletion is not retried: the request and the local row are both
                // removed, whatever the try count.
                if (realObject.isForDeletion)
                {
                    delete();                 // Just remove from queue
                    realObject.delete();         // And the real object -> If it was marked for deletion then there is no point in leaving it here.
                }
                else
                {
                    // After the last allowed try, the entity is kept locally, marked failedOnSave,
                    // and logged as a failure.
                    if (!wantsToTryAgain)
                    {
                        deleteThisRequest(); // Remove resource that is failed to be saved.
                        realObject.dirty = false;
                        realObject.failedOnSave = true;
                        realObject.save();

                        // Create saving failure entity
                        Controllers.Failures.logNewFailure(realObject, "---", SaveRequestQueueService.getLatestContext(), realObject.lastTechnicalError);
                    }
                }
                return false;
            }
        }
        else
        {
            // We are unable to update and re-save this
            // request on the service.
            if (realObject != null)
                Logger.d("SAVING_FLOW", "Final object is not implementing RestSavingFunctionality.");
            else
                Logger.d("SAVING_FLOW", "System was not able to get Final object with id = %d of class %s", internalId, className);
            // Dropped because getNext() would otherwise return this same unresolvable row at the
            // head of the queue every time.
            delete(); // Remove this invalid request from the DB queue
        }
        return false;
    }

}
