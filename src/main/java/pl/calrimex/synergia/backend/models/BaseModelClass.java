/*
 * Base for the ActiveAndroid models, adding bookkeeping columns used for syncing with the REST
 * service: dirty, current, dependency, deletion and save-failure flags, plus a creation time.
 * saveToRestService and deleteFromRestService mark the row dirty, and for deletion when deleting,
 * save it locally and hand it to ResourcesToSaveOnServer. Both throw unless the concrete class
 * also implements RestSavingFunctionality. handleSyncError turns a sync exception into the
 * lastTechnicalError and lastTechnicalPLError texts, and checkIfCanRunNetworkRequests rejects
 * calls made on the main thread. Static helpers build queries for valid rows and clean rows and
 * clear stored tables.
 */
package pl.calrimex.synergia.backend.models;

import android.os.Looper;

import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.query.Delete;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Date;

import org.springframework.web.client.HttpClientErrorException;

import pl.calrimex.synergia.backend.networking.CalrimexApi;
import pl.calrimex.synergia.backend.networking.CalrimexRestClient;
import pl.calrimex.synergia.logger.Logger;

public class BaseModelClass extends com.activeandroid.Model implements Serializable {

    //region ---------- Internal model fields ----------

    @Column(name = "createdAt")
    public Date createdAt = new Date(System.currentTimeMillis());

    public static final int NO_ID_TYPE = 0;
    public static final int INT_ID_TYPE = 1;
    public static final int STR_ID_TYPE = 2;

    /**
     * Sentinel for an absent id. It is the default for dependentId and is what hasDependency tests
     * against.
     */
    public static final long NULL_ID = -1l;
    public static final String TEXT_NULL_ID = null;
    private static final String EMPTY_REST_ID = "";

    public static final String DIRTY_COLUMN_NAME = "__dirty";
    /**
     * Raw SQL WHERE fragments; the boolean columns are compared as 0 or 1.
     */
    public static final String QUERY_DIRTY = DIRTY_COLUMN_NAME + "=1";
    public static final String QUERY_NOT_DIRTY = DIRTY_COLUMN_NAME + "=0";

    @Column(name = DIRTY_COLUMN_NAME)
    public boolean dirty = false;

    public static final String CURRENT_COLUMN_NAME = "__current";

    @Column(name = CURRENT_COLUMN_NAME)
    public boolean current = true;

    public static final String DEPENDENT_CLASS_FIELD_NAME = "__dependentOn";
    public static final String DEPENDENT_ID_FIELD_NAME = "__dependentId";

    @Column(name = DEPENDENT_CLASS_FIELD_NAME)
    public String dependentOn = null;

    @Column(name = DEPENDENT_ID_FIELD_NAME)
    public long dependentId = NULL_ID;

    /**
     * The String overload quotes the id, so "42" gives __dependentId='42'. The Long overload does
     * not: 7 gives __dependentId=7, and null becomes __dependentId=-1.
     */
    public static String QUERY_FOR_DEPENDEND_ON(String id){
        return String.format("%s='%s'", DEPENDENT_ID_FIELD_NAME, id);
    }

    public static String QUERY_FOR_DEPENDEND_ON(Long id){
        return String.format("%s=%s", DEPENDENT_ID_FIELD_NAME, id == null ? NULL_ID : id.toString());
    }

    public static final String TO_DELETE_FIELD_NAME = "__toDelete";
    public static final String QUERY_FOR_DELETION = TO_DELETE_FIELD_NAME + "=1";
    public static final String QUERY_NOT_FOR_DELETION = TO_DELETE_FIELD_NAME + "=0";

    @Column(name = TO_DELETE_FIELD_NAME)
    public boolean isForDeletion = false;

    @Column(name = "__failedOnSave")
    public boolean failedOnSave = false;

    /**
     * Selects rows not flagged for deletion; dirty rows are still included.
     */
    public static From queryForAllValid(java.lang.Class<? extends BaseModelClass> clazz){
        return new Select()
                .from(clazz)
                .where(QUERY_NOT_FOR_DELETION);
    }

    /**
     * Removes only rows with no unsynced changes, so pending local edits survive.
     */
    public static From deleteQueryOnlyClean(java.lang.Class<? extends BaseModelClass> clazz){
        return new Delete()
                .from(clazz)
                .where(QUERY_NOT_DIRTY);
    }

    protected void onReload() {
    }

    public void reload()
    {
        // Reads a fresh copy by this row's id, then copies each mapped column field from that copy
        // into this object.
        Model copy = Model.load(this.getClass(), this.getId());

        for(Field field : Cache.getTableInfo(this.getClass()).getFields())
        {
            try
            {
                field.setAccessible(true);
                Object value = field.get(copy);
                field.set(this, value);
            }
            catch (Exception e)
            {
                // Stops at the first field that fails. Earlier fields are already copied, later
                // ones keep their old values, and onReload is not called.
                Logger.d("BaseModelClass", "Error while trying to reload the data: %s", e.getLocalizedMessage());
                return;
            }
        }
        onReload();
    }

    //region -------------------------------------------- Public API --------------------------------------------

    public void saveToRestService(){
        Logger.d("SAVING_FLOW", "BaseModelClass.saveToRestService()");
        if (!(this instanceof RestSavingFunctionality)){
            throw new UnsupportedOperationException("Cannot call saveToRestService() on resources not implementing RestSavingFunctionality interface.");
        }else{
            Logger.d("SAVING_FLOW", "Final class implements Saving interface - adding it to the queue");
            // Marks the row dirty and saves it before queuing, so deleteQueryOnlyClean and
            // clearCacheNotDirty leave it alone until it is synced.
            dirty = true;
            save();
            ResourcesToSaveOnServer.addNewResourceToSave(this);
        }
    }

    protected CalrimexRestClient getRestClient(){
        return CalrimexApi.getClient();
    }

    //endregion

    //region -------------------------------------- Deletion from rest service ----------------------------------------

    public void deleteFromRestService() {
        Logger.d("DELETE_FLOW", "BaseModelClass.deleteFromRestService()");
        if (!(this instanceof RestSavingFunctionality)){
            throw new UnsupportedOperationException("Cannot call deleteFromRestService() on resources not implementing RestSavingFunctionality interface.");
        }else {
            Logger.d("DELETE_FLOW", "Final class implements Saving interface - adding it to the queue for deletion");
            dirty = true;
            // isForDeletion hides the row from queryForAllValid at once, while dirty keeps it safe
            // from clean-only deletes.
            isForDeletion = true;
            save();
            ResourcesToSaveOnServer.addNewResourceToDelete(this);
        }
    }

    //endregion

    //region ------------------------------------------- Save-with-dependency helper methods -------------------------------------------

    public void makeDependentOn(BaseModelClass bmc){
        // Records bmc's class name and local row id. bmc needs an id: getId returns a Long, and
        // unboxing a null into dependentId throws NullPointerException.
        dependentOn = bmc.getClass().getName();
        dependentId = bmc.getId();
        dirty = true;
        save();
    }

    //endregion

    private static final FailureDetails mFailureDetails = new FailureDetails.NULL();
    public FailureDetails getFailureDetails(){
        return mFailureDetails;
    }

    //region -------------------------------------------- the ugliness of technical errors --------------------------------------------

    public String lastTechnicalError = "";
    public String lastTechnicalPLError = "";


    /**
     * Fills both message fields. A null input, meaning no response arrived, sets one fixed
     * connection message. JSON that parses gives a "Status | Error code | Error message" summary,
     * and the second field takes errorMessagePL when present, otherwise the same summary. JSON
     * that cannot be parsed, such as an empty body, sets a fixed service-fault message.
     */
    protected void setProperTechnicalError(String jsonErrorMessage){
        if (jsonErrorMessage == null){
            lastTechnicalError = "Nie udało się uzyskać odpowiedzi z serwera. Problem najprawdopodobniej związany był z połączeniem internetowym";
            lastTechnicalPLError = "Nie udało się uzyskać odpowiedzi z serwera. Problem najprawdopodobniej związany był z połączeniem internetowym";
        }else{
            ObjectMapper om = new ObjectMapper();
            // Unknown JSON keys are ignored, so only the error fields that are read need to match.
            om.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
            pl.calrimex.synergia.backend.networking.models.BaseModelClass errorResponse = null;
            try {
                errorResponse = om.readValue(jsonErrorMessage, pl.calrimex.synergia.backend.networking.models.BaseModelClass.class);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            if (errorResponse != null){
                lastTechnicalError = String.format("Status: %s  |  Error code: %s  |  Error message: %s", errorResponse.requestStatus, errorResponse.requestCode, errorResponse.errorMessage);
                if (errorResponse.errorMessagePL != null){
                    lastTechnicalPLError = String.format("Przyczyna błędu: %s", errorResponse.errorMessagePL);
                }else{
                    lastTechnicalPLError = lastTechnicalError;
                }
            }else{
                lastTechnicalError = "Nie udało się przetworzyć odpowiedzi z serwera. Problem najprawdopodobniej związany był z chwilową usterką serwisu";
                lastTechnicalPLError = "Nie udało się przetworzyć odpowiedzi z serwera. Problem najprawdopodobniej związany był z chwilową usterką serwisu";
            }
        }
    }

    //endregion

    //region -------------------------------------------- error handler --------------------------------------------

    /**
     *
     * Takes care of giving a proper error message - implemented here to avoid code duplication
     *
     * @param e exception raised while syncing with the service
     * @return always false
     */
    protected boolean handleSyncError(Exception e) {
        // Every branch returns false. An HTTP client error uses its response body. A
        // CalrimexApiException wrapped as the cause uses its own message. A direct
        // CalrimexApiException or any other exception is reported as if no response arrived.
        Logger.d("SAVING_FLOW", "Received exception of type: %s", e.getClass().getSimpleName());
        if (e instanceof HttpClientErrorException){
            // This body is passed to setProperTechnicalError as is; an empty body fails to parse
            // and gets the service-fault message.
            String msg = ((HttpClientErrorException)e).getResponseBodyAsString();
            if (msg != null){
                Logger.d("SAVING_FLOW", "Error message was: %s", msg);
            }
            Logger.e("SAVING_FLOW", "Was not able to send this request to service.", e);
            setProperTechnicalError(msg);
            return false;
        }else if(e instanceof CalrimexApi.CalrimexApiException || e.getCause() instanceof CalrimexApi.CalrimexApiException){
            if (!(e instanceof CalrimexApi.CalrimexApiException)){
                String msg = ((CalrimexApi.CalrimexApiException)e.getCause()).getCalrimexMessage();
                if (msg != null){
                    Logger.d("SAVING_FLOW", "Error message was: %s", msg);
                }
                Logger.e("SAVING_FLOW", "Was not able to send this request to service.", e);
                setProperTechnicalError(msg);
                return false;
            }else{
                setProperTechnicalError(null);
                return false;
            }
        }else{
            Logger.e("FAVING_FLOW", "General error handler CATCHER", e);
            setProperTechnicalError(null);
            return false;
        }
    }

    //endregion

    //region -------------------------------------------- internal methods --------------------------------------------

    public void checkIfCanRunNetworkRequests(){
        // Compares the current thread's Looper with the main one. A thread with no Looper gets
        // null here and passes the check.
        if (Looper.myLooper() == Looper.getMainLooper())
            throw new UnsupportedOperationException("saveToRest() method cannot be called from UI thread." +
                    "It shouldn't be used by client directly. Use saveToRestService() method instead.");
    }

    //endregion

    //region ---------------- helper methods ----------------

    public boolean hasDependency() {
        // A dependency needs a non-empty class name and a real id; makeDependentOn sets both.
        return dependentOn != null && !dependentOn.isEmpty() && dependentId != NULL_ID;
    }

    //region ---------------- methods to be overriden - default or warning implementations ----------------

    public String getFailureRestId(){
        return EMPTY_REST_ID;
    }

    public boolean hasExternalId(){
        return true;
    }

    //endregion

    //region ---------------- static lookup and cache helpers ----------------

    public static BaseModelClass getWithInternalId(Long id){
        // Static, so subclasses can only hide this method; a call made through BaseModelClass
        // always logs and returns null.
        Logger.d("SAVING_FLOW", "BaseModeClass.getWithInternalId called! It SHOULDN'T BE CALLED. Override the method in subclasses.");
        return null;
    }

    public static void clearCache(java.lang.Class<? extends BaseModelClass> clazz){
        Logger.d("~~ Cache ~~", "Clearing cache for class: %s", clazz.getCanonicalName());
        // Deletes every row, dirty ones included, and unlike clearCacheNotDirty it does not reset
        // mCache.
        new Delete().from(clazz).execute();
    }

    public static void clearCacheNotDirty(java.lang.Class<? extends BaseModelClass> clazz){
        Logger.d("~~ Cache ~~", "Clearing cache for class: %s", clazz.getCanonicalName());
        new Delete().from(clazz)
                .where(QUERY_NOT_DIRTY)
                .execute();

        //reset the class's static "mCache" field, if it has one
        try {
            // Looks only at a static field named mCache declared directly on clazz and sets it to
            // null. If the field is missing or the reflection fails, this is silently skipped.
            Field declaredCacheField = clazz.getDeclaredField("mCache");
            declaredCacheField.setAccessible(true);
            declaredCacheField.set(null, null);
        } catch (Exception e) {
        }

    }

    //endregion

}
