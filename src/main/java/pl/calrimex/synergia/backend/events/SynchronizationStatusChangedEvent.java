/*
 * Keeps the global synchronization status in static fields and posts a sticky event when that
 * status changes. Constructing an event records the status in force before it, updates the global
 * status, and on a change to CLEAR records the local time and saves it as the last synchronization
 * time in RunTimeSettings. sendIfNeeded then posts only if the new status differs from the
 * recorded previous one. setNewStatusAndSendEvent runs construction and sending together under one
 * lock.
 */
package pl.calrimex.synergia.backend.events;

import java.util.Date;

import pl.calrimex.synergia.backend.utils.DateUtils;
import pl.calrimex.synergia.settings.RunTimeSettings;

public class SynchronizationStatusChangedEvent
{
    private static Object mLocker = new Object();
    /**
     * Loaded from persisted settings when the class loads, so a time saved in a previous run is
     * reported until the next CLEAR.
     */
    private static Date mLastSyncTime = RunTimeSettings.SynchronizationState.lastSynchronizationTime.value();
    /**
     * Starts as UNKNOWN, so the first status other than UNKNOWN always counts as a change and gets
     * posted.
     */
    private static Status mCurrentStatus = Status.UNKNOWN;

    public static Status getCurrentStatus()
    {
        return mCurrentStatus;
    }

    private final Status mStatus;
    private final Date mTimestamp;
    /**
     * Field initializers run before the constructor body, so this captures the global status
     * before the constructor overwrites it; WORKING then WORKING gives previous WORKING and
     * nothing is posted.
     */
    private final Status mPreviousStatus = mCurrentStatus;

    /**
     * Returns true only when an event was posted. The lock makes the read, compare and update of
     * the static status one step for all callers of this method.
     */
    public static boolean setNewStatusAndSendEvent(Status newStatus)
    {
        synchronized (mLocker)
        {
            return new SynchronizationStatusChangedEvent(newStatus).sendIfNeeded();
        }
    }

    public SynchronizationStatusChangedEvent(Status newStatus)
    {
        mStatus = newStatus;
        mTimestamp = DateUtils.localTime();

        // update current status only when it changes
        if (newStatus != mCurrentStatus)
        {
            mCurrentStatus = newStatus;
            // if status is clear then save current time as last synchronization time
            if(newStatus == Status.CLEAR)
            {
                mLastSyncTime = mTimestamp;
                RunTimeSettings.SynchronizationState.lastSynchronizationTime.set(mLastSyncTime);
            }
        }
    }

    public Status getStatus()
    {
        return mStatus;
    }

    public Date getEventTime()
    {
        return mTimestamp;
    }

    public Date getLastSynchronizationTime()
    {
        return mLastSyncTime;
    }

    public boolean isWaiting()
    {
        return mStatus == Status.WAITING;
    }

    public boolean isWorking()
    {
        return mStatus == Status.WORKING;
    }

    public boolean isClear()
    {
        return mStatus == Status.CLEAR;
    }

    public boolean isValid()
    {
        return mStatus != Status.UNKNOWN;
    }

    public boolean sendIfNeeded()
    {
        // only send events if new status is different than the previous one
        if(mStatus != mPreviousStatus)
        {
            // A sticky post is also handed to subscribers that register later, so a new screen
            // sees the latest status at once.
            CalrimexEventBus.getSynchronizationEventBus().postSticky(this);
            return true;
        }
        return false;
    }

    public enum Status
    {
        UNKNOWN,
        CLEAR,
        WORKING,
        WAITING
    }
}
