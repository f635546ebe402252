/*
 * process starts at most one Worker thread at a time. The worker repeatedly takes the next item
 * from ResourcesToSaveOnServer and sends it, stopping when none is left or the network is lost. It
 * drops everything if credentials are flagged invalid. When it ends it clears the worker reference
 * and publishes the synchronization status as CLEAR or WAITING. A static reference to the service
 * as a Context is set on bind or start and cleared on destroy, for static callers.
 */
package pl.calrimex.synergia.backend.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import pl.calrimex.synergia.backend.events.CredentialsInvalidEvent;
import pl.calrimex.synergia.backend.events.CalrimexEventBus;
import pl.calrimex.synergia.backend.events.SynchronizationStatusChangedEvent;
import pl.calrimex.synergia.backend.models.ResourcesToSaveOnServer;
import pl.calrimex.synergia.backend.networking.utils.NetworkStateMonitor;
import pl.calrimex.synergia.logger.Logger;

/**
 * This service is responsible for saving stuff to server.
 * Processing is delegated to a worker thread that sends queued items
 * while the network is connected.
 */
public class SaveRequestQueueService extends Service {

    /**
     * Static and set only in onBind and onStartCommand; getLatestContext returns null before
     * either runs and after onDestroy.
     */
    private static Context mMyOwnLatestContext;
    private final IBinder mBinder = new SaveRequestQueueServiceBinder();

    private Thread workerThread = null;

    /**
     * Starts the worker thread unless one is already running.
     * The worker ends when the queue is empty or the network is lost.
     */
    public void process() {
        Logger.d("SAVING_FLOW", "SaveRequestQueueService.process()");
        // A quick check without the lock, repeated inside the lock so two concurrent calls cannot
        // both start a worker.
        if (workerThread != null) {
            Logger.d("SAVING_FLOW", "Worker Thread already running - do not start anything new.");
            return;
        } else {
            synchronized (this) {
                if (workerThread != null) {
                    return;
                }
                workerThread = new Thread(new Worker());
                workerThread.start();
            }
        }
    }

    public static Context getLatestContext() {
        return mMyOwnLatestContext;
    }

    private class Worker implements Runnable {

        @Override
        public void run() {
            Logger.d("SAVING_FLOW", "Save Request Worker Thread started.");
            ResourcesToSaveOnServer object = ResourcesToSaveOnServer.getNext();
            boolean wasSentOK;
            while (object != null && NetworkStateMonitor.isNetworkConnected()) {
                // A sticky CredentialsInvalidEvent on the relogging bus discards every queued
                // request; object is nulled so the status below ends as CLEAR.
                if (CalrimexEventBus.ReloggingEventBus.get().getStickyEvent(CredentialsInvalidEvent.class) != null) {
                    ResourcesToSaveOnServer.dropAllRequests();
                    object = null;
                    break;
                }
                // The logged try number is one more than the recorded tries; for example, an item
                // with 0 prior tries logs try #1.
                Logger.d("SAVING_FLOW", "calling: object.processAndSend(try #%d);", object.numberOfSaveTries + 1);
                wasSentOK = object.processAndSend();
                if (!wasSentOK) {
                    // A failed item is not retried here; whether it comes back is up to reEvaluate
                    // and what getNext returns next.
                    if (object.reEvaluate() != null) {
                        Logger.d("SAVING_FLOW", "Request failed, but still possible to be resend. We will run it again shortly");
                    }
                }
                object = ResourcesToSaveOnServer.getNext();
            }
            // Cleared before the status is posted, so a process() call made in reaction to that
            // status is not turned away.
            workerThread = null;
            // A null object means the queue ran out or was dropped, so CLEAR; a non-null one means
            // the loop left because the network was lost with work left, so WAITING.
            if(object==null) {
                SynchronizationStatusChangedEvent.setNewStatusAndSendEvent(SynchronizationStatusChangedEvent.Status.CLEAR);
            } else {
                SynchronizationStatusChangedEvent.setNewStatusAndSendEvent(SynchronizationStatusChangedEvent.Status.WAITING);
            }

        }
    }

    /**
     * Binder that hands this service instance to its clients.
     */
    public class SaveRequestQueueServiceBinder extends Binder {
        public SaveRequestQueueService getService() {
            return SaveRequestQueueService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding alone also records the context, even if the service was never started.
        mMyOwnLatestContext = this;
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mMyOwnLatestContext = this;
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        mMyOwnLatestContext = null;
        super.onDestroy();
    }
}
