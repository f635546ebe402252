/*
 * Collects one text grade per student and saves them with a shared date, topic and show-in-grades
 * flag. A click on the add button shows the progress and saves without validation. saveGrades
 * creates one TextGrade per table entry, then onGradesSaved hides the progress and closes the
 * activity. afterViews hides the comment row, shows the show-in-grades checkbox and sets up the
 * categories.
 */
package pl.calrimex.synergia.fragments.grades.batch;

import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.Date;
import java.util.List;
import java.util.Map;

import pl.calrimex.synergia.adapters.batch_grades.BaseBatchGradesTableAdapter;
import pl.calrimex.synergia.adapters.batch_grades.BatchTextGradesTableAdapter;
import pl.calrimex.synergia.backend.models.StandardGrade;
import pl.calrimex.synergia.backend.models.TextGrade;
import pl.calrimex.synergia.backend.models.User;

public class BatchAddTextGradeFragment extends BaseBatchAddGradesFragment {

    public static Fragment newInstance() {
        return new BatchAddTextGradeFragment_();
    }

    /**
     * No validation step, unlike the standard grades; the progress stays visible until
     * onGradesSaved hides it.
     */
    void onAddClicked()
    {
        showProgress();
        saveGrades();
    }

    void saveGrades() {
        Map<Long, BaseBatchGradesTableAdapter.IBatchGrade> gradeMap = (Map<Long, BaseBatchGradesTableAdapter.IBatchGrade>) tableAdapter.getStudentGrades();
        Date date = getDate();
        // The id of the spinner's selected category is stored as the topic of every text grade in
        // this batch.
        long topic = ((StandardGrade.Category)spinCategory.getSelectedItem()).getId();
        // Read once, so every grade in the batch gets the same show-in-grades flag.
        boolean showInGrades = cbShowInGrades.isChecked();
        for(Map.Entry<Long, BaseBatchGradesTableAdapter.IBatchGrade> entry : gradeMap.entrySet())
        {
            TextGrade.newGrade(date, getLessonIdForStudent(entry.getKey()), entry.getKey(), topic, entry.getValue().getValue(), showInGrades);
        }
        onGradesSaved();
    }

    void onGradesSaved()
    {
        hideProgress();
        getActivity().finish();
    }

    @Override
    protected BaseBatchGradesTableAdapter prepareTableAdapter() {
        provider.getDetails().getUnit();
        // Uses every student in the details, not only the students who have standard grades
        // enabled.
        List<User.Display> displays = provider.getDetails().students();
        return new BatchTextGradesTableAdapter(getActivity(), displays, provider.getDetails());
    }

    @Override
    protected void afterViews() {
        super.afterViews();
        // saveGrades never reads the comment, so its row is hidden and the checkbox is shown in
        // its place.
        llComment.setVisibility(View.GONE);
        cbShowInGrades.setVisibility(View.VISIBLE);
        setupStandardCategories();
    }
}
