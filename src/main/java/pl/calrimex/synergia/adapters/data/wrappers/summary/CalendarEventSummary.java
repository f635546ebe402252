/*
 * Adapts a HomeWork record to the Summarable contract as a calendar-type entry in a summary list.
 * It shows the record's content as text and, when chosen, opens CalendarEventDetailsActivity for
 * that record.
 */
package pl.calrimex.synergia.adapters.data.wrappers.summary;

import android.content.Context;
import android.content.Intent;

import java.util.Date;

import pl.calrimex.synergia.activities.details.CalendarEventDetailsActivity;
import pl.calrimex.synergia.backend.models.HomeWork;

public class CalendarEventSummary implements Summarable {
    private final HomeWork data;

    public CalendarEventSummary(HomeWork data) {
        this.data = data;
    }

    @Override
    public int getType() {
        return SummarableItemViewType.CALENDAR.code();
    }

    @Override
    public String getDescription() {
        return data.content;
    }

    @Override
    public Intent prepareIntent(Context context) {
        return CalendarEventDetailsActivity.newActivity(context, data);
    }

    /**
     * No date is reported, so code that orders or groups summaries by date gets null for these
     * entries.
     */
    @Override
    public Date getDate() {
        return null;
    }
}
