/*
 * Drives a two-screen form for recording a lesson realization in add, edit or preview mode.
 * onCreate loads a stored realization and its lesson details when realizationId is not -1;
 * otherwise afterViews reads the details from the intent. afterViews then fills the date, lesson
 * kind, unit-specific spinners, support teachers and the start and end lesson spinners, in that
 * order. For block lessons, a topic adapter holds the minutes for each subject area, and
 * updateProgressView compares their sum with the length of the chosen lesson range. Conflict
 * checks against other realizations with the same date and lesson numbers do nothing until
 * startVerifyingOtherRealizationsForCurrentSetup sets a flag, which the lesson spinner touch
 * handlers and onDateClicked do; onCreate and onStart clear it, so the spinner selections made
 * during setup skip the check.
 */
package pl.calrimex.synergia.activities.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import junit.framework.Assert;

import org.joda.time.DateTime;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.adapters.TeachingTopicsAdapter;
import pl.calrimex.synergia.adapters.data.wrappers.FormRelizationLessonDetails;
import pl.calrimex.synergia.adapters.data.wrappers.LessonDetails;
import pl.calrimex.synergia.adapters.data.wrappers.LessonDetailsType;
import pl.calrimex.synergia.adapters.data.wrappers.TeacherWrapper;
import pl.calrimex.synergia.backend.models.Lesson;
import pl.calrimex.synergia.backend.models.Me;
import pl.calrimex.synergia.backend.models.Realization;
import pl.calrimex.synergia.backend.models.School;
import pl.calrimex.synergia.backend.models.Subject;
import pl.calrimex.synergia.backend.models.TeachingProgramTopic;
import pl.calrimex.synergia.backend.models.Unit;
import pl.calrimex.synergia.backend.models.User;
import pl.calrimex.synergia.backend.models.VirtualClass;
import pl.calrimex.synergia.backend.utils.DateUtils;
import pl.calrimex.synergia.dialogs.TeachingProgramTopicsDialogFragment;
import pl.calrimex.synergia.logger.Logger;

public class BaseRealizationActivity extends BaseFragmentActivity implements TeachingTopicsAdapter.ModyfyingImplementedSubjectAreasCallback {
    private static final String TAG = "BaseRealizationActivity";
    /**
     * Shown as the first entry of the end lesson spinner to mean the lesson range has no separate
     * end; getLessonToNo and the end spinner filter both treat it specially.
     */
    protected static final String EMPTY_LESSON_RANGE_MARK = "-";
    protected static final String REALIZATION_EXTRA = "realization_extra";
    protected static final String MODE_EXTRA = "mode_extra";
    public static final String LESSON_DETAILS_EXTRA = "lesson_details_extra";

    private static final int FIRST_SCREEN_INDEX = 0;
    private static final int SECOND_SCREEN_INDEX = 1;
    private static final int MAX_TOPICS_COUNT = 5;
    /**
     * Named return values of checkForRealizationsConflict: true means no conflicting realization
     * was found.
     */
    protected static final boolean THERE_IS_SOME_REALIZATIONS_CONFLICTS = false;
    protected static final boolean THERE_IS_NO_REALIZATIONS_CONFLICTS = true;
    /**
     * Named arguments for setShouldVerifyOtherRealizationsForCurrentSetup.
     */
    protected static final boolean SHOULDNT_CHECK_OTHER_REALIZATIONS = false;
    protected static final boolean SHOULD_CHECK_OTHER_REALIZATIONS = true;
    private static final int MIN_IN_HOUR = 60;
    /**
     * Used only to render the date label; the Date itself travels in the label's tag.
     */
    protected static final SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.ENGLISH);

    protected View vProgressOverlay;
    protected FrameLayout secondScreen;
    protected FrameLayout firstScree;
    protected LessonDetails details;
    protected Button btnBack;
    protected Button btnCancel;
    protected TextView tvSuggestedTitle;
    protected EditText etSuggestedTopic;
    protected TextView tvSuggestedTopics;
    protected TextView tvLesson;
    protected TextView tvDate;
    protected Spinner spinLessonNoStart;
    protected Spinner spinLessonNoEnd;
    protected RadioGroup rgLessonKind;
    protected RadioButton rbLessonKindStandard;
    protected RadioButton rbLessonKindSubstitution;
    protected RadioButton rbLessonKindForOtherTeacher;
    protected LinearLayout llButtonsPortrait;
    protected LinearLayout llButtonsBottomPortrait;
    protected CheckBox cbIsPartOfCoreCurriculum;
    protected CheckBox cbIncludeRealizationInStats;
    protected Realization realization;
    protected LinearLayout llTypeOfClasses;
    protected Spinner spinTypeOfClasses;
    protected LinearLayout llTypeOfDays;
    protected Spinner spinTypeOfDays;
    protected Spinner spinTeacher;
    protected TextView tvHeaderTitle;
    protected Button btnStart;
    protected Button btnSkip;
    protected Button btnSuggestTopic;
    protected EditText etContent;
    protected Button btnSkipInEditMode;
    protected TextView tvAvailableTime;
    protected TextView tvUsedTime;
    protected TextView tvFreeTime;
    protected Button btnStartAndCheckAttendances;
    protected LinearLayout llTeacherPicker;
    protected TextView tvSupportingTeacherTitle;
    // new swiped views
    protected View topicContent;
    protected View topicProgressBar;
    protected TextView tvProgressBarMessage;
    protected LinearLayout llPreviousTopics;
    protected ViewSwitcher screenSwitcher;
    protected LinearLayout areaContent;
    protected ListView topicListView;
    protected TeachingTopicsAdapter topicAdapter;
    protected LinearLayout llButtons;
    protected ProgressBar pbUsedTime;
    /**
     * Subject areas of a block lesson, shared with topicAdapter so that minutes and descriptions
     * edited there are the objects this class reads back.
     */
    protected List<Realization.SubjectAreas> subjects;

    protected long realizationId;
    protected Mode currentMode;
    /**
     * Either FIRST_SCREEN_INDEX or SECOND_SCREEN_INDEX; it must stay in step with the
     * ViewSwitcher, so change it only through nextScreen and previousScreen.
     */
    protected int currentScreenIndex;
    protected boolean isBlockLesson = false;
    protected int numberOfScreens = 2;
    /**
     * Last numeric end lesson that was chosen or preset; it stays null until one is set, so
     * preserveLessonTo matches nothing before then.
     */
    private Integer prevLessonEnd;
    /**
     * Gate for checkForRealizationsConflict; while false, that method reports no conflict without
     * querying.
     */
    private boolean mShouldVerifyDateAndLessonNumber;

    public BaseRealizationActivity() {
        this.currentMode = Mode.ADD;
        this.topicAdapter = null;
        this.subjects = null;
        this.mShouldVerifyDateAndLessonNumber = false;
        this.currentScreenIndex = FIRST_SCREEN_INDEX;
    }

    @Override
    public boolean setTimeForArea(Realization.SubjectAreas subjectAreas, int minutes) {
        boolean result = true;

        if (minutes >= 0) {
            subjectAreas.minutes = minutes;
            updateProgressView();
        } else {
            result = false;
        }

        return result;
    }

    @Override
    public boolean changeDescription(Realization.SubjectAreas subjectAreas, String description) {
        boolean result = true;

        if (description != null) {
            subjectAreas.content = description;
            updateProgressView();
        } else {
            result = false;
        }

        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Cleared before super.onCreate so that anything it triggers, including spinner
        // selections, skips the conflict query.
        setShouldVerifyOtherRealizationsForCurrentSetup(SHOULDNT_CHECK_OTHER_REALIZATIONS);
        super.onCreate(savedInstanceState);

        // The mode arrives as an enum ordinal, default ADD, so the order of the Mode constants is
        // part of the intent contract and an out-of-range value throws.
        currentMode = Mode.values()[getIntent().getIntExtra(MODE_EXTRA, Mode.ADD.ordinal())];

        // -1 marks that there is no stored realization to load; when one is found, details and
        // isBlockLesson come from it and afterViews will not read them from the intent.
        if (realizationId != -1) {
            realization = Realization.getWithInternalId(realizationId);

            // With no realization found, details stays null here, and afterViews falls back to the
            // intent extra.
            if (realization == null) {
                // FIXME - co zrobić, jeżeli nie uda się znaleźć mapowanego zasobu?
                return;
            }

            details = realization.getLessonDetailsAdapter();
            isBlockLesson = details.isBlockLesson();
        }

    }

    /**
     * Returns true only for a non-null view with text, clearing any old error. On empty text it
     * shows the message as an error in white and moves focus there, so the user lands on the first
     * field that fails if callers validate in form order.
     */
    protected static boolean validateTextView(TextView textView, CharSequence errorMessage) {
        boolean result = false;

        if (textView != null) {
            if (textView.length() > 0) {
                textView.setError(null);
                result = true;
            } else {
                String errorMessageStr = errorMessage.toString();
                ForegroundColorSpan fgcSpan = new ForegroundColorSpan(Color.WHITE);
                SpannableStringBuilder sbr = new SpannableStringBuilder(errorMessageStr);
                sbr.setSpan(fgcSpan, 0, errorMessageStr.length(), 0);

                textView.setError(sbr);
                textView.requestFocus();
            }
        }

        return result;
    }

    @Override
    protected void onStart() {
        // Cleared again on every start so that selections restored while returning to the activity
        // do not count as user changes.
        setShouldVerifyOtherRealizationsForCurrentSetup(SHOULDNT_CHECK_OTHER_REALIZATIONS);
        super.onStart();
    }

    /**
     * Order matters here. isBlockLesson must be final before setupTitles, and the spinners must
     * exist before the mode update. For block lessons, topicAdapter must exist before the
     * spinners, whose selection updates the block's minutes, and before
     * updateUiAccordingToCurrentMode, which calls it unconditionally.
     */
    protected void afterViews() {
        // Only when onCreate did not load a realization: details and the block-lesson flag are
        // taken from the intent, and isBlockLesson stays false if the lesson or subject is
        // missing.
        if (details == null) {
            details = (LessonDetails) getIntent().getSerializableExtra(LESSON_DETAILS_EXTRA);
            if (details != null && details.getLesson() != null && details.getLesson().subject() != null) {
                isBlockLesson = details.getLesson().subject().isBlockLesson;
            }
        }

        setupTitles();
        setupDate();
        // Header line in the form class, subject, teacher.
        tvLesson.setText(String.format("%s, %s, %s", details.getClassName(), details.getSubjectName(), details.teacherName()));
        setupRadioButtons();
        setupTypesOfClassesAndDays();

        List<User> teachers = getSupportTeachers();

        setupSupportingTeachers(teachers);

        if (isBlockLesson)
        {
            // junit assertions throw immediately if the lesson is missing, because the
            // block-lesson path needs its class and teacher ids.
            Assert.assertTrue(details != null);
            Assert.assertTrue(details.getLesson() != null);
            topicListView.setItemsCanFocus(true);
            // Areas are loaded for the lesson's class and teacher pair and handed to the adapter
            // together with this activity as the callback for minute and description edits.
            subjects = Realization.SubjectAreas.getAllForClassAndTeacher(details.getLesson().classId, details.getLesson().teacherId);
            topicAdapter = new TeachingTopicsAdapter(this, subjects, this);
            topicListView.setAdapter(topicAdapter);
        }

        // Setting the spinner adapters and selections here fires their listeners, which call
        // updateProgressView and so need topicAdapter in place for block lessons.
        setupLessonNoSpinners();
        updateUiAccordingToCurrentMode();
    }



    /**
     * Rebuilds the button labels, visibility and switch animations for the current mode and screen
     * index; nextScreen and previousScreen call it after each move.
     */
    protected void setupTitles() {
        // `btnSkipInEditMode` przycisk pojawia się tylko dla bloków
        // czasowych
        if (btnSkipInEditMode != null) {
            btnSkipInEditMode.setVisibility(View.GONE);
        }

        // In preview mode realization must be non-null, since its isTrip flag decides whether
        // btnSkip is enabled.
        if (currentMode == Mode.PREVIEW) {
            // Preview can call from school event

            // `realization.isTrip` === school event
            btnSkip.setEnabled(!realization.isTrip);
        }

        // Jeżeli to jest lekcja standardowa.
        if (!isBlockLesson) {
            // For a standard lesson, the title changes only when the subject has a descriptive
            // grade category, i.e. its id is not -1; no screen logic follows.
            Subject subject = details.getSubject();
            if (subject != null && subject.descriptiveGradeCategoryId != -1) {
                tvSuggestedTitle.setText(getResources().getString(R.string.tv_topic_content_title));
            }
            return;
        }

        // Jeżeli to lekcja blokowa.
        btnCancel.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        btnCancel.setMinLines(2);
        tvSuggestedTitle.setText(getResources().getString(R.string.tv_topic_of_day_title));
        areaContent.setVisibility(View.VISIBLE);

        // The outgoing fade is shared by both directions, while the incoming animation below
        // depends on the direction of travel.
        screenSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));

        if (currentMode == Mode.PREVIEW) {
            setupTitlesForPreview();
            return;
        }

        // First screen: only a Next action is offered, so the start buttons are hidden and the
        // bottom button row is reweighted to three in portrait.
        if (currentScreenIndex == FIRST_SCREEN_INDEX) {
            btnStartAndCheckAttendances.setVisibility(View.GONE);
            btnStart.setVisibility(View.GONE);
            btnBack.setText(getResources().getString(R.string.btn_next_txt));
            btnBack.setVisibility(View.VISIBLE);

            if (isInPortraitMode) {
                llButtonsBottomPortrait.setWeightSum(3);
                llButtonsPortrait.setVisibility(View.GONE);
            }

            screenSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_right));
        } else if (currentScreenIndex == SECOND_SCREEN_INDEX) {
            btnBack.setText(getResources().getString(R.string.btn_back_txt));

            // Only in add mode does the second screen offer the start actions; edit mode hides
            // them and keeps the three-button layout.
            if (currentMode == Mode.ADD) {
                btnStartAndCheckAttendances.setVisibility(View.VISIBLE);
                btnStart.setVisibility(View.VISIBLE);

                if (isInPortraitMode) {
                    llButtonsPortrait.setVisibility(View.VISIBLE);
                    llButtonsPortrait.setWeightSum(2);
                }
            } else {
                btnStartAndCheckAttendances.setVisibility(View.GONE);
                btnStart.setVisibility(View.GONE);

                if (isInPortraitMode) {
                    llButtonsBottomPortrait.setWeightSum(3);
                    llButtonsPortrait.setVisibility(View.GONE);
                }
            }

            screenSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left));
        }
    }

    /**
     * Preview keeps both start actions hidden on both screens and adds the skip-in-edit button,
     * giving four weighted buttons in portrait.
     */
    private void setupTitlesForPreview() {
        btnStartAndCheckAttendances.setVisibility(View.GONE);
        btnStart.setVisibility(View.GONE);

        if (currentScreenIndex == FIRST_SCREEN_INDEX) {
            btnBack.setText(getResources().getString(R.string.btn_next_txt));
        } else {
            btnBack.setText(getResources().getString(R.string.btn_back_txt));
        }

        btnBack.setVisibility(View.VISIBLE);
        btnSkipInEditMode.setVisibility(View.VISIBLE);

        if (isInPortraitMode) {
            llButtonsBottomPortrait.setWeightSum(4);
            llButtonsPortrait.setVisibility(View.GONE);
        }

        screenSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_right));
    }

    protected void moveToOtherScreen() {
        if (currentScreenIndex == FIRST_SCREEN_INDEX) {
            nextScreen();
        } else {
            previousScreen();
        }
    }

    protected void nextScreen() {
        screenSwitcher.showNext();
        // The index wraps modulo numberOfScreens; with 2 screens, index 1 goes to (1 + 1) % 2 = 0.
        currentScreenIndex = (currentScreenIndex + 1) % numberOfScreens;
        setupTitles();
    }

    protected void previousScreen() {
        screenSwitcher.showPrevious();
        // numberOfScreens is added before the modulo so the result stays non-negative: from 0 it
        // gives (0 - 1 + 2) % 2 = 1.
        currentScreenIndex = (currentScreenIndex - 1 + numberOfScreens) % numberOfScreens;
        setupTitles();
    }

    protected void moveToFirstScreen() {
        if (currentScreenIndex == SECOND_SCREEN_INDEX) {
            previousScreen();
        }
    }

    protected int getLessonNo() {
        // The start spinner holds Integer items, so this unboxes the chosen lesson number directly
        // and requires a selection.
        return (Integer) spinLessonNoStart.getSelectedItem();
    }

    protected int getLessonToNo() {
        String text = (String) spinLessonNoEnd.getSelectedItem();
        // The end spinner holds strings, and the empty mark maps to -1. Taking the max with the
        // start makes a missing or earlier end collapse to a single lesson: start 3 with "-" gives
        // 3, and start 3 with "5" gives 5.
        int lessonTo = "-".equals(text) ? -1 : Integer.valueOf(text);
        return Math.max(lessonTo, getLessonNo());
    }

    protected LessonDetails getLessonDetailsWithFormData() {
        // Snapshot of the stored details with the lesson range and date the user has currently
        // chosen in the form.
        return new FormRelizationLessonDetails(details, getLessonNo(), getLessonToNo(), getRealizationDate());
    }

    protected Date getRealizationDate() {
        // Reads the Date stored in the label's tag by setupDate, not the formatted text, so it
        // must be called after setupDate.
        return (Date) tvDate.getTag();
    }

    protected void setupDate() {
        // With no day in the details, the form defaults to the current date and time.
        Date date = details.day();
        if (date == null) {
            Calendar calendar = Calendar.getInstance();
            date = new Date(calendar.getTimeInMillis());
        }
        tvDate.setText(sdf.format(date));
        tvDate.setTag(date);
    }

    protected void setupRadioButtons() {
        // A substitution is locked as such by disabling the standard option; otherwise the
        // substitution option is hidden entirely.
        if (details.isSubstitution()) {
            rbLessonKindSubstitution.setChecked(true);
            rbLessonKindStandard.setEnabled(false);
        } else {
            rbLessonKindStandard.setChecked(true);
            rbLessonKindSubstitution.setVisibility(View.GONE);
        }

        // Allocation details always show as a standard lesson, overriding the substitution branch
        // above.
        if(details.getType() == LessonDetailsType.ALLOCATION) {
            rbLessonKindStandard.setVisibility(View.VISIBLE);
            rbLessonKindStandard.setChecked(true);
            rbLessonKindSubstitution.setVisibility(View.GONE);
        }
    }



    /**
     * Throws IllegalStateException instead of returning null, so the spinner setup methods that
     * rely on it fail at once when the details carry no unit.
     */
    protected Unit getUnit() {
        Unit unit = details.getUnit();

        if (unit == null) {
            throw new IllegalStateException("No unit defined for given parameters");
        }

        return unit;
    }

    protected void setupTypesOfClassesAndDays() {
        // The class-type and day-type pickers appear only for extramural units; otherwise their
        // containers are hidden and their spinners get no adapter.
        if (!getUnit().isExtramuralCourse) {
            llTypeOfClasses.setVisibility(View.GONE);
            llTypeOfDays.setVisibility(View.GONE);
        } else {
            ArrayAdapter adapterTypeOfClasses = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, Realization.TypesOfClasses.getAll());
            adapterTypeOfClasses.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinTypeOfClasses.setAdapter(adapterTypeOfClasses);

            ArrayAdapter adapterTypeOfDays = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, Realization.TypesOfDays.getAll());
            adapterTypeOfDays.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinTypeOfDays.setAdapter(adapterTypeOfDays);
        }
    }

    protected void setupLessonNoSpinners() {
        setupLessonNoSpinners(details.lessonNo(), details.lessonToNo());
    }
    /**
     * Fills the start spinner with every lesson number of the unit and the end spinner with the
     * same numbers after the empty mark. It preselects the given range, wires the listeners, and
     * finally selects the start lesson, either the one running now for allocation details or
     * lessonFrom.
     */
    protected void setupLessonNoSpinners(int lessonFrom, int lessonTo) {
        Unit unit = getUnit();
        int currentLessonNoIndex = 0;
        int defaultLessonNo = unit.getStartingLessonNo();
        int lastLessonNo = unit.getEndingLessonNo();
        List<Integer> values = new ArrayList<>(lastLessonNo - defaultLessonNo);
        List<String> valuesEnd = new ArrayList<>(lastLessonNo - defaultLessonNo + 1);
        // Index 0 of the end list is the empty mark, so lesson n sits at position n -
        // defaultLessonNo + 1 before any filtering.
        valuesEnd.add(0, EMPTY_LESSON_RANGE_MARK);
        DateTime now = DateTime.now();
        // Current time as minutes since midnight, compared below with each lesson's from and to
        // values to find the lesson running now.
        int min = now.getHourOfDay() * MIN_IN_HOUR + now.getMinuteOfHour();

        for (int i = defaultLessonNo; i <= lastLessonNo; i++) {
            values.add(i);
            valuesEnd.add(String.valueOf(i));

            Unit.LessonRange lessonRange = unit.getLessonRangeForLessonNo(i);

            // Both ends of the range are inclusive, so a minute equal to one lesson's end and the
            // next one's start matches the later lesson, which is checked last.
            if (lessonRange.from <= min && lessonRange.to >= min) {
                currentLessonNoIndex = i < values.size() - 1 ? i : values.size() - 1;
            }
        }
        ArrayAdapter<Integer> adapterTypeOfClasses = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, values);
        adapterTypeOfClasses.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinLessonNoStart.setAdapter(adapterTypeOfClasses);
        // A filtering adapter is used so that choosing a start lesson can drop end options that
        // are not after it.
        final FilteredHourSpinnerAdapter endLessonNoAdapter = new FilteredHourSpinnerAdapter(this, android.R.layout.simple_spinner_item, valuesEnd);
        spinLessonNoEnd.setAdapter(endLessonNoAdapter);
        endLessonNoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        if (lessonTo > lessonFrom) {
            // Position follows the layout of the unfiltered list: with lessons starting at 1 and
            // lessonTo 4, index 4 holds "4".
            spinLessonNoEnd.setSelection(lessonTo + 1 - defaultLessonNo);
            // The end listener that remembers it is attached only below, and the start
            // spinner's filtering must keep this end lesson.
            prevLessonEnd = lessonTo;
        } else {
            // No range, or an end not after the start, leaves the end on the empty mark.
            spinLessonNoEnd.setSelection(0);
        }

        spinLessonNoStart.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Integer item = (Integer) parent.getItemAtPosition(position);

                //TODO: filtrowanie z onItemSelected listenera jest bez sensu i bardzo wymaga poprawy
                onHoursRangeChanged();

                // Filtering runs off the UI thread and republishes the end list; preserveLessonTo
                // then reselects the remembered end by value, since positions shift when lower
                // numbers are removed.
                endLessonNoAdapter.getFilter().filter(item.toString(), new Filter.FilterListener() {
                    @Override
                    public void onFilterComplete(int count) {
                        preserveLessonTo();
                    }
                });

                // This runs on every start selection, but it queries only once a touch has turned
                // verification on.
                checkForRealizationForCurrentSetup();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinLessonNoEnd.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String item = (String) parent.getItemAtPosition(position);
                // The empty mark is not digits, so choosing it keeps the previous numeric end in
                // prevLessonEnd.
                if (TextUtils.isDigitsOnly(item)) {
                    prevLessonEnd = Integer.parseInt(item);
                }

                onHoursRangeChanged();
                checkForRealizationForCurrentSetup();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinLessonNoStart.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the spinner still consume the touch and open normally; the
                // handler only turns on conflict checking before the user picks.
                boolean result = false;

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Logger.d(TAG, "Clicked on lesson number!");
                    startVerifyingOtherRealizationsForCurrentSetup();

                    result = false;
                }

                return result;
            }
        });
        spinLessonNoEnd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean result = false;

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Logger.d(TAG, "Clicked on lesson number!");
                    startVerifyingOtherRealizationsForCurrentSetup();

                    result = false;
                }

                return result;
            }
        });

        // Allocation details start at the lesson running now; others start at their own lesson
        // number, looked up by value in the list.
        if(details.getType()== LessonDetailsType.ALLOCATION){
            spinLessonNoStart.setSelection(currentLessonNoIndex);
        }else {
            spinLessonNoStart.setSelection(values.indexOf(lessonFrom));
        }
    }

    /**
     * Queries realizations on the chosen date and lesson range for the same virtual class or
     * lesson, shows a toast and returns false if any other one exists, and returns true without
     * querying while verification is off.
     */
    protected boolean checkForRealizationsConflict() {
        Logger.d(TAG, "checkForRealizationsConflict(...); continue? = %b", shouldVerifyOtherRealizationsForCurrentSetup());

        if (isntTrueThat(shouldVerifyOtherRealizationsForCurrentSetup())) {
            return THERE_IS_NO_REALIZATIONS_CONFLICTS;
        }

        List<Realization> realizations;
        Realization.Search search =  new Realization.Search()
                .forDate(getRealizationDate())
                .forLessonNoFromTo(getLessonNo(), getLessonToNo());
        if(details.isVirtualClass()) {
            search.forVirtualClass(details.getVirtualClass());
        } else {
            search.forLesson(details.getLesson());
        }
        realizations = search.getRealizations();

        boolean isRealizationCorrect = THERE_IS_NO_REALIZATIONS_CONFLICTS;
        // This local shadows the details field, so the field is reached as this.details in the
        // rest of the method.
        VirtualClass details = null;
        if (this.details.isVirtualClass()) {
            details = this.details.getVirtualClass();
        }

        if (realizations != null && realizations.size() > 0) {
            isRealizationCorrect = true;

            for (Realization realization : realizations) {
                // The realization being edited is matched by id and never counts against itself;
                // with no current realization, every result is another one.
                if (this.realization == null || !this.realization.id.equals(realization.id)) {
                    // For a virtual class, a result on one of its sub-lessons is tolerated only
                    // when it falls on the same date as the current realization; anything else
                    // marks a conflict.
                    if (details != null && details.subLessons.contains(realization.lessonId)) {
                        if (this.realization != null && DateUtils.same(this.realization.date, realization.date)) {
                            continue;
                        }
                    }

                    isRealizationCorrect = false;
                }

                Logger.d(TAG, "Next realization.id = \"%s\", local realization.id = \"%s\" -> result = %b", realization.id, (this.realization != null ? this.realization.id : "null"), isRealizationCorrect);
            }
        }

        if (!isRealizationCorrect) {
            showErrorForExistingRealization();
        }

        return isRealizationCorrect;
    }

    protected boolean shouldVerifyOtherRealizationsForCurrentSetup() {
        return mShouldVerifyDateAndLessonNumber;
    }

    protected void setShouldVerifyOtherRealizationsForCurrentSetup(boolean mShouldVerifyDateAndLessonNumber) {
        this.mShouldVerifyDateAndLessonNumber = mShouldVerifyDateAndLessonNumber;
    }

    protected void startVerifyingOtherRealizationsForCurrentSetup() {
        Logger.d(TAG, "startVerifyingOtherRealizationsForCurrentSetup()");
        setShouldVerifyOtherRealizationsForCurrentSetup(SHOULD_CHECK_OTHER_REALIZATIONS);
    }

    protected boolean checkForRealizationForCurrentSetup() {
        Logger.d(TAG, "checkForRealizationForCurrentSetup()");

        return checkForRealizationsConflict();
    }

    protected void showErrorForExistingRealization() {
        Toast.makeText(this, R.string.realization_exists_going_to_edit_mode, Toast.LENGTH_LONG).show();
    }

    protected void onDateClicked() {
        startVerifyingOtherRealizationsForCurrentSetup();
    }

    /**
     * Selects the first end entry whose number equals prevLessonEnd; if the filter removed it, or
     * none was remembered, the selection is left to the adapter.
     */
    protected void preserveLessonTo() {
        int len = spinLessonNoEnd.getCount();

        for (int i = 0; i < len; i++) {
            String str = (String) spinLessonNoEnd.getItemAtPosition(i);
            // Checking digits first keeps the empty mark away from parseInt.
            if (TextUtils.isDigitsOnly(str) && Integer.valueOf(Integer.parseInt(str)).equals(prevLessonEnd)) {
                spinLessonNoEnd.setSelection(i);
                return;
            }
        }
    }

    /**
     * Builds the teacher spinner from all teachers minus those already in additionalList, matched
     * by id, after adding checkboxes for the listed ones. The spinner is sorted by last then first
     * name, starts with an empty wrapper, and leaves out pedagogues and the current user.
     */
    protected void setupSupportingTeachers(List<User> additionalList) {
        //TODO: nie trzeba liczyć wszystkiego od nowa
        // Tworzenie nowej listy.
        List<User> teachers = new ArrayList<>(User.getAllTeachers());

        if (additionalList != null && additionalList.size() > 0) {
            // Usuwanie z `teachers` elementów, które istnieją w `additionalList`.
            Iterator<User> iterator = teachers.iterator();

            while (iterator.hasNext()) {
                User teacher = iterator.next();

                for (User teacher2 : additionalList) {
                    if (teacher.id == teacher2.id) {
                        iterator.remove();
                        break;
                    }
                }
            }
        }

        addSupportTeachersCheckboxes(additionalList);

        Collections.sort(teachers, new Comparator<User>() {
            @Override
            public int compare(User lhs, User rhs) {
                int lastNameCmp = lhs.lastName.compareTo(rhs.lastName);

                if (lastNameCmp == 0) {
                    if (lhs.firstName == null)
                        return -1;

                    if (rhs.firstName == null)
                        return 1;

                    return lhs.firstName.compareTo(rhs.firstName);
                }

                return lastNameCmp;
            }
        });

        List<TeacherWrapper> wrappedList = new ArrayList<>(teachers.size() + 1);
        // A wrapper around null is the first entry, standing for no extra teacher;
        // getSelectedSupportTeachers skips it.
        wrappedList.add(new TeacherWrapper(null));
        for (User teacher : teachers) {
            if (!teacher.isPedagogue() && teacher.id != Me.getCurrent().userId) {
                wrappedList.add(new TeacherWrapper(teacher));
            }
        }

        ArrayAdapter<TeacherWrapper> adapterTeachers = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, wrappedList);
        adapterTeachers.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinTeacher.setAdapter(adapterTeachers);
    }
    
    /**
     * Block lessons only: the bar's maximum is the length of the chosen range, and its progress is
     * the adapter's total, capped at that maximum. With 90 available and 100 entered, the bar is
     * full, 100 shows as used and 10 as missing in red.
     */
    protected void updateProgressView() {
        if (!isBlockLesson) {
            return;
        }

        int totalTime = calculateMinutesForRange(getLessonNo(), getLessonToNo());

        int time = topicAdapter.getTotalLength();
        int minutesLeft = totalTime - time;
        int minutesUsed = time > totalTime ? totalTime : time;

        pbUsedTime.setMax(totalTime);
        pbUsedTime.setProgress(minutesUsed);

        // Prepare labels.
        tvAvailableTime.setText(String.format(getResources().getString(R.string.realization_progress_total), totalTime));
        if (minutesLeft >= 0) {
            tvFreeTime.setText(String.format(getResources().getString(R.string.realization_progress_left), minutesLeft));
            tvFreeTime.setTextColor(Color.WHITE);
        } else {
            tvFreeTime.setText(String.format(getResources().getString(R.string.realization_progress_missing), -minutesLeft));
            tvFreeTime.setTextColor(Color.RED);
        }
        tvUsedTime.setText(String.format(getResources().getString(R.string.realization_progress_used), time));
    }

    protected void onHoursRangeChanged() {
        updateProgressView();
    }

    /**
     * Sums getLengthInMinutes of the range entries from through to inclusive, indexing the table
     * directly by lesson number; two 45-minute lessons 2 and 3 give 90. Non-block lessons always
     * give 0.
     */
    protected int calculateMinutesForRange(int from, int to) {
        if (!isBlockLesson) {
            return 0;
        }

        Assert.assertTrue(from >= 0);
        Assert.assertTrue(to >= from);

        // Obliczanie sumy czasowej na podstawie ` LessonsRangeTable`.
        // Żeby wyliczyć czas trzeba zsumować w przedziale
        // [`lessonNoFrom'`, `lessonNoTo`] zakresy ze struktury >= `A`
        // < `B` (zakres --> [A, B)).

        int time = 0;
        Unit.LessonRange[] lessonsRanges = details.getLesson().clazz().unit().getLessonsRangeTable();

        if (lessonsRanges == null) {
            // jeżeli lessonsRanges == null --> zakładamy, że to jednostka bez jednostek
            lessonsRanges = School.getCurrentSchoolLessonsRange();
        }

        for (int i = from; i <= to; i++) {
            time += lessonsRanges[i].getLengthInMinutes();
        }

        return time;
    }

    /**
     * Adds one pre-checked checkbox per listed user, tagged with the User, to the teacher picker.
     * Sorting in reverse name order and then inserting each at index 1 pushes earlier ones down,
     * so the boxes end up in ascending order of last then first name.
     */
    protected void addSupportTeachersCheckboxes(List<User> additionalList) {
        if (additionalList == null) {
            return;
        }

        Collections.sort(additionalList, new Comparator<User>() {
            @Override
            public int compare(User lhs, User rhs) {
                int lastNameCmp = lhs.lastName.compareTo(rhs.lastName);

                if (lastNameCmp == 0) {
                    if (lhs.firstName == null)
                        return rhs.firstName == null ? 0 : 1;

                    if (rhs.firstName == null)
                        return -1;

                    return -lhs.firstName.compareTo(rhs.firstName);
                }

                return -lastNameCmp;
            }
        });

        for (User user : additionalList) {
            CheckBox cb = new CheckBox(this);
            cb.setChecked(true);
            cb.setText(user.description());
            cb.setTag(user);

            llTeacherPicker.addView(cb, 1);
        }
    }

    /**
     * Uses to init Teaching Program Topics.
     *
     * @param realizations all realizations for current class or virtual class
     */
    protected void setupTeachingProgramTopics(final List<Realization> realizations) {
        // The topic area becomes visible and the loading bar is hidden before the data check, so
        // both stay that way even when there are no topics.
        topicContent.setVisibility(View.VISIBLE);
        topicProgressBar.setVisibility(View.GONE);

        // Fetch data for Teaching Program Topics.
        List<TeachingProgramTopic> topics = null;

        if (details.isVirtualClass()) {
            VirtualClass vc = VirtualClass.getWithId(details.virtualClassId());

            if (vc != null)
                topics = vc.teachingProgramTopics();
        } else {
            Lesson lesson = Lesson.getWithId(details.lessonId());

            if (lesson != null)
                topics = lesson.teachingProgramTopics();
        }

        // Sanity check.
        if (topics == null || topics.size() <= 0 || tvSuggestedTopics == null) {
            Logger.d(TAG, "No Teaching Program Topics available!");
            return;
        }

        // Prepare on click listener.
        final List<TeachingProgramTopic> programTopics = topics;

        tvSuggestedTopics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is copied so the dialog gets an ArrayList with its own list object,
                // independent of later changes to the caller's list.
                ArrayList<Realization> localRealizations = new ArrayList<>(realizations);
                TeachingProgramTopic[] topics = new TeachingProgramTopic[programTopics.size()];
                // The selected topic is read from the label's tag at click time, so it reflects
                // whatever was stored there after setup.
                TeachingProgramTopic selectedTopic = (TeachingProgramTopic) tvSuggestedTopics.getTag();
                TeachingProgramTopicsDialogFragment dialog = (TeachingProgramTopicsDialogFragment) TeachingProgramTopicsDialogFragment.newInstance(localRealizations, programTopics.toArray(topics), selectedTopic);
                dialog.show(getFragmentManager(), TeachingProgramTopicsDialogFragment.TAG);
            }
        });
    }

    /**
     * Uses to init Previous Topics ( 5 last topics ).
     *
     * @param realizations all realizations for current class or virtual class
     */
    protected void setupPreviousTopics(final List<Realization> realizations) {
        // Old entries are cleared first so repeated calls replace the list instead of appending to
        // it.
        if (llPreviousTopics.getChildCount() > 0) {
            llPreviousTopics.removeAllViews();
        }

        // Sanity check.
        if (realizations == null) {
            return;
        }

        // Sort and clip local realizations list.
        Collections.sort(realizations, new Comparator<Realization>() {
            @Override
            public int compare(Realization lhs, Realization rhs) {
                return -lhs.date.compareTo(rhs.date);
            }
        });

        // Add 5 topics.
        int number = 0;

        for (Realization realization : realizations) {
            TextView tv = new TextView(this);
            tv.setText(realization.getRealTopic());
            llPreviousTopics.addView(tv);
            number++;

            if (number >= MAX_TOPICS_COUNT) {
                break;
            }
        }
    }

    /**
     * Collects the checked picker boxes from index 1 up to, but not including, the last child,
     * then adds the teacher chosen in the spinner when one is chosen.
     */
    protected List<User> getSelectedSupportTeachers() {
        List<User> list = new ArrayList<>();

        int count = llTeacherPicker.getChildCount() - 1;        //ignore last view (add new item)

        for (int i = 1; i < count; i++) {
            CheckBox cb = (CheckBox) llTeacherPicker.getChildAt(i);
            if (cb.isChecked()) {
                User t = (User) cb.getTag();
                if (t != null) {
                    list.add(t);
                }
            }
        }

        TeacherWrapper teacherWrapper = (TeacherWrapper) spinTeacher.getSelectedItem();
        if (teacherWrapper != null && teacherWrapper.getTeacher() != null) {
            list.add(teacherWrapper.getTeacher());
        }

        return list;
    }

    protected List<User> getSupportTeachers() {
        return details.supportTeachers();
    }

    /**
     * Each mode setter changes currentMode and reapplies the UI, which only has an effect for
     * block lessons.
     */
    protected void setAddMode() {
        currentMode = Mode.ADD;
        updateUiAccordingToCurrentMode();
    }

    protected void setPreviewMode() {
        currentMode = Mode.PREVIEW;
        updateUiAccordingToCurrentMode();
    }

    protected void setEditMode() {
        currentMode = Mode.EDIT;
        updateUiAccordingToCurrentMode();
    }


    /**
     * Block lessons only. Preview and edit fill the topic fields and subject areas from
     * realization, so it must be non-null in those modes. Preview disables every view on the first
     * screen and the topic adapter, and each mode sets the button labels and the header.
     */
    protected void updateUiAccordingToCurrentMode() {
        if (!isBlockLesson) {
            return;
        }

        boolean isEnable = currentMode != Mode.PREVIEW;
        int visibility = currentMode == Mode.PREVIEW ? View.GONE : View.VISIBLE;
        String title = getString(R.string.pick_lesson_params_title);

        if(currentMode == Mode.PREVIEW) {
            title = getString(R.string.realization_title);
            etSuggestedTopic.setText(realization.topicOfTheDay);
            etContent.setText(realization.implementedContent);

            fillOutSubjectAreas();

            btnSkip.setText(R.string.btn_edit);
            btnCancel.setText(R.string.btn_close);
            btnStart.setVisibility(View.GONE);
            btnStartAndCheckAttendances.setVisibility(View.GONE);
            btnSkipInEditMode.setVisibility(View.VISIBLE);

            if (isInPortraitMode)
                llButtonsBottomPortrait.setWeightSum(4);
        } else if(currentMode == Mode.EDIT) {
            title = getString(R.string.edit_realization);
            etSuggestedTopic.setText(realization.topicOfTheDay);
            etContent.setText(realization.implementedContent);

            fillOutSubjectAreas();

            btnSkip.setText(R.string.btn_save);
            btnCancel.setText(R.string.btn_cancel_txt);
            btnStart.setVisibility(View.GONE);
            btnStartAndCheckAttendances.setVisibility(View.GONE);
            btnSkipInEditMode.setVisibility(View.GONE);

            if (isInPortraitMode) {
                llButtonsBottomPortrait.setWeightSum(3);
                llButtonsPortrait.setVisibility(View.GONE);
            }
        } else {
            btnSkip.setText(R.string.btn_skip);
            btnCancel.setText(R.string.btn_cancel_txt);
        }

        tvHeaderTitle.setText(title);
        btnSuggestTopic.setVisibility(visibility);
        tvSuggestedTopics.setVisibility(visibility);

        disable(firstScree, isEnable);

        topicAdapter.setEnabled(isEnable);
        // Lesson numbers and date stay locked unless the rules below allow changes for the current
        // mode.
        spinLessonNoEnd.setEnabled(canChangeLessonNumberValue());
        spinLessonNoStart.setEnabled(canChangeLessonNumberValue());
        tvDate.setEnabled(canChangeDateValue());
    }

    /**
     * True in add mode, or in edit mode for non-block lessons; preview never allows it.
     */
    protected boolean canChangeDateValue() {
        if (currentMode == Mode.ADD) {
            // Date can be changed in add mode.

            return true;
        } else if (currentMode == Mode.EDIT && !isBlockLesson) {
            // Date can be changed in edit mode unless the realization is a block lesson.

            return true;
        }

        return false;
    }

    protected boolean canChangeLessonNumberValue() {
        if (currentMode == Mode.ADD) {
            // Range can be changed in add mode.

            return true;
        } else if (currentMode == Mode.EDIT && !isBlockLesson) {
            // Range can be changed in edit mode unless the realization is a block lesson.

            return true;
        }

        return false;
    }

    /**
     * Copies each saved area's content and minutes into the adapter's row with the same subjectId;
     * a realization with no saved areas leaves the rows unchanged.
     */
    protected void fillOutSubjectAreas() {
        if (realization != null && realization.implementedSubjectAreas != null && realization.implementedSubjectAreas.size() > 0) {
            for (Realization.SubjectAreas subjectArea : realization.implementedSubjectAreas) {
                topicAdapter.updateSubjectWithContentAndTime(subjectArea.subjectId, subjectArea.content, subjectArea.minutes);
            }
        }
    }

    /**
     * Depth first over the whole subtree, so nested fields are switched too, along with the
     * containers themselves.
     */
    private void disable(ViewGroup layout, boolean isEnable) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            child.setEnabled(isEnable);

            if (child instanceof ViewGroup) {
                disable((ViewGroup) child, isEnable);
            }
        }
    }

    protected static final boolean isntTrueThat(boolean value) {
        return !value;
    }

    /**
     * Passed through the intent by ordinal, so inserting or reordering constants changes how
     * stored extras are read.
     */
    public enum Mode {
        PREVIEW,
        ADD,
        EDIT
    }

    /**
     * End lesson adapter whose filter keeps the empty mark and only the numbers above a given
     * start lesson.
     */
    private static class FilteredHourSpinnerAdapter extends ArrayAdapter<String> {

        Filter filter;
        ArrayList<String> originalValues;

        public FilteredHourSpinnerAdapter(Context context, int resource, List<String> values) {
            super(context, resource, values);
            // A private copy is kept because publishResults clears and refills the adapter's own
            // list; filtering always starts again from the full range, not from the last result.
            originalValues = new ArrayList<>(values);
        }

        @Override
        public Filter getFilter() {
            if (filter == null) {
                filter = new CustomFilter();
            }
            return filter;
        }

        private class CustomFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // The constraint must be a lesson number as text. With "-" and 1 to 8 stored,
                // constraint "3" keeps "-", 4, 5, 6, 7 and 8.
                int filterValue = Integer.valueOf(constraint.toString());
                List<String> filteredValues = new ArrayList<>();

                for (String value : originalValues) {
                    if (EMPTY_LESSON_RANGE_MARK.equals(value)) {
                        filteredValues.add(value);
                    } else if (Integer.valueOf(value) > filterValue) {
                        filteredValues.add(value);
                    }
                }

                filterResults.count = filteredValues.size();
                filterResults.values = filteredValues;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The list is replaced wholesale on the UI thread, and this change of positions is
                // why the caller reselects the end lesson afterwards.
                clear();
                addAll((List<String>) results.values);
            }
        }
    }
}
