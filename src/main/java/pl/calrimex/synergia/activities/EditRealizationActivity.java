/*
 * Edits an existing lesson realization. afterViews loads the record by its internal id and wraps
 * its virtual class or lesson as the shared details. It then lets the base activity build the form
 * and pre-fills the topic, lesson number, checkboxes and lesson-kind radios from the record. On
 * save, each form value is compared with the stored record, only changed values are copied into
 * it, and the record is sent to the REST service once if anything differed. Topic suggestion fills
 * the topic fields through onTopicSelected, the same callback the topics dialog uses. A picked
 * date is kept as a Date in the date view's tag, and the save handler reads it back from there.
 */
package pl.calrimex.synergia.activities;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.activities.base.BaseRealizationActivity;
import pl.calrimex.synergia.adapters.TeachingTopicsAdapter;
import pl.calrimex.synergia.adapters.data.wrappers.allocations.LessonWrapper;
import pl.calrimex.synergia.adapters.data.wrappers.allocations.VirtualClassWrapper;
import pl.calrimex.synergia.backend.models.Realization;
import pl.calrimex.synergia.backend.models.TeachingProgramTopic;
import pl.calrimex.synergia.backend.models.User;
import pl.calrimex.synergia.backend.utils.DateUtils;
import pl.calrimex.synergia.backend.utils.LongArray;
import pl.calrimex.synergia.dialogs.DatePickerFragment;
import pl.calrimex.synergia.dialogs.TeachingProgramTopicsDialogFragment;
import pl.calrimex.synergia.logger.Logger;

public class EditRealizationActivity extends BaseRealizationActivity implements TeachingProgramTopicsDialogFragment.OnTopicSelectedListener, DatePickerDialog.OnDateSetListener {

    /**
     * Points at the suggest-topic button; it must be assigned before afterViews runs, which hides
     * it when the realization has no teaching-program topic.
     */
    Button btnSuggest;

    @Override
    protected void afterViews() {
        currentMode = Mode.EDIT;

        // realizationId has to be injected before this runs; the record loaded here is the one
        // every later step reads and mutates.
        realization = Realization.getWithInternalId(realizationId);

        // A virtualClassId above -1 marks a realization of a virtual class; otherwise it belongs
        // to a plain lesson, and details wraps whichever one applies.
        if (realization.virtualClassId > -1) {
            details = new VirtualClassWrapper(realization.virtualClass());
        } else {
            details = new LessonWrapper(realization.lesson());
        }

        // Runs once realization and details are assigned; the steps below then overwrite the form
        // fields with the stored values.
        super.afterViews();

        List<Realization> realizations = details.getRealizations();
        // The previous-topics view gets a copy of the list, while the teaching-program setup gets
        // the list itself.
        setupPreviousTopics(new ArrayList<>(realizations));
        setupTeachingProgramTopics(realizations);
        lockLessonSpinners();
        updateCheckboxes();
        etSuggestedTopic.setText(realization.getRealTopic());
        // -1 means no teaching-program topic is linked, so the suggestion label and the suggest
        // button are both hidden.
        if(realization.teachingProgramTopic == -1)
        {
            tvSuggestedTopics.setVisibility(View.GONE);
            btnSuggest.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setupRadioButtons() {
        // A realization recorded as a substitution keeps that kind because the standard option is
        // disabled; otherwise the substitution option is hidden entirely.
        if (realization.substitutionId != -1) {
            rbLessonKindSubstitution.setChecked(true);
            rbLessonKindStandard.setEnabled(false);
        } else {
            rbLessonKindStandard.setChecked(true);
            rbLessonKindSubstitution.setVisibility(View.GONE);
        }
    }

    @Override
    protected List<User> getSupportTeachers() {
        return realization.supportTeachers();
    }

    @Override
    protected void setupDate() {
        // The tag holds the Date object itself; onDateClicked and onEditButtonClicked read it back
        // instead of parsing the displayed text.
        tvDate.setText(sdf.format(realization.date));
        tvDate.setTag(realization.date);
    }

    @Override
    protected void onDateClicked() {
        super.onDateClicked();
        // Opens the picker at the date currently in the tag, passed as epoch milliseconds; the
        // user's choice comes back through onDateSet.
        DatePickerFragment.newInstance(((Date) tvDate.getTag()).getTime()).show(getSupportFragmentManager(), DatePickerFragment.TAG);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        Logger.d("EditRealization", "onDateSet()");
        // GregorianCalendar takes a zero-based month, matching what the picker passes, and the
        // result is midnight of that day in the default time zone.
        GregorianCalendar gc = new GregorianCalendar(year, month, day);
        Date date = new Date(gc.getTimeInMillis());
        tvDate.setText(sdf.format(date));
        tvDate.setTag(date);

        // Re-checks for a clashing realization with the new date; the result is ignored here
        // because the save handler checks again.
        checkForRealizationForCurrentSetup();
    }


    private void updateCheckboxes() {
        cbIncludeRealizationInStats.setChecked(realization.countInStatistics);
        cbIsPartOfCoreCurriculum.setChecked(realization.countInRPN);
    }

    /**
     * Selects the realization's start lesson number in the start spinner and disables the end
     * spinner, while the start spinner stays editable.
     */
    private void lockLessonSpinners() {
        ArrayAdapter<Integer> adapter = (ArrayAdapter<Integer>) spinLessonNoStart.getAdapter();
        // falls back to the first position when the realization's lesson number is not listed
        int selection = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            Integer item = adapter.getItem(i);
            // The lessonNo value is boxed and compared with each Integer item by value.
            if (item.equals(realization.lessonNo)) {
                selection = i;
                break;
            }
        }
        spinLessonNoStart.setSelection(selection);
        spinLessonNoEnd.setEnabled(false);
    }

    protected void onCancelButtonClicked() {
        finish();
    }

    protected void onEditButtonClicked() {
        startVerifyingOtherRealizationsForCurrentSetup();
        // Saving stops when checkForRealizationForCurrentSetup returns false, and again below when
        // the topic text fails validation.
        if (!checkForRealizationForCurrentSetup()) return;

        if (!validateTextView(etSuggestedTopic, getString(R.string.err_add_realization_set_topic)))
            return;

        String topic = etSuggestedTopic.getText().toString();

        boolean updated = false;

        // getRealTopic decides whether the text changed; the new text goes to topic when that
        // field is non-null, otherwise to topicOfTheDay, so whichever field is already in use
        // keeps being used.
        if (!realization.getRealTopic().equals(topic)) {
            if (realization.topic != null) {
                realization.topic = topic;
            } else {
                realization.topicOfTheDay = topic;
            }
            updated = true;
        }

        // If both topic fields are still empty, the topic could not be stored: the field is
        // cleared, shows the error text as a spanned error and takes focus, and nothing is saved.
        if (TextUtils.isEmpty(realization.topic) && TextUtils.isEmpty(realization.topicOfTheDay)) {
            etSuggestedTopic.setText("");
            int color = getResources().getColor(android.R.color.white);
            String hint = getString(R.string.err_add_realization_set_topic);
            ForegroundColorSpan fcsRed = new ForegroundColorSpan(color);
            SpannableStringBuilder ssbuilder = new SpannableStringBuilder(hint);
            ssbuilder.setSpan(fcsRed, 0, hint.length(), 0);
            etSuggestedTopic.setError(ssbuilder);
            etSuggestedTopic.requestFocus();
            return;
        }

        List<User> selectedSupportTeachers = getSelectedSupportTeachers();
        // The |= keeps updated true once any earlier step set it, while the support-teacher update
        // still always runs.
        updated |= updateSupportTeachers(realization, selectedSupportTeachers);

        if (realization.countInRPN != cbIsPartOfCoreCurriculum.isChecked()) {
            realization.countInRPN = cbIsPartOfCoreCurriculum.isChecked();
            updated = true;
        }

        if (realization.countInStatistics != cbIncludeRealizationInStats.isChecked()) {
            realization.countInStatistics = cbIncludeRealizationInStats.isChecked();
            updated = true;
        }

        // The tag is set only by onTopicSelected; with no topic selected, the stored
        // teaching-program topic is left as it is.
        TeachingProgramTopic teachingTopic = (TeachingProgramTopic) tvSuggestedTopics.getTag();
        if (teachingTopic != null && realization.teachingProgramTopic != teachingTopic.id) {
            realization.teachingProgramTopic = teachingTopic.id;
            updated = true;
        }

        Date d = (Date) tvDate.getTag();
        if (!DateUtils.same(d, realization.date)) {
            realization.date = d;
            updated = true;
        }
        int lesNoStart = (Integer) spinLessonNoStart.getSelectedItem();
        // A new start number also resets lessonNoTo to the same number, so start 3 gives the range
        // 3 to 3 before the end spinner's value is applied below.
        if (lesNoStart != realization.lessonNo) {
            realization.lessonNo = lesNoStart;
            realization.lessonNoTo = lesNoStart;
            updated = true;
        }
        int lesNoEnd;
        // The end spinner holds Strings; "-" means no end lesson and is stored as -1, and any
        // other entry is parsed as the end number.
        String lesNoEndStr = (String) spinLessonNoEnd.getSelectedItem();
        if ("-".equals(lesNoEndStr)) {
            lesNoEnd = -1;
        } else {
            lesNoEnd = Integer.valueOf(lesNoEndStr);
        }
        if (lesNoEnd != realization.lessonNoTo) {
            realization.lessonNoTo = lesNoEnd;
            updated = true;
        }

        // Only a real change is sent to the REST service and reported as RESULT_OK; the activity
        // closes either way.
        if (updated) {
            realization.saveToRestService();
            setResult(RESULT_OK);
        }

        finish();
    }

    /**
     * Builds the intent through EditRealizationActivity_, which reads the id extra and binds the
     * views; callers start it for a result.
     */
    public static Intent prepareIntentForResult(Context context, long rId) {
        return EditRealizationActivity_.intent(context).realizationId(rId).get();
    }

    /**
     * Compares stored and selected support-teacher ids as sorted lists, so order is ignored but
     * duplicates count: stored [7, 3] and selected [3, 7] both sort to [3, 7] and nothing changes.
     * Returns true only after replacing the stored ids with a LongArray of the new sorted ids.
     */
    private boolean updateSupportTeachers(Realization realization, List<User> newTeachers) {
        List<Long> oldSupportTeachers;
        // A null or empty stored list compares as an empty list, so an empty selection against it
        // means no change.
        if (realization.supportTeachers == null || realization.supportTeachers.size() <= 0) {
            oldSupportTeachers = new ArrayList<>();
        } else {
            oldSupportTeachers = new ArrayList<>(realization.supportTeachers);
        }

        Collections.sort(oldSupportTeachers);

        List<Long> newSupportTeachersIds = new ArrayList<>(newTeachers.size());
        for (User newTeacher : newTeachers) {
            newSupportTeachersIds.add(newTeacher.id);
        }

        Collections.sort(newSupportTeachersIds);

        if (oldSupportTeachers.equals(newSupportTeachersIds))
            return false;

        realization.supportTeachers = new LongArray(newSupportTeachersIds);
        return true;
    }

    /*
    Teaching program
     */

    protected void onSuggestButtonClicked() {
        // With an empty teaching program there is nothing to suggest, and a short toast says so.
        List<TeachingProgramTopic> teachingProgram = details.teachingProgramTopics();
        if (teachingProgram.size() > 0) {
            suggestTopic(teachingProgram);
        } else {
            Toast.makeText(this, getString(R.string.toast_lesson_params_no_teaching_program_set), Toast.LENGTH_SHORT).show();
        }
    }

    private void suggestTopic(List<TeachingProgramTopic> teachingProgram) {
        List<Realization> realizations = details.getRealizations();
        // Sorts the program in place by its order field, ascending, so the earliest unfinished
        // topic is found first.
        Collections.sort(teachingProgram, new Comparator<TeachingProgramTopic>() {
            public int compare(TeachingProgramTopic lhs, TeachingProgramTopic rhs) {
                return lhs.order - rhs.order;
            }
        });
        for (TeachingProgramTopic topic : teachingProgram) {
            int realizationCountForTopic = 0;
            for (Realization realization : realizations) {
                if (topic.id == realization.teachingProgramTopic)
                    ++realizationCountForTopic;
            }
            // A topic qualifies while its counted realizations are below its hours: hours 2 with
            // one realization qualifies, with two it does not. If every topic is covered, nothing
            // is selected.
            if (realizationCountForTopic < topic.hours) {
                onTopicSelected(topic);
                break;
            }
        }

    }

    @Override
    public void onTopicSelected(TeachingProgramTopic topic) {
        // Falls back to topicOfTheDay when topic is null or empty.
        String topicSet = topic.topic;
        if (topicSet == null || topicSet.isEmpty()) {
            topicSet = topic.topicOfTheDay;
        }
        String group = topic.group != null ? topic.group : "";
        // With a group, the label reads "group - topic" and the bold-italic span covers only the
        // group's characters; with no group, the span has length 0 and leaves the text unstyled.
        String txtToSet = (TextUtils.isEmpty(group) ? topicSet : String.format("%s - %s", group, topicSet));
        Spannable spannedText = new SpannableString(txtToSet);
        spannedText.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, group.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvSuggestedTopics.setText(spannedText);
        // The tag carries the chosen topic to the save handler.
        tvSuggestedTopics.setTag(topic);
        etSuggestedTopic.setText(topicSet);
        // For block lessons, the topic's implemented content also fills the content field.
        if (isBlockLesson) {
            etContent.setText(topic.implementedContent);
        }
        setSubjectAreas(topic, topicAdapter);

    }

    private void setSubjectAreas(TeachingProgramTopic teachingProgramTopic, TeachingTopicsAdapter
            topicAdapter) {
        // Pushes each implemented subject area's content into the topics adapter by subject id; a
        // null topic, adapter or area list leaves the adapter untouched.
        if (teachingProgramTopic != null && topicAdapter != null) {

            List<TeachingProgramTopic.SubjectArea> subjectAreas = teachingProgramTopic.implementedSubjectAreas;

            if (subjectAreas != null && subjectAreas.size() > 0) {
                for (TeachingProgramTopic.SubjectArea subjectArea : subjectAreas) {
                    topicAdapter.updateSubjectWithContent(subjectArea.subjectId, subjectArea.content);
                }

            }


        }
    }
}
