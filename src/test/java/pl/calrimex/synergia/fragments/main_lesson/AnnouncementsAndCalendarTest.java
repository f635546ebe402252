/*
 * Opens a Wednesday maths lesson through StandInSession on a tablet configuration and works its
 * announcements and calendar tabs through their views. The helpers do five jobs: find a tab's
 * fragment among the pager's child fragments, pick a calendar row by its lesson-number header, and
 * poll a cell until it shows the expected texts, because the calendar is rebuilt in the
 * background. They also step the calendar by weeks and open the screens a click starts. The tests
 * cover the notices list with its expanding text, adding, editing and deleting an event from a
 * lesson cell, and where entries and free days land in the grid.
 */
package pl.calrimex.synergia.fragments.main_lesson;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fasterxml.jackson.databind.JsonNode;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.StandInSession;
import pl.calrimex.synergia.activities.MainLessonActivity;
import pl.calrimex.synergia.state.MainLessonState;

/**
 * The announcements and calendar tabs of last week's Wednesday maths lesson of 4a, on the
 * stand-in's data. The calendar opens on this week: a test (Sprawdzian) in Wednesday's lesson 2,
 * an educator's talk on Tuesday 10:00-10:30, the parents' meeting on Thursday at 17:00, and 5b's
 * quiz that 4a's calendar leaves out; in two weeks 4a's trip on Monday and the teacher's absence
 * from Monday to Wednesday, in five the winter holidays.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = StandInSession.TABLET)
public class AnnouncementsAndCalendarTest {

    /**
     * These are column indices into the list that cells returns, not DayOfWeek values.
     */
    private static final int MONDAY = 0, TUESDAY = 1, WEDNESDAY = 2, THURSDAY = 3, FRIDAY = 4;
    /**
     * The day.month.year pattern the screens show dates in, e.g. 04.03.2024.
     */
    private static final DateTimeFormatter SHOWN_DATE = DateTimeFormatter.ofPattern("dd.MM.yyyy");

    /**
     * This is set by openTab, so every test must open a tab before closeLesson runs.
     */
    private ActivityController<MainLessonActivity> lesson;

    @After
    public void closeLesson() {
        lesson.pause().stop().destroy();
    }

    private void openTab(MainLessonState tab) throws Exception {
        lesson = StandInSession.openLastWeeksLesson(2, WEDNESDAY);
        ((ViewPager) lesson.get().findViewById(R.id.viewpager)).setCurrentItem(tab.ordinal());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View tab(java.lang.Class<? extends Fragment> type) {
        // Pages sit two levels deep: the activity's fragments include the pager's host, and its
        // child manager holds the pages.
        for (Fragment pager : lesson.get().getSupportFragmentManager().getFragments())
            for (Fragment page : pager.getChildFragmentManager().getFragments())
                if (type.isInstance(page))
                    return page.getView();
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    private static LocalDate thisWeeks(DayOfWeek day) {
        // with(day) stays within the current Monday-to-Sunday week, so on a Sunday it still
        // returns dates from the week that is ending.
        return LocalDate.now().with(day);
    }

    /** The day cells (0 is Monday) of a lesson's row in the calendar, or (lessonNo -1) of the row after the lessons. */
    private List<View> cells(int lessonNo) {
        ListView grid = tab(CalendarFragment.class).findViewById(R.id.slv_schedule_list);
        // The adapter is only present once the schedule has loaded, so the test waits for it
        // first.
        StandInSession.idleUntil(() -> grid.getAdapter() != null);
        int count = grid.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            ViewGroup row = (ViewGroup) grid.getAdapter().getView(i, null, grid);
            // Child 0 is the row's header; a lesson row's header starts with its number and a line
            // break, e.g. 3 then \n.
            String header = String.join(" ", StandInSession.visibleTexts(row.getChildAt(0)));
            // For -1, only the last row is accepted, and only when its header has no visible text.
            if (lessonNo < 0 ? i == count - 1 && header.isEmpty() : header.startsWith(lessonNo + "\n")) {
                List<View> cells = new ArrayList<>();
                // Day columns start at child 1, after the header, so index 0 of the result is
                // Monday.
                for (int day = 1; day < row.getChildCount(); day++)
                    cells.add(row.getChildAt(day));
                return cells;
            }
        }
        throw new AssertionError("no row for lesson " + lessonNo);
    }

    /** Waits, as the calendar is made again in the background, until the cell shows the texts. */
    private void assertCell(int lessonNo, int day, String... texts) throws InterruptedException {
        List<String> shown = null;
        // Because shown starts as null, the loop runs at least once. It stops when the cell
        // matches or after 100 rounds of 50 ms, about five seconds. With no texts given, the cell
        // must be empty.
        for (int i = 0; i < 100 && !asList(texts).equals(shown); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            // cells is called again each round so that each round reads the adapter's current
            // data.
            shown = StandInSession.visibleTexts(cells(lessonNo).get(day));
        }
        assertEquals(asList(texts), shown);
    }

    private void stepWeeks(int weeks) {
        View calendar = tab(CalendarFragment.class);
        // Child 1 of the header is Monday's label, whose text changes once the next week is shown.
        TextView monday = (TextView) ((ViewGroup) calendar.findViewById(R.id.include_header_schedule)).getChildAt(1);
        for (int i = 0; i < weeks; i++) {
            String shown = monday.getText().toString();
            calendar.findViewById(R.id.ib_next_date).performClick();
            // Waiting after each click keeps the next click from landing before the previous week
            // has loaded.
            StandInSession.idleUntil(() -> !monday.getText().toString().equals(shown));
        }
    }

    /** Clicks a cell of the calendar, or its first entry, and shows the screen that it starts. */
    private Activity open(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return StandInSession.started(lesson.get());
    }

    /** The form's date, lesson number (null when the event is not set to one) and hours. */
    private static List<Object> when(Activity form) {
        Spinner lessonNo = form.findViewById(R.id.spin_lesson_no);
        return asList(((TextView) form.findViewById(R.id.tv_date)).getText().toString(),
                ((RadioButton) form.findViewById(R.id.rb_lesson_no)).isChecked() ? lessonNo.getSelectedItem() : null,
                StandInSession.visibleTexts(form.findViewById(R.id.spin_timespan_from)),
                StandInSession.visibleTexts(form.findViewById(R.id.spin_timespan_to)));
    }

    private static void submit(Activity form, String text, int button) {
        ((Spinner) form.findViewById(R.id.spin_categories)).setSelection(1);
        ((EditText) form.findViewById(R.id.et_description)).setText(text);
        form.findViewById(button).performClick();
    }

    /** Back on the lesson's screen, whose calendar is made again. */
    private void returnFrom(Activity form) {
        // The form must have finished itself, which shows the submission was accepted.
        assertTrue(form.isFinishing());
        // Pausing and resuming the lesson rebuilds its calendar, as returning to the screen would.
        lesson.pause().resume();
    }

    @Test
    public void theSchoolsNoticesAreListedAndALongOneExpandsAndCollapses() throws Exception {
        openTab(MainLessonState.ANNOUNCEMENTS);
        ListView notices = tab(AnnouncementsFragment.class).findViewById(R.id.lv_noticesView);
        // The test waits until both notices have been laid out.
        StandInSession.idleUntil(() -> notices.getChildCount() == 2);
        LocalDate monday = thisWeeks(DayOfWeek.MONDAY);
        assertEquals(asList("Zebranie z rodzicami", "Zebranie odbędzie się w czwartek o 17:00.",
                "Dodane " + monday.format(SHOWN_DATE) + " przez Piotr Wiśniewski."), StandInSession.visibleTexts(notices.getChildAt(0)));

        View holidays = notices.getChildAt(1);
        TextView message = holidays.findViewById(R.id.tv_message), more = holidays.findViewById(R.id.expandButton);
        // The second notice was added three days before this week's Monday, which is the preceding
        // Friday.
        assertEquals(asList("Ferie zimowe", "Dodane " + monday.minusDays(3).format(SHOWN_DATE) + " przez Piotr Wiśniewski.", "Więcej"),
                asList(((TextView) holidays.findViewById(R.id.tv_title)).getText().toString(),
                        ((TextView) holidays.findViewById(R.id.tv_creator)).getText().toString(), more.getText().toString()));
        // The message needs five lines but shows only three until it is expanded.
        assertEquals(5, message.getLineCount());
        assertEquals(3, message.getMaxLines());
        for (String button : asList("Mniej", "Więcej")) {
            more.performClick();
            // Idling 300 ms lets the expand or collapse finish before the button text is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            assertEquals(button, more.getText().toString());
        }
        // After the two clicks the message is collapsed again to three lines.
        assertEquals(3, message.getMaxLines());
    }

    @Test
    public void anEventAddedInALessonsCellIsEditedAndDeletedOnTheStandInAndInTheCalendar() throws Exception {
        openTab(MainLessonState.CALENDAR);
        Activity form = open(cells(3).get(THURSDAY));
        LocalDate thursday = thisWeeks(DayOfWeek.THURSDAY);
        // Thursday's lesson 3 runs from 09:50 to 10:35, so the form starts with that date, lesson
        // number and hours.
        assertEquals(asList(thursday.format(SHOWN_DATE), 3, asList("09:50"), asList("10:35")), when(form));
        submit(form, "Kartkówka z ułamków", R.id.btn_add_new);

        // The 4 is the expected number of HomeWorks records, and index 3 is the event just added.
        JsonNode event = StandInSession.onStandIn("HomeWorks", 4).get(3);
        assertEquals(asList(thursday.toString(), "3", "2", "1", "Kartkówka z ułamków"), asList(event.get("Date").asText(),
                event.get("LessonNo").asText(), event.get("Category").get("Id").asText(), event.get("Class").get("Id").asText(),
                event.get("Content").asText()));
        returnFrom(form);
        assertCell(3, THURSDAY, "Kartkówka", "4a SP1, Matematyka", "lekcja 3");

        Activity details = open(cells(3).get(THURSDAY).findViewById(R.id.vg_cell_root));
        assertTrue(StandInSession.visibleTexts(details.findViewById(R.id.lv_details)).contains("Kartkówka z ułamków"));
        details.findViewById(R.id.btn_edit).performClick();
        Activity edit = StandInSession.started(details);
        assertEquals("Kartkówka z ułamków", ((EditText) edit.findViewById(R.id.et_description)).getText().toString());
        ((Spinner) edit.findViewById(R.id.spin_lesson_no)).setSelection(3);
        submit(edit, "Kartkówka z ułamków dziesiętnych", R.id.btn_save);
        StandInSession.idleUntil(() -> StandInSession.onStandIn("HomeWorks", 4).get(3).get("Content").asText().endsWith("dziesiętnych"));
        // The Id is the same after the edit, so the event was updated rather than replaced.
        assertEquals(asList(event.get("Id"), "4"), asList(StandInSession.onStandIn("HomeWorks", 4).get(3).get("Id"), StandInSession.onStandIn("HomeWorks", 4).get(3).get("LessonNo").asText()));
        returnFrom(edit);
        assertCell(4, THURSDAY, "Kartkówka", "4a SP1, Matematyka", "lekcja 4");
        // After the move, lesson 3's Thursday cell is empty.
        assertCell(3, THURSDAY);

        details = open(cells(4).get(THURSDAY).findViewById(R.id.vg_cell_root));
        details.findViewById(R.id.btn_edit).performClick();
        edit = StandInSession.started(details);
        edit.findViewById(R.id.btn_delete).performClick();
        // The return value is unused; the call expects the HomeWorks records to be back to three
        // after the deletion.
        StandInSession.onStandIn("HomeWorks", 3);
        returnFrom(edit);
        assertCell(4, THURSDAY);
    }

    /**
     * Each entry shows on its day, in the lesson whose hours it falls in, or after the lessons; a
     * cell without a lesson number opens the form with none, whose empty text is refused; of the
     * free days on a lesson, the school's comes before the class's, and that before the teacher's.
     */
    @Test
    public void entriesFallOnTheirDayAndHourAndFreeDaysShowByRank() throws Exception {
        openTab(MainLessonState.CALENDAR);
        // Wednesday's lesson 2 shows both the lesson itself and the test set in it.
        assertCell(2, WEDNESDAY, "Matematyka", "4a SP1", "Sprawdzian", "4a SP1, Matematyka", "lekcja 2");
        assertCell(4, FRIDAY);
        // The 10:00-10:30 talk falls within lesson 3's hours, so it appears there and lesson 4's
        // cell stays empty.
        assertCell(3, TUESDAY, "Rozmowa z uczniem", "Rozmowa o zachowaniu", "10:00 - 10:30");
        assertCell(4, TUESDAY);
        // The 17:00 meeting is after all lessons, so it lands in the row below them.
        assertCell(-1, THURSDAY, "Zebranie: Zebranie z rodzicami", "4a SP1", "Godzina: 17:00", "Sala: 12");

        // A cell in the after-lessons row opens the form with this week's Friday and no lesson
        // number.
        Activity form = open(cells(-1).get(FRIDAY));
        assertEquals(thisWeeks(DayOfWeek.FRIDAY).format(SHOWN_DATE), when(form).get(0));
        assertNull(when(form).get(1));
        submit(form, "", R.id.btn_add_new);
        // An empty description is refused, with the error set on the description field.
        assertEquals(form.getString(R.string.err_valid_empty_description),
                ((EditText) form.findViewById(R.id.et_description)).getError().toString());
        submit(form, "Wyjście do kina", R.id.btn_add_new);
        // With text but no lesson number or hours, a toast asks for a time span and the form stays
        // open.
        assertEquals(form.getString(R.string.toast_pick_timespan), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());

        stepWeeks(2);
        // Two weeks on, Monday's lesson 1 shows the class trip over lessons 1 to 4, and
        // Wednesday's lesson 2 shows the teacher's absence.
        assertCell(1, MONDAY, "Nieobecność klasy\nMuzeum", "4a SP1, Matematyka", "Lekcje 1 - 4", "Matematyka", "4a SP1");
        assertCell(2, WEDNESDAY, "Nieobecność nauczyciela", "Anna Nowak", "Matematyka", "4a SP1");
        stepWeeks(3);
        // Five weeks on, Monday shows the school's winter holidays above the lesson.
        assertCell(1, MONDAY, "Ferie zimowe: SP1", "Matematyka", "4a SP1");
    }
}
