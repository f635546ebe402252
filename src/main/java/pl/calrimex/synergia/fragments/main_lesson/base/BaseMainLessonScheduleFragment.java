package pl.calrimex.synergia.fragments.main_lesson.base;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.Spinner;

import java.util.Date;
import java.util.List;

import pl.calrimex.synergia.activities.interfaces.LessonDetailsProvider;
import pl.calrimex.synergia.adapters.DateIntervalAdapter;
import pl.calrimex.synergia.adapters.data.DateInterval;
import pl.calrimex.synergia.adapters.data.rows.BaseRow;
import pl.calrimex.synergia.adapters.data.rows.BreakRow;
import pl.calrimex.synergia.backend.models.timetable.PrepareTimetableTask;
import pl.calrimex.synergia.backend.models.timetable.Timetable;
import pl.calrimex.synergia.backend.models.timetable.TimetableReadyListener;
import pl.calrimex.synergia.fragments.main_lesson.interfaces.StateChangeable;
import pl.calrimex.synergia.fragments.schedule.BaseScheduleFragment;
import pl.calrimex.synergia.helpers.DateRangeGenerator;

/**
 * Provides common functionality for all lesson mode schedule fragments.
 * Child class should obey follow rules:
 * - update list using provided method {@link #updateListData(java.util.List, DateInterval)}
 * - show toast using provided method {@link #showFatalErrorToast(int)}
 * - keep logic of {@link androidx.fragment.app.Fragment} states
 * <p/>
 * Class additionally provides logic for changing {@link Spinner}'s adapters and view cross-actions.
 */
public abstract class BaseMainLessonScheduleFragment extends BaseScheduleFragment {

    /**
     * The tag is BaseMainLessonFragment's name, so log lines from both classes share it.
     */
    private static final String TAG = BaseMainLessonFragment
            .class.getSimpleName();

    protected StateChangeable stateChangeable;
    protected LessonDetailsProvider lessonDetailsProvider;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            stateChangeable = (StateChangeable) getParentFragment();
        } catch (ClassCastException e) {
            Log.e(TAG, "Parent fragment should implement StateChangable interface");
        }

        try {
            // The activity comes from getActivity(), not the parameter. A failed cast leaves the
            // field null.
            lessonDetailsProvider = (LessonDetailsProvider) getActivity();
        } catch (ClassCastException e) {
            Log.e(TAG, "Parent activity should implement LessonDetailsProvider interface");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        stateChangeable = null;
        lessonDetailsProvider = null;
    }

    /**
     * A value of -1 means no date was selected yet. configureDateSpinner replaces it with the
     * generator's initial selection.
     */
    private static final int DEFAULT_SELECTED_INDEX = -1;
    private static final String LAST_SELECTED_INDEX = "last-selected-index-save-bundle";
    private int lastSelectedDateIndex = DEFAULT_SELECTED_INDEX;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The index is restored in onCreate, so the same interval is reselected after the fragment
        // is recreated.
        outState.putInt(LAST_SELECTED_INDEX, lastSelectedDateIndex);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            lastSelectedDateIndex = savedInstanceState.getInt(LAST_SELECTED_INDEX, DEFAULT_SELECTED_INDEX);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Ranges are regenerated on every resume, with the span equal to the configured column
        // count.
        generateDateRanges(configurationProvider.getColumnCount());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Spinner used to pick dates to be displayed.
     */
    protected Spinner spinDate;

    /**
     * Button enables to switch one dates backward.
     */
    protected ImageButton ibPreviousDate;

    /**
     * Button enables to switch one dates forward.
     */
    protected ImageButton ibNextDate;

    /**
     * For inner use.
     * Faster way to enable/disable controls connected with date spinner.
     */
    protected void setEnabledSpinnerControls(boolean enable) {
        // All three controls must be bound. Calling this after onDestroyView fails.
        spinDate.setEnabled(enable);
        ibPreviousDate.setEnabled(enable);
        ibNextDate.setEnabled(enable);
    }

    /**
     * Generate date ranges and pass them to {@link #configureDateSpinner(List, int)} method.
     */
    protected void generateDateRanges(int dataColumnsCount) {
        DateRangeGenerator generator = new DateRangeGenerator.Builder().timeSpan(dataColumnsCount).create().generate();
        configureDateSpinner(generator.getIntervals(), generator.getSelection());
    }

    /**
     * Configure spinner's adapter and OnSelectionChanged method's for further work. Sets default selection index.
     */
    protected void configureDateSpinner(List<DateInterval> datesList, int initSelection) {
        // A saved or previously chosen index takes precedence over initSelection.
        if (lastSelectedDateIndex == DEFAULT_SELECTED_INDEX) {
            lastSelectedDateIndex = initSelection;
        }

        DateIntervalAdapter adapter = new DateIntervalAdapter(getActivity(), datesList);
        spinDate.setAdapter(adapter);
        spinDate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                final DateInterval dateInterval = (DateInterval) spinDate.getItemAtPosition(position);
                updateHeaderRowCaptions(dateInterval.getInterval());
                // The timetable request starts before the controls are disabled. They stay
                // disabled until onTimetableReady enables them again.
                prepareTimetable(new TimetableReadyListener() {
                    @Override
                    public void onTimetableReady(Timetable timetable) {
                        BaseMainLessonScheduleFragment.this.onTimetableReady(timetable);
                    }
                }, dateInterval.getStart(), dateInterval.getEnd());
                lastSelectedDateIndex = position;

                // Disable the controls
                setEnabledSpinnerControls(false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // nop
            }
        });

        // Preserve our selection accross resuming
        if (lastSelectedDateIndex != DEFAULT_SELECTED_INDEX) {
            // Setting the selection goes through onItemSelected, which loads that interval's
            // timetable.
            spinDate.setSelection(lastSelectedDateIndex);
        }
    }

    /**
     * Prepares timetable for given scope.
     *
     * @param timetableListener {@link TimetableReadyListener} which handles ready {@link Timetable} instance.
     * @param start             - scope interval start.
     * @param end               - scope interval end.
     */
    protected void prepareTimetable(TimetableReadyListener<Timetable> timetableListener, Date start, Date end) {

        PrepareTimetableTask.getRegularTimetable(timetableListener, start, end).execute();
    }

    /**
     * Handle generated timetable - generate list of items.
     * Passes it on to {@link #prepareDataForDisplay(Timetable, DateInterval)} method.
     */
    protected void onTimetableReady(Timetable timetable) {
        setEnabledSpinnerControls(true);
        // The interval passed on is the spinner's current selection, not necessarily the one the
        // request was made for.
        prepareDataForDisplay(timetable, (DateInterval) spinDate.getSelectedItem());
    }

    protected void onNextDateClicked() {
        int data = spinDate.getSelectedItemPosition();
        // At the last item nothing changes, for example position 4 of 5 items. An empty spinner
        // reports -1, and -1 + 1 = 0 is not below a count of 0.
        if (data + 1 < spinDate.getCount()) {
            spinDate.setSelection(data + 1);
        }
    }

    protected void onPreviousDateClicked() {
        int data = spinDate.getSelectedItemPosition();
        // At position 0 nothing changes. An empty spinner gives -1 - 1 = -2, which also fails the
        // check.
        if (data - 1 >= 0) {
            spinDate.setSelection(data - 1);
        }
    }

    @Override
    protected BaseRow createBreakRow(int mid, int columnWidth, boolean headerMode) {
        return new BreakRow(mid, columnWidth, headerMode, getHeaderRowBackgroundNormal());
    }
}
