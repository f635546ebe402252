/*
 * Keeps a list of queued update tasks and submits all of them to a single-thread executor only
 * while the network is connected and the synchronization status is CLEAR. Each task reports
 * through a Handler on the thread that created the service, which is the main thread for Android
 * services. There, per-kind counters drop on success, failures are queued again, and an event is
 * posted when a counter reaches zero. The pending count and the derived status are also updated on
 * that thread. Queued tasks are checked again when a task is scheduled or, after onBind registers
 * the service, when a network or synchronization event arrives.
 */
package pl.calrimex.synergia.backend.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pl.calrimex.synergia.adapters.data.wrappers.LessonDetails;
import pl.calrimex.synergia.backend.events.CalrimexEventBus;
import pl.calrimex.synergia.backend.events.SynchronizationStatusChangedEvent;
import pl.calrimex.synergia.backend.networking.synchronization.ForLessonSynchronization;
import pl.calrimex.synergia.backend.networking.synchronization.ForVirtualClassSynchronization;
import pl.calrimex.synergia.backend.networking.synchronization.StatisticsSyncOperation;
import pl.calrimex.synergia.backend.networking.synchronization.SynchronizationOperation;
import pl.calrimex.synergia.backend.networking.utils.NetworkStateMonitor;
import pl.calrimex.synergia.logger.Logger;

/**
 * Service that updates grading statistics and attendance statistics in the background.
 * <p/>
 * Updates can be scheduled using updateAttendanceStats or updateGradeStats. They run only while
 * the network is connected and the synchronization queue is clear.
 * When attendance updates finish, an AttendanceStatsUpdatedEvent is posted to the statistics event bus.
 * When grade updates finish, a GradeStatsUpdatedEvent is posted to the statistics event bus.
 * Status changes are posted as StatisticsUpdaterStateChangedEvent.
 */
public class StatisticsUpdaterService extends Service {

    private static final String TAG = "StatisticsUpdaterService";

    /**
     * A single worker thread runs tasks one at a time in submission order.
     */
    private final ExecutorService mUpdaterService = Executors.newSingleThreadExecutor();

    /**
     * Tasks submitted but not yet reported back; incremented on submit, decremented on the Handler
     * thread after the task body.
     */
    private int mPendingTaskCount = 0;
    private Status mCurrentStatus = Status.CLEAR;

    /**
     * Tasks waiting for the run conditions; they are moved out all at once by
     * checkIfShouldRunUpdates.
     */
    private final List<Runnable> mUpdateTasks = new ArrayList<Runnable>();

    /**
     * Counts scheduled attendance updates not yet succeeded; a retry is re-queued without
     * incrementing. Example: two scheduled gives 2, one fails and stays counted, both later
     * succeed and it reaches 0 and the event is posted.
     */
    private int mAttendanceStatsTasksCount = 0;
    private int mGradeStatsTasksCount = 0;
    private boolean mGradesStatsUpdated = true;

    /**
     * A Handler built without a Looper uses the creating thread's looper, so the callbacks posted
     * below run there.
     */
    private final Handler uiThreadHandler = new Handler();

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY tells the system not to recreate the service after it is killed.
        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The isRegistered checks keep repeated binds from registering twice; both registrations
        // are undone in onDestroy.
        if (!CalrimexEventBus.getNetworkStateEventBus().isRegistered(this)) {
            CalrimexEventBus.getNetworkStateEventBus().register(this);
        }

        if (!CalrimexEventBus.getSynchronizationEventBus().isRegistered(this)) {
            CalrimexEventBus.getSynchronizationEventBus().register(this);
        }


        // Inside this class Binder means the inner class below, so clients can call getService on
        // it.
        return new Binder();
    }

    public Status getStatus() {
        return mCurrentStatus;
    }

    /**
     * An event is posted only when the status actually changes.
     */
    private void setStatus(Status status) {
        if (mCurrentStatus != status) {
            mCurrentStatus = status;
            CalrimexEventBus.getStatisticsEventBus().post(new StatisticsUpdaterService
                    .StatisticsUpdaterStateChangedEvent(mCurrentStatus));
        }
    }

    /**
     * A virtual class expands to its sub-lesson ids; either way one call counts as one attendance
     * task, however many ids it carries.
     */
    public void updateAttendanceStats(LessonDetails lesson) {
        if (lesson.isVirtualClass()) {
            updateAttendanceStats(lesson.getVirtualClass().subLessons);
        } else {
            updateAttendanceStats(Arrays.asList(lesson.lessonId()));
        }

    }

    /**
     * The task is counted and queued first, so the status check that follows sees it as queued or
     * pending.
     */
    private void updateAttendanceStats(Collection<Long> lessonIds) {
        mAttendanceStatsTasksCount++;
        mUpdateTasks.add(createUpdateAttendanceTask(lessonIds));
        checkIfShouldRunUpdates();
        updateServiceStatus();
    }

    /**
     * CLEAR when no task is queued or pending.
     * WAITING when tasks are queued, none is pending and synchronization is not working.
     * WORKING otherwise.
     */
    private void updateServiceStatus() {
        // Example: tasks queued, none pending, synchronization WORKING gives WORKING even though
        // none of this service's tasks is running.
        if (mUpdateTasks.isEmpty() && mPendingTaskCount == 0) {
            setStatus(Status.CLEAR);
        } else if (SynchronizationStatusChangedEvent.getCurrentStatus() != SynchronizationStatusChangedEvent.Status.WORKING
                && mPendingTaskCount == 0) {
            setStatus(Status.WAITING);
        } else {
            setStatus(Status.WORKING);
        }
    }

    public void updateGradeStats(LessonDetails lessonDetails) {
        mGradesStatsUpdated = false;
        mGradeStatsTasksCount++;
        mUpdateTasks.add(createUpdateGradesTask(lessonDetails));
        checkIfShouldRunUpdates();
        updateServiceStatus();
    }

    /**
     * When the conditions fail, tasks stay queued until a later schedule call or a network or
     * synchronization event checks again.
     */
    private void checkIfShouldRunUpdates() {
        Logger.d(TAG, "Checking if should run updates");
        boolean canRun = canRunUpdates();
        if (canRun) {
            for (Runnable runnable : mUpdateTasks) {
                submitUpdateTask(runnable);
            }
            mUpdateTasks.clear();
        }
    }

    private boolean canRunUpdates() {
        boolean isNetworkConnected = NetworkStateMonitor.isNetworkConnected();
        boolean isSynchronizationQueueClear = SynchronizationStatusChangedEvent.getCurrentStatus() ==
                SynchronizationStatusChangedEvent.Status.CLEAR;
        Logger.d(TAG, "Network connected ? " + isNetworkConnected);
        Logger.d(TAG, "Synchronization  queue clear ? " + isSynchronizationQueueClear);
        return isNetworkConnected && isSynchronizationQueueClear;
    }

    private void submitUpdateTask(final Runnable updateTask) {
        // The task body posts its result callback before the wrapper posts the decrement, and both
        // go through the same Handler in that order. A failed task is therefore re-queued before
        // the status is recomputed.
        mPendingTaskCount++;
        mUpdaterService.submit(new Runnable() {
            @Override
            public void run() {
                updateTask.run();
                //Uses a handler to run on main/UI thread.
                uiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mPendingTaskCount--;
                        updateServiceStatus();
                    }
                });
            }
        });
    }

    /**
     * Sync status changes can clear the way for queued tasks, since running needs the CLEAR
     * status.
     */
    public void onEvent(SynchronizationStatusChangedEvent event) {
        checkIfShouldRunUpdates();
        updateServiceStatus();
    }

    /**
     * Reconnecting lets queued tasks run; losing the network only leaves them queued.
     */
    public void onEvent(NetworkStateMonitor.ChangedEvent networkEvent) {
        checkIfShouldRunUpdates();
        updateServiceStatus();
    }

    private Runnable createUpdateAttendanceTask(Collection<Long> lessonIds) {
        // The ids are copied, so later changes to the caller's collection do not reach this task
        // or its retries.
        final List<Long> lessonIdsList = new ArrayList<Long>(lessonIds);
        return new Runnable() {
            @Override
            public void run() {
                StatisticsSyncOperation operation = new StatisticsSyncOperation(lessonIdsList);
                boolean success = false;
                try {
                    Runnable sync = operation.call();
                    // A null result from call() leaves success false, so the task is queued again.
                    if (sync != null) {
                        sync.run();
                        success = true;
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "Problem occurred when updating attendance stats", e);
                }
                final boolean finalSuccess = success;
                uiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onAttendanceStatsUpdated(lessonIdsList, finalSuccess);
                    }
                });
            }
        };
    }

    private Runnable createUpdateGradesTask(final LessonDetails lessonDetails) {
        return new Runnable() {
            @Override
            public void run() {
                SynchronizationOperation gradesSync =
                        lessonDetails.isVirtualClass() ?
                                new ForVirtualClassSynchronization.AverageGrades(lessonDetails.virtualClassId()) :
                                new ForLessonSynchronization.AverageGrades(lessonDetails.lessonId());
                boolean success = false;
                try {
                    // A null Runnable from call() throws here and is caught, counting as a failure
                    // to retry.
                    gradesSync.call().run();
                    success = true;
                } catch (Exception e) {
                    Logger.e(TAG, "Problem occurred when updating grades", e);
                }
                final boolean finalSuccess = success;
                uiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onGradeStatsUpdated(lessonDetails, finalSuccess);
                    }
                });
            }
        };
    }

    //when it's success put to event bus.
    private void onAttendanceStatsUpdated(List<Long> lessonIds, boolean success) {
        Logger.d(TAG, "onAttendanceStatsUpdated success ? " + success);
        if (!success) {
            //success = false, re-add update task
            mUpdateTasks.add(createUpdateAttendanceTask(lessonIds));
        } else {
            // Only the success that brings the counter to 0 posts the event, so three scheduled
            // updates produce one event.
            if (--mAttendanceStatsTasksCount == 0) {
                CalrimexEventBus.getStatisticsEventBus().post(new AttendanceStatsUpdatedEvent());
            }
        }
    }

    private void onGradeStatsUpdated(LessonDetails details, boolean success) {
        Logger.d(TAG, "onGradeStatsUpdated success ? " + success);
        if (!success) {
            // Failed grade updates are queued again without changing mGradeStatsTasksCount.
            mUpdateTasks.add(createUpdateGradesTask(details));
        } else {
            // The grade event is posted only when the last outstanding grade update succeeds.
            if (--mGradeStatsTasksCount == 0) {
                CalrimexEventBus.getStatisticsEventBus().post(new GradeStatsUpdatedEvent());
            }
        }
    }

    /**
     * <b>Working</b> - update tasks are running or synchronization is working
     * <b>Clear</b> - no update task is queued or running
     * <b>Waiting</b> - update requests are queued, but none is running
     */
    public enum Status {
        WORKING,
        CLEAR,
        WAITING
    }

    /**
     * Posted on eventbus when all scheduled attendance stats updates have finished.
     */
    public static class AttendanceStatsUpdatedEvent { }

    /**
     * Posted on eventbus when all scheduled grade stats updates have finished.
     */
    public static class GradeStatsUpdatedEvent { }

    /**
     * This name hides android.os.Binder inside the service, so new Binder() here creates this
     * class.
     */
    public class Binder extends android.os.Binder {
        public StatisticsUpdaterService getService() {
            return StatisticsUpdaterService.this;
        }
    }

    public static class StatisticsUpdaterStateChangedEvent {

        private final Status mStatus;

        public StatisticsUpdaterStateChangedEvent(Status status) {
            mStatus = status;
        }

        public Status getStatus() {
            return mStatus;
        }
    }

    /**
     * True when every scheduled grade update has succeeded, and also when none was ever scheduled.
     */
    public boolean gradeStatsUpdated() {
        return mGradeStatsTasksCount == 0;
    }

    public boolean attendanceStatsUpdated() {
        return mAttendanceStatsTasksCount == 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CalrimexEventBus.getNetworkStateEventBus().unregister(this);
        CalrimexEventBus.getSynchronizationEventBus().unregister(this);
        // shutdownNow interrupts the running task and discards submitted ones, so their counters
        // are never brought back down.
        mUpdaterService.shutdownNow();
    }
}
