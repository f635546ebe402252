/*
 * Binds SchedulePickFragment to its layout and its threads. Around onCreate it swaps in its own
 * OnViewChangedNotifier so that init_ registers this fragment there; onViewCreated then calls
 * onViewChanged, which looks up the list and header views and runs setupHeaderRow.
 * prepareDataForDisplay runs the base method on a background executor, while updateListData and
 * showFatalErrorToast are queued back onto the UI thread. As a result, row building happens off
 * the main thread and adapter, view and toast work happens on it. builder() creates instances of
 * this class with fragment arguments.
 */
package pl.calrimex.synergia.fragments.schedule;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.adapters.data.DateInterval;
import pl.calrimex.synergia.adapters.data.rows.BaseRow;
import pl.calrimex.synergia.backend.models.timetable.Timetable;
import pl.calrimex.synergia.view.ScheduleListView;

public final class SchedulePickFragment_
        extends SchedulePickFragment
        implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier it replaces, so it can be restored afterwards; only
        // registrations made during init_ land in this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView; the cast to T is unchecked.
        return ((contentView_) == null?null:((T) (contentView_.findViewById(id))));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base Fragment returns no view by default, so the fragment_schedule_pick layout is
        // inflated instead.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_schedule_pick, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // With the list cleared, a later updateListData skips all view work and onResume does not
        // restart the marker timer.
        slvScheduleList = null;
        llHeaderRow = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifies only after contentView_ is set, so the lookups in onViewChanged find the views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SchedulePickFragment_.FragmentBuilder_ builder() {
        return new SchedulePickFragment_.FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        // Beans are keyed by class; a class never stored returns null.
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        slvScheduleList = ((ScheduleListView) hasViews.internalFindViewById(R.id.slv_schedule_list));
        llHeaderRow = ((LinearLayout) hasViews.internalFindViewById(R.id.include_header_schedule));
        // Runs again every time the view is recreated, after both view references are set.
        setupHeaderRow();
    }

    @Override
    protected void updateListData(final List<BaseRow> rows, final DateInterval interval) {
        // Queues the base method on the main thread with no delay, because prepareDataForDisplay
        // calls it from a background thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SchedulePickFragment_.super.updateListData(rows, interval);
            }
        }
                , 0);
    }

    @Override
    protected void showFatalErrorToast(final int toastResId) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SchedulePickFragment_.super.showFatalErrorToast(toastResId);
            }
        }
                , 0);
    }

    @Override
    public void prepareDataForDisplay(final Timetable timetable, final DateInterval interval) {
        // The task runs the base method on BackgroundExecutor with no delay.
        BackgroundExecutor.Task task = new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SchedulePickFragment_.super.prepareDataForDisplay(timetable, interval);
                } catch (Throwable e) {
                    // Exceptions are passed to the default uncaught-exception handler instead of
                    // being swallowed by the executor.
                    Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
                    handler.uncaughtException(Thread.currentThread(), e);
                }
            }
        }
                ;
        BackgroundExecutor.execute(task);
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, SchedulePickFragment>
    {


        @Override
        public SchedulePickFragment build() {
            // Always creates this class rather than SchedulePickFragment, so the view and thread
            // wiring above applies, with the builder's arguments attached.
            SchedulePickFragment_ fragment_ = new SchedulePickFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
