/*
 * Starts processing of the save queue held by SaveRequestQueueService. process reports a WORKING
 * or WAITING status based on the network state. When online, it spawns a thread that polls
 * getService until the bound-service callback has stored the service, then calls the service's
 * process. Binding state lives in volatile static fields: the lazily built instance installs the
 * ServiceConnection and context, and its callbacks fill or clear mService and mIsBound.
 */
package pl.calrimex.synergia.backend.networking;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import pl.calrimex.synergia.CalrimexApplication;
import pl.calrimex.synergia.backend.events.SynchronizationStatusChangedEvent;
import pl.calrimex.synergia.backend.networking.utils.NetworkStateMonitor;
import pl.calrimex.synergia.backend.services.SaveRequestQueueService;
import pl.calrimex.synergia.logger.Logger;

public class SaveRequestQueueProcessor {

    private static final String TAG = "SaveQueueProcessor";
    /**
     * Static and volatile because the connection callbacks and the polling thread read and write
     * these fields from different threads.
     */
    protected static volatile Context mContext;
    protected static volatile SaveRequestQueueService mService;
    protected static volatile SaveRequestQueueProcessor mInstance;
    protected static volatile ServiceConnection mConnection;
    protected static volatile boolean mIsBound;
    private static final long SLEEP_PERIOD = 500;
    private static final int MAX_TRIES = 10;

    public static void process() {
        Logger.d("SAVING_FLOW", "SaveRequestQueueProcessor.process()");
        if (NetworkStateMonitor.isNetworkConnected()) {
            SynchronizationStatusChangedEvent.setNewStatusAndSendEvent(
                    SynchronizationStatusChangedEvent.Status.WORKING);
        } else {
            SynchronizationStatusChangedEvent.setNewStatusAndSendEvent(
                    SynchronizationStatusChangedEvent.Status.WAITING);
            // An offline call stops after setting WAITING; nothing here retries, so a later
            // process call has to start the work.
            return;
        }

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                SaveRequestQueueService s = getService();
                int tries = 0;
                // Wait for the service binding to complete
                while (s == null) {
                    // Sleeps at most 12 times: tries is compared before it is incremented, so the
                    // loop breaks when the check sees 11, about 6 seconds at 500 ms each.
                    sleep(SLEEP_PERIOD);
                    s = getService();
                    if (tries++ > MAX_TRIES) {
                        break;
                    }
                }
                if (s == null) {
                    // This runs on the worker thread, so it is only logged and never reaches the
                    // caller of process().
                    Logger.d(TAG, "Couldn't load SaveRequestQueueService " +
                            "service!");
                } else {
                    Logger.d("SAVING_FLOW", "SaveRequestQueueService.process()");
                    s.process();
                }
            }
        });
        t.start();
    }

    private static void sleep(long period) {
        try {
            Thread.sleep(period);
        } catch (Exception ignore) {

        }
    }

    protected static synchronized SaveRequestQueueService getService() {
        // The instance must be created first, because its constructor sets mContext and
        // mConnection, which the bind call below needs.
        if (mInstance == null)
            mInstance = new SaveRequestQueueProcessor();
        // While unbound, every call requests bindService again, so each poll in process repeats
        // the bind. The service arrives only through onServiceConnected, so this can return null.
        if (!mIsBound) {
            Intent intent = new Intent(mContext, SaveRequestQueueService.class);
            mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        }

        return mService;
    }

    public static void activateService() {
        if (mService == null)
            getService();
    }


    protected SaveRequestQueueProcessor() {
        mConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                // The binder must be a SaveRequestQueueServiceBinder or the cast throws; mService
                // is stored before mIsBound turns true.
                mService = ((SaveRequestQueueService.SaveRequestQueueServiceBinder) service).getService();
                mIsBound = true;
                Logger.d(TAG, "Service connected!");
            }

            @Override
            public void onServiceDisconnected(ComponentName className) {
                // Clearing both fields makes the next getService call bind again.
                mIsBound = false;
                mService = null;
                Logger.d(TAG, "Service disconnected!");
            }
        };
        mContext = CalrimexApplication.getContext();
    }
}
