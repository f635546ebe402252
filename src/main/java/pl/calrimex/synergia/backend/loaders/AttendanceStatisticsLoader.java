/*
 * Loads attendance statistics entries for a given set of students in the background and caches the
 * last result. Each load reads every entry, sorts it with StandardComparator and removes entries
 * whose studentId is not in the list. While started, the loader is registered on the local data
 * event bus, so an AttendanceStatsChangedEvent marks the content as changed and leads to a reload.
 * onReset unregisters it and drops the cache.
 */
package pl.calrimex.synergia.backend.loaders;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import pl.calrimex.synergia.backend.events.CalrimexEventBus;
import pl.calrimex.synergia.backend.models.Statistics.Attendance;
import pl.calrimex.synergia.backend.models.events.AttendanceStatsChangedEvent;

public class AttendanceStatisticsLoader extends AsyncTaskLoader<List<Attendance.Entry>>
{
    private List<Attendance.Entry> mStats;
    private final List<Long> mStudentIds;
    private boolean mModelObserverRegistered = false;

    public AttendanceStatisticsLoader(Context ctx, List<Long> studentIds)
    {
        super(ctx);
        mStudentIds = studentIds;
    }

    @Override
    public List<Attendance.Entry> loadInBackground()
    {
        // The whole table is read and then filtered in memory. Sorting comes first and removal
        // keeps the order, so the result stays sorted.
        List<Attendance.Entry> e = new Select().from(Attendance.Entry.class).execute();
        Collections.sort(e, Attendance.Entry.StandardComparator);
        Iterator<Attendance.Entry> iterator = e.iterator();
        while(iterator.hasNext())
        {
            Attendance.Entry entry = iterator.next();
            // An empty id list removes every entry and gives an empty result.
            if(!mStudentIds.contains(entry.studentId))
                iterator.remove();
        }

        return e;
    }

    /**
     * onContentChanged starts a new load if the loader is started; otherwise it sets a flag that
     * takeContentChanged picks up on the next start.
     */
    public void onEventMainThread(AttendanceStatsChangedEvent event)
    {
        onContentChanged();
    }

    @Override
    public void deliverResult(List<Attendance.Entry> data)
    {
        // A result that arrives after reset is dropped and not cached.
        if (isReset())
        {
            return;
        }
        mStats = data;
        if (isStarted())
        {
            // A copy is delivered, so changes the receiver makes to its list do not alter the
            // cached mStats.
            super.deliverResult(new ArrayList<>(mStats));
        }
    }


    @Override
    protected void onStartLoading()
    {
        if (mStats != null)
        {
            deliverResult(mStats);
        }
        // The flag keeps repeated starts from registering this loader on the bus more than once.
        if (!mModelObserverRegistered)
        {
            mModelObserverRegistered = true;
            CalrimexEventBus.getLocalDataEventBus().register(this);
        }
        if (takeContentChanged() || mStats == null)
        {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading()
    {
        // Stopping only cancels an active load; the cache and the bus registration stay until
        // reset.
        cancelLoad();
    }

    @Override
    protected void onReset()
    {
        onStopLoading();
        if(mStats != null)
            mStats = null;

        if (mModelObserverRegistered)
        {
            CalrimexEventBus.getLocalDataEventBus().unregister(this);
            mModelObserverRegistered = false;
        }
    }
}
