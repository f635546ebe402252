/*
 * Edits one existing standard grade along the same path as the point-grade editor. onCreate finds
 * the grade from the arguments, setupItems builds the student, category, grade, date and comment
 * rows and keeps their providers, and onEditButtonClicked copies changes back and saves. The grade
 * choices depend on the category: a category with a scale offers that scale's types, otherwise all
 * standard types are offered. A listener on the category spinner reloads those choices whenever
 * the selection changes.
 */
package pl.calrimex.synergia.fragments.grades.edit;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.List;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.adapters.data.grades.AddGradeItem;
import pl.calrimex.synergia.adapters.data.grades.BaseSpinnerItem;
import pl.calrimex.synergia.adapters.data.grades.CategorySpinnerItem;
import pl.calrimex.synergia.adapters.data.grades.CommentGradeItem;
import pl.calrimex.synergia.adapters.data.grades.DatePickerItem;
import pl.calrimex.synergia.adapters.data.grades.GradeSpinnerItem;
import pl.calrimex.synergia.adapters.data.grades.UserDetailsGradeItem;
import pl.calrimex.synergia.adapters.data.grades.providers.DateDataProvider;
import pl.calrimex.synergia.adapters.data.grades.providers.SpinnerDataProvider;
import pl.calrimex.synergia.adapters.data.grades.providers.TextDataProvider;
import pl.calrimex.synergia.backend.models.Lesson;
import pl.calrimex.synergia.backend.models.SimpleGradeType;
import pl.calrimex.synergia.backend.models.StandardGrade;
import pl.calrimex.synergia.backend.models.User;
import pl.calrimex.synergia.fragments.grades.BaseGradeFragment;

@SuppressWarnings("Convert2Diamond")
public class EditStandardGradeFragment extends BaseGradeFragment {

    private static final String GRADE_ID = "standard-grade-id";
    /**
     * Set in onCreate; every later method dereferences it, so it must be non-null by then.
     */
    StandardGrade grade = null;
    DateDataProvider dateProvider = null;
    TextDataProvider commentProvider = null;
    SpinnerDataProvider<StandardGrade.Category> categoryProvider = null;
    SpinnerDataProvider<SimpleGradeType> gradeProvider = null;

    public static Fragment newInstance(StandardGrade grade) {
        Bundle arguments = new Bundle();
        arguments.putLong(GRADE_ID, grade.getInternalId());
        Fragment fragment;
        // Builds the EditStandardGradeFragment_ subclass, which inflates the layout and wires the
        // buttons.
        fragment = new EditStandardGradeFragment_();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null)
            if (arguments.containsKey(GRADE_ID)) {
                grade = StandardGrade.getWithInternalId(arguments.getLong(GRADE_ID));

            }
    }

    @Override
    protected void setupItems(List<AddGradeItem> items) {
        User student = dataProvider.getStudent();
        items.add(new UserDetailsGradeItem(student));

        // Offers the normal categories for the student's lesson. The grade's own category is
        // appended when missing, so it can be preselected.
        List<StandardGrade.Category> categories = StandardGrade.Category.getNormalForLesson(Lesson.getWithId(dataProvider.getLessonIdForStudent(student)));
        if (!categories.contains(grade.getCategory()))
            categories.add(grade.getCategory());
        CategorySpinnerItem catItem = new CategorySpinnerItem(categories, grade.getCategory(), !grade.getCategory().isSemesterOrFinal());
        categoryProvider = catItem;
        items.add(catItem);

        List<? extends SimpleGradeType> grades;
        // A scaleId of zero or less falls back to all standard grade types.
        if (grade.getCategory().scaleId > 0) {
            grades = grade.getCategory().getScale().getTypes();
        } else {
            grades = StandardGrade.Type.getAll();
        }

        // Null when no type's value equals the grade's short value.
        SimpleGradeType currentGrade = findSelectedType(grades, grade);

        GradeSpinnerItem gradeItem = new GradeSpinnerItem(grades, currentGrade);
        items.add(gradeItem);
        gradeProvider = gradeItem;

        // On a category change this matches against the grade's stored value, not against what the
        // user picked in the grade spinner. The list adapter is refreshed only when setData
        // reports a change.
        catItem.setOnItemSelectedListener(new BaseSpinnerItem.OnItemSelectedListener<StandardGrade.Category>() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id, StandardGrade.Category item) {
                List<? extends SimpleGradeType> grades;
                if (item.scaleId > 0) {
                    grades = item.getScale().getTypes();
                } else {
                    grades = StandardGrade.Type.getAll();
                }

                SimpleGradeType currentType = findSelectedType(grades, grade);
                if (gradeItem.setData(grades, currentType)) {
                    addEditGradesAdapter.notifyDataSetChanged();
                }
            }
        });


        items.add(dateProvider = new DatePickerItem(grade.getDate(), this));
        items.add(commentProvider = new CommentGradeItem(grade.getComment()));
    }

    /**
     * Returns the first type whose getValue equals the grade's short value, or null if none does.
     */
    private SimpleGradeType findSelectedType(List<? extends SimpleGradeType> grades, StandardGrade grade) {
        for (SimpleGradeType type : grades) {
            if (type.getValue().equals(grade.getShortValue())) {
                return type;
            }
        }
        return null;
    }

    void onEditButtonClicked() {
        boolean gradeChanged = false;
        boolean commentChanged = false;

        if (!grade.date.equals(dateProvider.getDate())) {
            grade.date = dateProvider.getDate();
            gradeChanged = true;
        }

        StandardGrade.Category category = categoryProvider.getSelection();
        if (grade.categoryId != category.id) {
            // A category with id -1 is linked through makeDependentOn instead of having its id
            // copied.
            if (category.id == -1) {
                grade.makeDependentOn(category);
            } else {
                grade.categoryId = category.id;
            }
            gradeChanged = true;
        }

        // The selected type's value string is compared with the stored one and, if it differs,
        // replaces it. Unlike the point editor, there is no number check here.
        if (!grade.grade.equals(gradeProvider.getSelection().getValue())) {
            grade.grade = gradeProvider.getSelection().getValue();
            gradeChanged = true;
        }

        String newComment = commentProvider.getText();
        List<StandardGrade.Comment> comments = grade.getComments();
        // Only the first comment is examined. A null text counts as unchanged, an empty new text
        // deletes it, and any other text updates and saves it.
        if (comments != null && comments.size() > 0) {
            StandardGrade.Comment maybeComment = comments.get(0);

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
            StandardGrade.Comment.newComment(grade, commentProvider.getText());
            commentChanged = true;
        }

        // The grade is saved and stats refreshed only when a grade field changed, and the toast
        // appears only if nothing changed at all. The activity closes either way.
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
