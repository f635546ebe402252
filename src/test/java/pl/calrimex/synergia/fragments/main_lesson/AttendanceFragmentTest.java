package pl.calrimex.synergia.fragments.main_lesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.calrimex.synergia.backend.models.RestReplies.reply;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.activeandroid.query.Select;
import com.fasterxml.jackson.databind.JsonNode;
import com.inqbarna.tablefixheaders.TableFixHeaders;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.StandInSession;
import pl.calrimex.synergia.activities.MainLessonActivity;
import pl.calrimex.synergia.activities.ScheduleActivity;
import pl.calrimex.synergia.adapters.data.wrappers.FormRelizationLessonDetails;
import pl.calrimex.synergia.adapters.data.wrappers.schedule.TimetableEntryWrapper;
import pl.calrimex.synergia.backend.controllers.Controllers;
import pl.calrimex.synergia.backend.models.Attendance;
import pl.calrimex.synergia.backend.models.Statistics;
import pl.calrimex.synergia.backend.models.TimetableEntry;
import pl.calrimex.synergia.backend.models.timetable.LessonHourEntry;
import pl.calrimex.synergia.backend.networking.models.RestCrossedOutStudent;
import pl.calrimex.synergia.backend.utils.DateUtils;
import pl.calrimex.synergia.state.MainLessonState;

/**
 * The attendance tab of a lesson's screen: the table of the class's students (Jan, Maria and
 * Tomasz of class 4a in the stand-in's school) and the attendance types ob, nb, sp (late, present)
 * and u (excused, absent); the marks stored, sent and counted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = StandInSession.TABLET)
public class AttendanceFragmentTest {

    private static final Date MONDAY = DateUtils.stringToDate(LocalDate.now().with(DayOfWeek.MONDAY).toString());
    private static final Date FRIDAY = DateUtils.stringToDate(LocalDate.now().with(DayOfWeek.FRIDAY).toString());

    private ActivityController<MainLessonActivity> opened;

    @After
    public void closeLesson() {
        if (opened != null)
            opened.pause().stop().destroy();
    }

    /** The table's cell of a student's row (by register number) and a type's column. */
    private static View cell(ViewGroup table, int row, int column) {
        for (int i = 0; i < table.getChildCount(); i++) {
            View cell = table.getChildAt(i);
            if (Integer.valueOf(row).equals(cell.getTag(R.id.row_idx)) && Integer.valueOf(column).equals(cell.getTag(R.id.column_idx)))
                return cell;
        }
        throw new AssertionError("no cell " + row + "," + column);
    }

    /** The header row's or column's cell that begins with the text. */
    private static View header(ViewGroup table, String text) {
        for (int i = 0; i < table.getChildCount(); i++) {
            List<String> texts = StandInSession.visibleTexts(table.getChildAt(i));
            if (table.getChildAt(i).getTag(R.id.row_idx) == null && !texts.isEmpty() && texts.get(0).equals(text))
                return table.getChildAt(i);
        }
        throw new AssertionError("no header " + text);
    }

    /** Clicks the view and lets the screen lay out what changed. */
    private static void tap(View view) {
        view.performClick();
        StandInSession.shown();
    }

    private static List<String> headerTexts(ViewGroup table, String... types) {
        List<String> texts = new ArrayList<>();
        for (String type : types)
            texts.addAll(StandInSession.visibleTexts(header(table, type)));
        return texts;
    }

    /** Accepts the attendance tab's marks, which leads to the summary tab, and comes back; its new table. */
    private static TableFixHeaders acceptAndReopen(Activity lesson) {
        lesson.findViewById(R.id.btn_attendance_accept).performClick();
        StandInSession.runUntil(lesson, () -> lesson.findViewById(R.id.tfh_attendance) == null);
        StandInSession.clickTab(lesson, MainLessonState.ATTENDANCE);
        StandInSession.runUntil(lesson, () -> lesson.findViewById(R.id.tfh_attendance) != null);
        return lesson.findViewById(R.id.tfh_attendance);
    }

    private static Statistics.Attendance.Entry statistics(long student) {
        return new Select().from(Statistics.Attendance.Entry.class).where("StudentId = ?", student).executeSingle();
    }

    @Test
    public void marksMadeInTheTableReachTheStandInAndAreShownWhenTheTabReopens() throws Exception {
        StandInSession.signInTeacher();
        ScheduleActivity schedule = StandInSession.openSchedule();
        Activity topic = StandInSession.openLesson(schedule, 1, 0);
        ((EditText) topic.findViewById(R.id.et_suggested_topic)).setText("Mnożenie ułamków");
        topic.findViewById(R.id.btn_start_lesson_and_check_attendance).performClick();
        StandInSession.runUntil(() -> shadowOf(topic).peekNextStartedActivity() != null);
        Activity lesson = StandInSession.started(topic);
        ViewGroup table = lesson.findViewById(R.id.tfh_attendance);

        tap(header(table, "ob"));
        tap(cell(table, 1, 1));
        table = acceptAndReopen(lesson);

        assertEquals(List.of("ob", "2", "nb", "1"), headerTexts(table, "ob", "nb"));
        StandInSession.runUntil(() -> statistics(22).absences == 2);
        List<String> sent = new ArrayList<>();
        for (JsonNode attendance : StandInSession.server.records("Attendances"))
            if (attendance.path("LessonNo").asInt() == 1)
                sent.add(attendance.path("Student").path("Id").asText() + ":" + attendance.path("Type").path("Id").asText());
        assertEquals(List.of("21:1", "22:2", "23:1"), sent);
        // this week's earlier lesson counts too: Tomasz was late (sp), which is a presence
        assertEquals(2, statistics(23).attendances);
        assertEquals(0, statistics(23).absences);
    }

    /**
     * The lesson screen opened on its attendance tab, as the realization form opens it, for the
     * lesson of a timetable entry on a day, from one lesson number to another.
     */
    private Activity openAttendance(long timetableEntry, Date day, int lessonNo, int lessonToNo) {
        TimetableEntry entry = TimetableEntry.getWithId(timetableEntry);
        TimetableEntryWrapper details = new TimetableEntryWrapper(new LessonHourEntry(day, entry.dayOfTheWeek, lessonNo));
        details.setData(entry);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainLessonActivity.class)
                .putExtra(MainLessonActivity.LESSON_DETAILS_EXTRA, new FormRelizationLessonDetails(details, lessonNo, lessonToNo, day))
                .putExtra(MainLessonActivity.INIT_STATE_EXTRA, MainLessonState.ATTENDANCE);
        opened = Robolectric.buildActivity(MainLessonActivity.class, intent).setup();
        StandInSession.runUntil(() -> opened.get().findViewById(R.id.tfh_attendance) != null);
        return opened.get();
    }

    /** The stored marks of a lesson on a day at a lesson number, as student:type. */
    private static String marks(long lesson, Date day, int lessonNo) {
        StringBuilder marks = new StringBuilder();
        for (Attendance attendance : Attendance.getAllForLessonDateLessonNo(lesson, day, lessonNo))
            marks.append(attendance.studentId).append(':').append(attendance.type().shortName).append(' ');
        return marks.toString().trim();
    }

    private static void choose(Activity lesson, String choice) {
        RadioGroup choices = lesson.findViewById(R.id.rg_lessons);
        for (int i = 0; i < choices.getChildCount(); i++)
            if (((RadioButton) choices.getChildAt(i)).getText().toString().equals(choice))
                choices.getChildAt(i).performClick();
        TableFixHeaders table = lesson.findViewById(R.id.tfh_attendance);
        Object shown = table.getAdapter();
        StandInSession.runUntil(() -> table.getAdapter() != shown);
    }

    @Test
    public void aBlockLessonIsMarkedAsAWholeOrLessonByLesson() throws Exception {
        StandInSession.signInTeacher();
        // early education in 1c, a block subject, here a block of Friday's lessons 1 to 3
        Activity lesson = openAttendance(11, FRIDAY, 1, 3);
        assertEquals(List.of("Cały blok", "Lekcja 1", "Lekcja 2", "Lekcja 3"), StandInSession.visibleTexts(lesson.findViewById(R.id.rg_lessons)));
        assertTrue(((RadioButton) lesson.findViewById(R.id.rb_whole_block)).isChecked());

        tap(header(lesson.findViewById(R.id.tfh_attendance), "ob"));
        TableFixHeaders table = acceptAndReopen(lesson);
        assertEquals(List.of("ob", "2"), headerTexts(table, "ob"));
        for (int lessonNo = 1; lessonNo <= 3; lessonNo++)
            assertEquals("41:ob 42:ob", marks(11, FRIDAY, lessonNo));

        choose(lesson, "Lekcja 2");
        tap(cell(lesson.findViewById(R.id.tfh_attendance), 0, 1));
        table = acceptAndReopen(lesson);
        assertEquals("41:ob 42:ob", marks(11, FRIDAY, 1));
        assertEquals("41:nb 42:ob", marks(11, FRIDAY, 2));
        assertEquals("41:ob 42:ob", marks(11, FRIDAY, 3));
        // the whole block shows only the marks that all its lessons share
        assertEquals(List.of("ob", "1", "nb", "0"), headerTexts(table, "ob", "nb"));
    }

    @Test
    public void crossedOutStudentsAreLeftUnmarkedAndTheMarksAreCountedPerTypeAndStoredOnce() throws Exception {
        StandInSession.signInTeacher();
        List<RestCrossedOutStudent> crossedOut = List.of(reply(RestCrossedOutStudent.class,
                "{'Id':1,'Student':{'Id':23},'DateFrom':'2000-01-01','DateTo':'2099-12-31'}"));
        Controllers.CrossedOutStudents.setNewCache(crossedOut);
        // Polish in 4a, Monday's lesson 2 here taken with lessons 3 and 4
        Activity lesson = openAttendance(2, MONDAY, 2, 4);
        ViewGroup table = lesson.findViewById(R.id.tfh_attendance);
        assertEquals(List.of("Wszystkie lekcje", "Lekcja 2", "Lekcja 3", "Lekcja 4"), StandInSession.visibleTexts(lesson.findViewById(R.id.rg_lessons)));
        TextView tomasz = (TextView) header(table, "3. Tomasz Wójcik");
        assertTrue((tomasz.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);

        tap(header(table, "ob"));
        assertEquals(List.of("ob", "2"), headerTexts(table, "ob"));
        tap(cell(table, 2, 0));
        tap(cell(table, 1, 2));
        tap(cell(table, 0, 3));
        assertEquals(List.of("ob", "1", "sp", "1", "u", "1", "Uwagi", "Obecni: 2"), headerTexts(table, "ob", "sp", "u", "Uwagi"));

        tap(lesson.findViewById(R.id.btn_attendance_accept_goto_grades));
        assertEquals(MainLessonState.GRADES.ordinal(), ((ViewPager) lesson.findViewById(R.id.viewpager)).getCurrentItem());
        // once the grades tab and the behaviour one beside it are shown, back to the attendance
        // tab, kept beside them: accepted again, its marks are stored once
        StandInSession.runUntil(lesson, () -> ((TableFixHeaders) lesson.findViewById(R.id.tfh_behaviour_grades)).getAdapter() != null);
        StandInSession.clickTab(lesson, MainLessonState.ATTENDANCE);
        tap(lesson.findViewById(R.id.btn_attendance_accept));
        for (int lessonNo = 2; lessonNo <= 4; lessonNo++)
            assertEquals("21:u 22:sp", marks(3, MONDAY, lessonNo));
    }
}
