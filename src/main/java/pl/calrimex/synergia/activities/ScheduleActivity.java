/*
 * Drives a schedule screen with a spinner of date intervals, a spinner of lesson and virtual-class
 * allocations, and a SchedulePickFragment that draws the timetable. When the user picks an
 * interval, a PrepareTimetableTask loads the timetable for it and passes the result to the
 * fragment. Allocations come from the logged user's lessons and virtual classes, then are
 * filtered, checked and sorted before they fill the lesson spinner. Two CalrimexEventBus buses
 * feed the screen: the local data bus reports offline cache state and logout confirmation, and the
 * synchronization bus reports queue status. Both are registered while the activity is resumed.
 * Back navigation does not close the screen directly; it asks for logout, and the activity
 * finishes only after local data is deleted.
 */
package pl.calrimex.synergia.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.ListIterator;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.activities.base.BaseFragmentActivity;
import pl.calrimex.synergia.adapters.AllocationsSpinnerAdapter;
import pl.calrimex.synergia.adapters.DateIntervalAdapter;
import pl.calrimex.synergia.adapters.data.DateInterval;
import pl.calrimex.synergia.adapters.data.wrappers.LessonDetails;
import pl.calrimex.synergia.adapters.data.wrappers.allocations.LessonWrapper;
import pl.calrimex.synergia.adapters.data.wrappers.allocations.VirtualClassWrapper;
import pl.calrimex.synergia.backend.CalrimexRestService;
import pl.calrimex.synergia.backend.events.DataRetrievedEvent;
import pl.calrimex.synergia.backend.events.CalrimexEventBus;
import pl.calrimex.synergia.backend.events.LogoutConfirmedEvent;
import pl.calrimex.synergia.backend.events.SynchronizationStatusChangedEvent;
import pl.calrimex.synergia.backend.models.HelpTopic;
import pl.calrimex.synergia.backend.models.Lesson;
import pl.calrimex.synergia.backend.models.Me;
import pl.calrimex.synergia.backend.models.User;
import pl.calrimex.synergia.backend.models.VirtualClass;
import pl.calrimex.synergia.backend.models.timetable.PrepareTimetableTask;
import pl.calrimex.synergia.backend.models.timetable.Timetable;
import pl.calrimex.synergia.backend.models.timetable.TimetableReadyListener;
import pl.calrimex.synergia.backend.networking.SaveRequestQueueProcessor;
import pl.calrimex.synergia.backend.tasks.DeleteDataTask;
import pl.calrimex.synergia.backend.utils.DateUtils;
import pl.calrimex.synergia.dialogs.ReallyWantLogoutDialog;
import pl.calrimex.synergia.fragments.schedule.BaseScheduleFragment;
import pl.calrimex.synergia.fragments.schedule.SchedulePickFragment;
import pl.calrimex.synergia.helpers.DateRangeGenerator;
import pl.calrimex.synergia.logger.Logger;

public class ScheduleActivity extends BaseFragmentActivity implements BaseScheduleFragment.ProgressController, BaseScheduleFragment.ConfigurationProvider {

    /**
     * Built from the simple name of the class that getAnnotatedClass returns, so log output is
     * tagged with ScheduleActivity_.
     */
    public static final String TAG = ScheduleActivity.getAnnotatedClass().getSimpleName();
    private static final int JULY_NO = 7;

    /**
     * Static, so the value is shared by every instance of this activity. The CLEAR synchronization
     * status resets it to zero.
     */
    private static int lastSyncOperationCount = 0;

    View pickLessonBtn;
    Spinner spinLesson;
    Spinner spinDate;
    View progressOverlay;
    TextView tvProgressBarMessage;
    TextView tvLastSyncInfo;
    SchedulePickFragment schedulePickFragment;
    View syncIndicatorOverlay;
    Animation blinkAnimation;
    /**
     * Tracks the lifecycle so onResume can tell a first start from a return after onStop. It is
     * null until the first onStart runs.
     */
    private enum ActivityState {STARTED, STOPPED, RESTARTED}

    /**
     * Reset to false by refreshTimetable and set to true by a successful OfflineCacheFull event.
     * hideProgress reads it to decide whether the window's indeterminate progress stays on.
     */
    private boolean offlineCacheFull = false;

    private int dataColumnsCount;

    /**
     * Stays null until onCreateOptionsMenu runs. The synchronization bus is not registered before
     * then, because the status handler dereferences this menu.
     */
    private Menu optionsMenu;

    private ActivityState activityState;
    /**
     * Opaque black, set on the window while the progress overlay is visible and cleared in
     * hideProgress.
     */
    private ColorDrawable backgroundDrawable;
    private Snackbar snackbar;

    @Override
    public int getColumnCount() {
        // Returns 7 once onCreate has run, and 0 before that.
        return dataColumnsCount;
    }

    /**
     * Reads the last sticky OfflineCacheFull event without registering for it. The result is false
     * when the bus is unavailable, when no such event was posted yet, or when the last one failed.
     */
    private boolean loadCurrentOfflineCacheState() {
        EventBus localDataEventBus = CalrimexEventBus.getLocalDataEventBus();
        if (localDataEventBus == null) {
            return false;
        }

        DataRetrievedEvent.OfflineCacheFull offlineCacheFullEvent = localDataEventBus.getStickyEvent(DataRetrievedEvent.OfflineCacheFull.class);
        return offlineCacheFullEvent != null && offlineCacheFullEvent.success;
    }

    @Override
    public void showProgress(int messageResId) {

        // The black window background is set before the overlay becomes visible and is removed
        // again in hideProgress.
        getWindow().setBackgroundDrawable(backgroundDrawable);

        // set message
        if (messageResId > 0 && tvProgressBarMessage != null) {
            tvProgressBarMessage.setText(messageResId);
        }

        // display progress bar
        if (progressOverlay != null) {
            progressOverlay.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideProgress() {
        Logger.d(TAG, "hideProgress()");

        getWindow().setBackgroundDrawable(null);

        // Unlike showProgress, this dereferences both views without null checks, so they must
        // already be bound when it is called.
        tvProgressBarMessage.setText("");
        progressOverlay.setVisibility(View.GONE);

        // While the offline cache is not known to be full, the indeterminate window spinner stays
        // on. The OfflineCacheFull event handler is what turns it off.
        if (offlineCacheFull == false) {
            setProgressBarIndeterminateVisibility(true);
        }
    }

    private void registerForStickyEvents() {
        // The isRegistered check avoids registering twice, since onResume can also register this
        // activity on the same bus.
        if (!CalrimexEventBus.getSynchronizationEventBus().isRegistered(this)) {
            CalrimexEventBus.getSynchronizationEventBus().registerSticky(this);
        }
    }

    /**
     * Works in four stages: collect, filter by subject category, drop broken allocations, and
     * sort. The sorting comparator relies on the checks that run before it.
     */
    void prepareLessonSpinnerData() {
        User loggedUser = User.getLoggedUser();
        List<VirtualClass> virtualClassesWhereTeacher;
        List<VirtualClass> virtualClassesWhereSupportTeacher;

        List<Lesson> lessonsWhereTeacher;
        List<Lesson> lessonsWhereSupportTeacher;


        virtualClassesWhereTeacher = VirtualClass.getAllForTeacher(loggedUser);
        virtualClassesWhereSupportTeacher = VirtualClass.getWithSupportTeacher(loggedUser);
        lessonsWhereTeacher = Lesson.getForTeacher(loggedUser);
        lessonsWhereSupportTeacher = Lesson.getWithSupportTeacher(loggedUser);

        // Lists are appended in a fixed order: teacher lessons, teacher virtual classes,
        // support-teacher lessons, then support-teacher virtual classes. No duplicate check is
        // made, so a lesson returned by two queries appears twice.
        List<LessonDetails> allocations = new ArrayList<>();
        addLessonsAllocations(lessonsWhereTeacher, allocations);
        addVCsAllocations(virtualClassesWhereTeacher, allocations);
        addLessonsAllocations(lessonsWhereSupportTeacher, allocations);
        addVCsAllocations(virtualClassesWhereSupportTeacher, allocations);

        Logger.d(TAG, "Start validating allocations");
        // Removes every allocation whose subject has descriptiveGradeCategoryId equal to 1.
        // Allocations without a subject are kept.
        for (ListIterator<LessonDetails> iter = allocations.listIterator(); iter.hasNext(); ) {
            LessonDetails allocation = iter.next();
            if (allocation.getSubject() != null) {
                if (allocation.getSubject().descriptiveGradeCategoryId == (long) 1) {
                    iter.remove();

                }
            }
        }
        // This pass logs and removes allocations with a missing lesson, class, virtual class or
        // sub-lesson list.
        for (ListIterator<LessonDetails> iter = allocations.listIterator(); iter.hasNext(); ) {
            LessonDetails allocation = iter.next();
            // The continue skips the virtual-class check for an allocation that has already been
            // removed.
            if (allocation.isLesson()) {
                if (allocation.getLesson() == null || allocation.getLesson().clazz() == null) {
                    if (allocation.getLesson() == null) {
                        Logger.e(TAG, "Incorrect lesson with id %d - no lesson in db", allocation.lessonId());
                    } else {
                        Logger.e(TAG, "Incorrect lesson with id %d - no class in db", allocation.lessonId());
                    }
                    iter.remove();
                    continue;
                }
            }
            if (allocation.isVirtualClass()) {
                if (allocation.getVirtualClass() == null || allocation.getVirtualClass().subLessons() == null) {
                    if (allocation.getVirtualClass() == null) {
                        Logger.e(TAG, "Incorrect virtual class with id %d - vc null", allocation.virtualClassId());
                    } else {
                        Logger.e(TAG, "Incorrect virtual class with id %d - sublessons null", allocation.virtualClassId());
                    }
                    iter.remove();
                }
            }
        }

        Logger.d(TAG, "Finish validating allocations");
        Logger.d(TAG, "Start sorting allocations");
        // The comparator dereferences getLesson().clazz() and getVirtualClass() without null
        // checks. It depends on the previous pass having removed the entries where these are null.
        Collections.sort(allocations, new Comparator<LessonDetails>() {
            @Override
            public int compare(LessonDetails lhs, LessonDetails rhs) {
                // first by: lesson/vc
                if (lhs.isLesson() != rhs.isLesson()) {
                    return lhs.isLesson() ? -1 : 1;
                }
                // by unit
                if (lhs.getUnit() != null && rhs.getUnit() != null) {
                    int unitCmp = lhs.getUnit().shortName.compareTo(rhs.getUnit().shortName);
                    if (unitCmp != 0) {
                        return unitCmp;
                    }
                }
                // by class number
                if (lhs.isLesson()) {
                    // Class numbers are compared by subtraction. For example, class 2 against
                    // class 3 gives -1, so class 2 comes first.
                    int classNumberCmp = lhs.getLesson().clazz().number - rhs.getLesson().clazz().number;
                    if (classNumberCmp != 0) {
                        return classNumberCmp;
                    }
                } else {
                    int classNumberCmp = lhs.getVirtualClass().number - rhs.getVirtualClass().number;
                    if (classNumberCmp != 0) {
                        return classNumberCmp;
                    }
                }
                // by class letter
                if (lhs.isLesson()) {
                    int classLetterCmp = lhs.getLesson().clazz().symbol.compareTo(rhs.getLesson().clazz().symbol);
                    if (classLetterCmp != 0) {
                        return classLetterCmp;
                    }
                } else {
                    int classLetterCmp = lhs.getVirtualClass().symbol.compareTo(rhs.getVirtualClass().symbol);
                    if (classLetterCmp != 0) {
                        return classLetterCmp;
                    }
                }
                // by subject name
                int subjectNameCmp = lhs.getSubjectName().compareTo(rhs.getSubjectName());
                if (subjectNameCmp != 0) {
                    return subjectNameCmp;
                }
                // by teacher name
                int teacherSurnameCmp = lhs.teacherName().compareTo(rhs.teacherName());
                return teacherSurnameCmp;
            }
        });

        Logger.d(TAG, "Finish sorting allocations");

        setupLessonSpinner(allocations);
    }

    private static void addLessonsAllocations(List<Lesson> lessons, List<LessonDetails> allocations) {
        for (Lesson lesson : lessons) {
            // Lessons with a negative classId or subjectId are skipped silently. They never reach
            // the validation pass.
            if (lesson.classId < 0 || lesson.subjectId < 0) {
                continue;
            }
            allocations.add(new LessonWrapper(lesson));
        }
    }

    private static void addVCsAllocations(List<VirtualClass> virtualClasses, List<LessonDetails> allocations) {
        for (VirtualClass vc : virtualClasses) {
            // Only the subjectId is checked here. A missing virtual class or sub-lesson list is
            // caught later, in prepareLessonSpinnerData.
            if (vc.subjectId < 0) {
                continue;
            }
            allocations.add(new VirtualClassWrapper(vc));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requesting a window feature must happen before any content view is set. That is why it
        // runs right after super.onCreate.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        //each date range has 7 columns
        dataColumnsCount = 7;
        backgroundDrawable = new ColorDrawable(0xFF000000);
        // Takes the state from the sticky event at creation time. Later changes arrive through
        // onEventMainThread once this activity is registered on the local data bus.
        offlineCacheFull = loadCurrentOfflineCacheState();
        Logger.d(TAG, "onCreate() offlineCacheFull=%b", offlineCacheFull);
    }

    @Override
    protected void onDestroy() {
        backgroundDrawable = null;
        super.onDestroy();
    }

    public void onEventMainThread(DataRetrievedEvent.OfflineCacheFull event) {
        Logger.d(TAG, String.format("onEvent: DataRetrievedEvent.OfflineCacheFull: %b", event.success));
        // Stops the indeterminate spinner that hideProgress turned on, whether the sync succeeded
        // or failed.
        setProgressBarIndeterminateVisibility(false);
        if (event.success) {
            offlineCacheFull = true;
        } else {
            Toast.makeText(this, R.string.err_failed_offline_cache_full_sync, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On Android, onRestart runs before onStart. Keeping RESTARTED here lets onResume see that
        // the activity is coming back from onStop.
        if (ActivityState.RESTARTED != activityState) {
            this.activityState = ActivityState.STARTED;
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        activityState = ActivityState.STOPPED;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        activityState = ActivityState.RESTARTED;
        Logger.d(TAG, "onRestart()");
    }

    /**
     * Uses Me.getCurrent() to fill in the title. The returned object is not null-checked.
     */
    void setupActionBar() {
        Me me = Me.getCurrent();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(String.format("%s %s", me.firstName, me.lastName));
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayUseLogoEnabled(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On a first start, or after a pause without onStop, the date ranges are built again, and
        // setting their selection triggers loading. After a restart, the spinner already holds its
        // intervals, so only the currently selected interval is reloaded.
        if (activityState != ActivityState.RESTARTED) {
            generateDateRanges(dataColumnsCount);
        } else {
            // spinDate must already be bound and hold an adapter here. A null item at the selected
            // position skips the reload.
            DateInterval currentInterval = (DateInterval) spinDate.getItemAtPosition(spinDate.getSelectedItemPosition());
            if (currentInterval != null) {
                refreshTimetable(currentInterval);
            }
        }


        if (!CalrimexEventBus.getLocalDataEventBus().isRegistered(this)) {
            // Registering as sticky replays the last OfflineCacheFull event to onEventMainThread
            // right away.
            CalrimexEventBus.getLocalDataEventBus().registerSticky(this);
        }
        // Registration on the synchronization bus waits until optionsMenu exists. Otherwise
        // registerForStickyEvents in onCreateOptionsMenu handles it.
        if (optionsMenu != null && !CalrimexEventBus.getSynchronizationEventBus().isRegistered(this)) {
            CalrimexEventBus.getSynchronizationEventBus().registerSticky(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both buses are unregistered on every pause, so events are handled only while the
        // activity is in the foreground.
        if (CalrimexEventBus.getLocalDataEventBus().isRegistered(this)) {
            CalrimexEventBus.getLocalDataEventBus().unregister(this);
        }
        if (CalrimexEventBus.getSynchronizationEventBus().isRegistered(this)) {
            CalrimexEventBus.getSynchronizationEventBus().unregister(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.pick_lesson, menu);
        this.optionsMenu = menu;
        // The menu is set before registering, because a sticky status event can be delivered
        // straight into a handler that reads optionsMenu.
        registerForStickyEvents();
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem itemRefresh = menu.findItem(R.id.action_sync);
        if (itemRefresh != null) {
            // Hides the sync item every time the menu is prepared, so the enabled state and icon
            // changes from status events stay invisible in the menu.
            itemRefresh.setVisible(false);
        }
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Up navigation goes through onBackPressed, which means it asks about logout instead
            // of closing the screen.
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_settings:
                AboutActivity.show(this);
                // The settings and sync cases break instead of returning, so the item also reaches
                // the superclass handler.
                break;
            case R.id.action_help:
                HelpActivity.showHelpFor(HelpTopic.Topic.ALL, this);
                return true;
            case R.id.action_sync:
                Toast.makeText(this, R.string.action_sync, Toast.LENGTH_SHORT).show();
                SaveRequestQueueProcessor.process();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        tryLogout();
    }

    private void tryLogout() {
        ReallyWantLogoutDialog.ask(this);
    }

    private void forceLogout() {
        // The result is set before the deletion task starts, so it is already in place when the
        // activity finishes.
        ScheduleActivity.this.setResult(Activity.RESULT_OK, new Intent());

        DeleteDataTask deleteDataTask = new DeleteDataTask(new DeleteDataTask.Listener() {
            @Override
            public void onDataDeleted() {
                CalrimexRestService.Auth.logout();
                //finish this activity
                ScheduleActivity.super.onBackPressed();
            }
        });

        deleteDataTask.execute();
        // The overlay is shown right after the task starts, and no code here hides it. The
        // activity simply finishes once the data is deleted.
        showProgress(R.string.progress_logout);
    }

    public void onEventMainThread(LogoutConfirmedEvent event) {
        forceLogout();
    }

    public void onEventMainThread(SynchronizationStatusChangedEvent event) {
        SynchronizationStatusChangedEvent.Status status = event.getStatus();
        // Requires syncIndicatorOverlay to be bound, and requires optionsMenu to be non-null,
        // which the registration order guarantees.
        FloatingActionButton syncIndicatorImg = syncIndicatorOverlay.findViewById(R.id.image_sync);

        syncIndicatorImg.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.yellow_800)));
        MenuItem syncIcon = optionsMenu.findItem(R.id.action_sync);


        Logger.d(TAG, "New SynchronizationQueue status: %s", status.toString());
        // The snackbar is created lazily on the first status event and reused after that. WORKING
        // shows it and CLEAR dismisses it.
        if (snackbar == null) snackbar = createSnackBar(syncIndicatorOverlay.findViewById(R.id.frameLayout));

        switch (status) {
            case WORKING:
                snackbar.show();
                syncIndicatorImg.setImageResource(R.drawable.ic_sync_white_24dp);
                // A blink already running is not restarted during repeated WORKING events. WAITING
                // restarts it unconditionally.
                if (syncIndicatorImg.getAnimation() == null) {
                    syncIndicatorImg.startAnimation(blinkAnimation);
                }
                setProgressBarIndeterminateVisibility(true);
                syncIndicatorOverlay.setVisibility(View.VISIBLE);
                break;
            case WAITING:
                Logger.d(TAG, "Need manual synchronization!");
                syncIcon.setEnabled(true);
                syncIcon.setIcon(R.drawable.ic_sync_problem_white_24dp);

                // WAITING shows the time of the last successful synchronization and enables the
                // manual sync item.
                String formattedDate = DateUtils.formatDateWithTime(event.getLastSynchronizationTime());
                tvLastSyncInfo.setText(String.format(getString(R.string.tv_last_sync_information), formattedDate));
                tvLastSyncInfo.setVisibility(View.VISIBLE);
                syncIndicatorOverlay.setVisibility(View.VISIBLE);

                syncIndicatorImg.setImageResource(R.drawable.ic_sync_disabled_white_24dp);
                syncIndicatorImg.startAnimation(blinkAnimation);
                break;
            case CLEAR:
                snackbar.dismiss();
                Logger.d(TAG, "All data is synchronized.");
                syncIcon.setEnabled(false);
                syncIcon.setIcon(R.drawable.ic_sync_white_24dp);
                setProgressBarIndeterminateVisibility(false);

                tvLastSyncInfo.setVisibility(View.GONE);
                syncIndicatorOverlay.setVisibility(View.GONE);
                // Everything synced, so the shared operation counter goes back to zero.
                lastSyncOperationCount = 0;
                break;
        }
    }

    /**
     * Called with dataColumnsCount, which is 7. The generator supplies the interval list and the
     * index to select first.
     */
    protected void generateDateRanges(int timeSpan) {
        DateRangeGenerator generator =
                new DateRangeGenerator
                        .Builder()
                        .timeSpan(timeSpan)
                        .create()
                        .generate();

        configureDateSpinner(generator.getIntervals(), generator.getSelection());
    }


    /**
     * The listener is attached before setSelection, so the selection made at the end reaches
     * onItemSelected and starts the first timetable load.
     */
    protected void configureDateSpinner(List<DateInterval> intervals, int selection) {
        DateIntervalAdapter spinnerAdapter = new DateIntervalAdapter(this, intervals, R.layout.spinner_date_light);
        spinDate.setAdapter(spinnerAdapter);
        spinDate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                DateInterval currentInterval = (DateInterval) spinDate.getItemAtPosition(position);
                // The header captions are updated for every selection, even when the timetable is
                // not reloaded.
                schedulePickFragment.updateHeaderRowCaptions(currentInterval.getInterval());
                // Reloading is skipped when the fragment already shows this interval. This avoids
                // a second render when setSelection fires for the interval already on screen.
                if (!currentInterval.equals(schedulePickFragment.getCurrentDateInterval())) {
                    refreshTimetable(currentInterval);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spinDate.setSelection(selection);
    }


    private void refreshTimetable(final DateInterval currentInterval) {
        // Cleared on every reload, so a later hideProgress turns on the indeterminate window
        // spinner until an OfflineCacheFull event arrives.
        offlineCacheFull = false;
        showProgress(R.string.pb_rendering_wait);

        PrepareTimetableTask prepareTask = PrepareTimetableTask.getMainScheduleTimetable(new TimetableReadyListener<Timetable>() {
            @Override
            public void onTimetableReady(Timetable timetable) {
                // The fragment is given the spinner's selection at the moment the timetable is
                // ready, not the currentInterval parameter.
                schedulePickFragment.prepareDataForDisplay(timetable, (DateInterval) spinDate.getSelectedItem());
            }
        }, currentInterval.getStart(), currentInterval.getEnd());

        prepareTask.execute();
    }


    protected void setupLessonSpinner(List<LessonDetails> timetableAllocations) {
        AllocationsSpinnerAdapter lessonAdapter = new AllocationsSpinnerAdapter(this, R.layout.spinner_date_light, timetableAllocations);
        lessonAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinLesson.setAdapter(lessonAdapter);

        // With no allocations, the pick button is disabled, so onPickLessonClicked is not reached
        // with an empty spinner.
        if (timetableAllocations.isEmpty()) {
            pickLessonBtn.setEnabled(false);
        }
    }


    protected void onNextDateClicked() {
        int selected = spinDate.getSelectedItemPosition();
        // The selection stops at the last interval. For example, with 5 intervals and index 4
        // selected, 5 is not less than 5, so nothing changes.
        selected++;
        if (selected < spinDate.getCount()) {
            spinDate.setSelection(selected);
        }
    }


    protected void onPreviousDateClicked() {
        int selected = spinDate.getSelectedItemPosition();
        // At index 0 the new value is -1, so the selection stays at the first interval.
        selected--;
        if (selected >= 0) {
            spinDate.setSelection(selected);
        }
    }


    protected void onPickLessonClicked() {
        // The spinner item is passed to the fragment with null as the first argument.
        LessonDetails selectedElement = (LessonDetails) spinLesson.getSelectedItem();
        schedulePickFragment.onLessonClicked(null, selectedElement);
    }


    /**
     * Also used by the static TAG initializer, so it must not depend on instance state.
     */
    public static Class getAnnotatedClass() {
        return ScheduleActivity_.class;
    }

    @Override
    public boolean isOfflineCacheFull() {
        return true;
    }
}
