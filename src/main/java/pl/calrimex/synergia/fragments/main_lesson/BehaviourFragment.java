/*
 * Shows a lesson's or virtual class's behaviour grades in a fixed-header table split by semester,
 * and lets the teacher open an editor to add or change a student's points. onResume picks the
 * semester from the class's first-semester end date. It then either checks the matching radio
 * button, whose listener reloads the table, or calls setupTable directly. setupTable reads
 * students, points, grades and proposals from the controllers and hands them to updateTableView,
 * which builds the adapter once and refreshes it afterwards. Opening the editor clears upToDate,
 * and the next setupTable then schedules requestForNewSystemGrades, which resynchronises grades
 * and proposals over the network and refreshes the table when both fetches succeed.
 */
package pl.calrimex.synergia.fragments.main_lesson;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.fragment.app.FragmentActivity;

import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.tooploox.libs.dialogs.OptionDialogSupportFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.activities.AddEditBehaviourGradesActivity;
import pl.calrimex.synergia.adapters.BehaviourTableAdapter;
import pl.calrimex.synergia.adapters.data.wrappers.LessonDetails;
import pl.calrimex.synergia.backend.controllers.Controllers;
import pl.calrimex.synergia.backend.models.BehaviourGrade;
import pl.calrimex.synergia.backend.models.BehaviourGrade.Point;
import pl.calrimex.synergia.backend.models.BehaviourGrade.SystemProposal;
import pl.calrimex.synergia.backend.models.User;
import pl.calrimex.synergia.backend.models.User.Display;
import pl.calrimex.synergia.backend.networking.synchronization.ForLessonSynchronization;
import pl.calrimex.synergia.backend.networking.synchronization.ForVirtualClassSynchronization;
import pl.calrimex.synergia.backend.networking.synchronization.SynchronizationOperation;
import pl.calrimex.synergia.backend.networking.utils.NetworkStateMonitor;
import pl.calrimex.synergia.dialogs.adapters.BehaviourGradesListAdapter;
import pl.calrimex.synergia.fragments.main_lesson.base.BaseMainLessonFragment;
import pl.calrimex.synergia.helpers.FirstColumnStateListener;
import pl.calrimex.synergia.logger.Logger;

public class BehaviourFragment extends BaseMainLessonFragment implements BehaviourTableAdapter.OnGradeTableClickListener, OptionDialogSupportFragment.OnOptionDialogItemClickListener<Point> {

    /**
     * Returns the BehaviourFragment_ subclass, whose overrides bind tfhGrades and the radio
     * buttons and move setupTable, requestForNewSystemGrades and the UI updates onto the right
     * threads.
     */
    public static BehaviourFragment newInstance() {
        return new BehaviourFragment_();
    }

    public static int titleResource() {
        return R.string.behaviour_fragment_title;
    }

    private static final String TAG = "BehaviourFragment";
    private static final int FIRST_ITEM = 0;
    /**
     * Wait before re-requesting system grades after returning to the fragment: 1000 * 4 = 4000 ms.
     */
    private static final int DELAY_FOR_REREQUESTING_NEW_GRADES = 1000 * 4;

    TableFixHeaders tfhGrades;
    RadioButton rbFirstSemester;
    RadioButton rbSecondSemester;

    /**
     * Lets the table size its first column dynamically only while that column is expanded;
     * collapsing it switches the adjustment off.
     */
    private FirstColumnStateListener firstColumnStateListener = new FirstColumnStateListener(){

        @Override
        public void onFirstColumnCollapsed() {
            tfhGrades.setAdjustFirstColumnWidthDynamically(false);
        }

        @Override
        public void onFirstColumnExpanded() {
            tfhGrades.setAdjustFirstColumnWidthDynamically(true);
        }
    };

    /**
     * NONE means no semester chosen yet; onResume replaces it with FIRST or SECOND.
     */
    private enum Semester {
        FIRST(1), SECOND(2), NONE(0);

        private int value;

        Semester(int value){
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    BehaviourTableAdapter gradesTableAdapter;

    /**
     * Stays NONE only until the first onResume, so later resumes keep the semester the user picked
     * with the radio buttons.
     */
    private Semester semester = Semester.NONE;

    /**
     * False once a grade editor has been opened from here; true again after a successful resync or
     * on detach. Only while it is false does setupTable schedule a network resync.
     */
    private boolean upToDate = true;
    /**
     * Holds the delayed resync so onDetach can cancel it.
     */
    private final Handler handler = new Handler();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the adapter makes the next updateTableView build a fresh one for the new table
        // view instead of refreshing one bound to the destroyed view.
        gradesTableAdapter = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels a pending delayed resync so it cannot run after the fragment has left its
        // activity.
        handler.removeCallbacksAndMessages(null);
        this.upToDate = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = getActivity();
        activity.setProgressBarIndeterminate(true);
        boolean setupTable = true;
        LessonDetails details = lessonDetailsProvider.getDetails();
        // For a virtual class the class comes from its first sub-lesson, so that sub-lesson list
        // must not be empty.
        pl.calrimex.synergia.backend.models.Class clazz = details.isLesson() ? details.getLesson().clazz() : details.getVirtualClass().subLessons().get(FIRST_ITEM).clazz();
        Date date = details.day();
        // Without a lesson day, today decides the semester.
        if (date == null) {
            date = new Date();
        }
        if (semester == Semester.NONE) {
            // If the first semester ends after the chosen day, FIRST is picked; on or after its
            // end date, SECOND is picked.
            if (clazz.endFirstSemester.compareTo(date) > 0) {
                semester = Semester.FIRST;
                // Checking a button that was unchecked fires its listener, which fades the table
                // and calls setupTable itself, so setupTable is skipped here to avoid loading
                // twice. If the button was already checked, no listener runs and the table is set
                // up below.
                if (!rbFirstSemester.isChecked()) {
                    rbFirstSemester.setChecked(true);
                    setupTable = false;
                }
            } else {
                semester = Semester.SECOND;
                if (!rbSecondSemester.isChecked()) {
                    rbSecondSemester.setChecked(true);
                    setupTable = false;
                }
            }
        }
        if (setupTable) {
            setupTable();
        }
    }

    // Run on a background thread by BehaviourFragment_.
    void setupTable() {
        // Loads all display data for the current students; the table is filled before the resync
        // is scheduled.
        List<Display> students = lessonDetailsProvider.getDetails().students();
        List<Point> points = Controllers.Grades.Behaviour.Points.getAllForDisplayStudents(students);
        List<BehaviourGrade> majorGrades = Controllers.Grades.Behaviour.getAllForDisplayStudents(students);
        List<SystemProposal> proposals = Controllers.Grades.Behaviour.Proposals.getAllForDisplayStudents(students);

        // Only FIRST yields true; the adapter takes a boolean rather than the enum.
        boolean isFirstSemester = semester == Semester.FIRST;

        updateTableView(students, points, majorGrades, proposals, isFirstSemester);

        addDelayedRequestForSystemGrades();
    }

    private void addDelayedRequestForSystemGrades() {
        // Schedules the resync only when an editor was opened since the last sync and a network is
        // available; otherwise the table keeps local data.
        if (!upToDate && NetworkStateMonitor.isNetworkConnected()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestForNewSystemGrades();
                }
            }, DELAY_FOR_REREQUESTING_NEW_GRADES);
        }
    }

    // Run on a background thread by BehaviourFragment_.
    public void requestForNewSystemGrades(){
        // A resync that already finished, or onDetach, sets upToDate to true, turning any later
        // queued request into a no-op.
        if(upToDate == true){
            return;
        }
        Logger.d(TAG, "Running re-request for new system proposals and system prediction grades");

        setNetworkProgressIndicator(true);
        boolean synchronizationSucceed = true;

        LessonDetails details = lessonDetailsProvider.getDetails();
        List<Display> students = details.students();

        if (details.isLesson()) {
            SynchronizationOperation synchronizeSystemGrades = new ForLessonSynchronization.BehaviourGrades.SystemProposals(details.lessonId());

            // The grades fetch always runs; the && on the next line skips the system proposals
            // fetch when the grades fetch failed, leaving the result false.
            synchronizationSucceed &= new ForLessonSynchronization.BehaviourGrades(details.lessonId()).fetchAndSave();
            synchronizationSucceed = synchronizationSucceed && synchronizeSystemGrades.fetchAndSave();
        } else {
            SynchronizationOperation synchronizeSystemGrades = new ForVirtualClassSynchronization.BehaviourGrades.SystemProposals(details.virtualClassId());

            synchronizationSucceed &= new ForVirtualClassSynchronization.BehaviourGrades(details.virtualClassId()).fetchAndSave();
            synchronizationSucceed = synchronizationSucceed && synchronizeSystemGrades.fetchAndSave();
        }
        // On failure upToDate stays false, so the next setupTable schedules another attempt while
        // the table keeps its current data.
        if(synchronizationSucceed == false){
            Logger.d(TAG, "Running re-request for new system proposals and system prediction grades - FAILED!");
            setNetworkProgressIndicator(false);
            return;
        }

        // Only grades and proposals are re-read after the sync; students and points stay as the
        // adapter already has them.
        List<BehaviourGrade> majorGrades = Controllers.Grades.Behaviour.getAllForDisplayStudents(students);
        List<SystemProposal> proposals = Controllers.Grades.Behaviour.Proposals.getAllForDisplayStudents(students);

        Logger.d(TAG, "Running re-request for new system proposals and system prediction grades - SUCCESS - updating table!");
        updateTableView(majorGrades, proposals);
    }

    // Run on the UI thread by BehaviourFragment_.
    public void updateTableView(List<Display> students, List<Point> points, List<BehaviourGrade> majorGrades, List<SystemProposal> proposals, boolean firstSemester) {
        // The first call after the view is created builds and attaches the adapter. Later calls,
        // such as after a semester switch, refresh it with the new semester flag.
        if (gradesTableAdapter == null) {
            gradesTableAdapter =
                    new BehaviourTableAdapter(getActivity(), lessonDetailsProvider.getDetails(), students, points, majorGrades, proposals, this, firstSemester, firstColumnStateListener);
            tfhGrades.setAdapter(gradesTableAdapter);
        } else {
            gradesTableAdapter.refreshData(students, points, majorGrades, proposals, firstSemester);
        }
    }

    // Run on the UI thread by BehaviourFragment_.
    public void updateTableView(List<BehaviourGrade> majorGrades, List<SystemProposal> proposals) {
        if (gradesTableAdapter == null) {
            // Table adapter was not initialized yet, we should wait for background thread which is now creating adapter.
            setNetworkProgressIndicator(false);
            return;
        }
        gradesTableAdapter.refreshData(majorGrades, proposals);
        // upToDate turns true only once the refreshed data is actually in the table.
        this.upToDate = true;
        setNetworkProgressIndicator(false);
    }

    // Run on the UI thread by BehaviourFragment_.
    public void setNetworkProgressIndicator(boolean visible) {
        getActivity().setProgressBarVisibility(visible);
    }

    @Override
    public void onAddGrade(User student) {
        Logger.d(TAG, "add new grade, student != null ? %b Student=%s", student != null, student != null ? student.description() : "NULL");
        // Semester is passed as 2 for SECOND and 1 otherwise. The last argument is -1L here, where
        // onItemSelected passes an existing point's id.
        Intent intent = AddEditBehaviourGradesActivity.prepareIntent(getActivity(), student.id, lessonDetailsProvider.getDetails(), semester == Semester.SECOND ? 2 : 1, -1L);
        startActivity(intent);
        // Marks the data stale so the resume after the editor closes schedules a resync of system
        // grades.
        this.upToDate = false;
    }

    @Override
    public void onShowGrades(User student, List<Point> points) {
        Logger.d(TAG, "show grades");
        if (points == null || points.size() == 0) {
            return;
        }
        List<Point> pointsForSemester = new ArrayList<>();
        for (Point p : points) {
            if (p == null) {
                continue;
            }
            // Keeps the points of the shown semester: semester-2 points when SECOND is selected,
            // semester-1 points for FIRST or NONE. With SECOND selected, points of semesters 1, 2
            // and 2 leave two.
            if ((p.semester == 2 && semester == Semester.SECOND) || (p.semester == 1 && semester != Semester.SECOND)) {
                pointsForSemester.add(p);
            }
        }
        if (pointsForSemester.size() == 0) {
            return;
        }
        // A single matching point opens its editor directly instead of a picker with one item.
        if (pointsForSemester.size() == 1) {
            onItemSelected(pointsForSemester.get(FIRST_ITEM));
            return;
        }

        // With two or more points, a picker lists them through BehaviourGradesListAdapter, and the
        // choice comes back through onItemSelected.
        OptionDialogSupportFragment fragment = new OptionDialogSupportFragment();
        OptionDialogSupportFragment.ParamsBuilder paramsBuilder = new OptionDialogSupportFragment.ParamsBuilder();
        paramsBuilder.title(getString(R.string.d_pick_behaviour_grade_title));
        paramsBuilder.items(new ArrayList<Point>(pointsForSemester));
        paramsBuilder.itemsAdapterClass(BehaviourGradesListAdapter.class);
        Bundle args = paramsBuilder.create();
        fragment.setArguments(args);
        fragment.show(getChildFragmentManager(), OptionDialogSupportFragment.TAG);
    }

    @Override
    public void onItemSelected(Point point) {
        Intent intent = AddEditBehaviourGradesActivity.prepareIntent(getActivity(), point.getStudent().id, lessonDetailsProvider.getDetails(), semester == Semester.SECOND ? 2 : 1, point.getId());
        startActivity(intent);
        this.upToDate = false;
    }

    @Override
    public void onNothingSelected() {

    }

    void onCheckedChanged(CompoundButton compoundButton) {
        // A switch fires both radio buttons, one unchecking and one checking; only the checked one
        // acts, so the table reloads once.
        if (compoundButton.isChecked()) {
            semester = compoundButton.getId() == R.id.rb_semester_1 ? Semester.FIRST : Semester.SECOND;

            // setupTable starts only when the fade-out ends, so the data swap happens while the
            // table is faded. setupTable runs in the background, so the fade-in can begin before
            // the new data arrives.
            Animator tableFadeOutAnimator = AnimatorInflater.loadAnimator(getActivity(), R.animator.partial_fade_out);
            tableFadeOutAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    setupTable();
                }
            });
            Animator tableFadeInAnimator = AnimatorInflater.loadAnimator(getActivity(), R.animator.partial_fade_in);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(tableFadeOutAnimator).before(tableFadeInAnimator);
            // AnimatorSet.setDuration applies the system medium animation time to each of the two
            // animations, so the whole sequence lasts twice that.
            animatorSet.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
            animatorSet.setTarget(tfhGrades);
            animatorSet.start();
        }
    }
}
