/*
 * Screen for adding one point grade. It builds its rows in this order: the student, a category
 * spinner, a grade input, a date and a comment. The grade input depends on the unit. It is a
 * free-text field when point-grade dictionaries are not forced, a dictionary spinner when they
 * are, and is left out when point grades are disabled, in which case the add button is switched
 * off. On add, the category is checked, and the grade value too unless the unit allows over-range
 * grades. The grade is then saved, statistics are refreshed and the activity is closed.
 */
package pl.calrimex.synergia.fragments.grades.add;

import android.widget.Button;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.Date;
import java.util.List;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.adapters.data.grades.AddGradeItem;
import pl.calrimex.synergia.adapters.data.grades.AddGradeItemTypes;
import pl.calrimex.synergia.adapters.data.grades.CategorySpinnerItem;
import pl.calrimex.synergia.adapters.data.grades.CommentGradeItem;
import pl.calrimex.synergia.adapters.data.grades.DatePickerItem;
import pl.calrimex.synergia.adapters.data.grades.GradeSpinnerItem;
import pl.calrimex.synergia.adapters.data.grades.TextGradeItem;
import pl.calrimex.synergia.adapters.data.grades.UserDetailsGradeItem;
import pl.calrimex.synergia.adapters.data.grades.providers.DateDataProvider;
import pl.calrimex.synergia.adapters.data.grades.providers.SpinnerDataProvider;
import pl.calrimex.synergia.adapters.data.grades.providers.TextDataProvider;
import pl.calrimex.synergia.adapters.data.wrappers.LessonDetails;
import pl.calrimex.synergia.backend.models.PointGrade;
import pl.calrimex.synergia.backend.models.Unit;
import pl.calrimex.synergia.backend.models.User;
import pl.calrimex.synergia.dialogs.SimpleDialog;

@EFragment(R.layout.fragment_add_grade)
public class AddPointsGradeFragment extends BaseAddGradeFragment {
    private static final String TAG = "AddPointsGradeFragment";

    private DateDataProvider dateProvider;
    private TextDataProvider commentProvider;

    /**
     * Set only in dictionary mode; at most one of gradeProvider and manualGradeProvider is
     * assigned by setupItems.
     */
    private SpinnerDataProvider<PointGrade.Dictionary> gradeProvider; //for pointGradesDictionariesForced is True
    private TextDataProvider manualGradeProvider; //for pointGradesDictionariesForced is False
    private SpinnerDataProvider<PointGrade.Category> categoryProvider;

    @ViewById
    Button btnAdd;

    // null when point grades are disabled for the unit
    @SuppressWarnings("FieldCanBeLocal")
    private Boolean allowManualGradeEntering = null;
    /**
     * Returns true at once in dictionary mode. In manual mode, with a category of range 0 to 10:
     * "" gives the empty-grade error, "abc" the not-a-number error, "12" the out-of-range error,
     * and "7.5" clears the error and passes. Bounds are inclusive.
     */
    private boolean validateGrade(String value, PointGrade.Category category) {
        if(!allowManualGradeEntering)
            return true;
        try {
            if (value == null || value.isEmpty()) {
                // The error is attached to the grade row, addressed by the ordinal of
                // AddGradeItemTypes.GRADE.
                addEditGradesAdapter.setError(AddGradeItemTypes.GRADE.ordinal(), getString(R.string.err_valid_empty_grade));
                return false;
            }

            double grade = Double.parseDouble(value);

            if (grade > category.maxValue || grade < category.minValue) {
                if (manualGradeProvider != null) {
                    addEditGradesAdapter.setError(AddGradeItemTypes.GRADE.ordinal(), getString(R.string.err_valid_value_out_of_range, category.minValue, category.maxValue));
                }
                return false;
            }
            addEditGradesAdapter.clearError(AddGradeItemTypes.GRADE.ordinal());
            return true;

        } catch (NumberFormatException e) {
            addEditGradesAdapter.setError(AddGradeItemTypes.GRADE.ordinal(), getString(R.string.err_valid_value_not_a_number));
            return false;
        }
    }

    @Override
    protected void setupItems(List<AddGradeItem> addGradeItems) {
        LessonDetails details = dataProvider.getDetails();
        Unit unit = details.getUnit();

        // allowManualGradeEntering gets a value only here; for a unit with point grades disabled
        // it stays null, and the branch below then disables saving.
        if(unit.pointGradesEnabled)
            allowManualGradeEntering = !unit.pointGradesDictionariesForced;

        addGradeItems.add(new UserDetailsGradeItem(dataProvider.getStudent()));

        List<PointGrade.Category> pointGradeCategories = PointGrade.Category.getAll();
        // A preselected category that is not in the full list is appended, so the spinner can
        // still offer and preselect it.
        if (dataProvider.getPointCategory() != null && !pointGradeCategories.contains(dataProvider.getPointCategory())) {
            pointGradeCategories.add(dataProvider.getPointCategory());
        }

        categoryProvider = new CategorySpinnerItem<>(pointGradeCategories, dataProvider.getPointCategory());
        addGradeItems.add(categoryProvider);

        // btnAdd must already be bound when this runs. The caller binds it before calling setupUI,
        // and setupUI calls this method.
        if(allowManualGradeEntering == null)
        {
            btnAdd.setEnabled(false);
        }
        else {
            // true means free-text entry checked by validateGrade. false means a choice from the
            // dictionaries defined for this unit.
            if(allowManualGradeEntering) {
                TextGradeItem textGradeItem = new TextGradeItem();
                addGradeItems.add(textGradeItem);
                manualGradeProvider = textGradeItem;
            }
            else {
                List<PointGrade.Dictionary> pointGrades = PointGrade.Dictionary.getWithUnit(unit);
                GradeSpinnerItem<PointGrade.Dictionary> dictionaryGradeSpinnerItem = new GradeSpinnerItem<>(pointGrades);
                addGradeItems.add(dictionaryGradeSpinnerItem);
                gradeProvider = dictionaryGradeSpinnerItem;
            }
        }

        // The date starts as now. Passing this fragment routes the row's date requests through
        // onDatePickerRequest in the base class.
        DatePickerItem datePickerItem = new DatePickerItem(new Date(), this);
        addGradeItems.add(datePickerItem);
        dateProvider = datePickerItem;

        CommentGradeItem commentGradeItem = new CommentGradeItem();
        addGradeItems.add(commentGradeItem);
        commentProvider = commentGradeItem;
    }

    @Click(R.id.btn_add)
    void onAddClicked() {
        LessonDetails details = dataProvider.getDetails();
        String gradeString;
        long scaleId;
        // Manual entry sends the typed text with scale id -1. Dictionary entry sends the selected
        // entry's name together with its id.
        if (allowManualGradeEntering) {
            gradeString = manualGradeProvider.getText();
            scaleId = -1;
        } else {
            gradeString = gradeProvider.getSelection().name;
            scaleId = gradeProvider.getSelection().id;
        }

        PointGrade.Category category = categoryProvider.getSelection();
        // Short-circuit order matters. With no category selected, a dialog is shown and nothing
        // more runs. If the unit allows over-range point grades, validateGrade is skipped
        // entirely, so even empty or non-numeric text reaches newGrade.
        if (validateCategory(category)
                && ((details.getUnit().overrangePointGradesAllowed)
                || validateGrade(gradeString, category)))
        {
            User student = dataProvider.getStudent();
            // The grade is saved first, then statistics for the lesson are updated, and only then
            // is the activity finished; finishing earlier would tear down the host that supplies
            // the data.
            PointGrade.newGrade(dateProvider.getDate(),
                    dataProvider.getLessonIdForStudent(student),
                    student.id,
                    categoryProvider.getSelection().getId(),
                    gradeString,
                    scaleId,
                    commentProvider.getText());
            dataProvider.getStatsUpdateManager().updateGradeStats(dataProvider.getDetails());
            getActivity().finish();
        }
    }

    private boolean validateCategory(PointGrade.Category category) {
        if (category != null) {
            return true;
        } else {
            // Returns false after showing an error dialog, which keeps onAddClicked from saving.
            SimpleDialog.showSimpleDialogFor(getActivity(), getString(R.string.point_grades_no_selected_category_error_title), getString(R.string.point_grade_no_selected_category_error));
            return false;
        }
    }

    @Click(R.id.btn_cancel)
    void onCancelButtonClicked() {
        getActivity().finish();
    }
}
