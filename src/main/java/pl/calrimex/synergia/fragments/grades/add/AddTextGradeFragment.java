/*
 * Builds the form for adding one text grade to a student and, when the add button is pressed,
 * checks the typed text and creates the grade. setupItems fills the item list with a student
 * header, a category spinner, a text field, a date picker and a visibility checkbox. Four of those
 * items are also kept in provider fields, and onAddClicked reads its values from them. Both add
 * and cancel end by finishing the host activity.
 */
package pl.calrimex.synergia.fragments.grades.add;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.adapters.data.grades.AddGradeItem;
import pl.calrimex.synergia.adapters.data.grades.AddGradeItemTypes;
import pl.calrimex.synergia.adapters.data.grades.CategorySpinnerItem;
import pl.calrimex.synergia.adapters.data.grades.CheckBoxItem;
import pl.calrimex.synergia.adapters.data.grades.DatePickerItem;
import pl.calrimex.synergia.adapters.data.grades.TextGradeItem;
import pl.calrimex.synergia.adapters.data.grades.UserDetailsGradeItem;
import pl.calrimex.synergia.adapters.data.grades.providers.BooleanDataProvider;
import pl.calrimex.synergia.adapters.data.grades.providers.DateDataProvider;
import pl.calrimex.synergia.adapters.data.grades.providers.SpinnerDataProvider;
import pl.calrimex.synergia.adapters.data.grades.providers.TextDataProvider;
import pl.calrimex.synergia.backend.models.StandardGrade;
import pl.calrimex.synergia.backend.models.TextGrade;
import pl.calrimex.synergia.backend.models.User;

public class AddTextGradeFragment extends BaseAddGradeFragment {

    private static final String TAG = "AddTextGradeFragment";

    @Override
    protected void setupItems(List<AddGradeItem> items) {
        dataProvider.getDetails().getUnit();

        items.add(new UserDetailsGradeItem(dataProvider.getStudent()));
        List<StandardGrade.Category> categories = new ArrayList<>();

        // A plain lesson supplies its categories directly; otherwise the categories come from the
        // lesson of the virtual class.
        if(dataProvider.getDetails().isLesson()) {
            categories.addAll(StandardGrade.Category.getAllForLesson(dataProvider.getDetails().getLesson()));
        } else {

            categories.addAll(StandardGrade.Category.getAllForLesson(dataProvider.getDetails().getVirtualClass().lesson()));
        }

        // A preselected category that is missing from the lesson's list is appended so the spinner
        // can still show and select it; a null category is skipped.
        if (dataProvider.getCategory() != null && !categories.contains(dataProvider.getCategory())) {
            categories.add(dataProvider.getCategory());
        }
        // The assignment inside add() keeps a reference that onAddClicked reads later, so
        // setupItems must have run before the add button can be used.
        items.add(categoryProvider = new CategorySpinnerItem(categories, dataProvider.getCategory()));

        items.add(gradeProvider = new TextGradeItem());
        items.add(dateProvider = new DatePickerItem(new Date(), this));
        items.add(visibilityProvider = new CheckBoxItem(R.string.add_text_grade_cb_show_in_grades, true));
    }

    SpinnerDataProvider<StandardGrade.Category> categoryProvider = null;
    private TextDataProvider gradeProvider;
    private DateDataProvider dateProvider;
    private BooleanDataProvider visibilityProvider;

    void onAddClicked() {
        int gradeAdapterId = AddGradeItemTypes.GRADE.ordinal();
        // Trimming first means whitespace-only input such as "   " becomes empty and is rejected
        // with the error below.
        String grade = gradeProvider.getText().trim();
        if (grade == null || grade.length() == 0) {
            addEditGradesAdapter.setError(gradeAdapterId, getString(R.string.err_valid_empty_grade));
            return;
        }

        // Clears any error left from an earlier failed attempt once the text is non-empty.
        addEditGradesAdapter.clearError(gradeAdapterId);

        User student = dataProvider.getStudent();

        // The lesson id is resolved per student, and the category id comes from the spinner's
        // current selection.
        TextGrade.newGrade(
                dateProvider.getDate(),
                dataProvider.getLessonIdForStudent(student),
                student.id,
                categoryProvider.getSelection().getId(),
                gradeProvider.getText(),
                visibilityProvider.getValue()
        );

        // Finishing the activity right after creating the grade returns the user to the previous
        // screen.
        getActivity().finish();
    }

    void onCancelButtonClicked() {
        getActivity().finish();
    }
}
