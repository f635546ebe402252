/*
 * Screen for adding one standard grade. It builds its rows in this order: the student, a category
 * spinner for the student's lesson, a grade-type spinner, a date and a comment. The type list
 * follows the category: a category with a scale offers that scale's types, and any other category
 * offers all standard types. An anonymous listener reloads the type list whenever a different
 * category is picked. On add, the current selections are saved as a new grade without further
 * checks, statistics are refreshed and the activity is closed.
 */
package pl.calrimex.synergia.fragments.grades.add;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.Date;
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
import pl.calrimex.synergia.adapters.data.wrappers.LessonDetails;
import pl.calrimex.synergia.backend.models.Lesson;
import pl.calrimex.synergia.backend.models.SimpleGradeType;
import pl.calrimex.synergia.backend.models.StandardGrade;
import pl.calrimex.synergia.backend.models.User;

@EFragment(R.layout.fragment_add_grade)
public class AddStandardGradeFragment extends BaseAddGradeFragment {
    private static final String TAG = "AddStandardGradeFragment";

    /**
     * Each is assigned in setupItems and read in onAddClicked, so setupItems must run first.
     */
    DateDataProvider dateProvider = null;
    TextDataProvider commentProvider = null;
    SpinnerDataProvider<StandardGrade.Category> categoryProvider = null;
    SpinnerDataProvider<SimpleGradeType> gradeProvider = null;

    @ViewById
    Button btnAdd;

    @Override
    protected void setupItems(List<AddGradeItem> addGradeItems) {
        dataProvider.getDetails();
        User student = dataProvider.getStudent();
        UserDetailsGradeItem userDetailsGradeItem = new UserDetailsGradeItem(dataProvider.getStudent());
        addGradeItems.add(userDetailsGradeItem);

        // Categories come from the student's lesson. A preselected category that is not in that
        // list is appended so the spinner can still show it.
        List<StandardGrade.Category> categoryList = StandardGrade.Category.getNormalForLesson(
                Lesson.getWithId(dataProvider.getLessonIdForStudent(student)));
        if (dataProvider.getCategory() != null && !categoryList.contains(dataProvider.getCategory()))
            categoryList.add(dataProvider.getCategory());

        // true only when a preselected category exists and is semester or final; the negated value
        // is passed to the category spinner.
        boolean isSemesterOrFinal = dataProvider.getCategory() != null && dataProvider.getCategory().isSemesterOrFinal();

        CategorySpinnerItem<StandardGrade.Category> categorySpinnerItem =
                new CategorySpinnerItem<>(categoryList, dataProvider.getCategory(), !isSemesterOrFinal);
        categoryProvider = categorySpinnerItem;
        addGradeItems.add(categoryProvider);


        GradeSpinnerItem<SimpleGradeType> typeSpinnerItem;
        // At start a scale is used only for a positive scale id; the listener below instead checks
        // for anything other than -1.
        if (dataProvider.getCategory() != null && dataProvider.getCategory().scaleId > 0) {
            typeSpinnerItem = new GradeSpinnerItem<>(dataProvider.getCategory().getScale().getTypes());
        } else {
            typeSpinnerItem = new GradeSpinnerItem<>(StandardGrade.Type.getAll());
        }
        addGradeItems.add(typeSpinnerItem);
        gradeProvider = typeSpinnerItem;


        categorySpinnerItem.setOnItemSelectedListener(new BaseSpinnerItem.OnItemSelectedListener<StandardGrade.Category>() {
            // Starts at -1 so the first callback always runs. A later callback for the same
            // position, such as position 2 reported twice, is ignored, and the type list is not
            // rebuilt.
            private int lastSelection = -1;

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l, StandardGrade.Category category) {
                if (lastSelection == i)
                    return;
                lastSelection = i;
                // If the category has a scale that turns out to be missing or has no types, the
                // current list stays. lastSelection has already moved on, so picking the same
                // position again will not retry.
                if (category.scaleId != -1) {
                    StandardGrade.Scale scale = category.getScale();
                    if (scale == null || scale.getTypes() == null)
                        return;
                    typeSpinnerItem.setData(scale.getTypes());
                } else {
                    typeSpinnerItem.setData(StandardGrade.Type.getAll());
                }
            }
        });

        // The date starts as now, and this fragment handles the date dialog through the base
        // class.
        DatePickerItem datePickerItem = new DatePickerItem(new Date(), this);
        addGradeItems.add(datePickerItem);
        dateProvider = datePickerItem;

        CommentGradeItem commentGradeItem = new CommentGradeItem();
        addGradeItems.add(commentGradeItem);
        commentProvider = commentGradeItem;
    }

    @Click(R.id.btn_add)
    void onAddClicked() {
        User student = dataProvider.getStudent();

        // The values are read from the rows at click time: the chosen date, the student's lesson
        // id, the category id, the selected type's value and the comment text.
        StandardGrade.newGrade(
                dateProvider.getDate(),
                dataProvider.getLessonIdForStudent(student),
                student.id,
                categoryProvider.getSelection().getId(),
                gradeProvider.getSelection().getValue(),
                commentProvider.getText());
        LessonDetails details = dataProvider.getDetails();
        // Statistics are refreshed only after the grade is created, and finishing the activity
        // comes last.
        dataProvider.getStatsUpdateManager().updateGradeStats(details);
        getActivity().finish();
    }

    @Click(R.id.btn_cancel)
    void onCancelButtonClicked() {
        getActivity().finish();
    }
}
