/*
 * Subclass of ScheduleActivity that fills its view fields through a view-changed notifier. During
 * onCreate this activity is registered with its own notifier, and each setContentView overload
 * then calls onViewChanged. onViewChanged binds the parent's fields and clicks, and only then runs
 * the action bar and lesson spinner setup.
 */
package pl.calrimex.synergia.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Spinner;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.fragments.schedule.SchedulePickFragment;

/**
 * This is the activity actually started. It loads the blink animation before the base onCreate,
 * sets activity_schedule after it and, on every setContentView, binds the views, the schedule
 * fragment of the layout and the clicks, then sets up the action bar and the lesson spinner.
 */
public final class ScheduleActivity_ extends ScheduleActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier becomes the current one, so the registration in init_ attaches
        // to it. The previous notifier comes back right after super.onCreate, so later
        // registrations go there instead.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so blinkAnimation is already loaded while the base
        // onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after super.onCreate, which requests the window feature that must come before any
        // content.
        setContentView(R.layout.activity_schedule);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: the type is checked only where the caller assigns the result.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        blinkAnimation = AnimationUtils.loadAnimation(this, R.anim.blink);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every content change notifies again, so a later setContentView rebinds all fields and
        // sets listeners on the new views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        pickLessonBtn = hasViews.internalFindViewById(R.id.pick_lesson_btn);
        spinLesson = ((Spinner) hasViews.internalFindViewById(R.id.spin_lesson));
        spinDate = ((Spinner) hasViews.internalFindViewById(R.id.spin_date));
        progressOverlay = hasViews.internalFindViewById(R.id.progress_overlay);
        tvProgressBarMessage = ((TextView) hasViews.internalFindViewById(R.id.tv_pb_message));
        tvLastSyncInfo = ((TextView) hasViews.internalFindViewById(R.id.tv_last_sync_info));
        syncIndicatorOverlay = hasViews.internalFindViewById(R.id.sync_indicator_overlay);
        // The fragment is looked up in the fragment manager, not the view tree; it is null if the
        // layout holds no fragment with this id.
        schedulePickFragment = ((SchedulePickFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_schedule_pick));
        // Each click handler is set only when its view is in the layout.
        if (pickLessonBtn != null) {
            pickLessonBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onPickLessonClicked();
                }
            });
        }
        View nextDate = hasViews.internalFindViewById(R.id.ib_next_date);
        if (nextDate != null) {
            nextDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onNextDateClicked();
                }
            });
        }
        View previousDate = hasViews.internalFindViewById(R.id.ib_previous_date);
        if (previousDate != null) {
            previousDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onPreviousDateClicked();
                }
            });
        }
        // Runs after all fields above are bound, on each content change, so the action bar and
        // spinner are set up again whenever the layout is replaced.
        setupActionBar();
        prepareLessonSpinnerData();
    }
}
