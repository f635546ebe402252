/*
 * Edits an existing descriptive grade by reusing the add screen of its parent. It loads the grade
 * by internal id, copies its subject, student and lesson ids into the parent's fields, and then
 * presets the spinners, the comment and, on the first resume, the date. Save writes date, type,
 * phrase and skill back and then creates or updates the first comment; delete removes the grade.
 * The EditDescriptiveGradeActivity_ subclass injects descriptiveGradeInternalId and calls
 * afterViews once views and click handlers are bound.
 */
package pl.calrimex.synergia.activities;

import android.content.Context;
import android.content.Intent;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import pl.calrimex.synergia.backend.models.DescriptiveGrade;
import pl.calrimex.synergia.logger.Logger;

public class EditDescriptiveGradeActivity extends AddDescriptiveGradeActivity {

    /**
     * -1 means no grade was passed; descriptiveGrade then stays null.
     */
    protected long descriptiveGradeInternalId = -1;

    protected DescriptiveGrade descriptiveGrade;

    private boolean datePickerInitialized = false;

    public static Intent prepareIntent(Context context, long descriptiveGradeInternalId) {
        // Sets only the grade id, because afterViews derives subject, student and lesson from the
        // loaded grade.
        return EditDescriptiveGradeActivity_.intent(context).descriptiveGradeInternalId(descriptiveGradeInternalId).get();
    }

    protected void afterViews() {
        if (descriptiveGradeInternalId != -1) {
            // The result is used without a check, so the id must refer to a stored grade.
            descriptiveGrade = DescriptiveGrade.getWithInternalId(descriptiveGradeInternalId);

            // Overwrites any subject, student or lesson id that came in as extras with the grade's
            // own values.
            subjectId = descriptiveGrade.subjectId;
            selectedStudentId = descriptiveGrade.studentId;
            lessonId = descriptiveGrade.lessonId;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (descriptiveGrade != null && !datePickerInitialized) {
            // Runs on the first resume only, so a date chosen by the user is kept on later
            // resumes.
            datePickerInitialized = true;
            setupDatePicker(descriptiveGrade.getDate());
        }
    }

    @Override
    protected void setupSpinners() {
        // Set before the parent's setupSpinners, so the parent's setup already runs in edit mode.
        edit = true;
        super.setupSpinners();
        // A null comment leaves the comment box as the parent left it.
        String comment = descriptiveGrade.getComment();
        if (comment != null) {
            editTextGradeComment.setText(comment);
        }
        // The student cannot be changed while editing.
        spinStudents.setEnabled(false);
        spinSkills.setSelection(skillsAdapter.getPosition(descriptiveGrade.getSkill()));
        // The stored realGradeValue is mapped back to its Type, then to the adapter position for
        // the scale spinner.
        spinGradeScale.setSelection(gradeTypesAdapter.getPosition(DescriptiveGrade.Type.getTypeWithValue(descriptiveGrade.realGradeValue)));

        if (descriptiveGrade.phraseId != -1) {
            int index = phrasesAdapter.getPhraseIndex(descriptiveGrade.phraseId);
            spinPhrases.setSelection(index);
        }
    }

    protected void onSaveButtonClicked() {
        // The boolean result of updateDescriptiveGrade is ignored, so the screen closes whether or
        // not the grade was saved.
        DescriptiveGrade.Type type = getType();
        updateDescriptiveGrade(getDate(),
                type,
                getPhrase(),
                getSkill(),
                getComment());
        finish();
    }

    protected void onDeleteButtonClicked() {
        descriptiveGrade.deleteFromRestService();
        finish();
    }

    /**
     * Returns false for an editOnly type. In that case date, typeId, realGradeValue and map are
     * changed on the object in memory, but neither the grade nor the comment is saved.
     */
    private boolean updateDescriptiveGrade(Date date, DescriptiveGrade.Type type, DescriptiveGrade.Phrase phrase, DescriptiveGrade.Skill skill, String comment) {

        descriptiveGrade.date = date;
        // A null type stores typeId -1 and leaves realGradeValue and map unchanged.
        descriptiveGrade.typeId = type != null ? type.id : -1;

        if(type != null) {
            descriptiveGrade.realGradeValue = type.value;
            descriptiveGrade.map = type.name;
            if (type.editOnly) {
                return false;
            }
        }

        // A missing phrase or skill is stored as -1.
        descriptiveGrade.phraseId = phrase != null ? phrase.id : -1;
        descriptiveGrade.skillId = skill != null ? skill.id : -1;

        Logger.e("-----", "Descriptive grade, new value for phrase(id=%d): %s", descriptiveGrade.phraseId, phrase != null ? phrase.content : "null");
        Logger.e("-----", "Descriptive grade, new value for type(id=%d): %s", descriptiveGrade.typeId, type != null ? type.value : "null");

        descriptiveGrade.saveToRestService();
        List<DescriptiveGrade.Comment> comments = descriptiveGrade.getComments();

        // A null or empty comment changes nothing, so clearing the box does not remove a stored
        // comment.
        if (comment != null && !comment.isEmpty()) {
            // Only the first comment is created or updated. For example, with stored comments "a"
            // and "b" and the new text "c", "a" becomes "c" and "b" is kept; when the text equals
            // "a", nothing is saved.
            if (comments.size() == 0) {
                DescriptiveGrade.Comment.newComment(descriptiveGrade, comment);
            } else {
                DescriptiveGrade.Comment firstComment = comments.get(0);
                if (!comment.equals(firstComment.text)) {
                    firstComment.text = comment;
                    firstComment.makeDependentOn(descriptiveGrade);
                    firstComment.saveToRestService();
                }
            }
        }

        return true;
    }

    @Override
    public void filteringFinished(Collection<DescriptiveGrade.Phrase> phrases) {
        super.filteringFinished(phrases);
        // The phrase list has just changed, so the stored phrase's index is looked up again and
        // reselected.
        if (descriptiveGrade.phraseId != -1) {
            int index = phrasesAdapter.getPhraseIndex(descriptiveGrade.phraseId);
            spinPhrases.setSelection(index);
        }
    }
}
