/*
 * Builds the calendar view of a lesson schedule by filling each lesson-hour grid cell with
 * timetable entries, substitutions, free-day notices, calendar events (HomeWork records),
 * parent-teacher conferences and educator tasks for the class or virtual class supplied by
 * lessonDetailsProvider. The base fragment calls createLessonRow for each lesson number. That call
 * turns the LessonHourEntry list into cells keyed by weekday. It also calls addAdditionalDataRows,
 * which walks every day of the interval with AdditionalEntriesExtractor and gathers events outside
 * the school day into one extra row above the first lesson and one below the last. Click callbacks
 * from rows, cells and entries open the add-event form or the event details, or show a dialog
 * built from conference or task data.
 */
package pl.calrimex.synergia.fragments.main_lesson;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Interval;
import org.joda.time.LocalTime;
import org.joda.time.MutableDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.activities.details.AddCalendarEventActivity;
import pl.calrimex.synergia.activities.details.CalendarEventDetailsActivity;
import pl.calrimex.synergia.adapters.data.DateInterval;
import pl.calrimex.synergia.adapters.data.cells.BaseLessonCell;
import pl.calrimex.synergia.adapters.data.cells.CalendarLessonCell;
import pl.calrimex.synergia.adapters.data.cells.entries.CalendarEntry;
import pl.calrimex.synergia.adapters.data.cells.entries.ClassFreeDayEntry;
import pl.calrimex.synergia.adapters.data.cells.entries.EducatorCalendarTaskEntry;
import pl.calrimex.synergia.adapters.data.cells.entries.ICalendarEntry;
import pl.calrimex.synergia.adapters.data.cells.entries.ParentTeacherConferencesEntry;
import pl.calrimex.synergia.adapters.data.cells.entries.SchoolFreeDayEntry;
import pl.calrimex.synergia.adapters.data.cells.entries.SubstitutionCellEntry;
import pl.calrimex.synergia.adapters.data.cells.entries.TeacherFreeDayEntry;
import pl.calrimex.synergia.adapters.data.cells.entries.TimetableCellEntry;
import pl.calrimex.synergia.adapters.data.rows.BaseRow;
import pl.calrimex.synergia.adapters.data.rows.CalendarLessonRow;
import pl.calrimex.synergia.adapters.data.rows.LessonRow;
import pl.calrimex.synergia.adapters.data.wrappers.BaseLessonWrapper;
import pl.calrimex.synergia.adapters.data.wrappers.LessonDetails;
import pl.calrimex.synergia.adapters.data.wrappers.schedule.SubstitutionWrapper;
import pl.calrimex.synergia.adapters.data.wrappers.schedule.TimetableEntryWrapper;
import pl.calrimex.synergia.adapters.utils.ScheduleFilterUtil;
import pl.calrimex.synergia.backend.controllers.Controllers;
import pl.calrimex.synergia.backend.controllers.EducatorTasksController;
import pl.calrimex.synergia.backend.models.EducatorCalendarTask;
import pl.calrimex.synergia.backend.models.FreeDays;
import pl.calrimex.synergia.backend.models.HomeWork;
import pl.calrimex.synergia.backend.models.Substitution;
import pl.calrimex.synergia.backend.models.TeacherConference;
import pl.calrimex.synergia.backend.models.TimetableEntry;
import pl.calrimex.synergia.backend.models.Unit;
import pl.calrimex.synergia.backend.models.User;
import pl.calrimex.synergia.backend.models.timetable.LessonHourEntry;
import pl.calrimex.synergia.dialogs.SimpleDialogFragment;
import pl.calrimex.synergia.fragments.main_lesson.base.BaseMainLessonScheduleFragment;
import pl.calrimex.synergia.helpers.CompareUtil;
import pl.calrimex.synergia.helpers.StringUtil;

public class CalendarFragment extends BaseMainLessonScheduleFragment implements
        CalendarLessonRow.OnCalendarClickListener,
        BaseLessonCell.OnCellClickListener,
        CalendarEntry.OnCalendarEntryClickedListener,
        EducatorCalendarTaskEntry.OnEducatorTaskListener,
        TimetableCellEntry.OnTimetableEntryClickedListener,
        ParentTeacherConferencesEntry.OnParentTeacherConferenceClickListener {

    /**
     * Prints times in 24-hour hour:minute form, e.g. 08:05. It can refer to a constant declared
     * further down because that String is a compile-time constant and is inlined.
     */
    private static final DateTimeFormatter EVENT_TIME_FORMATTER = DateTimeFormat.forPattern(CalendarFragment.EVENT_TIME_OUT_FORMAT);

    /**
     * Returns a CalendarFragment_ instance with an empty argument bundle attached, so
     * getArguments() is non-null from the start.
     */
    public static CalendarFragment newInstance() {
        CalendarFragment f = new CalendarFragment_();
        Bundle b = new Bundle();
        f.setArguments(b);
        return f;
    }

    public static int titleResource() {
        return R.string.calendar_fragment_title;
    }

    /**
     * Marks the extra before/after rows, which belong to no lesson. It is also the bound that
     * free-day lesson numbers must exceed to count as set.
     */
    private static final int INVALID_LESSON_NO = -1;
    private static final String ENTER_SEPARATOR = "\n";
    private static final String COLON_SEPARATOR = ": ";
    private static final String COMMA_SEPARATOR = ", ";
    private static final String TAG = "CalendarFragment";
    /**
     * Used to turn a LocalTime into minutes since midnight for LessonRange.from/to, e.g. 7:15
     * becomes 7 * 60 + 15 = 435.
     */
    private static final int MIN_IN_HOUR = 60;
    private static final String TAIL_SEPARATOR = ", ";
    private static final String UNITS_SEPARATOR = ", ";
    private static final String EVENT_TIME_OUT_FORMAT = "HH:mm";

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
    }

    @Override
    public void onEmptyCellClicked(View v, DateTime date, int lessonNo) {
        // Without a provider nothing opens and only an error is logged.
        if (lessonDetailsProvider != null) {
            LessonDetails details = lessonDetailsProvider.getDetails();
            // A virtual class id of -1 means a regular class. In that case the lesson's class id
            // is sent and the virtual id stays -1. Otherwise the class id is sent as -1, so the
            // form receives exactly one real id.
            long virtualId = details.virtualClassId();
            long classId = virtualId == -1L ? details.getLesson().classId : -1L;
            // The form takes the lesson's place in its list, which starts at the unit's first lesson number.
            startActivity(AddCalendarEventActivity.prepareIntent(getActivity(), details.getUnit().id, classId, virtualId, lessonNo - details.getUnit().getStartingLessonNo(), date.toDate()));
        } else {
            Log.e(TAG, "Unable to get proper lessonDetailsProvider");
        }
    }

    @Override
    public void onCalendarEntryClicked(View v, long id) {
        // The id is the one the CalendarEntry was created with (homework.getId() in
        // createCalendarEntry). If no record matches, the click is ignored.
        HomeWork homeWork = HomeWork.getWithInternalId(id);
        if (homeWork != null) {
            startActivity(CalendarEventDetailsActivity.newActivity(getActivity(), homeWork));
        }
    }

    @Override
    public void onEducatorTaskClicked(View v, long id) {
        // Silently does nothing when the task can no longer be found by the id its
        // EducatorCalendarTaskEntry carried.
        EducatorCalendarTask calendarTask = EducatorCalendarTask.getWithInternalId(id);
        if (calendarTask != null) {

            SimpleDialogFragment.ParamsBuilder builder = new SimpleDialogFragment.ParamsBuilder();

            // The message holds the task content, a blank line, an educator line, a student line
            // and, when present, a line listing the other users.
            StringBuilder builder1 = new StringBuilder();
            builder1.append(getString(R.string.educator_task_entry_content, calendarTask.description));
            builder1.append("\n")
                    .append("\n");

            builder1.append(getString(R.string.educator_task_entry_title,
                    calendarTask.getEducator().description()));
            builder1.append("\n");
            builder1.append(getString(R.string.educator_task_entry_subtitle,
                    calendarTask.getStudent().description()));
            builder1.append("\n");

            StringBuilder builder2 = new StringBuilder();

            // Joins user descriptions with ", " without a leading separator, e.g. A, B, C. An
            // empty user list leaves builder2 empty, so the check below omits the whole line.
            for (User user : calendarTask.getUsers()) {
                if (builder2.length() > 0) {
                    builder2.append(", ");
                }
                builder2.append(user.description());
            }
            if (builder2.length() > 0) {
                builder1.append(getString(R.string.educator_task_entry_considers, builder2.toString()));
            }


            // Reuses the conference dialog id and close label, so this dialog and the conference
            // dialog look and behave alike.
            builder.dialogId(R.id.parent_teacher_conf_dialog)
                    .autoDismiss(true)
                    .cancelable(true)
                    .positiveButton(getString(R.string.parent_teacher_conf_dialog_close))
                    .title(getString(R.string.educator_task_entry_dialog_title))
                    .message(builder1.toString());

            SimpleDialogFragment dialogFragment = new SimpleDialogFragment();
            dialogFragment.setArguments(builder.create());
            dialogFragment.show(getActivity().getSupportFragmentManager(), SimpleDialogFragment.TAG);
        }
    }

    @Override
    public void onTimetableEntryClicked(View v, DateTime day, int lessonNo) {
        // Tapping an existing lesson therefore also opens the add-event form for that day and
        // lesson number.
        onEmptyCellClicked(v, day, lessonNo); // User interaction is the same.
    }

    @Override
    public void onParentTeacherConferenceClicked(View v, long id) {
        // Reloads the conference by the id stored in its ParentTeacherConferencesEntry. A missing
        // record means no dialog.
        TeacherConference conference = TeacherConference.getWithId(id);
        if (conference != null) {
            SimpleDialogFragment.ParamsBuilder builder = new SimpleDialogFragment.ParamsBuilder();
            // Lines follow the same order as the cell entry built by
            // getParentTeacherConferencesEntry, with the topic added at the end. The room line
            // appears only when a room is set.
            StringBuilder sb = new StringBuilder();
            sb.append(getString(R.string.parent_teacher_conf_entry_title, conference.name));
            sb.append("\n");
            sb.append(conference.getClazz().shortName());
            sb.append("\n");
            sb.append(getString(R.string.parent_teacher_conf_entry_time, conference.time));
            sb.append("\n");
            if (!TextUtils.isEmpty(conference.room)) {
                sb.append(getString(R.string.parent_teacher_conf_entry_additional_info, conference.room));
                sb.append("\n");
            }
            sb.append(conference.topic);
            builder.dialogId(R.id.parent_teacher_conf_dialog)
                    .autoDismiss(true)
                    .cancelable(true)
                    .positiveButton(getString(R.string.parent_teacher_conf_dialog_close))
                    .title(conference.name)
                    .message(sb.toString());

            SimpleDialogFragment dialogFragment = new SimpleDialogFragment();
            dialogFragment.setArguments(builder.create());
            dialogFragment.show(getActivity().getSupportFragmentManager(), SimpleDialogFragment.TAG);
        }
    }

    /**
     * Builds the compact entry shown inside a cell. The room stays null when the conference has no
     * room text, and the conference id is kept so a click can reload the full record.
     */
    private ParentTeacherConferencesEntry getParentTeacherConferencesEntry(TeacherConference conference) {
        String name = getString(R.string.parent_teacher_conf_entry_title, conference.name);
        String className = conference.getClazz().shortName();
        String date = getString(R.string.parent_teacher_conf_entry_time, conference.time);
        String room = null;
        if (!TextUtils.isEmpty(conference.room)) {
            room = getString(R.string.parent_teacher_conf_entry_additional_info, conference.room);
        }
        return new ParentTeacherConferencesEntry(name, className, date, room, conference.id, this);
    }

    @Override
    protected Unit getBestMatchingUnit(List<Unit> units) {
        if (lessonDetailsProvider != null) {
            differentUnitsTimetable = false;
            return lessonDetailsProvider.getDetails().getUnit();
        }
        return null;
    }

    /**
     * Uses the same class/virtual-class id choice as onEmptyCellClicked, but opens the form
     * without a preset day or lesson.
     */
    protected void onAddCalendarEventClicked() {
        if (lessonDetailsProvider != null) {
            LessonDetails details = lessonDetailsProvider.getDetails();
            long virtualId = details.virtualClassId();
            long classId = virtualId == -1L ? details.getLesson().classId : -1L;
            startActivity(AddCalendarEventActivity.prepareIntent(getActivity(), details.getUnit().id, classId, virtualId));
        } else {
            Log.e(TAG, "Unable to handle button onClick properly");
        }
    }

    @Override
    protected LessonRow createLessonRow(int lessonNo, Unit.LessonRange range, List<LessonHourEntry> entries, boolean isFirstLessonOfPeriod) {
        return createLessonRow(lessonNo, range, createCells(entries));
    }

    /**
     * Shared by the grid rows and the extra before/after rows. The fragment registers itself as
     * the row's click listener.
     */
    private LessonRow createLessonRow(int lessonNo, Unit.LessonRange range, SparseArray<BaseLessonCell> cells) {
        CalendarLessonRow calendarLessonRow = new CalendarLessonRow(
                lessonNo,
                range,
                getHeaderRowBackgroundNormal(),
                cells
        );
        calendarLessonRow.setCalendarClickListener(this);
        return calendarLessonRow;
    }

    @Override
    protected void addAdditionalDataRows(List<BaseRow> rowList, Unit unit, DateInterval interval) {
        super.addAdditionalDataRows(rowList, unit, interval);
        Unit.LessonRange firstLesson = unit.getLessonRangeForLessonNo(unit.getStartingLessonNo());
        Unit.LessonRange lastLesson = unit.getLessonRangeForLessonNo(unit.getEndingLessonNo());
        MutableDateTime tempDay = new MutableDateTime(interval.getStartDT());
        SparseArray<BaseLessonCell> before = new SparseArray<>();
        SparseArray<BaseLessonCell> after = new SparseArray<>();
        LocalTime earliestTime = null;
        LocalTime latestTime = null;
        while (tempDay.isBefore(interval.getEndDT())) {
            // The extractor gets its own DateTime for the current day, so the later addDays on the
            // mutable tempDay does not affect it.
            AdditionalEntriesExtractor additionalEntriesExtractor = new AdditionalEntriesExtractor(firstLesson, lastLesson, before, after, earliestTime, latestTime, tempDay.copy().toDateTime().toLocalDateTime().toDateTime()).invoke();
            earliestTime = additionalEntriesExtractor.getStartTime();
            latestTime = additionalEntriesExtractor.getEndTime();
            tempDay.addDays(1);
        }

        // The extra rows span from the earliest event start up to the first lesson's start, and
        // from the last lesson's end up to the latest event end.
        Unit.LessonRange beforeLesson = new Unit.LessonRange();
        Unit.LessonRange afterLesson = new Unit.LessonRange();
        beforeLesson.to = firstLesson.from;
        afterLesson.from = lastLesson.to;
        if (before.size() > 0) {
            // earliestTime is only updated by homework events, so a before row holding only
            // conferences gets a null range. Example: an event at 6:30 gives from = 390.
            if (earliestTime != null) {
                beforeLesson.from = earliestTime.getHourOfDay() * MIN_IN_HOUR + earliestTime.getMinuteOfHour();
            } else {
                beforeLesson = null;
            }
            // Index 0 places the before row above every lesson row, while the after row is
            // appended at the end.
            rowList.add(0, createLessonRow(INVALID_LESSON_NO, beforeLesson, before));
        }
        if (after.size() > 0) {
            if (latestTime != null) {
                afterLesson.to = latestTime.getHourOfDay() * MIN_IN_HOUR + latestTime.getMinuteOfHour();
            } else {
                afterLesson = null;
            }
            rowList.add(createLessonRow(INVALID_LESSON_NO, afterLesson, after));
        }
    }

    /**
     * Returns empty when the fragment is not added, because building entries needs getString.
     */
    private SparseArray<BaseLessonCell> createCells(List<LessonHourEntry> entries) {
        SparseArray<BaseLessonCell> cells = new SparseArray<>();
        if (!isAdded()) {
            return cells;
        }
        if (entries != null) {
            for (LessonHourEntry entry : entries) {
                // Cells with no entries are skipped, so empty grid slots stay absent from the
                // SparseArray and only get a cell listener when they hold something. The key is
                // dayOfTheWeek + 1, while the extra rows key by Joda getDayOfWeek (Monday = 1), so
                // both rows must use the same weekday numbering.
                BaseLessonCell cell = new CalendarLessonCell(entry, createCellEntries(entry));
                if (cell.getSize() > 0) {
                    cell.setCellClickListener(this);
                    cells.put(entry.dayOfTheWeek + 1, cell);
                }
            }
        }
        return cells;
    }

    /**
     * Entries appear in this order: schedule, calendar events, conferences, educator tasks. The
     * method calls lessonDetailsProvider.getDetails() without a null check, so a provider must be
     * set before the grid is built.
     */
    private List<ICalendarEntry> createCellEntries(LessonHourEntry entry) {
        List<ICalendarEntry> entries = new ArrayList<>();
        if (!isAdded()) {
            return entries;
        }

        entries.addAll(getScheduleEntries(entry, lessonDetailsProvider.getDetails()));
        entries.addAll(getCalendarEventEntries(entry));
        entries.addAll(getParentTeacherConferenceEntries(entry));
        entries.addAll(getEducatorCalendarTaskEntries(entry));
        return entries;
    }

    /**
     * Finds tasks whose dates intersect this lesson's clock times on entry.day. For a lesson they
     * are filtered by class, otherwise by the students of the details.
     */
    private Collection<? extends ICalendarEntry> getEducatorCalendarTaskEntries(LessonHourEntry entry) {
        List<ICalendarEntry> entries = new ArrayList<>();
        if (!isAdded()) {
            return entries;
        }
        LessonDetails details = lessonDetailsProvider.getDetails();
        Unit unit = details.getUnit();
        Unit.LessonRange range = unit.getLessonRangeForLessonNo(entry.lessonNo);
        Date startTime = range.getTimeFrom().toDateTime(new DateTime(entry.day)).toDate();
        Date endTime = range.getTimeTo().toDateTime(new DateTime(entry.day)).toDate();
        EducatorTasksController.Search search = Controllers.EducatorTasks.newQuery().intersectsDates(startTime, endTime);
        if (details.isLesson()) {
            search.forClass(details.getLesson().classId);
        } else {
            search.forAnyOfStudents(details.students());
        }
        List<EducatorCalendarTask> tasks = search.execute();

        for (EducatorCalendarTask task : tasks) {
            String name = task.getType().getTaskName();
            String title = task.description;
            // Subtitle shows the task's own times, e.g. 08:00 and 08:45, formatted through
            // educator_time_range.
            String subtitle = getString(R.string.educator_time_range, EVENT_TIME_FORMATTER.print(task.timeFrom.getTime()), EVENT_TIME_FORMATTER.print(task.timeTo.getTime()));
            entries.add(new EducatorCalendarTaskEntry(name, title, subtitle, task.getId(), this));
        }
        return entries;

    }

    /**
     * Virtual classes never get conference entries. A conference must match the day, have a time,
     * and its timeMin must fall inside this lesson's minute range. Untimed conferences never land
     * in the grid; AdditionalEntriesExtractor puts them into the before row instead.
     */
    private Collection<? extends ICalendarEntry> getParentTeacherConferenceEntries(LessonHourEntry entry) {
        List<ICalendarEntry> entries = new ArrayList<>();
        if (!isAdded()) {
            return entries;
        }
        LessonDetails details = lessonDetailsProvider.getDetails();
        if (!details.isVirtualClass()) {
            Unit.LessonRange range = details.getUnit().getLessonRangeForLessonNo(entry.lessonNo);
            for (TeacherConference conference : TeacherConference.getConferencesForClass(details.getLesson().clazz())) {
                if (conference.date.equals(entry.day) && conference.time != null) {
                    if (CompareUtil.isBetween(conference.timeMin, range.from, range.to)) {
                        entries.add(getParentTeacherConferencesEntry(conference));
                    }
                }
            }
        }
        return entries;
    }

    /**
     * Events come in two kinds. One is bound to a lesson number (lessonNo >= 0 with no times) and
     * is matched by number. The other is matched when its time interval overlaps this lesson's
     * interval on entry.day in the default time zone. createCalendarEntry and processHomeWorks use
     * the same test, so a lesson-bound event only ever shows in the grid.
     */
    private Collection<? extends ICalendarEntry> getCalendarEventEntries(LessonHourEntry entry) {
        List<ICalendarEntry> entries = new ArrayList<>();
        List<HomeWork> homeWorks;
        LessonDetails details = lessonDetailsProvider.getDetails();
        if (details.isVirtualClass()) {
            homeWorks = Controllers.Homework.getAllForVirtualClass(details.getVirtualClass(), entry.day);
        } else {
            homeWorks = Controllers.Homework.getAllForLesson(details.getLesson(), entry.day);
        }
        if (homeWorks != null) {
            Interval timeInterval = details.getUnit().getLessonRangeForLessonNo(entry.lessonNo).getInterval(new DateTime(entry.day, DateTimeZone.getDefault()));
            for (HomeWork homeWork : homeWorks) {
                if (homeWork.lessonNo >= 0 && homeWork.timeFrom == null && homeWork.timeTo == null) {
                    if (homeWork.lessonNo == entry.lessonNo) {
                        entries.add(createCalendarEntry(homeWork));
                    }
                } else {
                    if (timeInterval.overlaps(homeWork.getInterval())) {
                        entries.add(createCalendarEntry(homeWork));
                    }
                }
            }
        }
        return entries;
    }

    /**
     * When there is no category, the title stays empty and the colour white.
     */
    private CalendarEntry createCalendarEntry(HomeWork homework) {
        String title = "";
        int color = Color.WHITE;
        if (homework.category() != null) {
            title = homework.category().name;
            color = homework.category().color().rgb;
        }
        String subtitle;
        // Lesson-bound events show class and subject with a lesson-number tail, e.g. lessonNo 3
        // passed as "3". Timed events show only the class name with a from–to tail.
        if (homework.lessonNo >= 0 && homework.timeFrom == null && homework.timeTo == null) {
            subtitle = StringUtil.concat(TAIL_SEPARATOR, homework.getClassName(), lessonDetailsProvider.getDetails().getSubjectName());
            String tailTime = getString(R.string.calendar_entry_lesson_no, String.valueOf(homework.lessonNo));
            return new CalendarEntry(title, subtitle, tailTime, null, color, homework.getId(), this);
        } else {
            subtitle = homework.getClassName();
            String tailTime = getString(R.string.calendar_entry_time_range, EVENT_TIME_FORMATTER.print(homework.getTimeFrom()), EVENT_TIME_FORMATTER.print(homework.getTimeTo()));
            return new CalendarEntry(title, subtitle, tailTime, null, color, homework.getId(), this);
        }
    }

    /**
     * For each filtered timetable entry, any free-day notice is added first. The boolean result of
     * handleFreeDays is not checked, so the lesson entry still follows it.
     */
    private List<ICalendarEntry> getScheduleEntries(LessonHourEntry entry, LessonDetails lessonDetails) {
        TimetableEntryWrapper wrapper = new TimetableEntryWrapper(entry);
        List<ICalendarEntry> entries = new ArrayList<>();
        List<TimetableEntry> scheduleEntries = ScheduleFilterUtil.filterEntries(entry.standardEntries, lessonDetails);
        for (TimetableEntry timetableEntry : scheduleEntries) {
            wrapper.setData(timetableEntry);
            handleFreeDays(wrapper, entries);

            if (wrapper.hasAdditionalInfo() && !wrapper.isAdditionalInfoRed()) {
                Substitution substitution = timetableEntry.changingSubstitutionFrom(entry.substitutions);
                if (substitution != null && substitution.date != null && substitution.lessonNumber >= 0) {
                    // A substitution is present for that entry.
                    // However, we're currently handling a schedule entry.
                    // Therefore, it's best to omit that entry.
                    continue;
                }
            }

            entries.add(createCell(wrapper, timetableEntry, entry));
        }
        // Substitutions that add new content are appended after all timetable entries, each as a
        // text-only SubstitutionCellEntry.
        List<Substitution> substitutions = ScheduleFilterUtil.filterSubstitutions(entry.substitutionsAddingNewContentForAnyTeacher(), lessonDetails);
        SubstitutionWrapper substitutionWrapper = new SubstitutionWrapper(entry);
        for (Substitution substitution : substitutions) {
            substitutionWrapper.setData(substitution);
            // isMove is checked after isCancellation, so a substitution flagged as both is
            // labelled a shift. Replacement is the fallback when neither flag is set.
            int extra_stringRes = 0;
            if (substitution.isCancellation) extra_stringRes = R.string.calendar_info_extra_cancelled;
            if (substitution.isMove) extra_stringRes = R.string.calendar_info_extra_shift;
            if (extra_stringRes == 0) extra_stringRes = R.string.calendar_info_extra_replacement;
            String extra = getString(extra_stringRes, substitution.teacher().description(), substitution.lessonNumber, substitutionWrapper.getSubjectName());
            entries.add(new SubstitutionCellEntry(extra, null, null, null));
        }
        return entries;
    }

    /**
     * Entries with non-red additional info become substitution entries. A cancellation shows only
     * the cancellation text; otherwise the subject, the getClassName value and the info text are
     * shown.
     */
    private ICalendarEntry createCell(TimetableEntryWrapper wrapper, TimetableEntry timetableEntry, LessonHourEntry lessonEntry) {
        String subject = wrapper.getSubjectName();
        String teacher = wrapper.getClassName();
        if (wrapper.hasAdditionalInfo() && !wrapper.isAdditionalInfoRed()) {
            String extra = getString(wrapper.getAdditionalInfo());
            String cancelled = null;
            // In getScheduleEntries this branch is reached only when the changing substitution is
            // absent, has no date, or has a negative lessonNumber.
            Substitution substitution = timetableEntry.changingSubstitutionFrom(lessonEntry.substitutions);
            boolean isCancelled = substitution.isCancellation ;
            if (isCancelled) {
                cancelled = getString(R.string.calendar_info_extra_cancelled, wrapper.getLesson().teacher().description(), wrapper.lessonNo(), wrapper.getSubjectName());
            }
            if (cancelled != null) {
                // A substitution is present for that entry.
                return new SubstitutionCellEntry(cancelled, null, null, null);
            } else {
                return new SubstitutionCellEntry(subject, teacher, null, extra);
            }
        } else {
            // Plain lessons carry their day and lesson number, so a click can open the add-event
            // form through onTimetableEntryClicked.
            return new TimetableCellEntry(subject, teacher, null, null, new DateTime(wrapper.day()), wrapper.lessonNo(), this);
        }
    }

    /**
     * Checks are tried in order: school, class, teacher. The first match wins, so at most one
     * free-day entry is added per timetable entry.
     */
    private boolean handleFreeDays(BaseLessonWrapper wrapper, List<ICalendarEntry> entries) {
        if (handleSchoolFreeDays(wrapper, entries)) {
            return true;
        }
        if (handleClassFreeDays(wrapper, entries)) {
            return true;
        }
        if (handleTeacherFreeDay(wrapper, entries)) {
            return true;
        }
        return false;
    }

    private boolean handleSchoolFreeDays(BaseLessonWrapper wrapper, List<ICalendarEntry> entries) {
        FreeDays.School schoolFreeDay = wrapper.getSchoolFreeDay();
        if (schoolFreeDay != null) {
            String unitsText;
            // A virtual class can span units, so every unit of the free day is listed, joined by
            // ", ". A regular class shows only its own unit's short name. The free-day name and
            // unit text are then joined with ": " through StringUtil.concat.
            if (wrapper.isVirtualClass()) {
                List<Unit> units = schoolFreeDay.getUnits();
                StringBuilder sb = new StringBuilder();
                for (Unit unit : units) {
                    if (sb.length() != 0) {
                        sb.append(COMMA_SEPARATOR);
                    }
                    sb.append(unit.shortName);
                }
                unitsText = sb.toString();
            } else {
                unitsText = wrapper.getUnit().shortName;
            }
            String name = schoolFreeDay.name;
            String className = StringUtil.concat(COLON_SEPARATOR, name, unitsText);
            entries.add(new SchoolFreeDayEntry(className, null, null, null));
            return true;
        }
        return false;
    }

    private boolean handleClassFreeDays(BaseLessonWrapper wrapper, List<ICalendarEntry> entries) {
        FreeDays.Class classFreeDay = wrapper.getClassFreeDay();
        if (classFreeDay != null) {
            String info;
            // The absence text gets the free day's name on a new line only when a name is set.
            info = getString(R.string.schedule_info_extra_class_absence);
            if (!TextUtils.isEmpty(classFreeDay.name)) {
                info += ENTER_SEPARATOR + classFreeDay.name;
            }
            String className = classFreeDay.getClassDescription();
            String subtitle = StringUtil.concat(COMMA_SEPARATOR, className, wrapper.getSubjectName());
            String tailTime = getClassFreeDayTimeRange(classFreeDay);
            entries.add(new ClassFreeDayEntry(info, subtitle, tailTime, null));
            return true;
        }
        return false;
    }

    private String getClassFreeDayTimeRange(FreeDays.Class classFreeDay) {
        // Lesson numbers are shown only for a free day that starts and ends on the same date with
        // both lesson bounds at 0 or above. For example, lessons 2 and 4 fill the lessons text;
        // any other case uses the whole-day text.
        if (classFreeDay.start.equals(classFreeDay.end) && classFreeDay.lessonStart > INVALID_LESSON_NO && classFreeDay.lessonEnd > INVALID_LESSON_NO) {
            return getString(R.string.class_free_day_description_lessons, classFreeDay.lessonStart, classFreeDay.lessonEnd);
        } else {
            return getString(R.string.class_free_day_description_day);
        }
    }

    private boolean handleTeacherFreeDay(BaseLessonWrapper wrapper, List<ICalendarEntry> entries) {
        FreeDays.Teacher teacherFreeDay = wrapper.getTeacherFreeDay();
        if (teacherFreeDay != null) {
            String subtitle;
            subtitle = getString(R.string.teacher_absence_name, teacherFreeDay.getTeacher().description());
            String tailTime = null;
            // A lesson range tail is shown only when both bounds are set and differ. A
            // single-lesson absence (start equals end) or an unset bound gets no tail.
            if (teacherFreeDay.lessonStart > INVALID_LESSON_NO && teacherFreeDay.lessonEnd > INVALID_LESSON_NO &&
                    teacherFreeDay.lessonStart != teacherFreeDay.lessonEnd) {
                tailTime = getString(R.string.teacher_free_day_description_lessons, teacherFreeDay.lessonStart, teacherFreeDay.lessonEnd);
            }
            entries.add(new TeacherFreeDayEntry(getString(R.string.teacher_absence), subtitle, tailTime, null));
            return true;
        }
        return false;
    }

    @Override
    protected boolean shouldAllow(LessonHourEntry entry) {
        return true;
    }

    @Override
    public void onCellClicked(View v, LessonDetails lessonDetails) {

    }

    @Override
    public void onLessonClicked(View view, LessonDetails lessonDetails) {
    }

    @Override
    protected int getHeaderRowBackgroundNormal() {
        return R.drawable.bg_tv_casper;
    }

    /**
     * Handles one day. It reads events that fall outside the school day into before/after entry
     * lists and stores them as cells in the arrays shared with addAdditionalDataRows. invoke()
     * must run before getStartTime/getEndTime return that day's updated bounds.
     */
    private class AdditionalEntriesExtractor {
        private Unit.LessonRange firstLesson;
        private Unit.LessonRange lastLesson;
        List<ICalendarEntry> beforeEntries;
        List<ICalendarEntry> afterEntries;
        private SparseArray<BaseLessonCell> beforeLessonCells;
        private SparseArray<BaseLessonCell> afterLessonCells;
        private LocalTime startTime;
        private LocalTime endTime;
        private DateTime immutableDay;
        private Interval schoolDayInterval;

        public AdditionalEntriesExtractor(Unit.LessonRange firstLesson, Unit.LessonRange lastLesson, SparseArray<BaseLessonCell> beforeLessonCells, SparseArray<BaseLessonCell> afterLessonCells, LocalTime startTime, LocalTime endTime, DateTime immutableDay) {
            beforeEntries = new ArrayList<>();
            afterEntries = new ArrayList<>();
            this.firstLesson = firstLesson;
            this.lastLesson = lastLesson;
            this.beforeLessonCells = beforeLessonCells;
            this.afterLessonCells = afterLessonCells;
            this.startTime = startTime;
            this.endTime = endTime;
            this.immutableDay = immutableDay;
            // Spans from the first lesson's start to the last lesson's end on this day, and is
            // used to spot events already shown in the grid.
            this.schoolDayInterval = Unit.LessonRange.getInterval(firstLesson.getTimeFrom(), lastLesson.getTimeTo(), immutableDay);
        }

        public LocalTime getStartTime() {
            return startTime;
        }

        public LocalTime getEndTime() {
            return endTime;
        }

        /**
         * Homeworks are processed before conferences, so within a cell the events come first. A
         * cell is created only when its list is non-empty, keyed by Joda getDayOfWeek (1 to 7);
         * putting the same weekday again replaces the earlier cell.
         */
        public AdditionalEntriesExtractor invoke() {
            processHomeWorks();
            processParentTeacherConferences();
            if (!beforeEntries.isEmpty()) {
                beforeLessonCells.put(immutableDay.getDayOfWeek(), new CalendarLessonCell(null, beforeEntries));
            }
            if (!afterEntries.isEmpty()) {
                afterLessonCells.put(immutableDay.getDayOfWeek(), new CalendarLessonCell(null, afterEntries));
            }
            return this;
        }

        /**
         * Untimed conferences, or those whose timeMin is earlier than the first lesson's start
         * minute, go before the grid. Those later than the last lesson's end go after it. The rest
         * are left to getParentTeacherConferenceEntries.
         */
        private void processParentTeacherConferences() {
            LessonDetails details = lessonDetailsProvider.getDetails();
            if (details.isVirtualClass()) {
                return;
            }
            Unit.LessonRange scheduleInterval = new Unit.LessonRange();
            scheduleInterval.from = firstLesson.from;
            scheduleInterval.to = lastLesson.to;
            List<TeacherConference> events = TeacherConference.getConferencesForClass(details.getLesson().clazz());
            Date day = immutableDay.toDate();
            for (TeacherConference e : events) {
                if (e.date.equals(day)) {
                    if (e.time == null || e.timeMin < scheduleInterval.from) {
                        beforeEntries.add(getParentTeacherConferencesEntry(e));
                    } else if (e.timeMin > scheduleInterval.to) {
                        afterEntries.add(getParentTeacherConferencesEntry(e));
                    }
                }
            }
        }

        private void processHomeWorks() {
            // Lesson-bound events and events overlapping the school day are skipped because the
            // grid already shows them. Example: with lessons from 8:00 to 15:00, an event at
            // 7:00–7:30 goes before and sets startTime to 7:00. An event at 16:00–17:00 goes after
            // and sets endTime to 17:00.
            List<HomeWork> tempHomeWorks = getHomeworks(immutableDay.toDate());
            if (tempHomeWorks != null) {
                for (HomeWork item : tempHomeWorks) {
                    if ((item.lessonNo >= 0 && item.timeFrom == null && item.timeTo == null)
                            || item.getInterval().overlaps(schoolDayInterval)) {
                        // this one is used in grid and should not be duplicated
                        continue;
                    }

                    if (item.getTimeFrom().isBefore(firstLesson.getTimeFrom())) {

                        // Keeps the earliest start seen across all days, not only on this day.
                        if (startTime == null || startTime.isAfter(item.getTimeFrom())) {
                            startTime = item.getTimeFrom();
                        }
                        beforeEntries.add(createCalendarEntry(item));

                    } else if (!item.getTimeFrom().isBefore(lastLesson.getTimeTo())) {

                        // Keeps the latest end across all days. The event is placed by its start,
                        // but the row is widened by its end.
                        if (endTime == null || endTime.isBefore(item.getTimeTo())) {
                            endTime = item.getTimeTo();
                        }
                        afterEntries.add(createCalendarEntry(item));

                    } else {
                        // Only reached by an event that does not overlap the school day, does not
                        // start before the first lesson and starts before the last lesson ends.
                        // Such an event is logged and not shown.
                        Log.e(TAG, String.format("Unable to find appropriate place to display event: %s, id: %d", item.toString(), item.id));
                    }
                }
            }
        }

        private List<HomeWork> getHomeworks(Date day) {
            // Returns empty when not added, matching the other builders. Otherwise it uses the
            // same homework lookup as getCalendarEventEntries, and processHomeWorks handles a null
            // result.
            if (!isAdded()) {
                return new ArrayList<>();
            }
            List<HomeWork> tempHomeWorks;
            LessonDetails details = lessonDetailsProvider.getDetails();
            if (details.isVirtualClass()) {
                tempHomeWorks = Controllers.Homework.getAllForVirtualClass(details.getVirtualClass(), day);
            } else {
                tempHomeWorks = Controllers.Homework.getAllForLesson(details.getLesson(), day);
            }
            return tempHomeWorks;
        }
    }
}
