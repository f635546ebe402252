/*
 * Shows a form for adding a free-text descriptive grade to one student of a lesson's class. On the
 * first resume it fills the student, grade type, skill and phrase adapters and starts the date at
 * today; later resumes only reload the preselected student. The add button gathers the date from
 * the tag of tvDate, the text from textGradeScale, the skill from spinSkills and the student from
 * spinStudents, then creates the grade through DescriptiveTextGrade.newGrade. The screen closes on
 * success and shows a toast on failure. The lesson, skillId, edit flag, date view and skills
 * spinner are inherited fields.
 */
package pl.calrimex.synergia.activities;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.activities.base.BaseAddDescriptiveGradesActivity;
import pl.calrimex.synergia.adapters.StudentsSpinnerAdapter;
import pl.calrimex.synergia.adapters.grades.DescriptiveGradePhrasesAdapter;
import pl.calrimex.synergia.adapters.grades.DescriptiveGradeTypesAdapter;
import pl.calrimex.synergia.backend.models.DescriptiveGrade;
import pl.calrimex.synergia.backend.models.DescriptiveTextGrade;
import pl.calrimex.synergia.backend.models.User;
import pl.calrimex.synergia.dialogs.DatePickerSupportFragment;

@EActivity(R.layout.activity_add_descriptive_text_grade)
public class AddDescriptiveTextGradeActivity extends BaseAddDescriptiveGradesActivity
        implements  DescriptiveGradePhrasesAdapter.FilteredStateListener
{
    /**
     * Read from the intent extra under the selectedStudentId key; -1 means no student is
     * preselected.
     */
    @Extra
    protected long selectedStudentId;

    protected DescriptiveGradeTypesAdapter gradeTypesAdapter;
    protected StudentsSpinnerAdapter studentsSpinnerAdapter;
    protected User selectedUser;
    /**
     * Set true after the first setup, so setupSpinners and setupDatePicker never run twice on one
     * instance.
     */
    private boolean formSetUp;
    protected long selectedPhraseId;

    @ViewById
    EditText textGradeScale;

    @ViewById
    Spinner spinStudents;

    DescriptiveGradePhrasesAdapter phrasesAdapter;


    /**
     * Sets four extras but not lessonDetails. Example: prepareIntent(ctx, 3, 7, -1, 5) opens the
     * form with no preselected student and skill 5 chosen.
     */
    public static Intent prepareIntent(Context context, long subjectId, long lessonId, long selectedStudentId, long skillId) {
        return AddDescriptiveTextGradeActivity_.intent(context).subjectId(subjectId).lessonId(lessonId).selectedStudentId(selectedStudentId).skillId(skillId).get();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (selectedStudentId != -1)
            selectedUser = User.getUser(selectedStudentId);

        // Spinners and the date picker are set up on the first resume only, with the current date,
        // so the user's choices survive later resumes.
        if (!formSetUp) {
            setupSpinners();
            setupDatePicker(new Date());
            formSetUp = true;
        }
    }

    @Click(R.id.btn_add)
    void onAddButtonClicked() {
        if (addNewDescriptiveTextGrade(getDate(), getGrade(), getSkill()))
            finish();
        else
            Toast.makeText(this, R.string.toast_descriptive_grades_valid_error, Toast.LENGTH_LONG).show();
    }

    protected Date getDate() {
        // The chosen date is kept as the tag of tvDate, not parsed from its text, so the tag must
        // hold a Date.
        return (Date) tvDate.getTag();
    }

    protected DescriptiveGrade.Skill getSkill() {
        return (DescriptiveGrade.Skill) spinSkills.getSelectedItem();
    }

    protected String getGrade() {
        return textGradeScale.getText().toString();
    }

    private boolean addNewDescriptiveTextGrade(Date date, String grade, DescriptiveGrade.Skill skill) {
        User.Display user = (User.Display) spinStudents.getSelectedItem();
        // Short-circuit order means empty text fails before newGrade is called, so nothing is
        // created. A null result from newGrade also counts as failure.
        return grade != null && !grade.isEmpty() && DescriptiveTextGrade.newGrade(user.getUser(), lesson, date, grade, skill) != null;
    }

    @Click(R.id.btn_cancel)
    void onCancelButtonClicked() {
        finish();
    }

    @Click(R.id.tv_date)
    void onDateClicked() {
        // Opens the picker at the date now in the tag, given in epoch milliseconds.
        DatePickerSupportFragment.newInstance(getDate().getTime()).show(getSupportFragmentManager(), DatePickerSupportFragment.TAG);
    }

    protected void setupSpinners() {
        setupStudentsSpinner();
        setupGradesSpinner();
        setupSkillsSpinner();
        setupPhrasesSpinner();
    }

    private void setupPhrasesSpinner() {
        if (lesson != null) {
            // Copied into an ArrayList so a placeholder can go at index 0. With no lesson this
            // step is skipped and phrasesAdapter stays null.
            ArrayList<DescriptiveGrade.Phrase> listOfPhrases = new ArrayList<>(DescriptiveGrade.Phrase.getAllForClass(lesson.clazz()));
            alterBeforeAdapterCollection(listOfPhrases);
            phrasesAdapter = new DescriptiveGradePhrasesAdapter(this, listOfPhrases);
            // This activity receives filteringFinished once the phrase filter has run.
            phrasesAdapter.getFilter().setFilteringStateListener(this);
        }
    }

    // Prepends a placeholder "---" phrase meaning no selection
    protected void alterBeforeAdapterCollection(ArrayList<DescriptiveGrade.Phrase> listOfPhrases) {
        DescriptiveGrade.Phrase firstPhrase = new DescriptiveGrade.Phrase();
        firstPhrase.content = "---";
        // Every id on the placeholder is -1, so it matches no stored phrase. Real phrases move
        // down one place, so three stored phrases give four rows with "---" at index 0.
        firstPhrase.id = -1L;
        firstPhrase.gradeRange = -1;
        firstPhrase.skillId = -1L;
        listOfPhrases.add(0, firstPhrase);
    }

    private void setupGradesSpinner() {
        List<DescriptiveGrade.Type> types;
        // A new grade gets only the types returned by getAllEditable(false). Edit mode gets every
        // type.
        if (!edit)
            types = DescriptiveGrade.Type.getAllEditable(false);
        else
            types = DescriptiveGrade.Type.getAll();

        gradeTypesAdapter = new DescriptiveGradeTypesAdapter(this, types);
    }

    private void setupStudentsSpinner() {
        List<User.Display> studentsList = User.Display.displayListFromUsers(lesson.clazz().getAllStudents());
        // The adapter is given selectedUser so that selectedIndex() can point at that student. A
        // null selectedUser is passed through as is.
        studentsSpinnerAdapter = new StudentsSpinnerAdapter(this, studentsList, selectedUser);
        spinStudents.setAdapter(studentsSpinnerAdapter);
        spinStudents.setSelection(studentsSpinnerAdapter.selectedIndex());
    }

    @Override
    protected void setupSkillsSpinner() {
        // The parent builds the skills adapter first; the listener and the preselection below need
        // it.
        super.setupSkillsSpinner();
        spinSkills.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (phrasesAdapter != null) {
                    DescriptiveGrade.Skill skill = (DescriptiveGrade.Skill) adapterView.getSelectedItem();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // Filtering with null clears the phrase filter when no skill is selected.
                phrasesAdapter.getFilter().filter(null);
            }
        });

        // Preselects the skill whose id came in the skillId extra.
        spinSkills.setSelection(skillsAdapter.getIndexForSkillOfId(skillId));
    }

    private void updateCurrentlySelectedPhraseId()
    {
        // -1 is the id of the "---" placeholder phrase.
        selectedPhraseId = -1L;
    }


    @Override
    public void filteringFinished(Collection<DescriptiveGrade.Phrase> filteredValues) {
    }
}
