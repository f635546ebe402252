/*
 * Form for adding one descriptive grade for a student in a lesson. On the first resume it fills
 * the student, grade-type, skill and phrase spinners and sets up the date picker. Choosing a skill
 * or grade type filters the phrase list by the key "skillId_gradeRange"; the selected phrase is
 * remembered first so filteringFinished can reselect it. The add button reads every field, turns
 * the "---" placeholder into no phrase, and calls DescriptiveGrade.newGrade. A non-null grade
 * closes the screen; otherwise a toast is shown.
 */
package pl.calrimex.synergia.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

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
import pl.calrimex.synergia.backend.models.User;
import pl.calrimex.synergia.dialogs.DatePickerSupportFragment;

@SuppressWarnings("NullableProblems") @SuppressLint("Registered")
public class AddDescriptiveGradeActivity extends BaseAddDescriptiveGradesActivity
		implements DescriptiveGradePhrasesAdapter.FilteredStateListener {

	/**
	 * -1 means no preselected student; any other value is looked up as selectedUser on each
	 * resume.
	 */
	protected long selectedStudentId;
	/**
	 * Id of the phrase that was selected just before a filter runs; -1 skips reselection in
	 * filteringFinished.
	 */
	protected long selectedPhraseId;
	protected StudentsSpinnerAdapter studentsSpinnerAdapter;
	DescriptiveGradePhrasesAdapter phrasesAdapter;
	protected DescriptiveGradeTypesAdapter gradeTypesAdapter;
	protected User selectedUser;
	private boolean formSetUp;

	Spinner spinStudents;
	Spinner spinGradeScale;
	Spinner spinPhrases;
	EditText editTextGradeComment;

	public static Intent prepareIntent(Context context, long subjectId, long lessonId, long selectedStudentId,
									   long skillId) {
		// The four ids travel as extras under the keys that AddDescriptiveGradeActivity_ reads
		// back before onCreate.
		return AddDescriptiveGradeActivity_
				.intent(context)
				.subjectId(subjectId)
				.lessonId(lessonId)
				.selectedStudentId(selectedStudentId)
				.skillId(skillId)
				.get();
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

	void onAddButtonClicked() {
		// Each argument is the current value of its field at the moment of the tap.
		boolean success = addNewDescriptiveGrade(getDate(), getType(), getPhrase(), getSkill(), getComment());

		if (success) {
			finish();
		} else {
			Toast.makeText(this, R.string.toast_descriptive_grades_valid_error, Toast.LENGTH_LONG).show();
		}
	}


	protected Date getDate() {
		// The chosen date is kept as the tag of tvDate rather than parsed from its text.
		return (Date) tvDate.getTag();
	}

	protected DescriptiveGrade.Skill getSkill() {
		return (DescriptiveGrade.Skill) spinSkills.getSelectedItem();
	}

	protected DescriptiveGrade.Phrase getPhrase() {
		return (DescriptiveGrade.Phrase) spinPhrases.getSelectedItem();
	}

	protected DescriptiveGrade.Type getType() {
		return (DescriptiveGrade.Type) spinGradeScale.getSelectedItem();
	}

	protected String getComment() {
		return editTextGradeComment.getText().toString();
	}

	private boolean addNewDescriptiveGrade(Date gradeDate, DescriptiveGrade.Type type, DescriptiveGrade.Phrase phrase,
										   DescriptiveGrade.Skill skill, String comment) {

		User.Display student = (User.Display) spinStudents.getSelectedItem();
		// The placeholder added by alterBeforeAdapterCollection means no phrase: leaving "---"
		// selected passes null to newGrade.
		phrase = phrase.content.equals("---") ? null : phrase;
		return DescriptiveGrade.newGrade(student.getUser(), lesson, gradeDate, type, phrase, skill, comment) != null;

	}

	void onCancelButtonClicked() {
		finish();
	}

	void onDateClicked() {
		DatePickerSupportFragment.newInstance(getDate().getTime()).show(getSupportFragmentManager(), DatePickerSupportFragment.TAG);
	}

	/**
	 * phrasesAdapter is created last, which is why the grade-type and skill listeners check it for
	 * null.
	 */
	protected void setupSpinners() {
		setupStudentsSpinner();
		setupGradesSpinner();
		setupSkillsSpinner();
		setupPhrasesSpinner();
	}

	private void setupPhrasesSpinner() {
		if(lesson != null) {
			// Copied into an ArrayList so a placeholder can be inserted at the front.
			final ArrayList<DescriptiveGrade.Phrase> phrases = new ArrayList<>(DescriptiveGrade.Phrase.getAllForClass(lesson.clazz()));
			alterBeforeAdapterCollection(phrases);
			phrasesAdapter = new DescriptiveGradePhrasesAdapter(this, phrases);
			spinPhrases.setAdapter(phrasesAdapter);
			phrasesAdapter.getFilter().setFilteringStateListener(this);
		}
	}

	/**
	 * Puts a "---" phrase with every id set to -1 at index 0, so it is the first choice.
	 * Subclasses can override this to change the list before the adapter receives it.
	 */
	protected void alterBeforeAdapterCollection(ArrayList<DescriptiveGrade.Phrase> phrases) {
		DescriptiveGrade.Phrase defaultPhrase = new DescriptiveGrade.Phrase();
		defaultPhrase.content = "---";
		defaultPhrase.id = -1;
		defaultPhrase.gradeRange = -1;
		defaultPhrase.skillId = -1;
		phrases.add(0, defaultPhrase);
	}

	private void setupGradesSpinner() {
		// Editing lists every type; otherwise only getAllEditable(false) is used.
		List<DescriptiveGrade.Type> types = edit ? DescriptiveGrade.Type.getAll() :
				DescriptiveGrade.Type.getAllEditable(false);
		gradeTypesAdapter = new DescriptiveGradeTypesAdapter(this, types);
		spinGradeScale.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if(phrasesAdapter != null) { //check if set in onResume
					String pattern = "%d_%d";
					DescriptiveGrade.Skill skill = (DescriptiveGrade.Skill) spinSkills.getSelectedItem();
					DescriptiveGrade.Type type = (DescriptiveGrade.Type) parent.getSelectedItem();
					// For a skill with id 7 and a type with gradeRange 3, the key is "7_3".
					String phrase = String.format(pattern, skill.id, type.gradeRange);
					// Captured before filtering, because the filter replaces the list and
					// filteringFinished reselects by this id.
					updateCurrentlySelectedPhraseId();

					phrasesAdapter.getFilter().filter(phrase);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				phrasesAdapter.getFilter().filter(null);
			}
		});
		spinGradeScale.setAdapter(gradeTypesAdapter);
	}

	private void setupStudentsSpinner() {
		// Lists every student of the lesson's class. The adapter is given selectedUser, and its
		// selectedIndex becomes the initial selection.
		List<User.Display> users = User.Display.displayListFromUsers(lesson.clazz().getAllStudents());
		studentsSpinnerAdapter = new StudentsSpinnerAdapter(this, users, selectedUser);
		spinStudents.setAdapter(studentsSpinnerAdapter);
		spinStudents.setSelection(studentsSpinnerAdapter.selectedIndex());
	}

	@Override
	protected void setupSkillsSpinner() {
		super.setupSkillsSpinner();
		spinSkills.setOnItemSelectedListener(
			new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if(phrasesAdapter != null) { //check if set in onResume
					String pattern = "%d_%d";
					DescriptiveGrade.Skill skill = (DescriptiveGrade.Skill) parent.getSelectedItem();
					DescriptiveGrade.Type type = (DescriptiveGrade.Type) spinGradeScale.getSelectedItem();
					String phrase = String.format(pattern, skill.id, type.gradeRange);
					updateCurrentlySelectedPhraseId(); //capture the currently selected id to set selection later

					phrasesAdapter.getFilter().filter(phrase);
				}

			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				phrasesAdapter.getFilter().filter(null);
			}
		});

		// Preselects the skill whose id came in the skillId extra; this selection can also fire
		// the listener above and filter the phrases.
		spinSkills.setSelection(skillsAdapter.getIndexForSkillOfId(skillId));
	}

	private void updateCurrentlySelectedPhraseId() {
		DescriptiveGrade.Phrase phrase = (DescriptiveGrade.Phrase) spinPhrases.getSelectedItem();
		// An empty spinner gives null, which is stored as -1.
		if(phrase != null)
			selectedPhraseId = phrase.id;
		else
			selectedPhraseId = -1;
	}

	@Override
	public void filteringFinished(Collection<DescriptiveGrade.Phrase> filteredPhrases) {
		if(selectedPhraseId != -1) {
			// Finds where the remembered phrase sits in the filtered list. For example, if phrase
			// 12 is now at index 2, the spinner moves to index 2.
			int currentlySelectedId = phrasesAdapter.getPhraseIndex(selectedPhraseId);
			spinPhrases.setSelection(currentlySelectedId);
		}
	}
}
