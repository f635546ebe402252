/*
 * Lazily builds one instance whose only job is to create the ServiceConnection and capture the
 * application context. Binding is asynchronous: getService requests a bind and returns mService,
 * which stays null until onServiceConnected sets it. executeRequest therefore assigns the id, then
 * waits on a new thread, polling getService until the service appears or the tries run out, and
 * hands the request over. The REST client is built separately, once, under double-checked locking.
 */
package pl.calrimex.synergia.backend.services;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;

import pl.calrimex.synergia.CalrimexApplication;
import pl.calrimex.synergia.backend.networking.CalrimexFastRestClient;
import pl.calrimex.synergia.backend.networking.CalrimexRestClient;
import pl.calrimex.synergia.backend.networking.CalrimexRestClient_;
import pl.calrimex.synergia.backend.networking.conf.CalrimexRestErrorHandler;
import pl.calrimex.synergia.backend.networking.conf.CalrimexRestErrorHandlerTop;
import pl.calrimex.synergia.logger.Logger;

/**
 * Static entry point that binds CalrimexRestBackground, hands requests to it and owns the shared
 * REST client.
 */
public class CalrimexRestBaseFunctionality {

    /**
     * Wait between polls in milliseconds; the loop can sleep up to 12 times, about 6 seconds,
     * before giving up.
     */
    private static final long SLEEP_PERIOD = 500;
    /**
     * The loop checks tries++ > MAX_TRIES after each poll, so it breaks on the 12th pass: tries
     * counts 0 through 11 before the check succeeds.
     */
    private static final int MAX_TRIES = 10;

    /**
     * Set from CalrimexApplication in the constructor, so it is null until getService has created
     * the instance.
     */
    protected static Context mContext;

    protected static CalrimexRestBaseFunctionality mInstance = null;
    protected static ServiceConnection mConnection;
    /**
     * Volatile because the ServiceConnection callbacks write it and request threads read it.
     */
    protected static volatile CalrimexRestBackground mService;
    protected static volatile boolean mIsBound = false;
    protected static CalrimexRestErrorHandler mErrorHandler = new CalrimexRestErrorHandler();
    protected static CalrimexRestErrorHandlerTop mErrorHandlerTop = new CalrimexRestErrorHandlerTop();
    private static volatile CalrimexRestClient restClient = null;

    private static final String TAG = CalrimexRestBackground.class.getSimpleName();

    /**
     * Only getService creates the instance; the constructor wires the connection callbacks that
     * fill mService and mIsBound.
     */
    protected CalrimexRestBaseFunctionality() {

        mConnection = new ServiceConnection() {
            public void onServiceConnected(ComponentName className, IBinder binder) {
                // Casts to this package's binder type, so binding must reach
                // CalrimexRestBackground.
                mService = ((CalrimexRestBackground.CalrimexRestBackgroundBinder) binder).getService();

                mIsBound = true;

                Logger.d(TAG, "online Service connected!");
            }

            public void onServiceDisconnected(ComponentName className) {
                mIsBound = false;
                mService = null;
                Logger.d(TAG, "online Service disconnected!");
            }
        };

        mContext = CalrimexApplication.getContext();
    }

    /**
     * Swallows InterruptedException, so an interrupted polling thread keeps polling.
     */
    private static void sleep(long time) {
        try {
            Thread.sleep(time);
        } catch (Exception ex) {}
    }

    /**
     * Synchronized on the class; while not bound, every call issues another bindService, and the
     * result is null until the connection callback has run.
     */
    protected static synchronized CalrimexRestBackground getService() {
        if(mInstance == null)
            mInstance = new CalrimexRestBaseFunctionality();

        if (!mIsBound) {
            Intent intent = new Intent(mContext, CalrimexRestBackground.class);
            mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        }

        return mService;
    }

    /**
     * Starts binding ahead of time so later requests find mService already set and skip the
     * polling wait.
     */
    public static void activateService() {
        if(mService == null)
            CalrimexRestBaseFunctionality.getService();
    }

    /**
     * Double-checked locking: the volatile field lets callers skip the lock once the client
     * exists, and the second check inside the lock prevents building it twice.
     */
    public static CalrimexRestClient client() {
        if (null == restClient)
            synchronized (CalrimexRestClient.class) {
                if (null == restClient) {
                    CalrimexRestClient_ libRest = new CalrimexRestClient_(CalrimexApplication.getContext());
                    CalrimexRestClient fastRc = new CalrimexFastRestClient(libRest);
                    fastRc.setHeader("Content-Type", "application/json");
                    // The client gets one error handler and its RestTemplate another, so errors
                    // can pass through either path.
                    fastRc.setRestErrorHandler(mErrorHandler);
                    RestTemplate restTemplate = fastRc.getRestTemplate();
                    SimpleClientHttpRequestFactory reqFactory = new SimpleClientHttpRequestFactory();
                    // Timeouts in milliseconds: 20 s to read a response and 5 s to connect.
                    reqFactory.setReadTimeout(20000);
                    reqFactory.setConnectTimeout(5000);

                    restTemplate.setErrorHandler(mErrorHandlerTop);

                    restTemplate.setRequestFactory(reqFactory);

                    // The template is set back after changing its request factory and error
                    // handler so the client uses the configured one.
                    fastRc.setRestTemplate(restTemplate);
                    restClient = fastRc;
                }
            }
        return restClient;
    }

    public static long executeRequest(final CalrimexRestRequest request) {
        // The id is assigned before the thread starts, so the caller gets it at once, before the
        // request has run or even been handed to the service.
        request.requestId= RequestIdFactory.nextId();
        // A fresh thread per call keeps the bind polling from blocking the caller.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Waits for the background service to get bound, polling a limited number of times
                CalrimexRestBackground service = getService();
                int tries = 0;
                while (service == null) {
                    sleep(SLEEP_PERIOD);
                    service = getService();
                    if (tries++ > MAX_TRIES) {
                        break;
                    }
                }

                // If the service never binds within the tries, the request is not run at all.
                if (service != null) {
                    service.executeRequest(request);
                } else {
                    // This runs on the worker thread, so it is only logged, and the caller that
                    // already holds the request id is not notified.
                    Logger.d(TAG, "Couldn't load online " +
                            "CalrimexRestBackground service!");
                }
            }
        }).start();
        return request.requestId;
    }

    /**
     * Wraps a plain Runnable so it gets an id and follows the same path.
     */
    public static long executeRequest(final Runnable task) {
        CalrimexRestRequest request = new CalrimexRestRequest() {
            @Override
            public void run() {
                task.run();
            }
        };
        return executeRequest(request);
    }

    /**
     * The base class for all network requests; the run method holds the logic for execution.
     */
    public static abstract class CalrimexRestRequest implements Runnable {
        /**
         * Holds -1 until executeRequest assigns a real id.
         */
        public long requestId = -1;
    }

    /**
     * Static delegates to the executeRequest overloads.
     */
    public static class BaseRestRequesterClass {
        static public long execute(CalrimexRestRequest request) {
            return executeRequest(request);
        }

        static public long execute(Runnable runnable) {
            return executeRequest(runnable);
        }
    }
}
