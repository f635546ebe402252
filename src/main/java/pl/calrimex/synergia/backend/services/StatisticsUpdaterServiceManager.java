/*
 * Lets a client call StatisticsUpdaterService without waiting for the binding to finish. The
 * constructor starts the service, onResume binds it and onPause unbinds it, so the service keeps
 * running between screens until stopService stops it. Each call wrapper builds a Runnable that
 * either runs at once when connected or joins a queue, which the connection callback drains in
 * arrival order. Results come back through DataLoaderListener callbacks, except for the
 * synchronous getStatus().
 */
package pl.calrimex.synergia.backend.services;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

import pl.calrimex.synergia.adapters.data.wrappers.LessonDetails;
import pl.calrimex.synergia.logger.Logger;

public class StatisticsUpdaterServiceManager {
    private static final String TAG = StatisticsUpdaterServiceManager.class.getSimpleName();

    private final Context mContext;
    /**
     * True only between onServiceConnected and the next disconnect or unbind; it decides whether
     * executeServiceCall runs a call or queues it.
     */
    private boolean mServiceConnected;
    /**
     * Set as soon as a bind is requested, before any callback arrives, so unbindService knows a
     * matching unbind is owed.
     */
    private boolean mBound;
    private StatisticsUpdaterService mService;
    /**
     * Calls waiting for a connection; they are kept until the next onServiceConnected, which runs
     * them and then clears the list.
     */
    private final List<Runnable> mServiceRunnables;
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Logger.d(TAG, "StatisticsUpdaterService connected");
            mServiceConnected = true;
            StatisticsUpdaterService.Binder binder = (StatisticsUpdaterService.Binder) service;
            mService = binder.getService();
            // run the calls queued while the service was not yet connected
            for (Runnable r : mServiceRunnables) {
                r.run();
            }
            mServiceRunnables.clear();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // From here on, calls are queued again until a new connection arrives.
            mServiceConnected = false;
            mService = null;
        }
    };

    public StatisticsUpdaterServiceManager(Context context) {
        mContext = context;
        mServiceRunnables = new ArrayList<>();

        Intent i = new Intent(context, StatisticsUpdaterService.class);
        // Starting the service, not only binding it, keeps it alive when the binding is released
        // on pause.
        context.startService(i);
    }

    private void bindService() {
        Intent i = new Intent(mContext, StatisticsUpdaterService.class);
        mContext.bindService(i, mConnection, Context.BIND_AUTO_CREATE);
        mBound = true;
    }

    public boolean isServiceConnected() {
        return mServiceConnected;
    }

    private void unbindService() {
        // unbindService is called whenever bindService was called, even if no connection
        // callback has arrived yet.
        if (mBound) {
            mContext.unbindService(mConnection);
        }
        mBound = false;
        mServiceConnected = false;
    }

    // REGION Service calls
    public void attendanceStatisticsUpdated(final DataLoaderListener<Boolean> callback) {
        executeServiceCall(new Runnable() {
            @Override
            public void run() {
                // The Runnable reads mService when it runs, not when it is built, so a queued call
                // uses the service connected at that time.
                callback.onDataLoaded(mService.attendanceStatsUpdated());
            }
        });
    }

    public void gradesStatisticsUpdated(final DataLoaderListener<Boolean> callback) {
        executeServiceCall(new Runnable() {
            @Override
            public void run() {
                callback.onDataLoaded(mService.gradeStatsUpdated());
            }
        });
    }

    public void updateAttendanceStats(final LessonDetails lessonDetails) {
        executeServiceCall(new Runnable() {
            @Override
            public void run() {
                mService.updateAttendanceStats(lessonDetails);
            }
        });
    }

    public void updateGradeStats(final LessonDetails lessonDetails) {
        executeServiceCall(new Runnable() {
            @Override
            public void run() {
                mService.updateGradeStats(lessonDetails);
            }
        });
    }

    public void getStatus(final DataLoaderListener<StatisticsUpdaterService.Status> dataLoader) {
        executeServiceCall(new Runnable() {
            @Override
            public void run() {
                dataLoader.onDataLoaded(mService.getStatus());
            }
        });
    }

    /**
     * Reads the field once into a local, so the null check and the call use the same reference. It
     * reports CLEAR when no service instance has been received. After onPause it still uses the
     * last received instance, because unbinding does not clear mService.
     */
    public StatisticsUpdaterService.Status getStatus() {
        StatisticsUpdaterService service = mService;
        return service != null ? service.getStatus() : StatisticsUpdaterService.Status.CLEAR;
    }

    // END REGION

    private void executeServiceCall(Runnable runnable) {
        if (mServiceConnected) {
            runnable.run();
        } else {
            mServiceRunnables.add(runnable);
        }
    }

    public void onResume() {
        bindService();
    }

    public void onPause() {
        unbindService();
    }

    /**
     * Releases the binding first, then asks the system to stop the started service.
     */
    public void stopService() {
        unbindService();
        Intent i = new Intent(mContext, StatisticsUpdaterService.class);
        mContext.stopService(i);
    }
}
