/*
 * Bound Android service that runs submitted requests on a cached thread pool, so several requests
 * can run at once and idle threads are reused. Clients get the instance through the binder's
 * getService and call executeRequest. Destroying the service shuts the pool down.
 */
package pl.calrimex.synergia.backend.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * This service is responsible for executing requests in the background
 * on a cached thread pool.
 */
public class CalrimexRestBackground extends Service {

    private final IBinder mBinder = new CalrimexRestBackgroundBinder();
    /**
     * A cached pool grows a thread for each request that finds no idle thread, so concurrency is
     * not capped here.
     */
    private final ExecutorService runner = Executors.newCachedThreadPool();

    // ------------------------------------------------------------------------------------
    // ----------------------------------------------------------------------------- SERVICE

    public void executeRequest(CalrimexRestBaseFunctionality.CalrimexRestRequest request) {
        // Returns at once; the request's run method executes later on a pool thread, and nothing
        // reports its outcome back through this call.
        runner.execute(request);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // shutdownNow interrupts running requests and discards queued ones, so requests still in
        // flight when the service is destroyed may never finish.
        runner.shutdownNow();

        super.onDestroy();
    }

    // ------------------------------------------------------------------------------ BINDER

    public class CalrimexRestBackgroundBinder extends Binder {
        /**
         * Package-private, so only code in this package can reach the service instance through the
         * binder.
         */
        CalrimexRestBackground getService() {
            return CalrimexRestBackground.this;
        }
    }
}
