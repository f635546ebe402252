/*
 * Screen for adding, previewing and editing lesson realizations for a lesson or a virtual class,
 * built on BaseRealizationActivity, which holds the form fields and lesson details. After the
 * views are set up, ADD mode requests a pre-lesson offline cache update and fills the
 * previous-topic list when the matching event arrives; the other modes fill that list at once. An
 * action button stores its view id and starts a post-lesson cache update, and the matching event
 * then replays the stored click. Each click handler sets lastAction and calls executeLastAction,
 * which saves through addRealizations and opens MainLessonActivity or closes the screen.
 * Confirmation dialogs can turn one block-lesson check off and run lastAction again.
 */
package pl.calrimex.synergia.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.activities.base.BaseRealizationActivity;
import pl.calrimex.synergia.adapters.TeachingTopicsAdapter;
import pl.calrimex.synergia.backend.CalrimexRestService;
import pl.calrimex.synergia.backend.events.DataRetrievedEvent;
import pl.calrimex.synergia.backend.events.CalrimexEventBus;
import pl.calrimex.synergia.backend.models.ImplementedSkill;
import pl.calrimex.synergia.backend.models.Lesson;
import pl.calrimex.synergia.backend.models.Realization;
import pl.calrimex.synergia.backend.models.TeachingProgramTopic;
import pl.calrimex.synergia.backend.models.User;
import pl.calrimex.synergia.backend.models.VirtualClass;
import pl.calrimex.synergia.backend.models.timetable.TimetableRange;
import pl.calrimex.synergia.backend.utils.LongArray;
import pl.calrimex.synergia.backend.utils.StringArray;
import pl.calrimex.synergia.dialogs.DatePickerFragment;
import pl.calrimex.synergia.dialogs.TeachingProgramTopicsDialogFragment;
import pl.calrimex.synergia.logger.Logger;
import pl.calrimex.synergia.state.MainLessonState;

/**
 * Receives dates from DatePickerFragment through onDateSet and chosen program topics through
 * onTopicSelected; the fields below carry state between button clicks, sync events and dialogs.
 */
public class AddRealizationActivity extends BaseRealizationActivity implements
        DatePickerDialog.OnDateSetListener,
        TeachingProgramTopicsDialogFragment.OnTopicSelectedListener {

    private static final String TAG = "AddRealizationActivity";

    /**
     * When the starting intent carries a TimetableRange under this key, the lesson number spinners
     * are limited to that range's start and end lesson numbers.
     */
    public static final String TIMETABLE_RANGE_EXTRA = "lesson_range_extra";

    /**
     * View id of the button that started the post-lesson sync; the success event reads it once and
     * resets it to -1, so a later event does not replay the same click.
     */
    private int buttonClickedId;
    /**
     * While true, a block lesson with no subject area selected is rejected; the dialog's Yes
     * button sets it false, and resetValidation sets it true again on the next click.
     */
    private boolean validateTopicsSubjectSet;
    /**
     * While true, a block lesson whose topic lengths do not add up to the minutes of the lesson
     * range is rejected; it is turned off and reset in the same way as the subject check.
     */
    private boolean validateTopicsLength;

    /**
     * Kinds of work executeLastAction can do; the chosen one is kept so that a confirmation dialog
     * can run it again.
     */
    private enum Action {
        SKIP,
        ADD,
        ADD_AND_CHECK_ATTENDANCE,
        SAVE
    }

    /**
     * Null until the first click handler runs; executeLastAction returns at once while it is null.
     */
    private Action lastAction = null;

    /**
     * Ids returned by the cache update requests; the event handlers act only on events carrying
     * these ids and ignore events from other requests.
     */
    private long postLessonRequestId;
    private long preLessonRequestId;

    /**
     * Builds the intent that opens this screen for an existing realization; realization must not
     * be null because its id is read, and a null mode becomes PREVIEW.
     */
    public static Intent newActivity(Context context,
                                     Realization realization,
                                     Mode mode) {
        // The intent targets the class returned by getAnnotatedClass instead of this class.
        Class c = getAnnotatedClass();
        Intent i = new Intent(context, c);
        if (mode == null) {
            mode = Mode.PREVIEW;
        }
        i.putExtra("realization_extra", realization.getId());
        // The mode travels as its ordinal, so the receiving side has to map it back with the same
        // constant order of Mode.
        i.putExtra("mode_extra", mode.ordinal());
        return i;
    }

    public static Class getAnnotatedClass() {
        return AddRealizationActivity_.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering lets the onEventMainThread methods receive cache events; onDestroy
        // unregisters, so no events reach the screen after it is destroyed.
        CalrimexEventBus.getLocalDataEventBus().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CalrimexEventBus.getLocalDataEventBus().unregister(this);
    }

    @Override
    protected void afterViews() {
        super.afterViews();
        // The pre-lesson sync runs after the base setup, because it reads the start lesson spinner
        // and the lesson details that setup prepares.
        triggerPreLessonSync();
    }

    /**
     * Uses the range passed in the intent when one is present, otherwise the base class spinner
     * setup.
     */
    @Override
    protected void setupLessonNoSpinners() {
        if (getIntent().hasExtra(TIMETABLE_RANGE_EXTRA)) {
            TimetableRange timetableRange = (TimetableRange) getIntent()
                    .getSerializableExtra(TIMETABLE_RANGE_EXTRA);

            setupLessonNoSpinners(
                    timetableRange.getStartLessonNo(),
                    timetableRange.getEndLessonNo()
            );
        } else {
            super.setupLessonNoSpinners();
        }
    }

    /**
     * Handles the result of the request made in triggerPreLessonSync. On success it fills the
     * previous topics and the teaching program topics from the refreshed details; on failure it
     * clears the progress spinner from the list and shows a toast.
     */
    public void onEventMainThread(DataRetrievedEvent.OfflineCachePreLesson
                                              offlineCachePreLessonEvent) {
        final DataRetrievedEvent.OfflineCachePreLesson event = offlineCachePreLessonEvent;

        if (event.requestId == preLessonRequestId) {
            if (event.success) {
                List<Realization> realizations = details.getRealizations();
                // setupPreviousTopics gets a copy, so any change it makes to its list does not
                // reach the list handed to setupTeachingProgramTopics.
                setupPreviousTopics(new ArrayList<>(realizations));
                setupTeachingProgramTopics(realizations);
            } else {
                // Removes the ProgressBar that triggerPreLessonSync placed in this layout,
                // together with any other children.
                llPreviousTopics.removeAllViews();
                Toast.makeText(this,
                        R.string.err_failed_offline_prelesson_cache_sync,
                        Toast.LENGTH_LONG)
                        .show();
            }
        } else {
            Log.i(TAG, String.format("Other OfflineCachePreLesson event with ID: %d", event.requestId));
        }
    }

    /**
     * Handles the result of the request made in triggerPostLessonSync: fades the progress overlay
     * out, hides it when the fade ends, and only then replays the stored button click on success
     * or shows a toast on failure.
     */
    public void onEventMainThread(DataRetrievedEvent.OfflineCacheLesson offlineCacheLessonEvent) {
        final DataRetrievedEvent.OfflineCacheLesson event = offlineCacheLessonEvent;

        if (event.requestId == postLessonRequestId) {
            vProgressOverlay.animate()
                    .alpha(0f)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            vProgressOverlay.setVisibility(View.GONE);

                            if (event.success) {
                                // The id is copied and cleared before dispatch, so a second event
                                // cannot run the click again; an id matching no case does nothing.
                                int currentButton = buttonClickedId;
                                buttonClickedId = -1;

                                switch (currentButton) {
                                    case R.id.btn_start_lesson:
                                        onStartLessonClicked();
                                        break;
                                    case R.id.btn_skip:
                                        onSkipClicked();
                                        break;
                                    case R.id.btn_skip_in_edit_mode:
                                        onSkipInEditModeClicked();
                                        break;
                                    case R.id.btn_start_lesson_and_check_attendance:
                                        onStartLessonAndCheckAttendanceClicked();
                                        break;
                                }
                            } else {
                                Toast.makeText(AddRealizationActivity.this,
                                        R.string.err_failed_offline_lesson_cache_sync,
                                        Toast.LENGTH_LONG)
                                        .show();
                            }
                        }
                    });
        }
    }

    /**
     * Outside ADD mode the realizations are already in the details and are shown at once. In ADD
     * mode a ProgressBar is shown in the previous-topics list while the cache update runs, and the
     * list is filled by the pre-lesson event handler.
     */
    private void triggerPreLessonSync() {
        if (currentMode != Mode.ADD) {
            List<Realization> realizations = details.getRealizations();
            setupPreviousTopics(new ArrayList<>(realizations));
            setupTeachingProgramTopics(realizations);
        } else {
            View v = new ProgressBar(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            lp.gravity = Gravity.CENTER_HORIZONTAL;

            v.setLayoutParams(lp);
            llPreviousTopics.addView(v);

            // The request uses the selected start lesson number, so the spinners must already be
            // set up; the returned id is what the event handler compares against.
            preLessonRequestId = CalrimexRestService.OfflineCache.updatePreLesson(
                    Lesson.getWithId(details.lessonId()),
                    VirtualClass.getWithId(details.virtualClassId()),
                    getRealizationDate(),
                    (Integer) spinLessonNoStart.getSelectedItem()
            );
        }
    }

    /**
     * Shows the overlay and starts the cache update matching the kind of lesson: the virtual class
     * variant when the details describe a virtual class, otherwise the lesson variant.
     */
    private void triggerPostLessonSync() {
        tvProgressBarMessage.setText("");
        // Alpha is set to zero before the view becomes visible, so the overlay fades in instead of
        // appearing at full opacity first.
        vProgressOverlay.setAlpha(0f);
        vProgressOverlay.setVisibility(View.VISIBLE);
        // The view keeps one property animator, so clearing the listener drops the fade-out
        // listener set by the event handler; without it the end of this fade-in would hide the
        // overlay and replay a click.
        vProgressOverlay.animate()
                .alpha(1f)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setListener(null);

        Lesson lesson = Lesson.getWithId(details.lessonId());
        VirtualClass virtualClass = VirtualClass.getWithId(details.virtualClassId());

        if (details.isVirtualClass()) {
            postLessonRequestId = CalrimexRestService.OfflineCache.updateForVirtualClass(
                    virtualClass,
                    getRealizationDate(),
                    (Integer) spinLessonNoStart.getSelectedItem()
            );
        } else {
            postLessonRequestId = CalrimexRestService.OfflineCache.updateForLesson(
                    lesson,
                    getRealizationDate(),
                    (Integer) spinLessonNoStart.getSelectedItem()
            );
        }
    }

    @Override
    protected void onDateClicked() {
        super.onDateClicked();
        // The picker starts at the current realization date, given in milliseconds; the chosen
        // date comes back through onDateSet.
        DatePickerFragment newFragment = DatePickerFragment.newInstance(getRealizationDate().getTime());
        newFragment.show(getSupportFragmentManager(), DatePickerFragment.TAG);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // DatePicker months are zero-based like GregorianCalendar's, so they are passed straight
        // through; the result is local midnight of the chosen day.
        Calendar c = new GregorianCalendar(year, month, day);
        final Date date = new Date(c.getTimeInMillis());
        tvDate.setText(sdf.format(date));
        // The Date is kept as the view's tag next to the formatted text, and the
        // existing-realization check is run again for the new date.
        tvDate.setTag(date);

        checkForRealizationForCurrentSetup();
    }

    /**
     * Suggests a topic only when the lesson has a teaching program; with an empty list only a
     * short toast is shown.
     */
    protected void onSuggestButtonClicked() {
        List<TeachingProgramTopic> teachingProgramTopics = details.teachingProgramTopics();

        if (teachingProgramTopics.size() > 0) {
            suggestTopic(teachingProgramTopics);
        } else {
            Toast.makeText(this, getString(R.string.toast_lesson_params_no_teaching_program_set), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sorts the given list in place by ascending order and counts the realizations that point at
     * each topic id. For example, topic A (order 1, 2 hours) used twice and topic B (order 2, 1
     * hour) unused gives A 2 of 2 and B 0 of 1, so B is selected; if every topic is used up,
     * nothing is selected.
     */
    private void suggestTopic(List<TeachingProgramTopic> teachingProgramTopics) {
        List<Realization> realizations = details.getRealizations();
        Collections.sort(teachingProgramTopics, new Comparator<TeachingProgramTopic>() {
            @Override
            public int compare(TeachingProgramTopic topic1, TeachingProgramTopic topic2) {
                return topic1.order - topic2.order;
            }
        });
        // Pick the first topic (by order) that has not used up all of its hours yet
        for (TeachingProgramTopic teachingProgramTopic : teachingProgramTopics) {
            int usedHours = 0;
            for (Realization realization : realizations) {
                if (teachingProgramTopic.id == realization.teachingProgramTopic) {
                    usedHours++;
                }
            }
            if (usedHours < teachingProgramTopic.hours) {
                onTopicSelected(teachingProgramTopic);
                break;
            }
        }
    }

    /**
     * Reads and checks the form, then in EDIT mode with a loaded realization updates that object
     * and saves it, or else creates new realizations. Returns the saved realizations, or null when
     * a check fails, after the matching error or dialog has been shown.
     */
    protected List<Realization> addRealizations() {
        final Date realizationDate = getRealizationDate();
        final int lessonNoStart = getLessonNo();
        final int lessonNoEnd = getLessonToNo();
        // A virtual class wins over a lesson and -1 means none: virtual class 12 gives
        // virtualClassId 12 and lessonId -1, while a plain lesson 5 gives virtualClassId -1 and
        // lessonId 5.
        long virtualClassId = details.isVirtualClass()
                ? details.virtualClassId()
                : -1;
        long lessonId = virtualClassId > -1
                ? -1
                : details.isLesson()
                    ? details.lessonId()
                    : -1;
        final String suggestedTopic = etSuggestedTopic.getText().toString();
        // A topic is required in both kinds of lesson; block lessons use a different message and
        // also call moveToFirstScreen before giving up.
        if (!isBlockLesson) {
            if (!validateTextView(etSuggestedTopic, getString(R.string.err_add_realization_set_topic))) {
                return null;
            }
        } else {
            if (!validateTextView(etSuggestedTopic, getString(R.string.err_add_realization_set_topic_day))) {
                moveToFirstScreen();
                return null;
            }
        }
        final String realizationContent = etContent.getText().toString();
        // The substitution id is kept only when the substitution option is checked and the details
        // describe a substitution; every other case gives -1.
        final long substitutionId = rbLessonKindSubstitution.isChecked()
                ? details.isSubstitution()
                        ? details.substitutionId()
                        : -1
                : -1;
        final boolean includeRealizationInStats = cbIncludeRealizationInStats.isChecked();
        final boolean isPartOfCoreCurriculum = cbIsPartOfCoreCurriculum.isChecked();
        // The program topic is the tag set by onTopicSelected, or null when none has been chosen.
        TeachingProgramTopic teachingProgramTopic = tvSuggestedTopics.getTag() != null
                ? (TeachingProgramTopic) tvSuggestedTopics.getTag()
                : null;
        long selectedTypeOfDaysId = -1;
        long selectedTypeOfClassesId = -1;

        // Types of days and classes are read only for extramural units; elsewhere, or with nothing
        // selected in a spinner, they stay -1.
        if(getUnit().isExtramuralCourse){
            Realization.TypesOfDays selectedTypeOfDays = (Realization.TypesOfDays)spinTypeOfDays.getSelectedItem();
            selectedTypeOfDaysId = selectedTypeOfDays != null ? selectedTypeOfDays.id : -1;
            Realization.TypesOfClasses selectedTypesOfClasses = (Realization.TypesOfClasses)spinTypeOfClasses.getSelectedItem();
            selectedTypeOfClassesId = selectedTypesOfClasses != null ? selectedTypesOfClasses.id : -1;
        }

        if (!isBlockLesson) {
            // Edits the loaded realization in place and returns it as a one-element list; every
            // other case goes on to create new realizations.
            if (currentMode == Mode.EDIT && realization != null) {
                realization.date = realizationDate;
                realization.lessonNo = lessonNoStart;
                realization.lessonNoTo = lessonNoEnd;
                realization.lessonId = lessonId;
                realization.virtualClassId = virtualClassId;
                realization.topic = suggestedTopic;
                realization.substitutionId = substitutionId;
                realization.countInRPN = isPartOfCoreCurriculum;
                realization.countInStatistics = includeRealizationInStats;
                // The support teacher list is replaced only when the selection is not null; a null
                // selection keeps the stored list.
                if (getSelectedSupportTeachers() != null) {
                    realization.supportTeachers = new LongArray();
                    for (User user : getSelectedSupportTeachers()) {
                        realization.supportTeachers.add(user.id);
                    }
                }
                // Topic and skills change only when a different topic is chosen; the topic's skill
                // ids are appended to the realization's skill array, which is created when it is
                // null.
                if (teachingProgramTopic != null && realization.teachingProgramTopic != teachingProgramTopic.id) {
                    realization.teachingProgramTopic = teachingProgramTopic.id;
                    for (ImplementedSkill implementedSkill : teachingProgramTopic.implementedSkills) {
                        if (realization.implementedSkills == null)
                            realization.implementedSkills = new StringArray();
                        realization.implementedSkills.add(implementedSkill.id);
                    }
                }
                realization.typeOdClassesId = selectedTypeOfClassesId;
                realization.typeOfDaysId = selectedTypeOfDaysId;
                realization.saveToRestService();
                realization.reload();
                List<Realization> realizations = new ArrayList<>();
                realizations.add(realization);
                return realizations;
            }
            // Creates new realizations from the collected values for the lesson number range and
            // returns the list it gives back.
            return Realization.newRealizations(
                    realizationDate,
                    lessonNoStart,
                    lessonNoEnd,
                    lessonId,
                    virtualClassId,
                    suggestedTopic,
                    substitutionId,
                    includeRealizationInStats,
                    isPartOfCoreCurriculum,
                    getSelectedSupportTeachers(),
                    teachingProgramTopic,
                    selectedTypeOfClassesId,
                    selectedTypeOfDaysId
            );
        } else {
            // Block lessons pass three checks in order: filled subject areas, which cannot be
            // overridden, then at least one subject and a total length equal to the range's
            // minutes, which the user can each override from a dialog.
            if (!topicAdapter.isFilledCorrectly()) {
                showWronglyFilledSubjectAreas();
                return null;
            }
            if (!topicAdapter.hasAnySubject() && validateTopicsSubjectSet) {
                showNoSubjectsSet();
                return null;
            }
            int totalTime = topicAdapter.getTotalLength();
            int requiredTime = calculateMinutesForRange(getLessonNo(), getLessonToNo());
            // For example, topic lengths of 80 minutes against a range needing 90 open the
            // mismatch dialog, and Yes runs the action again with this check turned off.
            if (totalTime != requiredTime && validateTopicsLength) {
                showTimeNotMatching(totalTime, requiredTime);
                return null;
            }
            // Updates the loaded block realization like the plain case and also stores the
            // content, the topic of the day and the selected subject areas.
            if (currentMode == Mode.EDIT && realization != null) {
                Logger.d(TAG, "Saving - updating old BLOCK realization!");
                realization.date = realizationDate;
                realization.lessonNo = getLessonNo();
                realization.lessonNoTo = getLessonToNo();
                realization.lessonId = lessonId;
                realization.implementedContent = realizationContent;
                realization.topic = suggestedTopic;
                realization.substitutionId = substitutionId;
                realization.countInRPN = isPartOfCoreCurriculum;
                realization.countInStatistics = includeRealizationInStats;
                if (getSelectedSupportTeachers() != null) {
                    realization.supportTeachers = new LongArray();
                    for (User user : getSelectedSupportTeachers()) {
                        realization.supportTeachers.add(user.id);
                    }
                }
                if (teachingProgramTopic != null && realization.teachingProgramTopic != teachingProgramTopic.id) {
                    realization.teachingProgramTopic = teachingProgramTopic.id;
                    for (ImplementedSkill implementedSkill : teachingProgramTopic.implementedSkills) {
                        if (realization.implementedSkills == null)
                            realization.implementedSkills = new StringArray();
                        realization.implementedSkills.add(implementedSkill.id);
                    }
                }
                realization.topicOfTheDay = suggestedTopic;
                // Subject areas are replaced only when the adapter returns a selection; a null
                // selection keeps the stored ones.
                if (topicAdapter.getSelectedSubjects() != null) {
                    realization.implementedSubjectAreas = new Realization.EntriesList(topicAdapter.getSelectedSubjects());
                }
                realization.saveToRestService();
                realization.reload();
                List<Realization> realizations = new ArrayList<>();
                realizations.add(realization);
                return realizations;
            } else {
                Logger.d(TAG, "Adding new BLOCK realization!");
                // New block realizations take the content and the selected subjects, with the
                // suggested topic passed last.
                return Realization.newBlockRealizations(realizationDate,
                        getLessonNo(),
                        getLessonToNo(),
                        lessonId,
                        realizationContent,
                        substitutionId,
                        includeRealizationInStats,
                        isPartOfCoreCurriculum,
                        getSelectedSupportTeachers(),
                        teachingProgramTopic,
                        topicAdapter.getSelectedSubjects(),
                        suggestedTopic
                );
            }
        }
    }

    /**
     * Information only: OK just closes the dialog, and the save stays stopped until the subject
     * areas are filled in correctly.
     */
    private void showWronglyFilledSubjectAreas() {
        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.realization_block_not_full_subject_title))
                .setMessage(getResources().getString(R.string.realization_block_not_full_subject_message))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // nothing
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Shows the current and required minutes; Yes turns off the length check and runs lastAction
     * again, No leaves everything as it is.
     */
    private void showTimeNotMatching(int currentTime, int requiredTime) {
        String message = String.format(getResources().getString(R.string.realization_block_time_mismatch_message), currentTime, requiredTime);
        new AlertDialog.Builder(this)
            .setTitle(getResources().getString(R.string.realization_block_time_mismatch_title))
                .setMessage(message)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The flag stays false until resetValidation runs on the next click,
                            // so the rerun skips only this check while the others still apply.
                            AddRealizationActivity.this.validateTopicsLength = false;
                            AddRealizationActivity.this.executeLastAction();
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // do nothing
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
    }

    /**
     * Same pattern for the missing-subject check: Yes turns it off and runs lastAction again, No
     * changes nothing.
     */
    private void showNoSubjectsSet() {
        new AlertDialog.Builder(this)
            .setTitle(getResources().getString(R.string.realization_block_time_mismatch_title))
            .setMessage(getResources().getString(R.string.realization_block_time_no_subjects))
            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AddRealizationActivity.this.validateTopicsSubjectSet = false;
                    AddRealizationActivity.this.executeLastAction();
                }
            })
            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // do nothing
                }
            })
            .setIcon(android.R.drawable.ic_dialog_alert)
            .show();
    }

    /**
     * Saves through addRealizations and builds the intent for MainLessonActivity carrying the
     * lesson details and the saved ids; returns null when saving stopped at a check.
     */
    private Intent saveRealizationsAndGetMainLessonIntent() {
        List<Realization> realizations = addRealizations();
        if (realizations == null) {
            return null;
        }
        long[] realizationIds = new long[realizations.size()];

        for (int i = 0; i < realizations.size(); i++) {
            if (i >= realizations.size())
                break;
            realizationIds[i] = realizations.get(i).getId();
        }
        Intent i = new Intent(this, MainLessonActivity.class);
        i.putExtra("lesson_details", getLessonDetailsWithFormData());
        i.putExtra("realizations_extra", realizationIds);
        // REORDER_TO_FRONT brings a running MainLessonActivity forward instead of stacking a new
        // one.
        i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        return i;
    }

    /**
     * Continues when no conflicting realization is found, or when skip is pressed outside EDIT
     * mode. Skip in PREVIEW mode, or in EDIT mode once the check has passed, goes straight to
     * onSkipClicked without a sync; every other case syncs first and lets the event handler replay
     * the click.
     */
    protected void onButtonClicked(View v) {
        startVerifyingOtherRealizationsForCurrentSetup();
        buttonClickedId = v.getId();

        if (checkForRealizationForCurrentSetup()
                || (buttonClickedId == R.id.btn_skip && currentMode != Mode.EDIT)) {
            if (buttonClickedId == R.id.btn_skip && currentMode != Mode.ADD) {
                onSkipClicked();
            } else {
                triggerPostLessonSync();
            }
        }
    }

    /**
     * Always syncs first; after a successful sync the event handler calls onSkipInEditModeClicked.
     */
    protected void skipInEditPreviewMode(View view) {
        buttonClickedId = R.id.btn_skip_in_edit_mode;
        triggerPostLessonSync();
    }

    /**
     * Runs the stored action; it is called by the click handlers and again by the dialogs' Yes
     * buttons after a check has been turned off.
     */
    private void executeLastAction() {
        if (lastAction == null) return;

        switch (lastAction) {
            case SKIP:
                // SKIP saves nothing and opens the main lesson screen on its summary page.
                Intent rvIntent = new Intent(this, MainLessonActivity.class);
                rvIntent.putExtra("lesson_details", getLessonDetailsWithFormData());
                rvIntent.putExtra("init_pager_state_extra", MainLessonState.SUMMARY);
                rvIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(rvIntent);
                finish();
                break;
            case SAVE:
                // The screen closes only when saving succeeded, so a failed check leaves the form
                // and its dialog in place.
                boolean success = false;

                if (currentMode == Mode.EDIT) {
                    success = saveRealization();
                } else {
                    success = addRealizations() != null;
                }
                if (success) finish();
                break;
            case ADD:
                // A null intent means a check stopped the save, so the screen stays open.
                Intent intent = saveRealizationsAndGetMainLessonIntent();
                if (intent == null) return;
                intent.putExtra("init_pager_state_extra", MainLessonState.SUMMARY);
                startActivity(intent);
                finish();
                break;
            case ADD_AND_CHECK_ATTENDANCE:
                // Same as ADD, but the main lesson screen opens on its attendance page.
                Intent attendanceIntent = saveRealizationsAndGetMainLessonIntent();
                if (attendanceIntent == null) return;
                attendanceIntent.putExtra("init_pager_state_extra", MainLessonState.ATTENDANCE);
                startActivity(attendanceIntent);
                finish();
                break;
        }
    }

    /**
     * Called at the start of every click handler, so a check turned off by an earlier dialog does
     * not carry over to a new click.
     */
    private void resetValidation() {
        validateTopicsSubjectSet = true;
        validateTopicsLength = true;
    }

    protected void onStartLessonAndCheckAttendanceClicked() {
        resetValidation();
        lastAction = Action.ADD_AND_CHECK_ATTENDANCE;
        executeLastAction();
    }

    protected void onStartLessonClicked() {
        resetValidation();
        lastAction = Action.ADD;
        executeLastAction();
    }

    /**
     * ADD mode skips the realization, PREVIEW mode only switches to editing without setting an
     * action, and EDIT mode saves the changes.
     */
    protected void onSkipClicked() {
        resetValidation();
        if (currentMode == Mode.ADD) {
            lastAction = Action.SKIP;
            executeLastAction();
        } else if (currentMode == Mode.PREVIEW) {
            setEditMode();
        } else {
            lastAction = Action.SAVE;
            executeLastAction();
        }
    }

    /**
     * Sets SKIP whatever the current mode is.
     */
    protected void onSkipInEditModeClicked() {
        resetValidation();
        lastAction = Action.SKIP;
        executeLastAction();
    }

    /**
     * Fails when no realization is loaded; otherwise addRealizations in EDIT mode updates and
     * saves that realization.
     */
    protected boolean saveRealization() {
        Logger.d(TAG, "Updating and saving current realization");
        if (realization == null) {
            Logger.d(TAG, "Activity dont have Realization reference - cannot save-update anything!");
            return false;
        }
        return addRealizations() != null;
    }

    protected void onCancelClicked() {
        finish();
    }

    @Override
    public void onTopicSelected(TeachingProgramTopic teachingProgramTopic) {

        // An empty or null topic falls back to the topic of the day.
        String topicText = teachingProgramTopic.topic;
        if (topicText == null || topicText.isEmpty())
            topicText = teachingProgramTopic.topicOfTheDay;

        String ppName = teachingProgramTopic.group;
        if (ppName == null)
            ppName = "";

        // A null group counts as empty and gives no prefix; group "A" with topic "Fractions" shows
        // "A - Fractions".
        String fullText = ppName.isEmpty()
                ? topicText
                : String.format("%s - %s", ppName, topicText);

        // Only the group name is bold italic, characters 0 to its length; with no group the span
        // is empty.
        SpannableString span = new SpannableString(fullText);
        span.setSpan(
                new StyleSpan(Typeface.BOLD_ITALIC),
                0,
                ppName.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        tvSuggestedTopics.setText(span);
        // The tag carries the chosen topic to addRealizations, while the edit field receives the
        // topic text without the group.
        tvSuggestedTopics.setTag(teachingProgramTopic);
        etSuggestedTopic.setText(topicText);

        // Block lessons also take the topic's implemented content into the content field.
        if (isBlockLesson) {
            etContent.setText(teachingProgramTopic.implementedContent);
        }

        setSubjectAreas(teachingProgramTopic, topicAdapter);
    }

    /**
     * Copies each implemented subject area's content into the adapter by subject id; nothing
     * happens with a null topic, a null adapter or no areas.
     */
    private void setSubjectAreas(TeachingProgramTopic topic, TeachingTopicsAdapter topicAdapter) {
        if (topic == null || topicAdapter == null) return;

        List<TeachingProgramTopic.SubjectArea> implementedSubjectAreas = topic.implementedSubjectAreas;
        if(implementedSubjectAreas != null && implementedSubjectAreas.size() > 0) {
            for (TeachingProgramTopic.SubjectArea area : implementedSubjectAreas) {
                topicAdapter.updateSubjectWithContent(area.subjectId, area.content);
            }
        }
    }
}
