package pl.calrimex.synergia.activities.details;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import java.util.ArrayList;
import java.util.List;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.activities.details.base.BaseDetailsActivity;
import pl.calrimex.synergia.backend.models.Class;
import pl.calrimex.synergia.backend.models.HomeWork;

/**
 * Shows one calendar event (a HomeWork row) by internal id, with an edit button that opens
 * EditCalendarEventActivity_, where it can also be deleted. HomeWorkDetailsActivity_ binds its
 * views.
 */
public class CalendarEventDetailsActivity extends BaseDetailsActivity {

    private static final String CALENDAR_EVENT_EXTRA = "calendar-event-extra";
    private static final DateTimeFormatter EVENT_TIME_FORMATTER = DateTimeFormat.forPattern("HH:mm");

    Button btnEdit;
    HomeWork calendarEvent;

    /**
     * Only the id is passed, so onResume shows the current data after an edit.
     */
    public static Intent newActivity(Context ctx, HomeWork homeWork) {
        Intent i = new Intent(ctx, HomeWorkDetailsActivity_.class);
        i.putExtra(CALENDAR_EVENT_EXTRA, homeWork.getId());
        return i;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        btnEdit = findViewById(R.id.btn_edit);
        btnEdit.setOnClickListener(v -> onEditButtonClicked());
    }

    @Override
    protected void onResume() {
        super.onResume();
        calendarEvent = HomeWork.getWithInternalId(getIntent().getLongExtra(CALENDAR_EVENT_EXTRA, -1));
        // An event deleted in the edit screen stays in the table, marked, until the queue sends it.
        if (calendarEvent == null || calendarEvent.isForDeletion) {
            finish();
            return;
        }

        List<Detail> details = new ArrayList<>();
        details.add(new Detail(getString(R.string.tv_date_title), sdf.format(calendarEvent.date)));
        if (calendarEvent.getTimeFrom() != null && calendarEvent.getTimeTo() != null) {
            details.add(new Detail(getString(R.string.rb_timespan), getString(R.string.calendar_entry_time_range,
                    EVENT_TIME_FORMATTER.print(calendarEvent.getTimeFrom()), EVENT_TIME_FORMATTER.print(calendarEvent.getTimeTo()))));
        } else {
            details.add(new Detail(getString(R.string.tv_lesson_number), String.valueOf(calendarEvent.lessonNo)));
        }
        details.add(new Detail(getString(R.string.tv_category_caption),
                calendarEvent.category() != null ? calendarEvent.category().name : ""));
        details.add(new Detail(getString(R.string.tv_class_caption), calendarEvent.getClassName()));
        details.add(new Detail(getString(R.string.tv_description_caption), calendarEvent.content));
        details.add(new Detail(getString(R.string.tv_creator_caption),
                calendarEvent.creator() != null ? calendarEvent.creator().description() : ""));
        setListData(details);
    }

    /**
     * The edit form needs the unit for its lesson numbers and times: that of the event's class, or
     * of the first sub-lesson's class of its virtual class.
     */
    protected void onEditButtonClicked() {
        Class clazz = calendarEvent.clazz();
        if (clazz == null && calendarEvent.virtualClass() != null && !calendarEvent.virtualClass().subLessons().isEmpty()) {
            clazz = calendarEvent.virtualClass().subLessons().get(0).clazz();
        }
        EditCalendarEventActivity_.intent(this)
                .unitId(clazz != null ? clazz.unitId : -1)
                .classId(calendarEvent.classId)
                .virtualClassId(calendarEvent.vcId)
                .internalCalendarEventId(calendarEvent.getId())
                .start();
    }
}
