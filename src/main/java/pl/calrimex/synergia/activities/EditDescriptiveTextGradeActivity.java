/*
 * Edits an existing free-text descriptive grade on top of the add screen. It loads the grade by
 * internal id, copies its subject, student and lesson ids into the parent's fields, and presets
 * the skill, the grade text and, on the first resume, the date. Save writes date, grade text and
 * skill back through saveToRestService and closes the screen; delete calls deleteFromRestService.
 */
package pl.calrimex.synergia.activities;

import android.content.Context;
import android.content.Intent;

import java.util.Collection;
import java.util.Date;

import pl.calrimex.synergia.backend.models.DescriptiveGrade;
import pl.calrimex.synergia.backend.models.DescriptiveTextGrade;
import pl.calrimex.synergia.logger.Logger;

public class EditDescriptiveTextGradeActivity extends AddDescriptiveTextGradeActivity {

    /**
     * -1 means no grade id was passed, so descriptiveGrade stays null.
     */
    protected long descriptiveGradeInternalId = -1;

    protected DescriptiveTextGrade descriptiveGrade;

    private boolean datePickerInitialized = false;

    public static Intent prepareIntent(Context context, long descriptiveGradeInternalId) {
        return EditDescriptiveTextGradeActivity_.intent(context).descriptiveGradeInternalId(descriptiveGradeInternalId).get();
    }

    protected void afterViews() {
        if (descriptiveGradeInternalId != -1) {
            // Used without a check, so the id must refer to a stored grade.
            descriptiveGrade = DescriptiveTextGrade.getWithInternalId(descriptiveGradeInternalId);

            subjectId = descriptiveGrade.subjectId;
            selectedStudentId = descriptiveGrade.studentId;
            lessonId = descriptiveGrade.lessonId;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets the picker to the stored date on the first resume only.
        if (descriptiveGrade != null && !datePickerInitialized) {
            setupDatePicker(descriptiveGrade.getDate());
            datePickerInitialized = true;
        }
    }

    @Override
    protected void setupSpinners() {
        // Set before the parent's setup so that the setup runs in edit mode.
        edit = true;
        super.setupSpinners();

        spinStudents.setEnabled(false);
        spinSkills.setSelection(skillsAdapter.getPosition(descriptiveGrade.getSkill()));
        textGradeScale.setText(descriptiveGrade.grade);
    }

    protected void onSaveButtonClicked() {
        // The result is ignored and the screen always closes.
        updateDescriptiveGrade(getDate(),
                getGrade(),
                getSkill());
        finish();
    }

    protected void onDeleteButtonClicked() {
        descriptiveGrade.deleteFromRestService();
        finish();
    }

    private boolean updateDescriptiveGrade(Date date, String grade, DescriptiveGrade.Skill skill) {

        descriptiveGrade.date = date;

        // A null grade keeps the stored text, while an empty string replaces it; for example, a
        // stored "good" with input "" becomes "".
        if (grade != null) {
            descriptiveGrade.grade = grade;
        }
        // A missing skill is stored as -1.
        descriptiveGrade.skillId = skill != null ? skill.id : -1;


        Logger.e("-----", "Descriptive text grade, new value for type(id=%s): %s", descriptiveGrade.grade,
                grade == null ? "null" : grade);

        descriptiveGrade.saveToRestService();

        return true;
    }

    @Override
    public void filteringFinished(Collection<DescriptiveGrade.Phrase> phrases) {
        // Only delegates to the parent; no phrase selection is restored here.
        super.filteringFinished(phrases);
    }
}
