/*
 * Builds and shows a timetable grid with one row per lesson number and one column per day.
 * prepareDataForDisplay picks the unit with the most lessons, collects each lesson number's
 * entries across every day of the interval, and passes lesson and break rows to updateListData.
 * updateListData installs a new LessonAdapter and decides whether the current-time marker runs.
 * While the shown interval contains now, a one-thread scheduled executor moves the marker once a
 * minute; onStart creates it, and onPause and onStop shut it down. A lesson click is validated and
 * sent to the offline cache, and its result arrives as an event on the local bus, which is
 * registered in onResume. The host activity or parent fragment must implement ProgressController
 * and ConfigurationProvider.
 */
package pl.calrimex.synergia.fragments.schedule;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.Interval;
import org.joda.time.MutableDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.activities.AddRealizationActivity;
import pl.calrimex.synergia.activities.ScheduleActivity;
import pl.calrimex.synergia.activities.details.RealizationDetailsActivity;
import pl.calrimex.synergia.adapters.LessonAdapter;
import pl.calrimex.synergia.adapters.data.DateInterval;
import pl.calrimex.synergia.adapters.data.rows.BaseRow;
import pl.calrimex.synergia.adapters.data.rows.BreakRow;
import pl.calrimex.synergia.adapters.data.rows.LessonRow;
import pl.calrimex.synergia.adapters.data.wrappers.LessonDetails;
import pl.calrimex.synergia.backend.CalrimexRestService;
import pl.calrimex.synergia.backend.events.CalrimexEventBus;
import pl.calrimex.synergia.backend.events.RealizationCheckResultEvent;
import pl.calrimex.synergia.backend.models.Lesson;
import pl.calrimex.synergia.backend.models.Realization;
import pl.calrimex.synergia.backend.models.Unit;
import pl.calrimex.synergia.backend.models.VirtualClass;
import pl.calrimex.synergia.backend.models.timetable.LessonHourEntry;
import pl.calrimex.synergia.backend.models.timetable.Timetable;
import pl.calrimex.synergia.backend.models.timetable.TimetableRange;
import pl.calrimex.synergia.backend.utils.DateUtils;
import pl.calrimex.synergia.dialogs.SimpleDialog;
import pl.calrimex.synergia.helpers.ViewTreeObserverHelper;
import pl.calrimex.synergia.logger.Logger;
import pl.calrimex.synergia.view.ScheduleListView;

/**
 * Implements the row click listener because prepareDataForDisplay registers this fragment on every
 * LessonRow it builds.
 */
public abstract class BaseScheduleFragment extends Fragment implements LessonRow.OnLessonClickListener {

    protected static final int MS_IN_SEC = 1000;
    protected static final int SEC_IN_MIN = 60;
    protected static final int MIN_IN_HOUR = 60;
    /**
     * 1000 * 60 = 60000 ms, so the marker task repeats once a minute.
     */
    protected static final int DEFAULT_TIMER_DELAY = MS_IN_SEC * SEC_IN_MIN;
    /**
     * One thread is enough because the marker refresh is the only task ever scheduled.
     */
    protected static final int THREAD_POOL_SIZE = 1;
    /**
     * Gives the short weekday name, then the day, then a two-digit month, so the third day of the
     * third month prints as "3.03" after the weekday.
     */
    private static final String DAY_MONTH_PATTERN = "EE d.MM";
    private static final String TAG = "BaseScheduleFragment";
    protected ScheduleListView slvScheduleList;
    protected LinearLayout llHeaderRow;
    protected ProgressController progressController;
    protected ConfigurationProvider configurationProvider;
    protected LessonAdapter lessonAdapter;
    /**
     * Set by getBestMatchingUnit when units disagree on lesson times; it hides the marker and is
     * passed to every lesson and break row.
     */
    protected boolean differentUnitsTimetable = false;
    /**
     * Joda's "k" is the clock hour from 1 to 24, so midnight prints as 24:00 rather than 00:00.
     */
    protected final DateTimeFormatter timeFormatter = DateTimeFormat.forPattern("kk:mm");
    /**
     * Kept from the last prepareDataForDisplay call so the realization result handler can look up
     * multi-lesson ranges.
     */
    private Timetable timetable;

    // A reference to ScheduledExecutor timer which delivers periodic
    // schedule view refresh (the one which allows displaying the time marker).
    protected ScheduledThreadPoolExecutor scheduledThreadPoolExecutor;

    // FIXME Ugly hack to prevent initializing thread-pool multiple times.
    protected boolean scheduledExecutorInitialized = false;

    /**
     * The parent fragment takes precedence over the activity, and that one host must implement
     * both interfaces; otherwise attaching fails with the explanatory ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            Fragment parentFragment = getParentFragment();

            if (parentFragment != null) {
                progressController = (ProgressController) parentFragment;
                configurationProvider = (ConfigurationProvider) parentFragment;
            } else {
                progressController = (ProgressController) activity;
                configurationProvider = (ConfigurationProvider) activity;
            }
        } catch (ClassCastException ex) {
            throw new ClassCastException("Activity or parent Fragment using BaseScheduleFragment must " +
                                         "implement ProgressController and ConfigurationProvider interfaces");
        }
    }

    @Override
    public void onDetach() {
        // Only the progress callback is dropped; configurationProvider keeps its reference after
        // detach.
        progressController = null;
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A fresh executor is needed on each start because onStop shut the previous one down, and
        // a shut-down executor rejects new tasks.
        scheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(THREAD_POOL_SIZE);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registration is checked first so that a resume without a matching unregister does not
        // register the fragment twice.
        if (!CalrimexEventBus.getLocalDataEventBus().isRegistered(this)) {
            CalrimexEventBus.getLocalDataEventBus().register(this);
        }

        // Restarts the marker refresh stopped in onPause when the shown interval contains now.
        if (!scheduledExecutorInitialized && slvScheduleList != null && lessonAdapter != null
                && !differentUnitsTimetable && lessonAdapter.getDateInterval().getInterval().containsNow()) {
            initializeScheduledExecutor();
        }
    }

    @Override
    public void onStop() {
        // shutdownNow cancels the pending minute tick; clearing the flag lets onResume or
        // updateListData start a new timer.
        scheduledThreadPoolExecutor.shutdownNow();
        scheduledExecutorInitialized = false;
        super.onStop();
    }

    @Override
    public void onPause() {
        // Result events are not handled while the fragment is paused; onResume registers it again.
        CalrimexEventBus.getLocalDataEventBus().unregister(this);
        super.onPause();
        // onStop repeats this shutdown, and shutdownNow on an executor that is already shut down
        // has no further effect.
        scheduledThreadPoolExecutor.shutdownNow();
        scheduledExecutorInitialized = false;
    }

    /**
     * Returns null until updateListData has created the first adapter.
     */
    public DateInterval getCurrentDateInterval() {
        return lessonAdapter != null ? lessonAdapter.getDateInterval() : null;
    }

    /**
     * Aligns marker updates to whole minutes. It needs slvScheduleList and an adapter to be set,
     * because the task reads the list's rows.
     */
    protected void initializeScheduledExecutor() {
        // Set up a task for updating marker position and the time string
        // in the left header (the one with desc: Idzie: xx:xx").
        DateTime currentTime = DateTime.now();
        // Rounds up to the next full minute; at 10:15:42.300 the next tick is 10:16:00.000, so
        // initialDelay is 17700 ms.
        MutableDateTime nextTick = currentTime.toMutableDateTime();
        nextTick.addMinutes(1);
        nextTick.setSecondOfMinute(0);
        nextTick.setMillisOfSecond(0);
        long initialDelay = nextTick.getMillis() - currentTime.getMillis();

        Runnable headerClockUpdateTask = new Runnable() {
            @Override
            public void run() {
                slvScheduleList.setText(DateTime.now().toString(timeFormatter));
                final int rowCount = slvScheduleList.getCount();         // Total rows count, including very variable amount of breaks - not to be shown.
                DateTime currentTime = DateTime.now();
                // Minutes since midnight, e.g. 10:16 gives 10 * 60 + 16 = 616; row time ranges are
                // compared on this same scale.
                final int currentRawTime = currentTime.getHourOfDay() * MIN_IN_HOUR + currentTime.getMinuteOfHour();
                int markerRow = 0;
                float markerFillPercent = 0.f;

                // Finds the first row whose range [from, to) holds now; for from 600, to 645 at
                // 616 the fill is 16 / 45 ≈ 0.36. If no row matches (before the first lesson,
                // after the last, or only rows without ranges), the marker goes to row 0 with no
                // fill.
                for (int i = 0; i < rowCount; i++) {
                    BaseRow row = (BaseRow) slvScheduleList.getItemAtPosition(i);

                    if (row.getTimeRange() != null && row.getTimeRange().from <= currentRawTime && row.getTimeRange().to > currentRawTime) {
                        // Float keeps the division from truncating the fill fraction to 0.
                        float timeSpan = row.getTimeRange().to - row.getTimeRange().from;
                        markerRow = i;
                        markerFillPercent = (currentRawTime - (float) row.getTimeRange().from) / timeSpan;
                        break;
                    }
                }

                slvScheduleList.setMarkerRowAndPosition(markerRow, markerFillPercent);
            }
        };

        // Runs once at once on the calling thread so the marker is correct now, instead of only
        // after initialDelay.
        headerClockUpdateTask.run();

        // onPause, onStop or updateListData may have shut the executor down, and scheduling on it
        // would throw RejectedExecutionException.
        if (scheduledThreadPoolExecutor.isShutdown() || scheduledThreadPoolExecutor.isTerminating()) {
            scheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(THREAD_POOL_SIZE);
        }

        // A fixed delay is measured from the end of each run, so later ticks can drift slightly
        // from the aligned first one.
        scheduledThreadPoolExecutor.scheduleWithFixedDelay(headerClockUpdateTask, initialDelay, DEFAULT_TIMER_DELAY, TimeUnit.MILLISECONDS);
        scheduledExecutorInitialized = true;
    }

    /**
     * Builds every row synchronously and ends in updateListData; SchedulePickFragment_ runs this
     * on a background thread. If no unit exists, it shows a toast, finishes the activity and
     * builds nothing.
     */
    public void prepareDataForDisplay(Timetable timetable, DateInterval interval) {
        this.timetable = timetable;
        // first, get the largest unit (we're going to use it's lessons count as reference)
        final List<BaseRow> rows = new ArrayList<>();
        // Must run before any row is created, because it also sets differentUnitsTimetable, which
        // every row receives.
        Unit unit = getBestMatchingUnit(Unit.getAll());
        if (unit == null) {
            showFatalErrorToast(R.string.toast_unable_to_render_schedule);
            return;
        }

        // calculate the range of lessons we have
        List<LessonHourEntry> entries;

        // Both lesson-number bounds are inclusive; a unit covering lessons 1 to 8 yields eight
        // lesson rows plus its break rows.
        for (int i = unit.getStartingLessonNo(); i <= unit.getEndingLessonNo(); i++) {
            // get entries for specific lesson number, because we're going to display all of them at the same time
            entries = new ArrayList<>();

            Unit.LessonRange timeBoundaries = unit.getLessonRangeForLessonNo(i);

            // for each lesson we need to get all lessons for the given time span
            MutableDateTime currentDT = new MutableDateTime(interval.getStartDT());
            // The end is exclusive, so an interval five days long makes five lookups; days with no
            // entry, or an entry rejected by shouldAllow, add nothing.
            while (currentDT.isBefore(interval.getEndDT())) {
                LessonHourEntry entry = timetable.getHourEntry(currentDT.toDate(), i);
                if (entry != null && shouldAllow(entry)) {
                    entries.add(entry);
                }

                currentDT.addDays(1);
            }

            LessonRow row = createLessonRow(i, timeBoundaries, entries, differentUnitsTimetable);
            row.setOnLessonClickListener(this);
            rows.add(row);

            // A break row is added only for a positive length, and it starts at the end minute of
            // lesson i.
            if (unit.getBreakLengthAfterLessonNo(i) > 0) {
                BaseRow breakRow = createBreakRow(unit.getBreakLengthAfterLessonNo(i), unit.getLessonRangeForLessonNo(i).to, differentUnitsTimetable);
                rows.add(breakRow);
            }
        }

        // Subclasses can append rows here before the adapter is built.
        addAdditionalDataRows(rows, unit, interval);

        updateListData(rows, interval);
    }

    /**
     * By default, empty hour entries are dropped; subclasses can override this to keep them.
     */
    protected boolean shouldAllow(LessonHourEntry entry) {
        return !entry.isEmpty();
    }

    /**
     * showBreakLength receives differentUnitsTimetable from prepareDataForDisplay.
     */
    protected BaseRow createBreakRow(int breakLengthAfterLessonNo, int lessonEndTime, boolean showBreakLength) {
        return new BreakRow(breakLengthAfterLessonNo, lessonEndTime, showBreakLength);
    }

    protected LessonRow createLessonRow(int lessonNoAfterPause, Unit.LessonRange timeBoundaries, List<LessonHourEntry> entries, boolean differentUnitsTimetable) {
        return new LessonRow(lessonNoAfterPause, timeBoundaries, entries, differentUnitsTimetable);
    }

    /**
     * Replaces the adapter on every call, with one column per configured column count. The view
     * work is skipped while slvScheduleList is null, but the adapter is still kept.
     */
    protected void updateListData(List<BaseRow> rows, DateInterval interval) {
        LessonAdapter adapter = lessonAdapter = new LessonAdapter(
                getActivity(),
                rows,
                configurationProvider.getColumnCount(),
                interval
        );

        if (slvScheduleList != null) {
            slvScheduleList.setAdapter(adapter);

            // With differing unit timetables the marker is hidden and never started; otherwise the
            // timer starts when the interval contains now and is not running yet.
            if (differentUnitsTimetable) {
                slvScheduleList.setMarkerVisible(false);
            } else {
                slvScheduleList.setMarkerVisible(true);

                if (interval.getInterval().containsNow()) {
                    if (!scheduledExecutorInitialized) {
                        initializeScheduledExecutor();
                    }
                } else {
                    if (scheduledExecutorInitialized) {
                        scheduledExecutorInitialized = false;
                        // Under ScheduledThreadPoolExecutor's default policy, shutdown cancels the
                        // periodic refresh, though a tick already running may finish.
                        scheduledThreadPoolExecutor.shutdown();

                        slvScheduleList.setMarkerVisible(false);
                    }
                }
            }

            // Waits for the first layout after the new adapter, hides the progress shown by
            // setupHeaderRow, and removes itself so it fires only once.
            ViewTreeObserver observer = slvScheduleList.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ViewTreeObserverHelper.removeGlobalLayoutListener(observer, this);

                    progressController.hideProgress();
                }
            });
        }
    }

    /**
     * -1 means no check is pending; result events with any other request id are ignored.
     */
    private long mCheckRequestId = -1;
    private LessonDetails mClickedLesson = null;
    private View mClickedView = null;

    /**
     * Only acts when the offline cache is complete and the lesson passes validateLesson. The
     * progress call casts the activity to ScheduleActivity. A missing day falls back to
     * DateUtils.localTime(), and the returned request id is stored to match the result event.
     */
    @Override
    public void onLessonClicked(View clickedView, LessonDetails lessonData) {
        if (!configurationProvider.isOfflineCacheFull()) {
            Toast.makeText(getActivity(), R.string.err_offline_cache_full_incomplete, Toast.LENGTH_LONG).show();
            return;
        }

        if (!validateLesson(lessonData)) {
            return;
        } else {
            ((ScheduleActivity) getActivity()).showProgress(R.string.please_wait_message);
        }

        mClickedLesson = lessonData;
        mClickedView = clickedView;
        Date date = lessonData.day();
        mCheckRequestId = CalrimexRestService.OfflineCache.checkRealizationsFor(date == null ?
                        DateUtils.localTime() : date,
                lessonData.lessonNo(),
                lessonData.getLesson(),
                lessonData.getVirtualClass()
        );
    }

    /**
     * Rejects a virtual class with no sub-lessons (dialog), a lesson without a class (silently),
     * any sub-lesson without a class (silently), and any extramural unit (dialog), in that order.
     */
    private boolean validateLesson(LessonDetails details) {
        if (details.isVirtualClass()) {
            VirtualClass vc = details.getVirtualClass();
            if (vc.subLessons() == null || vc.subLessons().isEmpty()) {
                SimpleDialog.showSimpleDialogFor(getActivity(), getString(R.string.err_class_unavailable), getString(R.string.err_no_sublessons));
                return false;
            }
        }
        if (details.isLesson()) {
            if (details.getLesson().clazz() == null)
                return false;
        }
        // This loop cannot meet a null sub-lesson list, because the first check already rejected
        // null or empty lists.
        if (details.isVirtualClass()) {
            for (Lesson lesson : details.getVirtualClass().subLessons()) {
                if (lesson.clazz() == null) {
                    return false;
                }
            }
        }
        if (details.getUnit().isExtramuralCourse) {
            SimpleDialog.showSimpleDialogFor(getActivity(), getString(R.string.err_class_unavailable), getString(R.string.err_extra_mural));
            return false;
        }

        return true;
    }

    /**
     * The progress indicator is hidden before the id check, so even an unrelated result hides it.
     */
    public void onEventMainThread(RealizationCheckResultEvent r) {
        ((ScheduleActivity) getActivity()).hideProgress();

        if (mCheckRequestId != r.requestId) {
            return;
        }

        // On failure a toast is shown; with no realization the add screen opens; otherwise the
        // existing realization is opened.
        if (!r.success) {
            Toast.makeText(getActivity(), R.string.err_offline_cache_realization_check_failed, Toast.LENGTH_LONG).show();
        } else if (!r.haveRealizationForRequestedLesson()) {
            Intent intent = new Intent(getActivity(), AddRealizationActivity.getAnnotatedClass());
            intent.putExtra("lesson_details_extra", mClickedLesson);
            // The lesson range is sent only for a plain lesson on a known day that spans several
            // lesson numbers: a range of 3 to 4 is sent, 3 to 3 is not.
            if (mClickedLesson.isLesson() && mClickedLesson.day() != null) {
                TimetableRange rg = timetable.getLessonRange(mClickedLesson.getLesson(), mClickedLesson.day(), mClickedLesson.lessonNo());
                if (rg.getStartLessonNo() != rg.getEndLessonNo()) {
                    intent.putExtra("lesson_range_extra", rg);
                }
            }

            // On API 16 and newer, the add screen scales up from the clicked view's bounds.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && mClickedView != null) {
                Bundle opts = ActivityOptions.makeScaleUpAnimation(mClickedView, 0, 0,
                        mClickedView.getWidth(), mClickedView.getHeight()).toBundle();
                getActivity().startActivity(intent, opts);
            } else {
                startActivity(intent);
            }

        } else {
            Realization realization = r.value;
            // A realization whose subject is a block lesson opens the add screen prefilled with
            // it; every other case opens the details screen.
            if (realization != null && realization.lesson() != null
                    && realization.lesson().subject() != null && realization.lesson().subject().isBlockLesson) {
                startActivity(AddRealizationActivity.newActivity(getActivity(), realization, null));
            } else {
                startActivity(RealizationDetailsActivity.newActivity(getActivity(), realization));
            }
        }

        // Clearing the stored click and id makes any later event carrying the old id fall to the
        // early return.
        mClickedLesson = null;
        mClickedView = null;
        mCheckRequestId = -1;
    }

    /**
     * Maps an adapter position to a visible child index. With first visible position 5 and one
     * header, firstPosition is 4, so position 7 is child 3; rows that are off screen give null.
     */
    private View getListViewItem(int wantedPosition) {
        int firstPosition = slvScheduleList.getFirstVisiblePosition() - slvScheduleList.getHeaderViewsCount();
        int childIndex = wantedPosition - firstPosition;

        if (childIndex >= 0 && childIndex < slvScheduleList.getChildCount()) {
            return slvScheduleList.getChildAt(childIndex);
        }

        Log.w(TAG, "Unable to get view for desired position, because it's not being displayed on screen.");
        return null;
    }

    private void removeLayoutListenerPreJellyBean(ViewTreeObserver observer, ViewTreeObserver.OnGlobalLayoutListener victim) {
        observer.removeGlobalOnLayoutListener(victim);
    }

    private void removeLayoutListenerPostJellyBean(ViewTreeObserver observer, ViewTreeObserver.OnGlobalLayoutListener victim) {
        observer.removeOnGlobalLayoutListener(victim);
    }

    /**
     * Shows rendering progress, which the layout listener in updateListData hides later, then
     * inflates one header cell for each configured column.
     */
    protected void setupHeaderRow() {
        progressController.showProgress(R.string.pb_rendering_wait);

        // initialize captions and colors
        LayoutInflater inflater = getActivity().getLayoutInflater();

        int colCount = configurationProvider.getColumnCount();

        // generic header row
        for (int i = 0; i < colCount; i++) {
            TextView tv = (TextView) inflater.inflate(R.layout.schedule_content_header_item, llHeaderRow, false);
            llHeaderRow.addView(tv);
        }
    }

    /**
     * Child 0 is the leading cell and always gets the normal background. Children from 1 onward
     * get consecutive days from the interval start, and today is highlighted; six children give
     * five dates. A child that is not a TextView is logged and skipped.
     */
    public void updateHeaderRowCaptions(Interval newInterval) {
        final DateTimeFormatter fmt = DateTimeFormat.forPattern(DAY_MONTH_PATTERN);

        MutableDateTime date = new MutableDateTime(newInterval.getStart());

        llHeaderRow.getChildAt(0).setBackgroundResource(getHeaderRowBackgroundNormal());

        for (int i = 1; i < llHeaderRow.getChildCount(); i++) {
            try {
                TextView tv = (TextView) llHeaderRow.getChildAt(i);

                if (DateUtils.isToday(date)) {
                    tv.setTextAppearance(getActivity(), R.style.ScheduleTextViewHeader_Horizontal_selected);
                    tv.setBackgroundResource(getHeaderRowBackgroundSel());
                } else {
                    tv.setTextAppearance(getActivity(), R.style.ScheduleTextViewHeader_Horizontal);
                    tv.setBackgroundResource(getHeaderRowBackgroundNormal());
                }

                tv.setText(date.toString(fmt));
                date.addDays(1);
            } catch (ClassCastException ex) {
                Logger.e(TAG, String.format("Unable to set header caption for item at: %d", i), ex);
            }
        }
    }

    /**
     * Select the best matching unit from the given list, that is: the unit that has the most lessons.
     * Sets {@code differentUnitsTimetable} to true if student has more than one different timetable
     *
     * @param units - {@link List} of {@link Unit}s
     * @return best matching unit, may be {@code null}
     */
    protected Unit getBestMatchingUnit(List<Unit> units) {
        // An empty list returns null. Only a strictly longer lesson table replaces the pick, so
        // ties keep the earlier unit; lengths 8, 10, 10 select the second unit.
        Unit sel = null;
        for (Unit newUnit : units) {
            // if sel already has a set value
            if (sel != null) {
                // Only the shared prefix is compared, so tables of 8 and 10 that agree on their
                // first 8 entries leave the flag unset.
                for (int i = 0; i < Math.min(sel.getLessonsRangeTable().length, newUnit.getLessonsRangeTable().length); i++) {
                    if (!sel.getLessonsRangeTable()[i].equals(newUnit.getLessonsRangeTable()[i])) {
                        differentUnitsTimetable = true;
                        // there's difference, so let's tell the user about it
                        break;
                    }
                }

                // update selection if we've got more lessons defined in this case
                if (sel.getLessonsRangeTable().length < newUnit.getLessonsRangeTable().length) {
                    sel = newUnit;
                }
            } else {
                sel = newUnit;
            }
        }

        return sel;
    }

    /**
     * Finishing the host activity stops the screen entirely; SchedulePickFragment_ posts this to
     * the UI thread.
     */
    protected void showFatalErrorToast(int toastResId) {
        Toast.makeText(getActivity(), getString(toastResId), Toast.LENGTH_LONG).show();
        getActivity().finish();
    }

    // Hook for subclasses; no additional rows by default.
    protected void addAdditionalDataRows(List<BaseRow> rows, Unit unit, DateInterval interval) {
    }

    /**
     * Subclasses can override both header backgrounds.
     */
    protected int getHeaderRowBackgroundNormal() {
        return R.drawable.bg_tv_gray;
    }

    protected int getHeaderRowBackgroundSel() {
        return R.drawable.bg_head_sel;
    }

    /**
     * showProgress is called from setupHeaderRow, and hideProgress after the first layout with new
     * rows.
     */
    public interface ProgressController {
        void showProgress(int progressTextId);

        void hideProgress();
    }

    /**
     * getColumnCount sizes both the header row and the adapter; isOfflineCacheFull gates lesson
     * clicks.
     */
    public interface ConfigurationProvider {
        int getColumnCount();
        boolean isOfflineCacheFull();
    }

}
