package pl.calrimex.synergia.backend.utils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.List;

import pl.calrimex.synergia.logger.Logger;

/**
 * Saves that log a failure instead of throwing, so one bad row does not stop a whole cache update.
 */
public final class DatabaseUtils {
    private static final String TAG = "DatabaseUtils";

    private DatabaseUtils() {
    }

    /**
     * Returns the row id, or null when the model is null or the save failed.
     */
    public static <T extends Model> Long save(T model) {
        if (model == null) return null;

        try {
            model.save();
            return model.getId();
        } catch (Exception e) {
            Logger.e(TAG, "Saving " + model.getClass().getSimpleName() + " failed", e);
            return null;
        }
    }

    /**
     * Callers open the transaction around it.
     */
    public static void saveAll(List<? extends Model> models) {
        for (Model model : models) {
            save(model);
        }
    }

    /**
     * Saves changed rows in a transaction of its own.
     */
    public static void updateAll(List<? extends Model> models) {
        ActiveAndroid.beginTransaction();
        try {
        saveAll(models);
        ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }
}
