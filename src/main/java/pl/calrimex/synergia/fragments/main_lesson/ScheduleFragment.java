/*
 * Lesson schedule page of the main lesson pager. It reuses the shared main-lesson schedule base
 * and supplies only the row styling and the page title.
 */
package pl.calrimex.synergia.fragments.main_lesson;

import android.view.View;

import java.util.List;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.adapters.data.rows.LessonRow;
import pl.calrimex.synergia.adapters.data.wrappers.LessonDetails;
import pl.calrimex.synergia.backend.models.Unit;
import pl.calrimex.synergia.backend.models.timetable.LessonHourEntry;
import pl.calrimex.synergia.fragments.main_lesson.base.BaseMainLessonScheduleFragment;

public class ScheduleFragment extends BaseMainLessonScheduleFragment {

    public static ScheduleFragment newInstance() {
        return new ScheduleFragment_();
    }

    @Override
    protected LessonRow createLessonRow(int position, Unit.LessonRange lessonRange, List<LessonHourEntry> entries, boolean someCancelled) {
        return new LessonRow(position, lessonRange, entries, someCancelled, getHeaderRowBackgroundNormal());
    }

    public static int titleResource() {
        return R.string.schedule_fragment_title;
    }

    @Override
    public void onLessonClicked(View v, LessonDetails details) {

    }

    @Override
    protected int getHeaderRowBackgroundNormal() {
        return R.drawable.bg_tv_chatelle;
    }
}
