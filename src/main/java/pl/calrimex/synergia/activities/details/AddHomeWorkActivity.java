/*
 * Drives one screen that creates a homework assignment, shows a stored one read-only, or edits it.
 * A caller builds the intent with a prepareIntent overload, which puts the candidate students in a
 * static list. Then afterInject loads any stored assignment, picks the starting mode and may
 * replace that list. Next, afterViews moves the form into the student list's header in portrait
 * and runs refreshUiSetup, whose setup steps depend on their order. The add-new and save buttons
 * both run validateValues, which fills the date, text, topic, category and student fields that
 * commitValues then writes locally and to the REST service.
 */
package pl.calrimex.synergia.activities.details;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.activeandroid.query.From;
import com.activeandroid.query.Select;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.activities.base.BaseFragmentActivity;
import pl.calrimex.synergia.adapters.StudentsAdapter;
import pl.calrimex.synergia.backend.models.HomeWorkAssignment;
import pl.calrimex.synergia.backend.models.Lesson;
import pl.calrimex.synergia.backend.models.TimetableEntry;
import pl.calrimex.synergia.backend.models.User;
import pl.calrimex.synergia.backend.models.VirtualClass;
import pl.calrimex.synergia.backend.utils.DateUtils;
import pl.calrimex.synergia.dialogs.DatePickerFragment;
import pl.calrimex.synergia.dialogs.SimpleDialogFragment;
import pl.calrimex.synergia.logger.Logger;

@EActivity(R.layout.activity_add_homework)
public class AddHomeWorkActivity extends BaseFragmentActivity implements DatePickerDialog.OnDateSetListener {

    private static final String TAG = "AddHomeWorkActivity";

    /**
     * One formatter both shows dates and parses the start-date text back in
     * setDueDateForNextLesson; day 5 of month 3 is written as "05.03." followed by the four-digit
     * year.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.ENGLISH);

    /**
     * Positions in the deadline-option spinner, whose entries come from the
     * due_date_for_homework_options array; setSelection and the selection listener both use these
     * indices.
     */
    private static final int NEXT_LESSON_IDX = 0;
    private static final int AFTER_ONE_WEEk_IDX = 1;
    private static final int AFTER_TWO_WEEKS_IDX = 2;
    private static final int CHOOSE_DATE_IDX = 3;
    /**
     * The modes hold 1, 2 and 4 and are only ever compared with ==; currentMode holds exactly one
     * of them.
     */
    public static int MODE_CREATE = 1;
    public static int MODE_PREVIEW = MODE_CREATE << 1;
    public static int MODE_EDIT = MODE_PREVIEW << 1;
    /**
     * Number of consecutive days, counted from its start date, that nextLessonDate searches before
     * giving up and returning that start date.
     */
    private static final int MAXINUM_NUMBER_OF_DAYS_TO_CHECK = 30;

    @ViewById
    ListView lvStudents;
    @ViewById
    Spinner spinDeadline;
    @ViewById
    TextView tvHeaderTitle;
    @ViewById
    Button btnDelete;
    @ViewById
    Button btnEdit;
    @ViewById
    Button btnSave;
    @ViewById
    Button btnOk;
    @ViewById
    Button btnAddNew;
    /**
     * Filled by afterInject; null means a new assignment is being created, and commitValues picks
     * its branch from this and currentMode.
     */
    HomeWorkAssignment homeWorkAssignment;
    @ViewById
    TextView tvDate;
    @ViewById
    TextView tvDeadline;
    @ViewById
    EditText etAssignmentTopic;
    @ViewById
    EditText etAssignmentContent;
    @ViewById
    Spinner spinCategories;
    // optional View to ListView
    CheckedTextView ctvSelectAll = null;

    /**
     * Filled by validateValues and passed on to commitValues; dueDate is also written by the
     * deadline-option listener, setDueDateForNextLesson and setupDatePickers.
     */
    private Date date;
    private Date dueDate;
    private String topic;
    private String text;
    private long categoryId;

    StudentsAdapter studentsAdapter;

    /**
     * -1 means the extra was not given; afterInject overwrites it from a stored assignment, so
     * nextLessonDate queries that assignment's timetable.
     */
    @Extra
    long lessonId = -1;
    @Extra
    long virtualClassId = -1;
    @Extra
    long homeWorkId = -1;
    /**
     * When non-null, the deadline field shows this date and the deadline spinner starts on "choose
     * date".
     */
    @Extra
    Date deadlineDate;

    /**
     * Set by prepareIntent before launch instead of being sent in the intent; afterInject may
     * replace it, and setupStudentList sorts it in place.
     */
    static ArrayList<User.Display> students;
    private static final String LESSON_ID_EXTRA = "lesson_id_extra";
    private static final String VIRTUAL_CLASS_ID_EXTRA = "virtual_class_id_extra";
    private static final String HOMEWORK_ID_EXTRA = "homework_id_extra";
    private static final String MODE_ID_EXTRA = "mode_id_extra";
    private static final String STUDENTS_EXTRA = "students_extra";
    private static final String DEADLINE_DATE_EXTRA = "deadline_date_extra";
    /**
     * Starts as create; afterInject switches to preview for a stored assignment, and the edit
     * button switches to edit.
     */
    int currentMode = MODE_CREATE;

    /**
     * Rebuilt from the checked rows on every validateValues call.
     */
    private List<User> selectedUsers;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the homework module off, the screen closes right after creation.
        if (!HomeWorkAssignment.isModuleEnabled()) {
            finish();
        }
    }

    public static Intent prepareIntent(Context context, ArrayList<User.Display> students, long lessonId, long virtualClassId, Date deadlineDate) {
        // Only the list reference is stored; the activity reads it back from this static field
        // when it builds its student list.
        AddHomeWorkActivity.students = (students);
        return AddHomeWorkActivity_.intent(context)
                .lessonId(lessonId)
                .virtualClassId(virtualClassId)
                .deadlineDate(deadlineDate)
                .get();
    }

    /**
     * No preset deadline, so deadlineDate stays null and create mode starts on the next-lesson
     * option.
     */
    public static Intent prepareIntent(Context context, ArrayList<User.Display> students, long lessonId, long virtualClassId) {
        AddHomeWorkActivity.students = (students);
        return new AddHomeWorkActivity_.IntentBuilder_(context)
                .lessonId(lessonId)
                .virtualClassId(virtualClassId)
                .get();
    }

    /**
     * For a stored assignment the student list is rebuilt in afterInject, so the static list is
     * not set here.
     */
    public static Intent prepareIntent(Context context, long homeWorkId) {
        return new AddHomeWorkActivity_.IntentBuilder_(context)
                .homeWorkId(homeWorkId)
                .get();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // The picker carries the id of the text view that opened it (the click listener passes
        // v.getId()), so this picks which field to update.
        int viewId = (int) view.getTag(R.id.date_picker_target_id);
        TextView viewToUpdate = null;
        switch (viewId) {
            case R.id.tv_date:
                viewToUpdate = tvDate;
                break;
            case R.id.tv_deadline:
                viewToUpdate = tvDeadline;
                break;
        }

        if (viewToUpdate != null) {
            // DatePicker months are zero-based like GregorianCalendar's, so they pass straight
            // through; the result is midnight local time.
            Calendar calendar = new GregorianCalendar(year, monthOfYear, dayOfMonth);
            Date date = new Date(calendar.getTimeInMillis());
            // The tag holds the Date that validateValues reads; the text is only for display.
            viewToUpdate.setTag(date);
            viewToUpdate.setText(sdf.format(date));
        }

        // While "next lesson" is chosen, picking a new start date moves the deadline to the first
        // lesson after it.
        if (spinDeadline.getSelectedItemPosition() == NEXT_LESSON_IDX) {
            setDueDateForNextLesson();
        }
    }

    private boolean isEditingAllowed() {
        // Preview is the only read-only mode.
        return (currentMode == MODE_EDIT) || (currentMode == MODE_CREATE);
    }

    private void setEditMode() {
        // Runs last in refreshUiSetup, so these enabled and clickable states take precedence over
        // earlier setup steps.
        final boolean viewEnabled = isEditingAllowed();
        etAssignmentContent.setEnabled(viewEnabled);
        etAssignmentTopic.setEnabled(viewEnabled);
        tvDate.setClickable(viewEnabled);
        tvDeadline.setClickable(viewEnabled);
        spinCategories.setEnabled(viewEnabled);
        if (ctvSelectAll != null) {
            ctvSelectAll.setEnabled(viewEnabled);
            ctvSelectAll.setVisibility(viewEnabled ? View.VISIBLE : View.GONE);
        }
    }

    private void setupCategoriesSpinner() {
        // validateValues treats a selected category with id -1 as "no category chosen".
        List<HomeWorkAssignment.Category> categories = HomeWorkAssignment.Category.getAllWithFakeForTeacher
                (User.getLoggedUser().id);
        ArrayAdapter<HomeWorkAssignment.Category> spinAdapter = new ArrayAdapter<>(this, android
                .R.layout.simple_spinner_item, categories);
        spinAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinCategories.setAdapter(spinAdapter);
        if (homeWorkAssignment != null && homeWorkAssignment.getCategory() != null) {
            // Binary search by id, so this relies on the category list being in ascending id
            // order; the comparator orders by the difference of ids cast to int.
            int index = Collections.binarySearch(categories, homeWorkAssignment.getCategory(), new
                    Comparator<HomeWorkAssignment.Category>() {
                        @Override
                        public int compare(HomeWorkAssignment.Category lhs, HomeWorkAssignment.Category
                                rhs) {
                            return (int) (lhs.id - rhs.id);
                        }
                    });
            spinCategories.setSelection(index);
        }
    }

    private void setupDatePickers() {
        // Start date defaults to now; a stored assignment supplies both its start and due dates.
        Date date = new Date(Calendar.getInstance().getTimeInMillis());
        if (homeWorkAssignment != null) {
            date = homeWorkAssignment.getDate();
            dueDate = homeWorkAssignment.getDueDate();
        }

        tvDate.setText(sdf.format(date));
        tvDate.setTag(date);

        // A preset deadline wins; otherwise dueDate is shown, which in create mode
        // setupDueDeadlineOption has already computed, as it runs earlier in refreshUiSetup.
        if (deadlineDate != null) {
            tvDeadline.setText(sdf.format(deadlineDate));
            tvDeadline.setTag(deadlineDate);
        } else {
            tvDeadline.setText(sdf.format(dueDate));
            tvDeadline.setTag(dueDate);
        }

        // Opens the picker at the field's current tagged date and passes the field's view id,
        // which onDateSet reads back to know which field to update.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    DatePickerFragment.newInstance(((Date) v.getTag()).getTime(), v.getId())
                            .show
                                    (getSupportFragmentManager(), DatePickerFragment.TAG);
                } catch (ClassCastException e) {
                    Log.e(TAG, "Error in OnClickListener cast", e);
                }
            }
        };
        tvDate.setOnClickListener(listener);
        tvDeadline.setOnClickListener(listener);

        // Edit mode re-enables the deadline field even though the spinner is locked on "choose
        // date"; preview disables it; create leaves it to the spinner listener.
        if (currentMode == MODE_EDIT) {
            tvDeadline.setEnabled(true);
        }
        if (currentMode == MODE_PREVIEW) {
            tvDeadline.setEnabled(false);
        }
    }

    private void setupDueDeadlineOption() {
        Logger.d(TAG, "Setting up due deadline option spinner with all options available");

        String[] deadlines = getResources().getStringArray(R.array.due_date_for_homework_options);
        ArrayAdapter<String> spinAdapter = new ArrayAdapter<>(this, android.R.layout
                .simple_spinner_item, deadlines);

        spinAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinDeadline.setAdapter(spinAdapter);

        // Only create mode lets the option change, and it defaults to "next lesson" unless a
        // deadline extra is given. Otherwise "choose date" keeps the given or stored due date.
        spinDeadline.setSelection(currentMode == MODE_CREATE && deadlineDate == null ? NEXT_LESSON_IDX : CHOOSE_DATE_IDX);
        // The option can only be changed while creating.
        spinDeadline.setEnabled(currentMode == MODE_CREATE);

        spinDeadline.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // "Next lesson" searches from the day after the shown start date; the week options
                // count 7 or 14 days from today with the time cleared, so for example today gives
                // midnight seven days later; "choose date" keeps dueDate as it is.
                switch (position) {
                    case NEXT_LESSON_IDX:
                        setDueDateForNextLesson();
                        break;
                    case AFTER_ONE_WEEk_IDX:
                        dueDate = DateUtils.clearTime(DateUtils.offsetDayFromDay(7, DateUtils.localTime()));
                        break;
                    case AFTER_TWO_WEEKS_IDX:
                        dueDate = DateUtils.clearTime(DateUtils.offsetDayFromDay(14, DateUtils.localTime()));
                        break;
                }

                // Only "choose date" lets the user tap the deadline; other options write the
                // computed date to both text and tag so validateValues sees it.
                tvDeadline.setEnabled(position == CHOOSE_DATE_IDX);
                if (position != CHOOSE_DATE_IDX) {
                    tvDeadline.setText(sdf.format(dueDate));
                    tvDeadline.setTag(dueDate);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Seeds the create-mode deadline with the first lesson from tomorrow, counted from today
        // rather than from the start-date field, so setupDatePickers has a date to show.
        if (currentMode == MODE_CREATE) {
            dueDate = nextLessonDate(DateUtils.offsetDayFromDay(1, DateUtils.localTime()));
        }
    }

    private void setDueDateForNextLesson() {
        // Reads the start date back from the shown text and searches from the next day; if the
        // text cannot be parsed, the search starts from tomorrow.
        try {
            dueDate = nextLessonDate(DateUtils.offsetDayFromDay(1, sdf.parse(tvDate.getText()
                    .toString())));
        } catch (ParseException e) {
            dueDate = nextLessonDate(DateUtils.offsetDayFromDay(1, DateUtils.localTime()));
        }

        tvDeadline.setText(sdf.format(dueDate));
        tvDeadline.setTag(dueDate);
    }

    private Date nextLessonDate(Date today) {
        Lesson lesson = Lesson.getWithId(lessonId);

        // With a known virtual class, its timetable is used; otherwise entries are looked up by
        // lesson id.
        boolean noVirtualClass = VirtualClass.getWithId(virtualClassId) == null;
        From fromWhere = new Select().from(TimetableEntry.class);
        fromWhere = noVirtualClass ? fromWhere.where("LessonId = ?", lessonId) : fromWhere
                .where("VirtualClassId = ?", virtualClassId);

        final List<TimetableEntry> timetable = fromWhere.execute();
        // Search starts at midnight of the given day in the default time zone.
        final org.joda.time.DateTime nextPossibleLessonDate = new DateTime(today).withTimeAtStartOfDay();
        // Returns the first day within 30 whose weekday matches an entry; Joda counts Monday as 1,
        // so an entry with dayOfTheWeek 2 matches weekday 3. Starting on a Monday, Monday (1) and
        // Tuesday (2) fail and Wednesday is returned.
        for (int i = 0; i < MAXINUM_NUMBER_OF_DAYS_TO_CHECK; i++) {
            final org.joda.time.DateTime nextTriedDate = new DateTime(nextPossibleLessonDate).plusDays(i);
            final Date nextDateToCheck = nextTriedDate.toDate();
            final int dayOfWeek = nextTriedDate.getDayOfWeek();

            for (TimetableEntry entry : timetable) {
                if (entry.dayOfTheWeek + 1 == dayOfWeek) {
                    // The day must lie within the entry's date range, inclusive at both ends.
                    if (!entry.dateTo.before(nextDateToCheck) && !entry.dateFrom.after
                            (nextDateToCheck)) {
                        return nextDateToCheck;
                    }
                }
            }
        }
        // With no matching lesson in 30 days, the start day itself is used, time cleared.
        return DateUtils.clearTime(today);
    }

    private void setupStudentList() {
        final boolean editMode = isEditingAllowed();
        final ArrayList<User.Display> students = AddHomeWorkActivity.students;
        // The adapter is built only once; later calls, such as after switching to edit, reuse it
        // with its checked state and only update whether it is enabled.
        if (studentsAdapter == null) {
            Collections.sort(students, new Comparator<User.Display>() {
                @Override
                public int compare(User.Display s1, User.Display s2) {
                    // Rows are ordered by ascending register number.
                    return (s1.getRegisterNumber() - s2.getRegisterNumber());
                }
            });

            studentsAdapter = new StudentsAdapter(this, students);
            if (homeWorkAssignment != null) {
                studentsAdapter.setEnabled(true);
                homeWorkAssignment.getStudents();
                final List<User> students2 = homeWorkAssignment.getStudents();
                // For a stored assignment, each row whose user id matches one of the assignment's
                // students starts out checked.
                for (User user : students2) {
                    for (int i = 0; i < studentsAdapter.getCount(); i++) {
                        if (user.id == studentsAdapter.getItem(i).getUser().id) {
                            studentsAdapter.setItemChecked(i, true);
                            break;
                        }
                    }
                }
            }
        }
        final StudentsAdapter adapter = studentsAdapter;
        adapter.setEnabled(editMode);


        // The select-all row is added only once, because each addHeaderView call adds another
        // header. In portrait it follows the form panel added in afterViews.
        if (ctvSelectAll == null) {
            ctvSelectAll = (CheckedTextView) getLayoutInflater().inflate(R.layout
                    .user_list_item, lvStudents, false);
            ctvSelectAll.setText(R.string.select_all_students);
            ctvSelectAll.setBackgroundColor(getResources().getColor(R.color.grey_50));

            lvStudents.addHeaderView(ctvSelectAll);
        }
        if (editMode) {
            ctvSelectAll.setVisibility(View.VISIBLE);
        } else {
            ctvSelectAll.setVisibility(View.GONE);
        }

        lvStudents.setAdapter(adapter);
        // The listener is registered again on each setup, so editMode reflects the mode at the
        // last refresh.
        lvStudents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                if (!editMode) {
                    return;
                }

                // The select-all row toggles itself and then checks or clears every student.
                if (view == ctvSelectAll) {
                    ctvSelectAll.setChecked(!ctvSelectAll.isChecked());
                    if (ctvSelectAll.isChecked()) {
                        adapter.selectAll();
                    } else {
                        adapter.clearSelectAll();
                    }
                } else {
                    // List positions count header rows. In portrait there are two headers, so
                    // position 5 is adapter item 3; otherwise there is one.
                    final int trueClickedPosition = position - lvStudents.getHeaderViewsCount();
                    adapter.setItemChecked(trueClickedPosition, !adapter
                            .isItemChecked(trueClickedPosition));
                    // The select-all row is checked only when every student row is checked; the
                    // scan stops at the first unchecked one.
                    boolean allSelected = true;
                    for (int i = 0; i < adapter.getCount(); i++) {
                        if (!adapter.isItemChecked(i)) {
                            allSelected = false;
                            break;
                        }
                    }

                    ctvSelectAll.setChecked(allSelected);
                }
            }
        });
    }

    @AfterInject
    void afterInject() {

        // Runs before views are bound; a stored assignment opens in preview mode, and no stored
        // assignment means create mode.
        homeWorkAssignment = HomeWorkAssignment.getWithInternalId(homeWorkId);
        // set correct mode
        if (homeWorkAssignment == null) {
            currentMode = MODE_CREATE;
        } else {
            currentMode = MODE_PREVIEW;
        }

        if (homeWorkAssignment != null) { //changes students into homework students instead of possible students
            // For a stored assignment the candidates become the lesson's class students, or the
            // virtual class's students, or else only the assigned students. The ids are copied
            // back so nextLessonDate reads the right timetable.
            if (homeWorkAssignment.getLessonId() > 0) {
                students = new ArrayList(User.Display.displayListFromUsers(
                        homeWorkAssignment.getLesson().clazz().getAllStudents()));
                lessonId = homeWorkAssignment.getLessonId();
            } else if (homeWorkAssignment.getVirtualClassId() > 0) {
                students = new ArrayList(User.Display.displayListFromUsers(
                        homeWorkAssignment.getVirtualClass()
                        .getAllStudents()));
                virtualClassId = homeWorkAssignment.getVirtualClassId();
            } else {
                students = new ArrayList(User.Display.displayListFromUsers(
                        homeWorkAssignment.getStudents()));
            }
        }
    }

    @AfterViews
    void afterViews() {
        // In portrait the form fields are inflated into a panel that becomes a non-selectable
        // header of the student list, so form and list scroll together. The bound view fields are
        // replaced with the panel's views, so later setup works on the panel.
        if (getApplicationContext().getResources().getConfiguration().orientation == Configuration
                .ORIENTATION_PORTRAIT) {

            final View addHW_panel = getLayoutInflater().inflate(R.layout
                    .add_homework_layout, lvStudents, false);
            tvDate = (TextView) addHW_panel.findViewById(R.id.tv_date);
            tvDeadline = (TextView) addHW_panel.findViewById(R.id.tv_deadline);
            etAssignmentTopic = (EditText) addHW_panel.findViewById(R.id.et_assignment_topic);
            etAssignmentContent = (EditText) addHW_panel.findViewById(R.id.et_assignment_content);
            lvStudents.addHeaderView(addHW_panel, null, false);

            spinCategories = (Spinner) addHW_panel.findViewById(R.id.spin_categories);
            spinDeadline = (Spinner) addHW_panel.findViewById(R.id.spin_deadline_type);
        }
        refreshUiSetup();
    }

    private void refreshUiSetup() {
        // setup ui
        setupButtons();
        setupTitleAndTopic();
        setupStudentList();
        setupDueDeadlineOption();
        setupDatePickers();
        setupCategoriesSpinner();
        setEditMode();
    }

    private void setupTitleAndTopic() {
        // In create mode the topic and content fields stay empty.
        if (homeWorkAssignment == null) {
            return; //creating new
        }
        etAssignmentTopic.setText(homeWorkAssignment.getTopic());
        etAssignmentContent.setText(homeWorkAssignment.getText());
    }

    private void resetButtons() {
        // Resets the buttons to the create state. The add-new button's visibility is not restored,
        // so once preview hides it, it stays hidden in edit mode.
        btnOk.setText(R.string.btn_cancel_txt);
        btnAddNew.setText(R.string.btn_add_new_homework);
        btnDelete.setVisibility(View.GONE);
        btnEdit.setVisibility(View.GONE);
        btnSave.setVisibility(View.GONE);

        tvHeaderTitle.setText(R.string.add_homework_title);
    }

    private void setupButtons() {
        resetButtons();
        // Preview offers edit and delete with OK; edit offers save with cancel; create keeps the
        // reset state with add-new.
        if (currentMode == MODE_PREVIEW) {
            btnEdit.setVisibility(View.VISIBLE);
            btnAddNew.setVisibility(View.GONE);

            tvHeaderTitle.setText(R.string.homework_title);

            btnDelete.setVisibility(View.VISIBLE);
            btnOk.setText(R.string.btn_ok_txt);
        } else if (currentMode == MODE_EDIT) {
            btnSave.setVisibility(View.VISIBLE);
            btnOk.setText(R.string.btn_cancel_txt);

            tvHeaderTitle.setText(R.string.edit_homework_title);
        }
    }

    @Click(R.id.btn_add_new)
    void onAddNewHomeworkClicked() {
        // A commit happens only when every check passes; in create mode commitValues builds a new
        // assignment.
        if (validateValues()) {
            commitValues(selectedUsers, date, dueDate, topic, text, lessonId, virtualClassId,
                    categoryId);
        }
    }

    /**
     * Validates values entered by user and stores them for committing.
     *
     * @return true if all values are valid
     */
    private boolean validateValues() {
        // Collects the checked students first and returns early if none are checked. The date,
        // text, topic and category checks all run, so every error shows at once.
        boolean isOK = true;

        // get all selected users
        selectedUsers = new ArrayList<>();
        final SparseBooleanArray checked = studentsAdapter.getCheckedItemPositions();
        final int checkedItemCount = checked.size();
        if (checkedItemCount <= 0) {
            Toast.makeText(this, R.string.toast_select_students_for_homework_to_continue, Toast
                    .LENGTH_SHORT).show();
            return false;
        }
        for (int i = 0; i < checkedItemCount; i++) {
            // The checked-position array can hold false entries, so only positions whose value is
            // true become selected users.
            if (checked.valueAt(i)) {
                User.Display display = studentsAdapter.getItem(checked.keyAt(i));
                selectedUsers.add(display.getUser());
            }
        }
        // The dates come from the field tags, set by setupDatePickers, onDateSet and the
        // deadline-option listener.
        Date date = (Date) tvDate.getTag();
        Date dueDate = (Date) tvDeadline.getTag();

        this.date = date;
        this.dueDate = dueDate;


        ForegroundColorSpan colorSpan = null;
        int color = -1;
        // The grey_50 colour is used for the error message text, read through ContextCompat on M
        // and newer.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            color = (ContextCompat.getColor((this.getApplicationContext()), R.color.grey_50));
        } else {
            color = (getResources().getColor(R.color.grey_50));
        }
        colorSpan = new ForegroundColorSpan(color);

        String errorMessage = getString(R.string.enter_assignment_content);
        SpannableStringBuilder message = new SpannableStringBuilder(errorMessage);
        message.setSpan(colorSpan, 0, errorMessage.length(), 0);
        if (etAssignmentContent.getText().toString().length() == 0) {
            etAssignmentContent.setError(message);
            isOK = false;
        } else {
            etAssignmentContent.setError(null);
            text = etAssignmentContent.getText().toString();
        }
        errorMessage = getString(R.string.enter_assingment_topic);
        message = new SpannableStringBuilder(errorMessage);
        message.setSpan(new ForegroundColorSpan(color), 0, errorMessage.length(), 0);
        if (etAssignmentTopic.getText().toString().length() == 0) {
            etAssignmentTopic.setError(message);
            isOK = false;
        } else {
            etAssignmentTopic.setError(null);
            topic = etAssignmentTopic.getText().toString();
        }


        // A deadline before the start date is an error; the same day passes, because before is
        // strict.
        if (dueDate.before(date)) {
            showErrorDialog(getString(R.string.d_error_date_title),
                    getString(R.string.d_error_date_msg), getString(R.string.d_btn_ok));
            isOK = false;
        }

        // is current date before or equal..
        Date currentDate = DateUtils.clearTime(DateUtils.localTime());
        // A deadline before today is always rejected; a start date before today is rejected only
        // in create mode, so a stored assignment with a past start can still be saved.
        if (dueDate.before(currentDate) ||
                (date.before(currentDate) && currentMode == MODE_CREATE)) {

            showErrorDialog(getString(R.string.d_error_date_title),
                    getString(R.string.d_error_date_to_now_msg),
                    getString(R.string.d_btn_ok));
            isOK = false;
        }

        HomeWorkAssignment.Category item = (HomeWorkAssignment.Category) spinCategories
                .getSelectedItem();
        // The id is kept even when it is -1; setError on the selected row marks the spinner, and
        // the toast explains why.
        categoryId = item.id;
        if (categoryId == -1) {
            TextView errorText = (TextView) spinCategories.getSelectedView();
            errorText.setError("");
            Toast.makeText(this, R.string.toast_select_category_for_homework_to_continue, Toast
                    .LENGTH_SHORT).show();
            isOK = false;
        }
        return isOK;
    }

    private void showErrorDialog(String title, String msg, String btnTxt) {
        SimpleDialogFragment.showDialog(getSupportFragmentManager(), title, msg, btnTxt);
    }

    private void commitValues(List<User> selectedUsers, Date date, Date dueDate, String topic,
                              String text, long lessonId, long virtualClassId, long categoryId) {
        // Edit mode updates the stored assignment, saves it locally, then sends it to the REST
        // service. Create mode builds a new one through the static factory. Either way the caller
        // gets RESULT_OK.
        if (currentMode == MODE_EDIT && homeWorkAssignment != null) {
            homeWorkAssignment.setDate(date);
            homeWorkAssignment.setDueDate(dueDate);
            homeWorkAssignment.setText(text);
            homeWorkAssignment.setTopic(topic);
            homeWorkAssignment.setCategoryId(categoryId);
            homeWorkAssignment.setStudents(selectedUsers);
            homeWorkAssignment.save();
            homeWorkAssignment.saveToRestService();
        } else if (currentMode == MODE_CREATE && homeWorkAssignment == null) {
            HomeWorkAssignment.newHomeWorkAssignment(selectedUsers, date, dueDate, topic, text,
                    lessonId, virtualClassId, categoryId);
        }

        setResult(RESULT_OK);
        finish();
    }

    @Click(R.id.btn_ok)
    void onOkClicked() {
        // Closes without setting a result, both as cancel and as OK in preview.
        finish();
    }

    @Click(R.id.btn_edit)
    protected void switchToEditingModeWithCurrentHomework() {
        // Rebuilds the whole UI in edit mode; the student adapter and header rows are reused, so
        // checked students stay checked.
        currentMode = MODE_EDIT;
        refreshUiSetup();
    }

    /**
     * Deletes current Homework
     */
    @Click(R.id.btn_delete)
    protected void deleteCurrentHomework() {
        // Without a stored assignment nothing is deleted; the log line records the requested id.
        if (homeWorkAssignment == null) {
            Logger.d(TAG,
                    "Trying to delete HomeWorkAssignment while activity do not contain any instance of it! Supposed HomeWorkAssignemtnId = %d",
                    homeWorkId);
            return;
        }
        // The deletion goes only through the REST service, and the caller gets RESULT_OK.
        homeWorkAssignment.deleteFromRestService();
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Saves all visible changes on the Homework
     */
    @Click(R.id.btn_save)
    protected void saveChangesToCurrentHomework() {
        // Saving needs a stored assignment; without one the request is only logged.
        if (homeWorkAssignment == null) {
            Logger.d(TAG,
                    "Trying to modify HomeWorkAssignment while activity do not contain any instance of it! Supposed HomeWorkAssignemtnId = %d",
                    homeWorkId);
            return;
        }

        // Same validation and commit as adding; commitValues takes its edit branch because this
        // button is shown only in edit mode.
        if (validateValues()) {
            commitValues(selectedUsers, date, dueDate, topic, text, lessonId, virtualClassId,
                    categoryId);
        }
    }
}
