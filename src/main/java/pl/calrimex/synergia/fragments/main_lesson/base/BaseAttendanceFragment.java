/*
 * Base for lesson-mode attendance screens. It builds an attendance table from the current lesson
 * details and sends the accept and cancel buttons to lesson states. afterViews loads the table and
 * then makes a one-time layout adjustment after the first global layout pass. Subclasses choose
 * the shown records in getCurrentAttendances and store changes in saveAttendance, which both
 * accept handlers call before switching state.
 */
package pl.calrimex.synergia.fragments.main_lesson.base;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.inqbarna.tablefixheaders.TableFixHeaders;

import java.util.Date;
import java.util.List;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.adapters.AttendanceTableAdapter;
import pl.calrimex.synergia.adapters.data.wrappers.LessonDetails;
import pl.calrimex.synergia.backend.models.Attendance;
import pl.calrimex.synergia.backend.models.User;
import pl.calrimex.synergia.helpers.FirstColumnStateListener;
import pl.calrimex.synergia.helpers.ViewTreeObserverHelper;
import pl.calrimex.synergia.state.MainLessonState;

/**
 * Provides base logic for attendance lesson requirements.
 */
public abstract class BaseAttendanceFragment extends BaseMainLessonFragment {

    protected TableFixHeaders tfhAttendance;

    protected View vPlaceholder;

    protected View progressOverlay;
    protected AttendanceTableAdapter attendanceAdapter;

    /**
     * Forwards removals from the adapter to onAttendanceTypeRemoved, which subclasses may
     * override; by default it does nothing.
     */
    private final AttendanceTableAdapter.Listener adapterListener = new AttendanceTableAdapter.Listener() {
        @Override
        public void onAttendanceTypeRemoved(User.Display student) {
            BaseAttendanceFragment.this.onAttendanceTypeRemoved(student);
        }
    };

    /**
     * Turns the table's dynamic first-column width off while the first column is collapsed and
     * back on when it is expanded.
     */
    private FirstColumnStateListener firstColumnStateListener = new FirstColumnStateListener() {
        @Override
        public void onFirstColumnCollapsed() {
            tfhAttendance.setAdjustFirstColumnWidthDynamically(false);
        }

        @Override
        public void onFirstColumnExpanded() {
            tfhAttendance.setAdjustFirstColumnWidthDynamically(true);
        }
    };

    public void afterViews() {
        // The adapter is set on the table right away; the layout listener below only runs on a
        // later layout pass.
        reloadData();

        final View view = getView();
        // Without a root view there is nothing to observe, so the placeholder check is skipped.
        if (view == null) return;

        final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Without room for the placeholder, anchor the table directly above the buttons
                if (vPlaceholder.getHeight() <= 0) {
                    vPlaceholder.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tfhAttendance.getLayoutParams();
                    lp.addRule(RelativeLayout.ABOVE, R.id.ll_buttons);
                }
                // The listener removes itself, so the placeholder check runs once per afterViews
                // call rather than on every layout.
                ViewTreeObserverHelper.removeGlobalLayoutListener(view.getViewTreeObserver(), this);
            }
        };

        view.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Re-load displayed data using the lesson details from the lesson details provider.
     */
    protected void reloadData() {
        // Each call builds a fresh adapter from the provider's current details, so any state held
        // by the previous adapter is dropped.
        List<User.Display> students = lessonDetailsProvider.getDetails().students();

        LessonDetails details = lessonDetailsProvider.getDetails();
        Date date = getDate(details);
        List<Attendance> attendances = getCurrentAttendances(details, date);

        attendanceAdapter = new AttendanceTableAdapter(getActivity(), lessonDetailsProvider.getDetails(), students, attendances, adapterListener, firstColumnStateListener);
        tfhAttendance.setAdapter(attendanceAdapter);
    }

    protected Date getDate(LessonDetails details) {
        // Falls back from the given details' day to the provider's current day, then to the
        // present moment, so the result is never null.
        Date date = details.day();
        if (date == null) {
            date = lessonDetailsProvider.getDetails().day();
        }
        if (date == null) {
            date = new Date();
        }
        return date;
    }

    protected void continueOnAcceptClicked() {
        stateChangeable.changeTo(MainLessonState.SUMMARY);
    }

    protected void continueOnAttendanceAcceptGotoGradesClicked() {
        stateChangeable.changeTo(MainLessonState.GRADES);
    }

    protected void onAttendanceAcceptClicked() {
        // In both accept paths saveAttendance runs before the state switch; cancel switches to
        // SUMMARY without saving.
        saveAttendance();
        continueOnAcceptClicked();
    }

    protected void onAttendanceAcceptGotoGradesClicked() {
        saveAttendance();
        continueOnAttendanceAcceptGotoGradesClicked();
    }

    protected void onCancelClicked() {
        stateChangeable.changeTo(MainLessonState.SUMMARY);
    }

    public static int titleResource() {
        return R.string.attendance_fragment_title;
    }

    protected abstract List<Attendance> getCurrentAttendances(LessonDetails details, Date day);

    protected void onAttendanceTypeRemoved(User.Display student) {
        // no-op
    }

    protected abstract void saveAttendance();

}
