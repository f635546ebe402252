/*
 * Base for grade-entry screens: a subclass fills a list of grade rows in setupItems, and setupUI
 * wraps those rows in an AddEditGradesAdapter shown by lvAddGrades. The host activity must
 * implement AddEditGradeDataProvider; the fragment takes it on attach and drops it on detach, so
 * subclasses may read it only between those two calls. A row asks for a date through
 * onDatePickerRequest, which remembers that row's listener and shows a date picker dialog.
 * onDateSet then forwards the chosen date to that listener and refreshes the list.
 */
package pl.calrimex.synergia.fragments.grades;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.util.Log;
import android.widget.DatePicker;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pl.calrimex.synergia.adapters.data.grades.AddGradeItem;
import pl.calrimex.synergia.adapters.data.grades.DatePickerItem;
import pl.calrimex.synergia.adapters.data.wrappers.LessonDetails;
import pl.calrimex.synergia.adapters.grades.AddEditGradesAdapter;
import pl.calrimex.synergia.backend.models.PointGrade;
import pl.calrimex.synergia.backend.models.StandardGrade;
import pl.calrimex.synergia.backend.models.User;
import pl.calrimex.synergia.backend.services.StatisticsUpdaterServiceManager;
import pl.calrimex.synergia.dialogs.DatePickerSupportFragment;

public abstract class BaseGradeFragment extends Fragment implements DatePickerItem.OnDatePickerRequestListener, DatePickerDialog.OnDateSetListener {

    private static final String TAG = "BaseGradeFragment";

    /**
     * Must be bound to the layout's list before setupUI runs, since setupUI sets the adapter on
     * it.
     */
    protected ListView lvAddGrades;

    protected AddEditGradeDataProvider dataProvider;
    protected AddEditGradesAdapter addEditGradesAdapter;
    /**
     * Only the most recent requester is kept; a second request before a date is set replaces the
     * first.
     */
    protected DatePickerDialog.OnDateSetListener onDateSetListener;

    /**
     * Rows are shown in the order they are added; the list arrives empty and setupUI calls this
     * once per call.
     */
    protected abstract void setupItems(List<AddGradeItem> addGradeItems);

    @Override
    @CallSuper
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the interface fails here: the ClassCastException is
            // logged and rethrown rather than left until the first use.
            dataProvider = (AddEditGradeDataProvider) activity;
        } catch (ClassCastException e) {
            Log.e(TAG, "Activities using BaseGradeFragment should implement AddEditGradeDataProvider");
            throw e;
        }
    }

    @CallSuper
    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment no longer refers to the detached activity; any use of
        // dataProvider after this point gets null.
        dataProvider = null;
    }

    protected void setupUI() {
        ArrayList<AddGradeItem> items = new ArrayList<>();
        setupItems(items);
        // The adapter is built only after setupItems has filled the list, so it starts with every
        // row.
        addEditGradesAdapter = new AddEditGradesAdapter(getActivity(), items);

        lvAddGrades.setAdapter(addEditGradesAdapter);
    }

    @Override
    public void onDatePickerRequest(DatePickerDialog.OnDateSetListener onDateSetListener, Date dateToShow) {
        // Stored before the dialog is shown, so onDateSet below has a target for the date this
        // fragment receives.
        this.onDateSetListener = onDateSetListener;
        DatePickerSupportFragment
                .newInstance(dateToShow.getTime())
                .show(getChildFragmentManager(), DatePickerSupportFragment.TAG);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Forwards to the listener saved by the latest onDatePickerRequest, if one is still held,
        // then refreshes the list so the row shows the new date.
        if (onDateSetListener != null) {
            onDateSetListener.onDateSet(view, year, monthOfYear, dayOfMonth);
            addEditGradesAdapter.notifyDataSetChanged();
        }
    }

    /**
     * What the host activity supplies: the student and lesson being graded, any preselected
     * categories, and the manager used to refresh statistics after a save.
     */
    public interface AddEditGradeDataProvider {
        User getStudent();

        LessonDetails getDetails();

        long getLessonIdForStudent(User student);

        StandardGrade.Category getCategory();

        PointGrade.Category getPointCategory();

        StatisticsUpdaterServiceManager getStatsUpdateManager();
    }
}
