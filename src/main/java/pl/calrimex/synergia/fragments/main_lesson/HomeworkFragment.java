/*
 * Shows a lesson timetable for working with homework. Clicking a lesson or an empty cell opens the
 * add-homework screen for that day, and clicking an assignment opens that assignment.
 * prepareTimetable loads a HomeworkTimetable, keeps it in the timetable field and hands it to the
 * base listener. The row builders read that field, so it has to be set before rows are built.
 * Lesson rows are HomeworkLessonRows with this fragment as their click listener, and assignments
 * tied to no lesson get an extra row at the top.
 */
package pl.calrimex.synergia.fragments.main_lesson;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.activities.details.AddHomeWorkActivity;
import pl.calrimex.synergia.adapters.data.DateInterval;
import pl.calrimex.synergia.adapters.data.rows.BaseRow;
import pl.calrimex.synergia.adapters.data.rows.HomeworkLessonRow;
import pl.calrimex.synergia.adapters.data.rows.LessonRow;
import pl.calrimex.synergia.adapters.data.wrappers.LessonDetails;
import pl.calrimex.synergia.backend.models.HomeWorkAssignment;
import pl.calrimex.synergia.backend.models.Unit;
import pl.calrimex.synergia.backend.models.User;
import pl.calrimex.synergia.backend.models.timetable.HomeworkTimetable;
import pl.calrimex.synergia.backend.models.timetable.LessonHourEntry;
import pl.calrimex.synergia.backend.models.timetable.PrepareTimetableTask;
import pl.calrimex.synergia.backend.models.timetable.Timetable;
import pl.calrimex.synergia.backend.models.timetable.TimetableReadyListener;
import pl.calrimex.synergia.backend.utils.DateUtils;
import pl.calrimex.synergia.fragments.main_lesson.base.BaseMainLessonScheduleFragment;

/**
 * FRAGMENT WITH TIMETABLE THAT IS USED TO WORK WITH Homeworks
 */
public class HomeworkFragment extends BaseMainLessonScheduleFragment implements HomeworkLessonRow.HomeWorkClickListener {
    private static final String TAG = "HomeworkFragment";

    /*UI*/
    public static int titleResource() {
        return R.string.homework_fragment_title;
    }
    protected ImageButton ibAdd;

    /**
     * Set by prepareTimetable's callback and read whenever rows are built.
     */
    private HomeworkTimetable timetable;

    public static HomeworkFragment newInstance() {
        return new HomeworkFragment_();
    }

    @Override
    protected void prepareTimetable(final TimetableReadyListener<Timetable> listener, Date start, Date end) {
        // The result is stored before the base listener is told, so anything the listener triggers
        // already sees the new timetable.
        PrepareTimetableTask.getForHomeworkTimetable(new TimetableReadyListener<HomeworkTimetable>() {
            @Override
            public void onTimetableReady(HomeworkTimetable result) {
                timetable = result;
                listener.onTimetableReady(result);
            }
        },
                start, end, lessonDetailsProvider.getDetails()).execute();
    }

    @Override
    public void onLessonClicked(View lessonView, LessonDetails details) {
        Date date = details.day();
        startAddActivityWithDate(date);
    }

    /*CLICK LISTENERS*/
    @Override
    public void onHomeWorkClicked(View view, HomeWorkAssignment homeWorkAssignment) {
        // An existing assignment is opened only when the school allows homework assignments;
        // otherwise the click does nothing.
        if (HomeWorkAssignment.canAddHomeWorkAssignments(getActivity())) {
            Intent intent = AddHomeWorkActivity.prepareIntent(
                    getActivity(), homeWorkAssignment.getId().longValue());
            startActivity(intent);
        }
    }

    @Override
    public void onEmptyCellClicked(View cellView, DateTime date, int lessonNumber) {
        // Empty cells pass a Joda DateTime, which is converted to a Date for the same add path
        // that lesson clicks use.
        startAddActivityWithDate(date.toDate());
    }

    @Override
    protected Unit getBestMatchingUnit(List<Unit> availableUnits) {
        //for homework there is only one "unit" (or rather timetable)
        if (null != lessonDetailsProvider) {
            // Homework uses a single timetable, so the unit comes from the lesson details and the
            // different-units flag is cleared. With no details provider the result is null.
            differentUnitsTimetable = false;
            LessonDetails lessonDetails = lessonDetailsProvider.getDetails();

            return lessonDetails.getUnit();
        }

        return null;
    }

    @Override
    protected void addAdditionalDataRows(List<BaseRow> baseResultRows, Unit unit, DateInterval dateInterval) {
        // The extra row is added only when some assignments are not connected to a lesson. It gets
        // one entry per day of the timetable, each with lesson number -1, and is inserted at index
        // 0 so it sits above the lesson rows.
        if (timetable.hasNotConnectedHomeWorkAssignments()) {
            List<LessonHourEntry> lessonHourEntries = new ArrayList<>();

            for (int dayNumber = 0; dayNumber < timetable.getDurationInDays(); ++dayNumber) {
                // Example: a timetable that starts on a Monday and lasts 7 days gives entries for
                // Monday through Sunday, at day offsets 0 to 6.
                Date dateForDay = DateUtils.offsetDayFromDay(dayNumber, timetable.getStartDate());

                int dayOfTheWeek = DateUtils.dayOfTheWeek(dateForDay);
                LessonHourEntry entry = new LessonHourEntry(dateForDay, dayOfTheWeek, -1);
                lessonHourEntries.add(entry);
            }

            HomeworkLessonRow notConnectedHomeworkRow = new HomeworkLessonRow(
                    timetable,
                    -1, //no lesson
                    null,  //no lesson range
                    lessonHourEntries,
                    getHeaderRowBackgroundNormal());
            notConnectedHomeworkRow.setHomeWorkClickListener(this);
            baseResultRows.add(0, notConnectedHomeworkRow);
        }
    }

    @Override
    protected LessonRow createLessonRow(int rowNumber,
                                        Unit.LessonRange lessonRangeForRow,
                                        List<LessonHourEntry> lessonHourEntries,
                                        boolean canAddLesson) {
        HomeworkLessonRow homeworkLessonRow = new HomeworkLessonRow(
                timetable, rowNumber, lessonRangeForRow,
                lessonHourEntries, getHeaderRowBackgroundNormal());
        homeworkLessonRow.setHomeWorkClickListener(this);

        return homeworkLessonRow;
    }

    /**
     * Opens the add screen without a preset day.
     */
    void onAddHomeworkButtonClicked() {
        startAddActivity();
    }

    /*UI HELPERS*/
    private void startAddActivity() {
        startAddActivityWithDate(null);
    }

    /**
     * Builds the add-homework intent from the current lesson details and copies the student list
     * into a new ArrayList. A null day selects the prepareIntent overload that takes no date. When
     * the school has no homework permission, or there is no details provider, only an error is
     * logged.
     */
    private void startAddActivityWithDate(Date day) {
        if (HomeWorkAssignment.canAddHomeWorkAssignments(getActivity())) {
            if (null != lessonDetailsProvider) {
                LessonDetails lessonDetails = lessonDetailsProvider.getDetails();
                long virtualClassId = lessonDetails.virtualClassId();
                long lessonId = lessonDetails.lessonId();

                // a virtual class takes precedence over the lesson
                if (virtualClassId != -1L) {
                    lessonId = -1L;
                }

                Intent intent = day != null
                        ? AddHomeWorkActivity.prepareIntent(
                        getActivity(), new ArrayList<User.Display>(lessonDetails.students()),
                        lessonId, virtualClassId,
                        day)
                        : AddHomeWorkActivity.prepareIntent(
                        getActivity(), new ArrayList<User.Display>(lessonDetails.students()),
                        lessonId, virtualClassId);

                startActivity(intent);
            } else {
                Log.e(TAG, "Unable to handle button onClick properly");
            }
        } else {
            Log.e(TAG, "Cannot work with HomeWorksAssignments in this school");
        }
    }

    @Override
    protected int getHeaderRowBackgroundNormal() {
        // The drawable passed to each HomeworkLessonRow built here, including the row for
        // unconnected homework.
        return R.drawable.bg_tv_lightgreen;
    }
}
