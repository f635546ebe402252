/*
 * Base for multi-step synchronizations: synchronize() logs the start, runs the subclass's run()
 * and logs the elapsed milliseconds. Subclasses pass lists of SynchronizationOperation to one of
 * two helpers. Both run every accepted save Runnable one at a time on a dedicated single thread
 * and report success as a boolean. They differ in where the network requests run: one calls them
 * in turn on the calling thread, the other spreads them over a fixed pool of four threads.
 */
package pl.calrimex.synergia.backend.networking.synchronization;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import pl.calrimex.synergia.backend.networking.CalrimexRestClient;
import pl.calrimex.synergia.backend.services.CalrimexRestBaseFunctionality;
import pl.calrimex.synergia.logger.Logger;

public abstract class Synchronization {

    private static final String TAG = "Synchronization";

    protected static CalrimexRestClient client() {
        return CalrimexRestBaseFunctionality.client();
    }

    public final void synchronize() throws SynchronizationException {
        long started = System.currentTimeMillis();
        Logger.d(TAG, "Start " + getName());
        run();
        Logger.d(TAG, "%s took %d millis to perform", getName(), System.currentTimeMillis() - started);
    }

    protected abstract String getName();

    protected abstract void run() throws SynchronizationException;

    /**
     * Calls each operation in list order on the calling thread and stops at the first null result
     * or exception, so later operations are never requested. Example: for A, B, C where B returns
     * null, A's save is submitted, C is skipped, and the result is false once A's save has
     * finished.
     */
    protected boolean syncDbParallelToNetwork(List<SynchronizationOperation> operations) {
        long started = System.currentTimeMillis();
        boolean success = true;
        final ExecutorService saveService = Executors.newSingleThreadExecutor();
        boolean performedAllOperationSuccessful = true;
        final List<Future> futures = new ArrayList<>();
        for (Callable<Runnable> callable : operations) {
            try {
                Runnable saveOperation = callable.call();
                if (saveOperation != null) {
                    futures.add(saveService.submit(saveOperation));
                } else {
                    performedAllOperationSuccessful = false;
                    break;
                }
            } catch (Exception e) {
                performedAllOperationSuccessful = false;
                e.printStackTrace();
                break;
            }
        }

        //Waiting for futures to complete. Even if one of them will fail, i want to wait for other tasks before leaving the method.
        for (Future future : futures) {
            try {
                future.get();
            } catch (InterruptedException | ExecutionException e) {
                success = false;
            }
        }

        saveService.shutdown();

        Logger.d(getName(), "syncDbParallelToNetwork took %d millis", System.currentTimeMillis() - started);

        return performedAllOperationSuccessful && success;
    }

    /**
     * Starts synchronizing network operations in a thread pool. Every network operation is ended with
     * a database save operation. Save operations run sequentially on a single thread.
     */
    protected boolean syncNetworkParallelWithSeparateDbThread(List<SynchronizationOperation> operations) {
        ExecutorService pool = Executors.newFixedThreadPool(4);
        ExecutorService saveService = Executors.newSingleThreadExecutor();
        CompletionService<Runnable> ecs = new ExecutorCompletionService<>(pool);
        boolean success = true;
        List<Future> futures = new ArrayList<>();

        for (Callable<Runnable> callable : operations) {
            ecs.submit(callable);
        }
        // Takes exactly one completed future per submitted operation, so every request is drained
        // before returning, even after a failure.
        for (int i = 0; i < operations.size(); i++) {
            try {
                Future<Runnable> future = ecs.take();
                Runnable saveToDbOperation = future.get();
                // After the first failure, further save Runnables are discarded; saves already
                // queued still run.
                if (!success) {
                    continue;
                } else if (saveToDbOperation != null) {
                    futures.add(saveService.submit(saveToDbOperation));
                } else {
                    success = false;
                }
            } catch (InterruptedException e) {
                success = false;
                Logger.e(TAG, getName() + " failed", e);
            } catch (ExecutionException e) {
                success = false;
            }
        }

        // Waits for every queued save, so all database work is finished when the method returns.
        for (Future future : futures) {
            try {
                future.get();
            } catch (InterruptedException e) {
                Logger.e(TAG, "Saving to db failed in " + getName(), e);
                success = false;
            } catch (ExecutionException e) {
                Logger.e(TAG, "Saving to db failed in " + getName(), e);
                success = false;
            }
        }

        pool.shutdown();
        saveService.shutdown();

        return success;
    }

}
