/*
 * Collects one standard grade per student in a table and saves them with a shared date, comment
 * and category. prepareTableAdapter chooses the allowed grade types and builds the table.
 * afterViews loads the students who have standard grades enabled, then runs the base setup and the
 * category setup. onAddClicked checks every entered value against the allowed types before
 * saveGrades creates the grades, and onGradeSaved refreshes the grade statistics and closes the
 * activity.
 */
package pl.calrimex.synergia.fragments.grades.batch;

import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.adapters.batch_grades.BaseBatchGradesTableAdapter;
import pl.calrimex.synergia.adapters.batch_grades.BatchStandardGradesTableAdapter;
import pl.calrimex.synergia.backend.models.SimpleGradeType;
import pl.calrimex.synergia.backend.models.StandardGrade;
import pl.calrimex.synergia.backend.models.User;

public class BatchAddStandardGradeFragment extends BaseBatchAddGradesFragment {


    /**
     * Allowed grade types, fixed when the table adapter is built; valueFound validates against
     * this list.
     */
    private List<? extends SimpleGradeType> mGradeTypes;

    public static Fragment newFragment() {
        return new BatchAddStandardGradeFragment_();
    }

    @Override
    protected BaseBatchGradesTableAdapter prepareTableAdapter() {
        // A category with scaleId 3 uses its scale's types. A null category, or a scaleId of 0 or
        // less, falls back to every standard type.
        if(provider.getCategory() != null && provider.getCategory().scaleId > 0)
        {
            mGradeTypes = provider.getCategory().getScale().getTypes();
        }
        else
        {
            mGradeTypes = StandardGrade.Type.getAll();
        }

        List<StandardGrade.Type> types = StandardGrade.Type.getStandardNumericTypes();
        // Hands the adapter a new ArrayList, so changes to the adapter's list do not reach the
        // field. That copy fails on null, so studentsWithStandardGradesEnabled must be loaded
        // first.
        BatchStandardGradesTableAdapter adapter = new BatchStandardGradesTableAdapter(getActivity(), provider.getDetails(), new ArrayList<>(studentsWithStandardGradesEnabled), mGradeTypes, types);
        return adapter;
    }

    private List<User.Display> studentsWithStandardGradesEnabled;
    Button btnAdd;

    @Override
    protected void afterViews() {
        // Loaded before super.afterViews and before the category setup.
        studentsWithStandardGradesEnabled = provider.getDetails().getStudentsWithStandardGradesEnabled();
        super.afterViews();
        setupStandardCategories();
    }


    void onAddClicked()
    {
        // Progress is shown before validation. If validation fails it is hidden at once; otherwise
        // it stays up until onGradeSaved.
        showProgress();
        if(allGradesValid())
            saveGrades();
        else
            hideProgress();
    }

    void saveGrades() {

        // Keys are student ids, and each value holds the grade entered for that student.
        Map<Long, BaseBatchGradesTableAdapter.IBatchGrade> gradeMap = (Map<Long, BaseBatchGradesTableAdapter.IBatchGrade>) tableAdapter.getStudentGrades();
        Date date = getDate();
        String comment = getComment();
        // Assumes the spinner's selected item is a StandardGrade.Category; its id is the category
        // for every grade saved in this batch.
        long category = ((StandardGrade.Category)spinCategory.getSelectedItem()).getId();
        for(Map.Entry<Long, BaseBatchGradesTableAdapter.IBatchGrade> entry : gradeMap.entrySet())
        {
            // Creates one grade per student, using the lesson id found for that student and the
            // date and comment read once above.
            StandardGrade.newGrade(date, getLessonIdForStudent(entry.getKey()), entry.getKey(), category, entry.getValue().getValue(), comment);
        }
        onGradeSaved();
    }

    void onGradeSaved()
    {
        hideProgress();
        provider.getStatsUpdateManager().updateGradeStats(provider.getDetails());
        getActivity().finish();
    }

    private boolean allGradesValid()
    {
        // Stops at the first value that matches no allowed type and shows a toast with that value
        // and the student's description; the map's iteration order decides which student is
        // reported.
        Map<Long, BaseBatchGradesTableAdapter.IBatchGrade> gradeMap = (Map<Long, BaseBatchGradesTableAdapter.IBatchGrade>) tableAdapter.getStudentGrades();
        for(Map.Entry<Long, BaseBatchGradesTableAdapter.IBatchGrade> entry : gradeMap.entrySet())
        {
            if(!valueFound(entry.getValue().getValue()))
            {
                User user = User.getUser(entry.getKey());
                Toast.makeText(getActivity(), getString(R.string.err_batch_standard_invalid_grade, entry.getValue().getValue(), user.description()), Toast.LENGTH_LONG).show();
                return false;
            }
        }
        return true;
    }
    private boolean valueFound(Object value)
    {
        for(SimpleGradeType grade : mGradeTypes)
        {
            // Compares with equals against each allowed type's value, so the entered value must
            // match in both type and content.
            if(grade.getValue().equals(value))
                return true;
        }
        return false;
    }

}
