/*
 * Edits one existing point grade. onCreate looks the grade up by the internal id that newInstance
 * put in the arguments. setupItems then builds the rows (student, category, a typed or dictionary
 * grade, date, comment) and keeps each row's provider in a field. onEditButtonClicked reads those
 * providers back, copies any differences onto the grade and sends them to the REST service.
 * allowManualGradeEntering is decided once in setupItems, and the save path uses it to pick which
 * grade provider to read, so setupItems must run before any button handler.
 */
package pl.calrimex.synergia.fragments.grades.edit;

import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.adapters.data.grades.AddGradeItem;
import pl.calrimex.synergia.adapters.data.grades.CategorySpinnerItem;
import pl.calrimex.synergia.adapters.data.grades.CommentGradeItem;
import pl.calrimex.synergia.adapters.data.grades.DatePickerItem;
import pl.calrimex.synergia.adapters.data.grades.GradeSpinnerItem;
import pl.calrimex.synergia.adapters.data.grades.TextGradeItem;
import pl.calrimex.synergia.adapters.data.grades.UserDetailsGradeItem;
import pl.calrimex.synergia.adapters.data.grades.providers.DateDataProvider;
import pl.calrimex.synergia.adapters.data.grades.providers.SpinnerDataProvider;
import pl.calrimex.synergia.adapters.data.grades.providers.TextDataProvider;
import pl.calrimex.synergia.backend.models.PointGrade;
import pl.calrimex.synergia.backend.models.Unit;
import pl.calrimex.synergia.fragments.grades.BaseGradeFragment;

/**
 * Fragment for editing of point grades
 */

@SuppressWarnings("Convert2Diamond")
public class EditPointGradeFragment extends BaseGradeFragment {
    /**
     * Bundle key under which newInstance stores the grade's internal id and onCreate reads it
     * back.
     */
    private static final String GRADE_ID = "point-grade-id";
    private PointGrade grade = null;
    private DateDataProvider dateProvider = null;
    private TextDataProvider commentProvider = null;
    private SpinnerDataProvider<PointGrade.Category> categoryProvider = null;
    /**
     * setupItems sets only one of gradeProvider and manualGradeProvider, chosen by
     * allowManualGradeEntering; the other stays null.
     */
    private SpinnerDataProvider<PointGrade.Dictionary> gradeProvider;
    private TextDataProvider manualGradeProvider;
    /**
     * Null until setupItems runs; after that it tells the save path which grade provider was
     * created.
     */
    private Boolean allowManualGradeEntering = null;

    public static Fragment newInstance(PointGrade grade) {
        Bundle arguments = new Bundle();
        arguments.putLong(GRADE_ID, grade.getInternalId());
        Fragment fragment;
        // Builds the EditPointGradeFragment_ subclass, which inflates the layout and wires the
        // buttons.
        fragment = new EditPointGradeFragment_();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // If the arguments or the key are missing, grade stays null, and setupItems would then
        // fail on grade.getCategory().
        if (arguments != null)
            if (arguments.containsKey(GRADE_ID))
                grade = PointGrade.getWithInternalId(arguments.getLong(GRADE_ID));
    }

    @Override
    protected void setupItems(List<AddGradeItem> items) {
        Unit unit = dataProvider.getDetails().getUnit();
        // Manual typing is allowed only when dictionaries are not forced, whether or not the unit
        // has point grades enabled.
        allowManualGradeEntering = !unit.pointGradesDictionariesForced;

        items.add(new UserDetailsGradeItem(dataProvider.getStudent()));

        List<PointGrade.Category> categories = PointGrade.Category.getAll();
        // The grade's own category is appended when getAll does not return it, so the spinner can
        // still preselect it.
        if (!categories.contains(grade.getCategory()))
            categories.add(grade.getCategory());
        items.add(categoryProvider = new CategorySpinnerItem(categories, grade.getCategory()));

        if (allowManualGradeEntering) {
            TextGradeItem editTextItem = new TextGradeItem(grade.grade);
            items.add(editTextItem);
            manualGradeProvider = editTextItem;
        } else {
            // Copied into a new list because the loop below removes entries through the iterator.
            List<PointGrade.Dictionary> dictionaries = new ArrayList<PointGrade.Dictionary>(PointGrade.Dictionary.getAll());
            PointGrade.Dictionary currentGrade = null;

            Iterator<PointGrade.Dictionary> iterator = dictionaries.iterator();
            while (iterator.hasNext()) {
                PointGrade.Dictionary gradeValue = iterator.next();
                // Drops dictionary entries that belong to a unit other than the student's.
                if (gradeValue.unitId != unit.id) {
                    iterator.remove();
                } else {
                    // An entry matches by value or by dictionary id. A later match overwrites an
                    // earlier one, and currentGrade stays null if nothing matches.
                    if (gradeValue.value.equals(grade.gradeValue) || gradeValue.id == grade.dictionaryId)
                        currentGrade = gradeValue;
                }
            }

            items.add(gradeProvider = new GradeSpinnerItem(dictionaries, currentGrade));
        }
        items.add(dateProvider = new DatePickerItem(grade.getDate(), this));
        items.add(commentProvider = new CommentGradeItem(grade.getComment()));
    }

    @SuppressWarnings("Convert2Diamond")
    void onEditButtonClicked() {
        boolean gradeChanged = false;
        boolean commentChanged = false;

        // Requires grade.date to be non-null.
        if (!grade.date.equals(dateProvider.getDate())) {
            grade.date = dateProvider.getDate();
            gradeChanged = true;
        }

        PointGrade.Category category = categoryProvider.getSelection();
        if (grade.categoryId != category.id) {
            // A category with id -1 is not copied by id; instead makeDependentOn links the grade
            // to that category object.
            if (category.id == -1) {
                grade.makeDependentOn(category);
            } else {
                grade.categoryId = category.id;
            }
            gradeChanged = true;
        }

        if (allowManualGradeEntering) {
            String newGrade = manualGradeProvider.getText();
            if (!grade.grade.equals(newGrade)) {
                // Accepts an optional minus sign, digits and an optional fraction after a dot or
                // comma, so "5", "-2" and "3,5" pass while "abc" and "3." fail. On failure the
                // editor shows an error and the method returns without saving or closing. Date or
                // category changes already copied onto grade are not saved.
                if (newGrade.matches("-?\\d+([\\.\\,]\\d+)?")) {
                    grade.grade = newGrade;
                    // The dictionary link is cleared with -1 because the value was typed in.
                    grade.dictionaryId = -1;
                    gradeChanged = true;
                } else {
                    ((TextGradeItem) manualGradeProvider).getEditor().setError(getString(R.string.err_valid_grade_not_a_number));
                    return;
                }
            }
        } else {
            long newId = gradeProvider.getSelection().id;
            if (grade.dictionaryId != newId) {
                grade.dictionaryId = newId;
                // The dictionary entry's name becomes the grade text.
                grade.grade = gradeProvider.getSelection().name;
                gradeChanged = true;
            }
        }

        // Rewrites typed numbers with two decimals and a dot, so "7" becomes "7.00".
        // Float.parseFloat rejects a comma, so "3,5" throws and stays as typed. This also runs
        // when only the date or category changed.
        if (gradeChanged && grade.grade != null && allowManualGradeEntering)
            try {
                float value = Float.parseFloat(grade.grade);
                grade.grade = String.format(Locale.US, "%.2f", value);
            } catch (Exception ignored) {
            }

        String newComment = commentProvider.getText();
        List<PointGrade.Comment> comments = grade.getComments();
        // Only the first comment is compared and edited; any further comments are left alone.
        if (comments != null && comments.size() > 0) {
            PointGrade.Comment maybeComment = comments.get(0);

            // A first comment whose text is null counts as unchanged, whatever was typed.
            if (maybeComment.text == null || maybeComment.text.equals(newComment)) { //No changes in the comment
                commentChanged = false;
            } else if (newComment == null || newComment.length() == 0) { //User removed the comment
                maybeComment.makeDependentOn(grade);
                maybeComment.deleteFromRestService();
                commentChanged = true;
            } else { //User made a change to the comment
                maybeComment.text = commentProvider.getText();
                maybeComment.makeDependentOn(grade);
                maybeComment.saveToRestService();
                commentChanged = true;
            }

        } else if (newComment != null && newComment.length() > 0) { //A comment was added
            PointGrade.Comment.newComment(grade, commentProvider.getText());
            commentChanged = true;
        }

        // The grade is saved and stats recalculated only when a grade field changed. Comment edits
        // were already sent above. The toast appears only when nothing changed, and the activity
        // closes in every case.
        if (gradeChanged) {
            grade.saveToRestService();
            dataProvider.getStatsUpdateManager().updateGradeStats(dataProvider.getDetails());
        } else if (!commentChanged) {
            Toast.makeText(getActivity(), R.string.toast_grade_no_modification, Toast.LENGTH_SHORT).show();
        }
        getActivity().finish();
    }

    void onDeleteButtonClicked() {
        // Deletes the grade, refreshes the stats, then closes the activity.
        grade.deleteFromRestService();
        dataProvider.getStatsUpdateManager().updateGradeStats(dataProvider.getDetails());
        getActivity().finish();
    }

    void onCancelButtonClicked() {
        getActivity().finish();
    }
}
