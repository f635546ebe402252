/*
 * Wraps a HomeWorkAssignment as a homework-type summary entry whose description is the assignment
 * topic. Choosing it builds an AddHomeWorkActivity intent that is given only the assignment id,
 * not the object itself.
 */
package pl.calrimex.synergia.adapters.data.wrappers.summary;

import android.content.Context;
import android.content.Intent;

import java.util.Date;

import pl.calrimex.synergia.activities.details.AddHomeWorkActivity;
import pl.calrimex.synergia.backend.models.HomeWorkAssignment;

public class HomeWorkSummary implements Summarable {
    HomeWorkAssignment homeWorkAssignment;

    public HomeWorkSummary(HomeWorkAssignment homeWorkAssignment) {
        this.homeWorkAssignment = homeWorkAssignment;
    }

    @Override
    public int getType() {
        return SummarableItemViewType.HOMEWORK.code();
    }

    @Override
    public String getDescription() {
        return homeWorkAssignment.getTopic();
    }

    @Override
    public Intent prepareIntent(Context context) {
        return AddHomeWorkActivity.prepareIntent(context, homeWorkAssignment.getId());
    }

    /**
     * Returns null like the calendar wrapper; among the wrappers shown, only realization entries
     * carry a date.
     */
    @Override
    public Date getDate() {
        return null;
    }
}
