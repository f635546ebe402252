/*
 * Shows a lesson's descriptive and text grades in a table whose rows are students and whose
 * columns are grade categories, with a spinner for picking the subject. onResume fills the spinner
 * from the lesson's realizations, sets up the semesters and loads grades. Changing the spinner and
 * setupTable both go through reloadGradesData, which merges both grade kinds and fills or
 * refreshes the shared table adapter. The add and batch-add actions first ask which grade type to
 * use and then start the matching activity, while tapping a grade opens an editor chosen by the
 * grade's class. lastSubjectPicked keeps the chosen subject across resumes.
 */
package pl.calrimex.synergia.fragments.main_lesson;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.tooploox.libs.dialogs.OptionDialogSupportFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pl.calrimex.synergia.CalrimexApplication;
import pl.calrimex.synergia.R;
import pl.calrimex.synergia.activities.AddDescriptiveGradeActivity;
import pl.calrimex.synergia.activities.AddDescriptiveTextGradeActivity;
import pl.calrimex.synergia.activities.BatchAddDescriptiveGradeActivity;
import pl.calrimex.synergia.activities.BatchAddDescriptiveTextGradeActivity;
import pl.calrimex.synergia.activities.EditDescriptiveGradeActivity;
import pl.calrimex.synergia.activities.EditDescriptiveTextGradeActivity;
import pl.calrimex.synergia.adapters.SubjectAreasAdapter;
import pl.calrimex.synergia.adapters.data.wrappers.LessonDetails;
import pl.calrimex.synergia.adapters.grades.DescriptiveGradesTableAdapter;
import pl.calrimex.synergia.adapters.utils.DescriptiveTextGradesTypeListAdapter;
import pl.calrimex.synergia.backend.models.DescriptiveGrade;
import pl.calrimex.synergia.backend.models.DescriptiveTextGrade;
import pl.calrimex.synergia.backend.models.IGrade;
import pl.calrimex.synergia.backend.models.IGradeCategory;
import pl.calrimex.synergia.backend.models.Lesson;
import pl.calrimex.synergia.backend.models.Realization;
import pl.calrimex.synergia.backend.models.SimpleGradeDisplay;
import pl.calrimex.synergia.backend.models.User;
import pl.calrimex.synergia.fragments.main_lesson.base.BaseGradesFragment;
import pl.calrimex.synergia.helpers.BlockLessonExtractor;
import pl.calrimex.synergia.helpers.FirstColumnStateListener;

public class DescriptiveGradesFragment extends BaseGradesFragment<DescriptiveGradesTableAdapter> {

    /**
     * Both labels are read once, from the application context, when the class loads. The add
     * dialogs compare the picked label only against the first one, grades_descriptive_title, so
     * any other pick counts as a text grade.
     */
    static final String[] descriptiveGradeTypes = new String[]{CalrimexApplication.getContext().getResources().getString(R.string.grades_descriptive_title),
            CalrimexApplication.getContext().getResources().getString(R.string.grades_text_title)};

    /**
     * The option dialog's ParamsBuilder takes a list, so the array is copied into one once and
     * reused by both dialogs.
     */
    private static final ArrayList<String> descriptiveGradeTypesList = new ArrayList<>(Arrays.asList(descriptiveGradeTypes));

    Spinner spinSubjectAreas;
    /**
     * Set by the spinner listener and read in onResume, so returning to the fragment shows the
     * subject picked last rather than the spinner's default item.
     */
    Lesson lastSubjectPicked;
    /**
     * Passed to the table adapter, which reports when the first column collapses or expands. The
     * table sizes that column to its content only while it is expanded.
     */
    private FirstColumnStateListener firstColumnStateListener = new FirstColumnStateListener() {
        @Override
        public void onFirstColumnCollapsed() {
            tfhGrades.setAdjustFirstColumnWidthDynamically(false);
        }

        @Override
        public void onFirstColumnExpanded() {
            tfhGrades.setAdjustFirstColumnWidthDynamically(true);
        }
    };

    /**
     * Returns the DescriptiveGradesFragment_ subclass, because that class binds spinSubjectAreas,
     * tfhGrades and the semester radio buttons that this class uses.
     */
    public static Fragment newInstance() {
        return new DescriptiveGradesFragment_();
    }

    @Override
    public void onResume() {
        super.onResume();

        final List<Realization> realizations = lessonDetailsProvider.getRealizations();
        final LessonDetails details = lessonDetailsProvider.getDetails();
        // invoke() runs before the getters and returns the extractor itself, so lessons and lesson
        // are read from an extractor that has already done its work.
        final BlockLessonExtractor extractor = new BlockLessonExtractor(realizations, details).invoke();
        final List<Lesson> lessons = extractor.getLessons();
        final Lesson lesson = extractor.getLesson();

        SubjectAreasAdapter subjectAreasAdapter = new SubjectAreasAdapter(getActivity(), lessons);

        // Each pick stores the lesson and reloads the table for it, using the semester currently
        // set.
        spinSubjectAreas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                final Lesson selectedLesson = (Lesson) parent.getItemAtPosition(position);
                lastSubjectPicked = selectedLesson;

                reloadGradesData(lastSubjectPicked);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinSubjectAreas.setAdapter(subjectAreasAdapter);

        // If the lesson details have no day, today is used, so configureSemesters always gets a
        // date.
        Date settingDate = details.day();

        if (settingDate == null)
            settingDate = new Date();

        // This runs before any reload, because reloadGradesData reads semester.getValue().
        configureSemesters(lesson.clazz(), settingDate);

        // On a later resume the stored subject is selected again, which goes through the listener.
        // Otherwise the table is loaded for the spinner's current item.
        if (lastSubjectPicked != null)
            spinSubjectAreas.setSelection(subjectAreasAdapter.getPosition(lastSubjectPicked));
        else
            reloadGradesData(getSelectedSubject());
    }

    @Override
    public void onAddGrade(final User student, final IGradeCategory category) {
        final OptionDialogSupportFragment<String, DescriptiveTextGradesTypeListAdapter> optionDialog = new OptionDialogSupportFragment<>();
        OptionDialogSupportFragment.ParamsBuilder<String, DescriptiveTextGradesTypeListAdapter> paramsBuilder = new OptionDialogSupportFragment.ParamsBuilder<>();
        final String title = CalrimexApplication.getContext().getResources().getString(R.string.choose_grade_type);
        paramsBuilder.title(title);
        paramsBuilder.items(descriptiveGradeTypesList);
        paramsBuilder.itemsAdapterClass(DescriptiveTextGradesTypeListAdapter.class);

        optionDialog.setArguments(paramsBuilder.create());
        optionDialog.setOptionDialogItemClickedListener(new OptionDialogSupportFragment.OnOptionDialogItemClickListener<String>() {
            @Override
            public void onItemSelected(String text_grade) {
                final Lesson lesson = getSelectedSubject();
                final String type_text = CalrimexApplication.getContext().getResources().getString(R.string.grades_descriptive_title);
                final Intent intent;
                // The picked label decides the activity. A label equal to the descriptive title
                // opens the descriptive-grade form; any other label opens the text-grade form.
                // Both forms get the selected lesson's subject and id.
                if (type_text.equals(text_grade)) {
                    intent = AddDescriptiveGradeActivity.prepareIntent(
                            getActivity(), lesson.subjectId, lesson.id, student.id, category != null ? category.id() : -1L
                    );
                } else {
                    intent = AddDescriptiveTextGradeActivity.prepareIntent(
                            getActivity(), lesson.subjectId, lesson.id, student.id, category != null ? category.id() : -1L
                    );
                }

                startActivity(intent);
            }

            @Override
            public void onNothingSelected() {

            }
        });
        optionDialog.show(getChildFragmentManager(), OptionDialogSupportFragment.TAG);
    }

    @Override
    public void onBatchAddGrade(IGradeCategory category) {
        final OptionDialogSupportFragment<String, DescriptiveTextGradesTypeListAdapter> optionDialog = new OptionDialogSupportFragment<>();
        OptionDialogSupportFragment.ParamsBuilder<String, DescriptiveTextGradesTypeListAdapter> paramsBuilder = new OptionDialogSupportFragment.ParamsBuilder<>();
        final String title = CalrimexApplication.getContext().getResources().getString(R.string.choose_grade_type);
        paramsBuilder.title(title);
        paramsBuilder.items(descriptiveGradeTypesList);
        paramsBuilder.itemsAdapterClass(DescriptiveTextGradesTypeListAdapter.class);

        optionDialog.setArguments(paramsBuilder.create());
        optionDialog.setOptionDialogItemClickedListener(new OptionDialogSupportFragment.OnOptionDialogItemClickListener<String>() {
            @Override
            public void onItemSelected(String text_grade) {
                final String type_text = CalrimexApplication.getContext().getResources().getString(R.string.grades_descriptive_title);
                final Intent intent;

                if (type_text.equals(text_grade)) {
                    final Lesson lesson = getSelectedSubject();
                    intent = BatchAddDescriptiveGradeActivity.prepareIntent(getActivity(), lessonDetailsProvider.getDetails(), lesson.subjectId, lesson.id, category != null ? category.id() : -1L);
                } else {
                    final Lesson lesson = getSelectedSubject();
                    intent = BatchAddDescriptiveTextGradeActivity.prepareIntent(getActivity(), lessonDetailsProvider.getDetails(), lesson.subjectId, lesson.id, category != null ? category.id() : -1L);
                }
                startActivity(intent);
            }

            @Override
            public void onNothingSelected() {

            }
        });
        optionDialog.show(getChildFragmentManager(), OptionDialogSupportFragment.TAG);
    }

    @Override
    public void onAddGradeCategory() {
    }

    @Override
    public void onItemSelected(IGrade grade) {
        final Intent intent;

        if (grade instanceof DescriptiveGrade) {
            intent = EditDescriptiveGradeActivity.prepareIntent(getActivity(), grade.getInternalId());
        } else if (grade instanceof DescriptiveTextGrade) {
            intent = EditDescriptiveTextGradeActivity.prepareIntent(getActivity(), grade.getInternalId());
        } else {
            intent = null;
        }

        if (intent != null)
            startActivity(intent);
    }

    /**
     * The spinner holds Lesson items from SubjectAreasAdapter, so the cast matches its contents.
     */
    private Lesson getSelectedSubject() {
        return ((Lesson) spinSubjectAreas.getSelectedItem());
    }

    @Override
    protected void setupTable() {
        reloadGradesData(getSelectedSubject());
    }

    /**
     * Builds one list from both grade kinds for the subject and semester. A HashSet collects the
     * columns so that each category appears once. For example, two descriptive grades in category
     * A and one text grade in category B give two columns and three cells.
     */
    private void reloadGradesData(Lesson subject) {
        final List<IGrade> grades = new ArrayList<>();
        final List<DescriptiveGrade> descGrades = DescriptiveGrade.getForSubject(subject.subjectId, subject.id, semester.getValue());
        final List<DescriptiveTextGrade> descTextGrades = DescriptiveTextGrade.getForSubject(subject.subjectId, subject.id, semester.getValue());

        grades.addAll(descGrades);
        grades.addAll(descTextGrades);

        final Set<IGradeCategory> categories = new HashSet<>();
        final List<User.Display> students = lessonDetailsProvider.getDetails().students();

        for (IGrade grade : grades) {
            categories.add(grade.getCategory());
        }

        // The table needs at least one column, so a placeholder category is used when there are no grades
        if (categories.size() <= 0) {
            categories.add(DescriptiveGrade.Skill.getFakeCategory());
        }

        final List<SimpleGradeDisplay> simpleGradeDisplays = new ArrayList<>();

        for (IGrade grade : grades) {
            simpleGradeDisplays.add(new SimpleGradeDisplay(grade));
        }

        // Once the adapter exists it is refreshed in place rather than created again, so it keeps
        // its listeners and the table does not need a new adapter.
        if (gradesTableAdapter != null) {
            gradesTableAdapter.refreshData(students, categories, simpleGradeDisplays);
        } else {
            gradesTableAdapter = new DescriptiveGradesTableAdapter(getActivity(), lessonDetailsProvider.getDetails(), students, categories, simpleGradeDisplays, this, firstColumnStateListener);
        }
        // The check is by identity. After the view is rebuilt, tfhGrades is a new table without an
        // adapter, so the existing adapter is attached again.
        if (tfhGrades.getAdapter() != gradesTableAdapter) {
            tfhGrades.setAdapter(gradesTableAdapter);
        }
    }
}
