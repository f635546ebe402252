/*
 * Robolectric tests of the teacher's schedule on a tablet layout, built on StandInSession's
 * starting data. Before each test the teacher is signed in and the schedule is opened. The helper
 * cell reads the visible texts of one lesson cell, picked by lesson number and day column. The
 * tests step between weeks with the date buttons. They open lessons, help and the logout flow, and
 * check what each screen shows or what is stored afterwards.
 */
package pl.calrimex.synergia.activities;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.activeandroid.query.Select;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.StandInSession;
import pl.calrimex.synergia.activities.details.RealizationDetailsActivity_;
import pl.calrimex.synergia.backend.events.CalrimexEventBus;
import pl.calrimex.synergia.backend.events.LogoutConfirmedEvent;
import pl.calrimex.synergia.backend.models.Lesson;

/** The teacher's schedule, the screen a sign-in opens, on the stand-in's starting data, with its help and logout. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = StandInSession.TABLET)
public class ScheduleActivityTest {

    /**
     * The schedule opened in setup; each test works on this activity.
     */
    private ScheduleActivity schedule;

    @Before
    public void signedInTeacher() throws Exception {
        StandInSession.signInTeacher();
        schedule = StandInSession.openSchedule();
    }

    /**
     * lessonCells gives one cell per day for the lesson number, so day 0 is the first column
     * (Monday) and day 3 is Thursday.
     */
    private List<String> cell(int lessonNo, int day) {
        return StandInSession.visibleTexts(StandInSession.lessonCells(schedule, lessonNo).get(day));
    }

    @Test
    public void showsTheWeeksLessonsAndTheNextWeeksAfterTheButton() {
        assertEquals("Anna Nowak", schedule.getSupportActionBar().getTitle().toString());
        // Both this week and next week must show the same lessons, so the timetable repeats from
        // one week to the next.
        LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
        for (LocalDate week : asList(monday, monday.plusWeeks(1))) {
            if (!week.equals(monday))
                StandInSession.stepDate(schedule, R.id.ib_next_date);
            // Child 1 of the header is the first day column; its text ends with the date, for
            // example " 6.01" for 6 January.
            TextView firstDay = (TextView) ((ViewGroup) schedule.findViewById(R.id.include_header_schedule)).getChildAt(1);
            assertTrue(firstDay.getText().toString().endsWith(week.format(DateTimeFormatter.ofPattern(" d.MM"))));
            assertEquals(asList("Matematyka", "4a SP1"), cell(1, 0));
            assertEquals(asList("Język polski", "4a SP1"), cell(1, 3));
            // Tuesday's first lesson is empty, so the cell shows no text at all.
            assertEquals(asList(), cell(1, 1));
            assertEquals(asList("Matematyka", "5b SP1"), cell(3, 1));
        }
    }

    /**
     * Last week of the starting data: another teacher substitutes a lesson, a class is away on a
     * trip, a virtual class has its one lesson, and a lesson has its topic and attendance.
     */
    @Test
    public void theTimetableShowsSubstitutionsFreeDaysVirtualClassesAndWhatIsFilled() {
        // One step back from the current week reaches the week with substitutions, a class trip, a
        // virtual class and a filled lesson.
        StandInSession.stepDate(schedule, R.id.ib_previous_date);

        assertEquals(asList("Matematyka", "4a SP1", schedule.getString(R.string.schedule_info_extra_replacement)), cell(1, 0));
        assertEquals(asList("Matematyka", "5b SP1", schedule.getString(R.string.schedule_info_extra_class_absence)), cell(3, 1));
        assertEquals(asList("Matematyka", "Koło matematyczne"), cell(3, 3));
        // A lesson with a realization adds the topic and attendance titles after its subject and
        // class.
        assertEquals(asList("Matematyka", "4a SP1", schedule.getString(R.string.tv_topic_title),
                schedule.getString(R.string.attendance_fragment_title)), cell(2, 2));
    }

    @Test
    public void aPickedLessonOpensTheFormForItsTopicOrTheTopicItHas() {
        // Monday's first lesson this week has no topic, so picking it opens the form; in the
        // previous week Wednesday's second lesson has a topic, so picking it opens its details.
        assertTrue(StandInSession.openLesson(schedule, 1, 0) instanceof AddRealizationActivity_);
        StandInSession.stepDate(schedule, R.id.ib_previous_date);
        assertTrue(StandInSession.openLesson(schedule, 2, 2) instanceof RealizationDetailsActivity_);
    }

    @Test
    public void helpShowsTheHelpTopics() throws Exception {
        // The help menu item starts an activity; its intent is used to build the help screen
        // directly.
        shadowOf(schedule).clickMenuItem(R.id.action_help);
        Intent help = shadowOf(schedule).getNextStartedActivity();
        HelpActivity helpActivity = (HelpActivity) Robolectric.buildActivity(HelpActivity.class, help).setup().get();

        // The page is the first child of the content view; its loaded data is Base64, so it is
        // decoded as UTF-8 before the help topic's markup is searched.
        WebView page = (WebView) ((ViewGroup) helpActivity.findViewById(android.R.id.content)).getChildAt(0);
        String html = new String(Base64.decode(shadowOf(page).getLastLoadData().data, Base64.DEFAULT), "UTF-8");
        assertTrue(html.contains("<article id=1 class=HelpTopicBlock><header class=HelpTopicBlock>Jak sprawdzić obecność?</header>"));
    }

    @Test
    public void aConfirmedLogoutDeletesTheDataAndReturnsOk() throws Exception {
        // The event is posted straight to the relogging bus, skipping the dialog; the schedule
        // then finishes with RESULT_OK and the lesson table is emptied.
        CalrimexEventBus.ReloggingEventBus.get().post(new LogoutConfirmedEvent());
        StandInSession.idleUntil(schedule::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(schedule).getResultCode());
        assertTrue(new Select().from(Lesson.class).execute().isEmpty());
    }
}
