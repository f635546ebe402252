/*
 * Presents a Realization as a realization-type summary entry with its date, a topic prefixed by
 * lesson numbers, and an intent that opens either an add form or a details screen. Equality and
 * hashing are overridden, so wrappers are matched in hash-based collections by a composite key for
 * virtual-class rows and by id otherwise.
 */
package pl.calrimex.synergia.adapters.data.wrappers.summary;

import android.content.Context;
import android.content.Intent;

import java.util.Date;

import pl.calrimex.synergia.activities.AddRealizationActivity;
import pl.calrimex.synergia.activities.details.RealizationDetailsActivity;
import pl.calrimex.synergia.backend.models.Realization;

public class RealizationSummary implements Summarable {
    Realization data;

    public RealizationSummary(Realization data) {
        this.data = data;
    }

    @Override
    public int getType() {
        return SummarableItemViewType.REALIZATION.code();
    }

    @Override
    public Date getDate() {
        return data.date;
    }

    @Override
    public String getDescription() {
        // A range label is used only when the end lesson is set (not -1) and differs from the
        // start. For example, lessonNo 3 with lessonNoTo 4 gives "N. - M. topic" from the start
        // and end getters, while lessonNoTo -1 or 3 gives "3. topic".
        if (data.lessonNo != data.lessonNoTo && data.lessonNoTo != -1)
            return String.format("%d. - %d. %s", data.getStartLessonNo(), data.getEndLessonNo(), data.getRealTopic());
        return String.format("%d. %s", data.lessonNo, data.getRealTopic());
    }

    @Override
    public Intent prepareIntent(Context context) {
        // Each link of the chain is null-checked. Block-lesson subjects open
        // AddRealizationActivity with a null third argument; everything else, including a missing
        // lesson or subject, falls through to the details screen.
        if (data != null && data.lesson() != null && data.lesson().subject() != null && data.lesson().subject().isBlockLesson) {
            return AddRealizationActivity.newActivity(context, data, null);
        }
        return RealizationDetailsActivity.newActivity(context, data);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RealizationSummary)) return false;

        RealizationSummary that = (RealizationSummary) o;

        // When virtualClassId is above -1, the virtual class, lesson number and date must all
        // match before the id is compared; otherwise the id alone decides.
        if (data.virtualClassId > -1) {
            if (data.virtualClassId != that.data.virtualClassId) return false;
            if (data.lessonNo != that.data.lessonNo) return false;
            if (!data.date.equals(that.data.date)) return false;
        }
        return data.id.equals(that.data.id);

    }

    @Override
    public int hashCode() {
        // Branches on the same virtualClassId test as equals; the composite case mixes date,
        // lesson number, lessonId and virtualClassId with the usual multiply-by-31 scheme.
        if (data.virtualClassId > -1) {
            int result = data.date.hashCode();
            result = 31 * result + data.lessonNo;
            result = 31 * result + (int) (data.lessonId ^ (data.lessonId >>> 32));
            result = 31 * result + (int) (data.virtualClassId ^ (data.virtualClassId >>> 32));
            return result;
        } else return data.id.hashCode();
    }
}
