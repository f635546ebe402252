/*
 * Lets a subclass's sync() request run as a Callable that returns its save step. call() logs a
 * null result or an exception, rethrowing the exception, while fetchAndSave() fetches and applies
 * the Runnable at once on the calling thread.
 */
package pl.calrimex.synergia.backend.networking.synchronization;

import java.util.concurrent.Callable;

import pl.calrimex.synergia.logger.Logger;

public abstract class SynchronizationOperation implements Callable<Runnable> {
    private static final String TAG = "SynchronizationOperation";
    protected static final Runnable NOTHING_TO_SAVE = new Runnable() {
        @Override public void run() { /*Do nothing*/ }
    };

    @Override
    public final Runnable call() throws Exception {
        try {
            Runnable runnable = sync();
            if (runnable == null) {
                Logger.e(TAG, "Request %s failed", getClass().getSimpleName());
            }
            return runnable;
        } catch (Exception e) {
            Logger.e(TAG, String.format("Request %s failed", getClass().getSimpleName()), e);
            throw e;
        }
    }

    /**
     * Returns true only when sync() produced a Runnable and that Runnable ran without throwing.
     * Exceptions from either step are logged and give false.
     */
    public boolean fetchAndSave() {
        try {
            Runnable runnable = sync();
            if (runnable != null) {
                runnable.run();
                return true;
            }
        } catch (Exception e) {
            Logger.e(TAG, "Fetch and save error ", e);
        }
        return false;
    }

    abstract public Runnable sync() throws Exception;
}
