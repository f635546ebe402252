package pl.calrimex.synergia.activities.details;

import android.widget.ArrayAdapter;

import pl.calrimex.synergia.adapters.FilteredTimeSpanAdapter;
import pl.calrimex.synergia.backend.models.HomeWork;

/**
 * The calendar event form filled with an existing event, found by its internal id. Save (and the
 * add button) stores the changes in that event; delete removes it.
 */
public class EditCalendarEventActivity extends AddCalendarEventActivity {

    protected long internalCalendarEventId = -1;

    protected HomeWork calendarEvent;

    @Override
    void setupUi() {
        calendarEvent = HomeWork.getWithInternalId(internalCalendarEventId);
        initDate = calendarEvent.date;
        super.setupUi();
        spinCategories.setSelection(categoriesAdapter.getPosition(calendarEvent.category()));
        etDescription.setText(calendarEvent.content);
    }

    /**
     * Selects the event's time span, or else its lesson number, by value. In time span mode the
     * lesson spinner's first selection must not move the start time, and prevTime keeps the end
     * time through the filtering.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected void setupForEditMode(FilteredTimeSpanAdapter fromTimeSpinnerAdapter, FilteredTimeSpanAdapter toTimeSpinnerAdapter) {
        if (calendarEvent.getTimeFrom() != null && calendarEvent.getTimeTo() != null) {
            rbTimeSpan.setChecked(true);
            prevLessonNo = (int) spinLessonNo.getItemAtPosition(0);
            prevTime = HomeWork.getMinutesFromLocalTime(calendarEvent.getTimeTo());
            spinTimeSpanFrom.setSelection(fromTimeSpinnerAdapter.getPosition(HomeWork.getMinutesFromLocalTime(calendarEvent.getTimeFrom())));
            spinTimeSpanTo.setSelection(toTimeSpinnerAdapter.getPosition(prevTime));
        } else if (calendarEvent.lessonNo >= 0) {
            rbLessonNo.setChecked(true);
            spinLessonNo.setSelection(((ArrayAdapter<Integer>) spinLessonNo.getAdapter()).getPosition(calendarEvent.lessonNo));
        }
    }

    @Override
    protected void onBtnAddNewClicked() {
        onSaveButtonClicked();
    }

    void onSaveButtonClicked() {
        if (!isValid())
            return;

        CalendarEventDataFetcher fetcher = new CalendarEventDataFetcher().invoke();
        calendarEvent.date = fetcher.getDate();
        calendarEvent.lessonNo = fetcher.getLessonNo();
        calendarEvent.timeFrom = fetcher.getTimeFrom();
        calendarEvent.timeTo = fetcher.getTimeTo();
        calendarEvent.content = fetcher.getContent();
        calendarEvent.categoryId = fetcher.getCategory().id;
        calendarEvent.saveToRestService();

        setResult(RESULT_OK);
        finish();
    }

    void onDeleteButtonClicked() {
        calendarEvent.deleteFromRestService();
        setResult(RESULT_OK);
        finish();
    }
}
