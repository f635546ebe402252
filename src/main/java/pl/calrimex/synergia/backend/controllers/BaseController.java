package pl.calrimex.synergia.backend.controllers;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

import pl.calrimex.synergia.backend.models.BaseModelClass;
import pl.calrimex.synergia.backend.models.ResourcesToSaveOnServer;
import pl.calrimex.synergia.backend.models.RestSavingFunctionality;
import pl.calrimex.synergia.backend.utils.DatabaseUtils;
import pl.calrimex.synergia.logger.Logger;

/**
 * T is the local database model and R is the matching REST model. Subclasses map R onto T in
 * updateFromRest.
 */
public abstract class BaseController<T extends BaseModelClass, R extends pl.calrimex.synergia.backend.networking.models.BaseModelClass> {

    protected final Class<T> type;
    protected final int idType;
    protected final String idFieldName;
    protected final String mTag;

    /**
     * @param type        The class part of the T generic.
     * @param idFieldName Name of the column in the model class holding the unique identifier.
     * @param idType      1 = identifier is represented by type Long
     *                    2 = identifier is represented by type String
     *                    other values = lookup by identifier is not supported
     */
    protected BaseController(Class<T> type, String idFieldName, int idType) {
        this.type = type;
        this.idType = idType;
        this.idFieldName = idFieldName;
        // For example, BehaviourGrade.Point gives the tag "Controllers.BehaviourGrade.Point",
        // because the canonical name joins nested classes with dots.
        this.mTag = "Controllers." + type.getCanonicalName().replaceFirst("pl\\.librus\\.synergia\\.backend\\.models\\.", "");
    }

    public Class<T> getTableClass() {
        return type;
    }

    //region wrapped find operations
    /**
     * Uses the identifier field, represented by Long type.
     */
    public T getWithId(Long id) {
        // Returns null without querying when the ids are not Long-typed.
        if (idType != 1) {
            return null;
        }
        return new Select()
                .from(getTableClass())
                .where(idFieldName + " = ?", id.toString())
                .executeSingle();
    }

    /**
     * Uses the identifier field, represented by String type.
     */
    public T getWithId(String id) {
        if (idType != 2) {
            return null;
        }
        return new Select()
                .from(getTableClass())
                .where(idFieldName + " = ?", id)
                .executeSingle();
    }

    /**
     * Uses the internal database ID.
     */
    public T getWithInternalId(Long id) {
        return BaseModelClass.load(getTableClass(), id);
    }
    //endregion wrapped find operations

    //region general work
    public List<T> getAll() {
        // Rows marked __toDelete are hidden here, but getCount still counts them.
        return new Select()
                .from(getTableClass())
                .where("__toDelete=0")
                .execute();
    }

    public int getCount() {
        return new Select()
                .from(getTableClass())
                .count();
    }

    public void deleteAll() {
        // Also removes dirty rows, unlike deleteOldUnneededData.
        new Delete().from(getTableClass()).execute();
    }
    //endregion general work

    //region cache work
    public void setNewCache(List<R> restBmcs) {
        if (restBmcs != null) {
            // Only dirty rows survive this delete. The lookup below can therefore only find and
            // update those, and every other item becomes a new row.
            deleteOldUnneededData();

            ActiveAndroid.beginTransaction();
            try {
            for (R rt : restBmcs) {
                T bmc = null;
                if(hasIdField()) {
                    String id = getRestIdFieldStringValue(rt);
                    bmc = (T) new Select()
                            .from(getTableClass())
                            .where(idFieldName + " = ?", id)
                            .executeSingle();
                }
                if (bmc != null) {
                    updateFromRest(bmc, rt);
                } else {
                    bmc = fromRest(rt);
                }
                DatabaseUtils.save(bmc);
            }
            // All saves in the loop commit together.
            ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }
        }

        Logger.d(mTag, ".Local cache for model was updated and contains now %d records.", getCount());


    }
    //endregion cache work

    //region to / from rest
    public T fromRest(R rt) {
        // Returns null when the model cannot be instantiated or the update throws.
        T result = null;
        try {
            result = type.newInstance();
            updateFromRest(result, rt);
        } catch (Exception ex) {
            result = null;
        }
        return result;
    }
    //endregion to / from rest

    protected void deleteOldUnneededData() {
        // Rows with local changes not yet sent (__dirty) are kept.
        new Delete().from(getTableClass()).where("__dirty = ?", false).execute();
    }

    /**
     * Override if the model class does not have an identifier field.
     */
    public boolean hasIdField() {
        return true;
    }

    //needs to be overriden when adding new BaseModelClass
    public abstract void updateFromRest(Object dbModel, Object restModel);

    //needs to be overriden when adding new BaseModelClass
    //if fields are not set or the class for argument is different than the intended class, simply return null
    public abstract String getRestIdFieldStringValue(Object bmc);

    public T addNew(T bmc) {
        Logger.d("SAVING_FLOW", "BaseModelClass.saveToRestService()");
        // Models that implement RestSavingFunctionality are queued for upload and also saved
        // locally.
        if (bmc instanceof RestSavingFunctionality) {
            Logger.d("SAVING_FLOW", "Final class implements Saving interface - adding it to the queue");
            ResourcesToSaveOnServer.addNewResourceToSave(bmc);
        }
        DatabaseUtils.save(bmc);
        return bmc;
    }

    public void delete(T bmc) {
        Logger.d("DELETE_FLOW", "BaseModelClass.deleteFromRestService()");
        // Queued models stay in the database until the queue handles them; others are removed at
        // once.
        if (bmc instanceof RestSavingFunctionality) {
            Logger.d("DELETE_FLOW", "Final class implements Saving interface - adding it to the queue for deletion");
            ResourcesToSaveOnServer.addNewResourceToDelete(bmc);
        } else {
            bmc.delete();
        }
    }

}
