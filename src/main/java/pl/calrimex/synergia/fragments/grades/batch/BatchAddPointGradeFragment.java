/*
 * Batch page for point grades. The table adapter is chosen from the unit's settings: free numeric
 * entry when dictionaries are not forced, otherwise a dictionary-based table. In dictionary mode
 * the page shows a notice and disables adding whenever it becomes visible. The spinner lists every
 * point category, and choosing one passes its range to the table's validation. Adding first
 * validates the table and the selection, then creates one PointGrade per table entry, refreshes
 * the grade statistics and finishes the activity.
 */
package pl.calrimex.synergia.fragments.grades.batch;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.Date;
import java.util.List;
import java.util.Map;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.adapters.batch_grades.BaseBatchGradesTableAdapter;
import pl.calrimex.synergia.adapters.batch_grades.BatchPointGradesManualTableAdapter;
import pl.calrimex.synergia.adapters.batch_grades.BatchPointGradesTableAdapter;
import pl.calrimex.synergia.adapters.batch_grades.IPointGradesValidationTableAdapter;
import pl.calrimex.synergia.backend.models.PointGrade;
import pl.calrimex.synergia.backend.models.Unit;
import pl.calrimex.synergia.backend.models.User;
import pl.calrimex.synergia.dialogs.SimpleDialog;

public class BatchAddPointGradeFragment extends BaseBatchAddGradesFragment {

    public static Fragment newInstance() {
        return new BatchAddPointGradeFragment_();
    }

    TextView tvDisabled;

    RelativeLayout rlMainLayout;

    Button btnAdd;

    @Override
    protected BaseBatchGradesTableAdapter prepareTableAdapter() {
        Unit unit = provider.getDetails().getUnit();
        List<User.Display> students = provider.getDetails().getStudentsWithPointGradesEnabled();

        PointGrade.Category category = provider.getPointCategory();

        // Double.MIN_VALUE is the smallest positive double, not the most negative one, so without
        // a category the lower bound sits just above zero.
        double minValue = category != null ? category.minValue : Double.MIN_VALUE;
        double maxValue = category != null ? category.maxValue : Double.MAX_VALUE;

        //no dictionaries
        if (!unit.pointGradesDictionariesForced) {
            // The last argument is true when the unit forbids out-of-range points, which makes the
            // adapter enforce minValue and maxValue.
            return new BatchPointGradesManualTableAdapter(getActivity(), provider.getDetails(),
                    students, minValue, maxValue,
                    !unit.overrangePointGradesAllowed);
        }

        //dictionary values

        dictionaryGradeForced = true;

        // Dictionary entries are those linked to this unit, and the same range arguments are
        // passed on.
        List<PointGrade.Dictionary> dictionaryValues = PointGrade.Dictionary.getWithUnit(unit);
        return new BatchPointGradesTableAdapter(getActivity(), provider.getDetails(),
                students, dictionaryValues, minValue, maxValue,
                !unit.overrangePointGradesAllowed);


    }

    /**
     * Set by prepareTableAdapter when the unit forces dictionaries; setUserVisibleHint reads it to
     * show the notice and disable the add button.
     */
    boolean dictionaryGradeForced = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The pager may call this before the view exists, so the hint is stored and applied again
        // from onActivityCreated.
        mVisible = isVisibleToUser;
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible without a view returns early because the views below would be null; a
        // call with false changes nothing.
        if (isVisibleToUser && getView() == null) return;


        if (isVisibleToUser) {
            if (dictionaryGradeForced) {
                tvDisabled.setVisibility(View.VISIBLE);
                tvDisabled.setText(R.string.no_batch_mode_for_point_grades_while_in_dictionary_mode);
                btnAdd.setEnabled(false);
            } else {
                tvDisabled.setVisibility(View.GONE);
                btnAdd.setEnabled(true);
            }
        }
    }

    private boolean mVisible = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reapplies the stored visibility now that the view and the bound widgets exist.
        setUserVisibleHint(mVisible);
    }

    @Override
    protected void afterViews() {
        super.afterViews();

        // Point grades take no comment, so the comment row is hidden.
        llComment.setVisibility(View.GONE);

        // spinner
        PointGrade.Category providedCategory = provider.getPointCategory();
        List<PointGrade.Category> categories = PointGrade.Category.getAll();

        if (providedCategory != null && !categories.contains(providedCategory)) {
            categories.add(providedCategory);
        }

        // Because a missing category was appended above, indexOf always finds the provided one;
        // with no provided category the first entry is selected.
        int catPosition = providedCategory != null ? categories.indexOf(provider.getPointCategory()) : 0;

        ArrayAdapter<PointGrade.Category> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, categories);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinCategory.setAdapter(adapter);
        spinCategory.setSelection(catPosition);
        spinCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only adapters that support validation receive the new range; any other adapter
                // is left as it is.
                if(tableAdapter instanceof IPointGradesValidationTableAdapter) {
                    IPointGradesValidationTableAdapter pointsTableAdapter = (IPointGradesValidationTableAdapter)tableAdapter;
                    PointGrade.Category category = (PointGrade.Category)parent.getSelectedItem();
                    pointsTableAdapter.setValidationParams(category.minValue, category.maxValue);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private boolean validate() {
         // Requires the adapter to implement IPointGradesValidationTableAdapter. Table errors are
         // checked first and shown as a toast; a missing category selection is reported in a
         // dialog.
         if(((IPointGradesValidationTableAdapter)tableAdapter).isValid()) {
            if (spinCategory.getSelectedItemPosition() == AdapterView.INVALID_POSITION) {
                SimpleDialog.showSimpleDialogFor(
                        getActivity(),
                        getString(R.string.point_grades_no_selected_category_error_title),
                        getString(R.string.point_grades_no_selected_category_error)
                );
                return false;
            }
            return true;
        } else {
            Toast.makeText(getActivity(), R.string.toast_grade_fix_validation_errors, Toast.LENGTH_SHORT).show();
        }
        return false;
    }


    void onAddClicked() {
        if (!validate())
            return;

        // The progress overlay stays up until onGradesSaved hides it.
        showProgress();
        saveGrades();
    }


    void saveGrades() {
        Map<Long, ? extends BaseBatchGradesTableAdapter.IBatchGrade> grades = tableAdapter.getStudentGrades();
        Date date = getDate();
        String comment = getComment();
        PointGrade.Category category = (PointGrade.Category) spinCategory.getSelectedItem();

        for (Map.Entry<Long, ? extends BaseBatchGradesTableAdapter.IBatchGrade> studentGrade : grades.entrySet()) {
            String value = studentGrade.getValue().getValue();
            // -1 marks a grade with no dictionary entry; when the grade has an entry, its name
            // replaces the typed value, so dictId 7 saves that entry's name together with id 7.
            long dictId = -1;

            if (studentGrade.getValue() instanceof BatchPointGradesTableAdapter.BatchPointGrade) {
                dictId = ((BatchPointGradesTableAdapter.BatchPointGrade) studentGrade.getValue()).getDictId();
                if (dictId != -1) {
                    value = ((BatchPointGradesTableAdapter.BatchPointGrade) studentGrade.getValue()).getName();
                }
            }

            // Each student gets the lesson id that getLessonIdForStudent resolves, so students of
            // a virtual class can get different lessons.
            PointGrade.newGrade(date, getLessonIdForStudent(studentGrade.getKey()), studentGrade.getKey(),
                    category.getId(), value, dictId, comment);

        }
        // Called right after the loop, so statistics refresh only after every grade has been
        // created.
        onGradesSaved();
    }

    void onGradesSaved() {
        // Statistics are updated for the current lesson details before the progress overlay is
        // hidden and the activity closes.
        provider.getStatsUpdateManager().updateGradeStats(provider.getDetails());
        hideProgress();
        getActivity().finish();
    }

}
