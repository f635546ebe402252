/*
 * Shows a running lesson. The action bar carries the lesson title, the start and end times, a
 * lucky number and a time progress bar, and the body lists class, subject, teacher, lesson
 * numbers, date and students on duty. Lesson details are read from the launching intent on each
 * getDetails call, while realization ids are resolved once in onCreate; these, plus the statistics
 * service manager, are exposed through LessonDetailsProvider. onStart starts the progress timer
 * and onStop cancels it, and onResume registers for sticky sync and local-data events while
 * onPause unregisters. Sync status, whether from events or from the service manager, drives a
 * snackbar and a rotating sync button on an overlay.
 */
package pl.calrimex.synergia.activities;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.MutableDateTime;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.activities.base.BaseFragmentActivity;
import pl.calrimex.synergia.activities.interfaces.LessonDetailsProvider;
import pl.calrimex.synergia.adapters.data.wrappers.LessonDetails;
import pl.calrimex.synergia.backend.events.CalrimexEventBus;
import pl.calrimex.synergia.backend.events.SynchronizationStatusChangedEvent;
import pl.calrimex.synergia.backend.models.Class;
import pl.calrimex.synergia.backend.models.Duty;
import pl.calrimex.synergia.backend.models.HelpTopic;
import pl.calrimex.synergia.backend.models.Lesson;
import pl.calrimex.synergia.backend.models.LuckyNumber;
import pl.calrimex.synergia.backend.models.Realization;
import pl.calrimex.synergia.backend.models.Unit;
import pl.calrimex.synergia.backend.services.StatisticsUpdaterService;
import pl.calrimex.synergia.backend.services.StatisticsUpdaterServiceManager;
import pl.calrimex.synergia.backend.utils.DateUtils;
import pl.calrimex.synergia.fragments.main_lesson.MainLessonPagerFragment;
import pl.calrimex.synergia.state.MainLessonState;

public class MainLessonActivity extends BaseFragmentActivity implements LessonDetailsProvider {

    /**
     * One thread is enough because the executor runs only the single periodic progress update.
     */
    private static final int THREAD_POOL_SIZE = 1;
    public static final String LESSON_DETAILS_EXTRA = "lesson_details";
    public static final String REALIZATIONS_EXTRA = "realizations_extra";
    public static final String INIT_STATE_EXTRA = "init_pager_state_extra";

    /**
     * Built once in onCreate on the overlay's frame and reused for every status; the handle
     * methods change its duration and its dismiss callback.
     */
    private Snackbar snack = null;
    /**
     * Attached in the waiting state, so the overlay hides itself once the long-duration snackbar
     * is dismissed.
     */
    private final Snackbar.Callback snackDismissCallback = new Snackbar.Callback() {
        @Override
        public void onDismissed(Snackbar snackbar, int event) {
            syncIndicatorOverlay.setVisibility(View.GONE);
            super.onDismissed(snackbar, event);
        }
    };
    private StatisticsUpdaterServiceManager statsServiceManager;
    private TextView tvTimeStartActionBar;
    private TextView tvTimeEndActionBar;
    private ProgressBar pbTimeActionBar;
    private TextView tvLuckyNumber;
    /**
     * Created along with the activity, so posted callbacks run on that thread. It carries the
     * delayed start-of-lesson recheck and is cleared in onStop.
     */
    private Handler handler = new Handler();

    private static int lastSyncOperationCount;

    private FloatingActionButton syncImageView;

    View syncIndicatorOverlay = null;

    Animation rotateAnimation = null;

    /**
     * Null until the first in-lesson timer start; a new executor is created on each such start.
     */
    private ScheduledThreadPoolExecutor scheduledThreadPoolExecutor;
    private List<Realization> realizations;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.activity_main_lesson);
        syncIndicatorOverlay = findViewById(R.id.sync_indicator_overlay);
        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.sync_rotate);
        statsServiceManager = new StatisticsUpdaterServiceManager(this);
        Intent i = getIntent();
        // An array of internal realization ids. When the extra is missing, the field gets an
        // immutable empty list, so after onCreate getRealizations never returns null.
        long[] realizationArray = i.getLongArrayExtra(REALIZATIONS_EXTRA);
        if (realizationArray != null) {
            realizations = new ArrayList<Realization>(realizationArray.length);
            for (long id : realizationArray)
                realizations.add(Realization.getWithInternalId(id));
        } else {
            realizations = Collections.emptyList();
        }

        MainLessonState initPagerState = (MainLessonState) i.getSerializableExtra(INIT_STATE_EXTRA);

        // This must run before onStart, because checkLessonTimesAndStartTimer reads the
        // LessonRange that setupActionBar stores as the progress bar's tag.
        setupActionBar();
        setupDuties();


        // Both views come from the overlay found above, so the snackbar is anchored inside that
        // overlay.
        syncImageView = (FloatingActionButton) syncIndicatorOverlay.findViewById(R.id.image_sync);
        snack = createSnackBar(syncIndicatorOverlay.findViewById(R.id.frameLayout));
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        // After recreation the fragment manager still holds the pager fragment under this tag, so
        // it is reused and the initial pager state is not applied again.
        Fragment fragment = fm.findFragmentByTag("MainLessonPagerFragment");
        if (fragment == null) {
            fragment = MainLessonPagerFragment.newInstance(initPagerState);
        }
        transaction.replace(R.id.content_fragment, fragment, "MainLessonPagerFragment");
        transaction.commit();
    }

    private void addTestingElements() {
    }

    @Override
    public void onBackPressed() {
        // stopService is called only on this path. onPause just forwards onPause to the manager.
        statsServiceManager.stopService();
        super.onBackPressed();
    }

    private void setupActionBar() {
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayShowCustomEnabled(true);
            ab.setDisplayShowTitleEnabled(false);

            // Only in portrait is the logo replaced by a transparent drawable.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                ab.setLogo(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
            }
            ab.setCustomView(R.layout.actionbar_main_lesson);

            //noinspection ConstantConditions
            View v = ab.getCustomView();

            pbTimeActionBar = (ProgressBar) v.findViewById(R.id.pb_time);
            tvTimeStartActionBar = (TextView) v.findViewById(R.id.tv_start_time);
            tvTimeEndActionBar = (TextView) v.findViewById(R.id.tv_end_time);
            tvLuckyNumber = (TextView) v.findViewById(R.id.tv_lucky_number);
            TextView tvTitle = (TextView) v.findViewById(R.id.tv_ab_title);

            // range.from and range.to are minutes since midnight, which
            // checkLessonTimesAndStartTimer splits with /60 and %60. So the initial max is the
            // lesson length in minutes: a range of 480 to 525 gives 45. The timer later resets the
            // max to seconds.
            Unit.LessonRange range = getDetails().getUnit().getLessonRangeForLessonNo(getDetails().lessonNo());

            tvTimeStartActionBar.setText(range.stringFrom());
            tvTimeEndActionBar.setText(range.stringTo());

            pbTimeActionBar.setMax(range.to - range.from);
            // The tag is how the range reaches checkLessonTimesAndStartTimer.
            pbTimeActionBar.setTag(range);

            String lessonTitle;
            // The title uses the first realization's topic; with no realizations, the
            // missing-title string is inserted into the same title format.
            if (!realizations.isEmpty()) {
                lessonTitle = getString(R.string.title_activity_main_lesson, realizations.get(0).getRealTopic());
            } else {
                lessonTitle = getString(R.string.lesson_title_missing);
                lessonTitle = getString(R.string.title_activity_main_lesson, lessonTitle);
            }
            tvTitle.setText(lessonTitle);

            tvLuckyNumber.setText(R.string.tv_no_lucky_number);
            // The lucky number is looked up only for a single lesson. Virtual classes keep the
            // placeholder, and so does a class that has no lucky number.
            if (getDetails().isLesson()) {
                LuckyNumber luckyNumber = LuckyNumber.getForClass(getDetails().getLesson().clazz());
                if (luckyNumber != null) {
                    tvLuckyNumber.setText(luckyNumber.toString());
                }
            }
        }
    }

    private void setupDuties() {
        StringBuilder duties = new StringBuilder();
        // Classes go into a set, so a class shared by several sub-lessons, or any classes equal
        // under equals, have their duties listed once.
        Set<Class> classes = new HashSet<Class>();
        if (getDetails().isVirtualClass())
            for (Lesson lesson : getDetails().getVirtualClass().subLessons()) {
                if (lesson.clazz() == null) continue;
                classes.add(lesson.clazz());
            }

        if (getDetails().isLesson())
            classes.add(getDetails().getLesson().clazz());

        for (Class c : classes) {
            // This check guards the single-lesson path, which adds its clazz without a null check.
            if (c == null) continue;
            // Duties are looked up with DateUtils.localTime(), not with getDetails().day(), which
            // supplies the date shown below.
            List<Duty> lessonDuties = Duty.getDutiesForClassAndDate(c, DateUtils.localTime());

            // Student descriptions are joined with a comma and a space, so two duties give "A, B".
            for (Duty duty : lessonDuties) {
                if (duties.length() > 0)
                    duties.append(", ");
                duties.append(duty.getStudent().description());
            }
        }

        if (duties.length() == 0)
            duties.append(getString(R.string.lesson_duties_missing));

        // Formats the date as day.month.year with two-digit day and month.
        String date = new SimpleDateFormat("dd.MM.yyyy", new Locale("pl", "PL")).format(getDetails().day());
        String lessonsRange;
        // A single lesson shows one number, while a block of lessons 3 to 4 shows "3 - 4".
        if (getDetails().lessonNo() == getDetails().lessonToNo())
            lessonsRange = String.valueOf(getDetails().lessonNo());
        else
            lessonsRange = String.format("%d - %d", getDetails().lessonNo(), getDetails().lessonToNo());

        // Portrait and landscape layouts hold different views: portrait fills three text views,
        // and landscape fills one text view with a combined string.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            setupDutiesPortrait(duties.toString(), date, lessonsRange);
        else
            setupDutiesLandscape(duties.toString(), date, lessonsRange);
    }

    private void setupDutiesPortrait(String duties, String date, String lessonsRange) {
        TextView lessonDetails = (TextView) findViewById(R.id.tv_lesson_details);
        TextView classDetails = (TextView) findViewById(R.id.tv_class_details);
        TextView classDuties = (TextView) findViewById(R.id.tv_class_duties);

        lessonDetails.setText(String.format("%s, %s, %s", getDetails().getClassName(), getDetails().getSubjectName(), getDetails().teacherName()));
        classDetails.setText(getString(R.string.nr_lesson_date_caption, lessonsRange, date));
        classDuties.setText(getString(R.string.duties_caption, duties));

    }

    private void setupDutiesLandscape(String duties, String date, String lessonsRange) {
        TextView lessonDetails = (TextView) findViewById(R.id.tv_lesson_info);
        lessonDetails.setText(getString(R.string.lesson_details_activity_main_lesson,
                getDetails().getClassName(),
                getDetails().getSubjectName(), getDetails().teacherName(), lessonsRange,
                date, duties
        ));
    }

    @Override
    protected void onStart() {
        super.onStart();
        checkLessonTimesAndStartTimer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerForStickyEvents();
        statsServiceManager.onResume();
        handleServiceStatus(statsServiceManager.getStatus());
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (CalrimexEventBus.getSynchronizationEventBus().isRegistered(this))
            CalrimexEventBus.getSynchronizationEventBus().unregister(this);
        if (CalrimexEventBus.getLocalDataEventBus().isRegistered(this))
            CalrimexEventBus.getLocalDataEventBus().unregister(this);
        statsServiceManager.onPause();
    }

    private void registerForStickyEvents() {
        if (!CalrimexEventBus.getSynchronizationEventBus().isRegistered(this))
            CalrimexEventBus.getSynchronizationEventBus().registerSticky(this);
        if (!CalrimexEventBus.getLocalDataEventBus().isRegistered(this))
            CalrimexEventBus.getLocalDataEventBus().registerSticky(this);
    }

    // Updates the lesson progress bar once a minute while the lesson is running
    protected void checkLessonTimesAndStartTimer() {
        // startQuarterTime is today at range.from and endTime is today at range.to, both with zero
        // seconds and millis. For example, from 480 gives 8:00 and to 525 gives 8:45.
        DateTime nowTime = DateTime.now();
        final Unit.LessonRange range = (Unit.LessonRange) pbTimeActionBar.getTag();
        final MutableDateTime startQuarterTime = nowTime.toMutableDateTime();
        startQuarterTime.setHourOfDay((int) Math.floor(range.from / 60));
        startQuarterTime.setMinuteOfHour(range.from % 60);
        startQuarterTime.setSecondOfMinute(0);
        startQuarterTime.setMillisOfSecond(0);

        // The end time is copied from the start, so it keeps the same date and the zeroed seconds
        // and millis.
        MutableDateTime endTime = startQuarterTime.copy();
        endTime.setHourOfDay((int) Math.floor(range.to / 60));
        endTime.setMinuteOfHour(range.to % 60);

        //after start and before end
        if ((nowTime.isEqual(startQuarterTime) || nowTime.isAfter(startQuarterTime))
                && (nowTime.isEqual(endTime) || nowTime.isBefore(endTime))) {
            // The first tick is aligned to the next whole minute: at 8:10:20 the delay is 40 s,
            // and ticks follow every 60 s after that.
            MutableDateTime nextMinute = nowTime.toMutableDateTime();
            nextMinute.addMinutes(1);
            nextMinute.setSecondOfMinute(0);
            nextMinute.setMillisOfSecond(0);

            // Max and progress are in seconds here. At 8:10:20 in an 8:00 to 8:45 lesson, max is
            // 2700 and progress is 620.
            pbTimeActionBar.setMax((int) (endTime.getMillis() - startQuarterTime.getMillis()) / 1000);
            pbTimeActionBar.setProgress((int) (nowTime.getMillis() - startQuarterTime.getMillis()) / 1000);

            long delay = nextMinute.getMillis() - nowTime.getMillis();

            // A new executor replaces the previous one on each call during a lesson. onStop shuts
            // it down.
            if (scheduledThreadPoolExecutor != null) scheduledThreadPoolExecutor.shutdownNow();
            scheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(THREAD_POOL_SIZE);
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // Runs on the executor's thread, not the main thread, and recomputes elapsed
                    // seconds from the current time on each tick.
                    pbTimeActionBar.setProgress(
                            (int) (DateTime.now().getMillis() - startQuarterTime.getMillis()) / 1000);
                }
            };
            // Uses a fixed delay rather than a fixed rate, so later ticks are spaced from the end
            // of the previous run instead of staying on minute boundaries.
            scheduledThreadPoolExecutor.scheduleWithFixedDelay(
                    runnable, delay, 60 * 1000, TimeUnit.MILLISECONDS);
        } else if (nowTime.isBefore(startQuarterTime)) {
            // Before the lesson the bar shows empty, and a one-shot recheck is posted for the
            // start instant; when it fires it takes the in-lesson branch and starts the per-minute
            // ticking.
            long delay = startQuarterTime.getMillis() - nowTime.getMillis();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkLessonTimesAndStartTimer();
                }
            }, delay);
            pbTimeActionBar.setMax(100);
            pbTimeActionBar.setProgress(0);
        } else if (nowTime.isAfter(endTime)) {
            // After the end the bar shows full and nothing is scheduled.
            pbTimeActionBar.setMax(100);
            pbTimeActionBar.setProgress(100);
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // This stops the per-minute ticking and any pending start-time check; onStart re-runs it.
        handler.removeCallbacksAndMessages(null);
        if (scheduledThreadPoolExecutor != null) scheduledThreadPoolExecutor.shutdownNow();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_lesson, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int itemId = item.getItemId();
        // Home in the action bar acts like back, which also stops the statistics service.
        if (itemId == android.R.id.home) {
            onBackPressed();
        } else if (itemId == R.id.action_help) {
            HelpActivity.showHelpFor(HelpTopic.Topic.ALL, this);
        }
        // Returns true for every item, including items neither branch handles.
        return true;
    }

    @Override
    public LessonDetails getDetails() {
        // Read from the launching intent on each call; setupActionBar and setupDuties call this
        // many times.
        return (LessonDetails) getIntent().getSerializableExtra(LESSON_DETAILS_EXTRA);
    }

    @Override
    public List<Realization> getRealizations() {
        return realizations;
    }

    @Override
    public StatisticsUpdaterServiceManager getStatsUpdateManager() {
        return statsServiceManager;
    }

    /**
     * Receives SynchronizationStatusChangedEvent from the buses registered in onResume. Because
     * the registration is sticky, the last posted event is delivered again on each resume. The
     * button tint becomes yellow for every status.
     */
    public void onEventMainThread(SynchronizationStatusChangedEvent syncEvent) {
        SynchronizationStatusChangedEvent.Status status = syncEvent.getStatus();
        syncImageView.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.yellow_800)));
        handleEventStatus(status);
    }

    /**
     * Both status enums map onto the same three handlers, and any other constant does nothing.
     */
    private void handleEventStatus(SynchronizationStatusChangedEvent.Status status) {
        switch (status) {
            case WAITING:
                handleWaitingStatus();
                break;
            case CLEAR:
                handleClearStatus();
                break;
            case WORKING:
                handleWorkingStatus();
                break;
        }
    }

    private void handleServiceStatus(StatisticsUpdaterService.Status status) {
        switch (status) {
            case WAITING:
                handleWaitingStatus();
                break;
            case CLEAR:
                handleClearStatus();
                break;
            case WORKING:
                handleWorkingStatus();
                break;
        }
    }

    private void handleWorkingStatus() {
        // Working keeps the snackbar up until a clear status dismisses it. A dismiss callback
        // added by an earlier waiting state stays attached.
        snack.setDuration(Snackbar.LENGTH_INDEFINITE);
        syncImageView.setImageResource(R.drawable.ic_sync_white_24dp);
        // Rotation starts only when no animation is attached, so repeated working events do not
        // restart it.
        if (syncImageView.getAnimation() == null)
            syncImageView.startAnimation(rotateAnimation);
        setProgressBarIndeterminateVisibility(true);
        syncIndicatorOverlay.setVisibility(View.VISIBLE);
        snack.show();
    }

    private void handleWaitingStatus() {
        snack.setDuration(Snackbar.LENGTH_LONG);
        // Removing the callback before adding it keeps exactly one copy across repeated waiting
        // events.
        snack.removeCallback(snackDismissCallback);
        snack.addCallback(snackDismissCallback);

        syncIndicatorOverlay.setVisibility(View.VISIBLE);
        syncImageView.setImageResource(R.drawable.ic_sync_disabled_white_24dp);
        syncImageView.startAnimation(rotateAnimation);

        snack.show();
    }

    private void handleClearStatus() {
        // Dismissing a shown snackbar that has the callback attached also hides the overlay. The
        // explicit GONE covers the cases where there is no callback or nothing is shown.
        if (snack.isShown())
            snack.dismiss();
        syncIndicatorOverlay.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to every fragment in the support fragment manager after the
        // activity's own handling.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment: fragments) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
