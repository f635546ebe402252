/*
 * Lets the user add a calendar event, stored as a HomeWork record, for a class on a chosen date.
 * The event is timed either by lesson number or by a from/to time span. setupUi loads the Unit for
 * unitId, then fills the date label, the three time spinners and the category spinner and attaches
 * their listeners. Choosing a lesson moves the "from" spinner to that lesson's start. That
 * selection filters the "to" adapter, and when filtering finishes the "to" selection is set to the
 * lesson end or to the previous "to" time. onBtnAddNewClicked validates the form, takes a snapshot
 * of it through CalendarEventDataFetcher, saves the record through Controllers.Homework and sets
 * RESULT_OK.
 */
package pl.calrimex.synergia.activities.details;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.activities.details.base.BaseDetailsActivity;
import pl.calrimex.synergia.adapters.FilteredTimeSpanAdapter;
import pl.calrimex.synergia.backend.controllers.Controllers;
import pl.calrimex.synergia.backend.models.HomeWork;
import pl.calrimex.synergia.backend.models.Unit;
import pl.calrimex.synergia.dialogs.DatePickerFragment;
import pl.calrimex.synergia.dialogs.SimpleDialogFragment;
import pl.calrimex.synergia.helpers.SpinnerTimeGenerator;
import pl.calrimex.synergia.view.CustomSpinner;

public class AddCalendarEventActivity extends BaseDetailsActivity implements DatePickerDialog.OnDateSetListener {

    /**
     * Intent extra keys; AddCalendarEventActivity_ declares the same strings publicly and reads
     * the extras under them, so any change must be made in both places.
     */
    private static final String UNIT_ID_EXTRA = "unit-id-extra";
    private static final String CLASS_ID_EXTRA = "aClass-id-extra";
    private static final String VIRTUAL_CLASS_ID_EXTRA = "virtual-class-id-extra";
    private static final String INIT_LESSON_NO_EXTRA = "init-lesson-no-extra";
    private static final String INIT_DATE_EXTRA = "init-date-extra";

    protected TextView tvDate;
    protected CustomSpinner spinLessonNo;
    protected CustomSpinner spinTimeSpanFrom;
    protected CustomSpinner spinTimeSpanTo;
    protected RadioButton rbLessonNo;
    protected RadioButton rbTimeSpan;
    protected Spinner spinCategories;
    protected EditText etDescription;
    Unit unit;

    /**
     * prevTime is the last item selected in the "to" spinner, with 0 meaning nothing chosen yet.
     * prevLessonNo is the last lesson the lesson listener acted on, so selecting the same lesson
     * again does not move the "from" spinner.
     */
    protected int prevTime = 0;
    protected int prevLessonNo = 0;

    protected ArrayAdapter<HomeWork.Category> categoriesAdapter;

    /**
     * The -1 and null defaults stay in place when the launching intent omits an extra.
     * initLessonNo below 0 means no preselected lesson, and a null initDate leaves the date empty.
     */
    protected long unitId = -1;
    protected long classId = -1;
    protected long virtualClassId = -1;
    protected int initLessonNo = -1;
    protected Date initDate;


    /**
     * Returns the subclass that binds the views and the extras; that class, not this one, is the
     * activity to start.
     */
    public static Class getAnnotatedClass() {
        return AddCalendarEventActivity_.class;
    }

    /**
     * Builds a launch intent without an initial lesson or date, so initLessonNo stays -1 and
     * initDate stays null in the started activity.
     */
    public static Intent prepareIntent(Context context, long unitId, long classId, long virtualClassId) {
        return AddCalendarEventActivity_.intent(context).unitId(unitId).classId(classId).virtualClassId(virtualClassId).get();
    }

    /**
     * initLessonNo is later passed to spinLessonNo.setSelection, so it is a position in the lesson
     * spinner, not a lesson value.
     */
    public static Intent prepareIntent(Context context, long unitId, long classId, long virtualClassId, int initLessonNo, Date initDate) {
        return AddCalendarEventActivity_.intent(context).unitId(unitId).classId(classId).virtualClassId(virtualClassId)
                .initLessonNo(initLessonNo).initDate(initDate).get();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based in DatePicker, as GregorianCalendar expects, and the time part
        // is midnight of the picked day in the default time zone.
        GregorianCalendar gc = new GregorianCalendar(year, monthOfYear, dayOfMonth);
        Date pickedTime = new Date(gc.getTimeInMillis());

        tvDate.setText(sdf.format(pickedTime));
        // The tag holds the picked Date that getDate, validateDatePicker and the data fetcher
        // read; the text is only for display.
        tvDate.setTag(pickedTime);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Regaining window focus is taken to mean a spinner dropdown has closed, so each spinner
        // that reports having been opened gets its closed event fired.
        super.onWindowFocusChanged(hasFocus);
        if (spinLessonNo.hasBeenOpened() && hasFocus)
            spinLessonNo.performClosedEvent();
        if (spinTimeSpanFrom.hasBeenOpened() && hasFocus)
            spinTimeSpanFrom.performClosedEvent();
        if (spinTimeSpanTo.hasBeenOpened() && hasFocus)
            spinTimeSpanTo.performClosedEvent();
    }

    protected void setupEditText() {
        etDescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any error set by validateDescription is cleared as soon as the user edits the
                // text.
                etDescription.setError(null);
            }
        });
    }

    private void setTimeSpanToForLesson() {
        // Runs in lesson mode after the "to" adapter has been filtered. It selects the "to" item
        // equal to the lesson's end. If no remaining item matches, the current selection stays.
        Unit.LessonRange lr = unit.getLessonRangeForLessonNo((int)spinLessonNo.getSelectedItem());

        for(int i = 0; i < spinTimeSpanTo.getCount(); i++) {
            if (spinTimeSpanTo.getItemAtPosition(i).equals(lr.to)) {
                spinTimeSpanTo.setSelection(i);
                break;
            }
        }
    }

    private void setRadioButtonSetterEvents() {
        // Opening a spinner checks the radio button for its mode, so the time mode follows
        // whichever spinner the user opened last.
        spinLessonNo.setSpinnerEventsListener(new CustomSpinner.SimpleSpinnerEventListener() {
            @Override
            public void onSpinnerOpened() {
                rbLessonNo.setChecked(true);
            }
        });
        CustomSpinner.SimpleSpinnerEventListener trTspanEventsListener = new CustomSpinner.SimpleSpinnerEventListener() {
            @Override
            public void onSpinnerOpened() {
                rbTimeSpan.setChecked(true);
            }
        };
        spinTimeSpanFrom.setSpinnerEventsListener(trTspanEventsListener);
        spinTimeSpanTo.setSpinnerEventsListener(trTspanEventsListener);
        // Each "to" selection is recorded in prevTime so that preserveTimeTo can restore it after
        // the "to" list is refiltered.
        spinTimeSpanTo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                prevTime = (int)parent.getItemAtPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Reselects prevTime among the items left after filtering; if it was filtered out, the
     * selection is left unchanged.
     */
    protected void preserveTimeTo() {
        int count = spinTimeSpanTo.getCount();
        for (int i = 0; i < count; i++) {
            if (spinTimeSpanTo.getItemAtPosition(i).equals(prevTime)) {
                spinTimeSpanTo.setSelection(i);
                break;
            }
        }
    }

    protected boolean isValid() {
        // The && chain stops at the first failure, so each tap reports one problem, with category
        // checked first and date last.
        return validateCategory() && validateDescription() && validateTimePicker() && validateDatePicker();
    }

    protected HomeWork.Category getCategory() {
        return (HomeWork.Category) spinCategories.getSelectedItem();
    }

    protected String getDescription() {
        return etDescription.getText().toString();
    }

    /**
     * The selected value is converted with FilteredTimeSpanAdapter.formatTime, and that string is
     * what gets stored in the HomeWork record.
     */
    protected String getFormattedTimeTo() {
        return FilteredTimeSpanAdapter.formatTime((int)spinTimeSpanTo.getSelectedItem());
    }

    protected String getFormattedTimeFrom() {
        return FilteredTimeSpanAdapter.formatTime((int)spinTimeSpanFrom.getSelectedItem());
    }

    protected int getSelectedLessonNo() {
        return (int)spinLessonNo.getSelectedItem();
    }

    protected Date getDate() {
        return (Date) tvDate.getTag();
    }

    protected boolean validateTimePicker() {
        // The only check is that one time mode is checked. The spinner values themselves are not
        // compared here.
        if (!rbLessonNo.isChecked() && !rbTimeSpan.isChecked()) {
            Toast.makeText(this, R.string.toast_pick_timespan, Toast.LENGTH_LONG).show();
            return false;
        }
        rbLessonNo.setError(null);
        return true;
    }

    protected boolean validateDatePicker() {
        Date date = (Date) tvDate.getTag();
        if (date == null) {
            tvDate.setError(getString(R.string.err_valid_pick_event_date));
            return false;
        }
        tvDate.setError(null);
        return true;
    }

    protected boolean validateDescription() {
        // Focus is cleared before the check and requested again on failure, so the error popup
        // appears anchored to the field.
        etDescription.clearFocus();
        if (etDescription.getText().toString().isEmpty()) {
            // From API 23 (M) onward the color comes from ContextCompat, and older versions use
            // Resources.getColor. The span colors the whole error message.
            int colorFailed = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M
                    ? ContextCompat.getColor(getApplicationContext(), R.color.grey_50) : getResources().getColor(R.color.grey_50);
            String errorString = getString(R.string.err_valid_empty_description);
            ForegroundColorSpan fgcspan = new ForegroundColorSpan(colorFailed);
            SpannableStringBuilder ssbuilder = new SpannableStringBuilder(errorString);
            ssbuilder.setSpan(fgcspan, 0, errorString.length(), 0);
            etDescription.setError(ssbuilder);
            etDescription.requestFocus();
            return false;
        }
        etDescription.setError(null);
        return true;
    }

    private boolean validateCategory() {
        // With no categories the spinner has nothing selected, and fetcher.getCategory().id would
        // have no category to read. A dialog is shown instead.
        if (spinCategories.getAdapter().isEmpty()) {
            showErrorDialog(getString(R.string.d_error_category_title),
                    getString(R.string.d_error_category_msg), getString(R.string.btn_ok_txt)
            );
            return false;
        }
        return true;
    }

    /**
     * @inheritDoc
     */
    @Override
    protected void onBtnAddNewClicked() {
        // On a validation failure nothing is saved and the result is left unset.
        if (!isValid())
            return;

        CalendarEventDataFetcher fetcher = new CalendarEventDataFetcher().invoke();

        // In lesson mode timeFrom and timeTo are null; in time-span mode lessonNo is -1, as set by
        // CalendarEventDataFetcher.invoke.
        HomeWork hwObj = HomeWork.newHomeWork(
                fetcher.getDate(), fetcher.getLessonNo(), fetcher.getContent(), fetcher.getCategory().id,
                fetcher.getTimeFrom(), fetcher.getTimeTo(), classId, virtualClassId
        );

        Controllers.Homework.addNew(hwObj);

        setResult(RESULT_OK);

        // The base class handling runs only after the record is saved and RESULT_OK is set.
        super.onBtnAddNewClicked();
    }

    void setupUi() {
        // The unit must be loaded before setupSpinners, because SpinnerTimeGenerator and the
        // lesson listeners read it.
        unit = Unit.getUnitWithId(unitId);

        setupDate();
        setupSpinners();
        setupEditText();
    }

    void onDateClicked() {
        // The picker opens on the already chosen date or, if none is chosen, on the current time.
        Date currentDate = getDate();
        if (currentDate == null)
            currentDate = new Date(System.currentTimeMillis());
        DatePickerFragment.newInstance(currentDate.getTime())
                .show(getSupportFragmentManager(), DatePickerFragment.TAG);
    }

    private void setOnLessonSelectedListener() {
        spinLessonNo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                int chosenLesson = (int)parent.getItemAtPosition(position);

                // A repeated selection of the same lesson returns early, so the "from" spinner and
                // the filtering chain are not reset.
                if (chosenLesson == prevLessonNo)
                    return;

                prevLessonNo = chosenLesson;

                Unit.LessonRange lr = unit.getLessonRangeForLessonNo(chosenLesson);

                // Selecting the lesson's start in "from" fires the handleSpinnerFiltering
                // listener. That listener filters "to" and, in lesson mode, then selects the
                // lesson's end. For example, picking a lesson whose range is from 480 to 525 sets
                // "from" to 480, and after filtering "to" is set to 525.
                for(int i = 0; i < spinTimeSpanFrom.getCount(); i++) {
                    if (spinTimeSpanFrom.getItemAtPosition(i).equals(lr.from)) {
                        spinTimeSpanFrom.setSelection(i);
                        break;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void setupDate() {
        // A null tag makes validateDatePicker fail until a date is picked.
        if (initDate == null) {
            tvDate.setText("");
            tvDate.setTag(null);
        } else {
            tvDate.setText(sdf.format(initDate));
            tvDate.setTag(initDate);
        }
    }

    private void setupSpinners() {
        setupTimeSpinners();
        List<HomeWork.Category> categories = HomeWork.Category.getAll();
        categoriesAdapter = new ArrayAdapter<HomeWork.Category>(
                this, android.R.layout.simple_spinner_item,
                categories
        );
        categoriesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinCategories.setAdapter(categoriesAdapter);


        // Listeners are attached after all adapters are set.
        setRadioButtonSetterEvents();
        setOnLessonSelectedListener();
    }

    private void setupTimeSpinners() {
        // The generator supplies three lists: lesson numbers, start times and end times.
        SpinnerTimeGenerator stg = new SpinnerTimeGenerator(unit).invoke();
        List lessonNoSpinner = stg.getStartSpinnerData();
        List<Integer> timeFromSpinner = stg.getFromTimeSpinner();
        List<Integer> timeToSpinner = stg.getToTimeSpinner();
        ArrayAdapter<Integer> lessonNoAdapter = new ArrayAdapter<Integer>(
                this, android.R.layout.simple_spinner_item,
                lessonNoSpinner);
        lessonNoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinLessonNo.setAdapter(lessonNoAdapter);

        FilteredTimeSpanAdapter fromTimeSpinnerAdapter = new FilteredTimeSpanAdapter(
                this, android.R.layout.simple_spinner_item,
                timeFromSpinner);
        fromTimeSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinTimeSpanFrom.setAdapter(fromTimeSpinnerAdapter);

        FilteredTimeSpanAdapter toTimeSpinnerAdapter = new FilteredTimeSpanAdapter(
                this, android.R.layout.simple_spinner_item,
                timeToSpinner);
        toTimeSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinTimeSpanTo.setAdapter(toTimeSpinnerAdapter);

        // The "from" listener is attached before setupForEditMode and the initial lesson
        // selection, so those selections also run the "to" filtering.
        handleSpinnerFiltering(toTimeSpinnerAdapter);

        // Hook for subclasses to preselect times; it is empty in this class.
        setupForEditMode(fromTimeSpinnerAdapter, toTimeSpinnerAdapter);

        // A valid initLessonNo also switches the form into lesson mode.
        if (initLessonNo >= 0) {
            rbLessonNo.setChecked(true);
            spinLessonNo.setSelection(initLessonNo);
        }
    }

    private void showErrorDialog(String title, String msg, String buttonTitle) {
        SimpleDialogFragment.showDialog(getSupportFragmentManager(), title, msg, buttonTitle);
    }

    private void handleSpinnerFiltering(FilteredTimeSpanAdapter timeStop) {
        spinTimeSpanFrom.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The "to" adapter is filtered with the "from" value as a string. The "to"
                // selection is adjusted in the listener, after filtering has finished.
                timeStop.getFilter().filter(parent.getItemAtPosition(position).toString(),
                        new Filter.FilterListener() {
                            @Override
                            public void onFilterComplete(int count) {
                                if (rbLessonNo.isChecked())
                                    setTimeSpanToForLesson();
                                else {
                                    // In time-span mode, "to" jumps to its first item when no "to"
                                    // was chosen yet or the old "to" is earlier than the new
                                    // "from". For example, with prevTime 600, a "from" of 540
                                    // keeps 600, while a "from" of 660 selects item 0.
                                    if (prevTime == 0 || prevTime < (int) spinTimeSpanFrom.getSelectedItem())
                                        spinTimeSpanTo.setSelection(0);
                                    else preserveTimeTo();
                                }

                            }
                        });
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Empty in this class; a subclass can override it to set initial spinner selections.
     */
    protected void setupForEditMode(FilteredTimeSpanAdapter fromTimeSpinnerAdapter, FilteredTimeSpanAdapter toTimeSpinnerAdapter) {
    }

    /**
     * Holds a snapshot of the form values taken when invoke is called. Before that call, the
     * getters return null or 0.
     */
    protected class CalendarEventDataFetcher {
        private Date date;
        private int lessonNo;
        private String timeFrom;
        private String timeTo;
        private String content;
        private HomeWork.Category category;

        public Date getDate() {
            return date;
        }

        public int getLessonNo() {
            return lessonNo;
        }

        public String getTimeFrom() {
            return timeFrom;
        }

        public String getTimeTo() {
            return timeTo;
        }

        public String getContent() {
            return content;
        }

        public HomeWork.Category getCategory() {
            return category;
        }

        public CalendarEventDataFetcher invoke() {
            date = AddCalendarEventActivity.this.getDate();
            // Both modes' fields are reset first, so the unused mode leaves lessonNo at -1 or the
            // times at null.
            lessonNo = -1;
            timeFrom = null;
            timeTo = null;
            if (AddCalendarEventActivity.this.rbLessonNo.isChecked())
                lessonNo = AddCalendarEventActivity.this.getSelectedLessonNo();
            else {
                timeFrom = AddCalendarEventActivity.this.getFormattedTimeFrom();
                timeTo = AddCalendarEventActivity.this.getFormattedTimeTo();
            }
            content = AddCalendarEventActivity.this.getDescription();
            category = AddCalendarEventActivity.this.getCategory();
            return this;
        }
    }
}
