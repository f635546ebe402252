/*
 * Opens a past lesson through StandInSession and checks that its expandable summary shows the
 * realization, calendar and homework groups with their entries. Clicking each group's first row
 * starts the matching details screen. open() turns a (group, child 0) pair into a flat list
 * position, clicks that row, and returns the activity the lesson started.
 */
package pl.calrimex.synergia.fragments.main_lesson;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.StandInSession;
import pl.calrimex.synergia.activities.details.AddHomeWorkActivity;
import pl.calrimex.synergia.activities.details.CalendarEventDetailsActivity;

/**
 * The lesson summary against the stand-in: last week's Wednesday lesson 2 (mathematics in 4a) has
 * its topic, a class trip in the calendar and homework due that day, which the lesson's
 * synchronization stores.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = StandInSession.TABLET)
public class LessonSummaryTest {

    /**
     * Passed as the second argument of openLastWeeksLesson.
     */
    private static final int WEDNESDAY = 2;

    /** Clicks a group's row of the summary and shows the screen it starts. */
    private static Activity open(Activity lesson, ExpandableListView summary, int group) {
        // The flat position is used directly as a child index for getChildAt, which holds only
        // while the list is not scrolled.
        int row = summary.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 0));
        summary.performItemClick(summary.getChildAt(row), row, summary.getItemIdAtPosition(row));
        return StandInSession.started(lesson);
    }

    @Test
    public void theSummaryListsTheLessonsTopicEventsAndHomeworkAndTheirRowsOpenThem() throws Exception {
        Activity lesson = StandInSession.openLastWeeksLesson(2, WEDNESDAY).get();

        ExpandableListView summary = lesson.findViewById(R.id.elv_summary);
        List<String> texts = StandInSession.visibleTexts(summary);
        // Groups follow this order: realization is 0, calendar is 1 and homework is 2, which is
        // what open() is given below.
        for (String text : Arrays.asList(lesson.getString(R.string.realization_title), "2. Dodawanie ułamków",
                lesson.getString(R.string.calendar_fragment_title), "Wycieczka do planetarium",
                lesson.getString(R.string.homework_fragment_title), "Ułamki: zadania 1-5"))
            assertTrue(texts.toString(), texts.contains(text));

        Activity homework = open(lesson, summary, 2);
        assertTrue(homework instanceof AddHomeWorkActivity);
        // The form shows the assignment's content, "Podręcznik, strona 84", not the title listed
        // in the summary.
        assertTrue(StandInSession.visibleTexts(homework.getWindow().getDecorView()).contains("Podręcznik, strona 84"));

        // The event is opened after the homework, so started(lesson) returns the screen from this
        // click.
        Activity event = open(lesson, summary, 1);
        assertTrue(event instanceof CalendarEventDetailsActivity);
        assertTrue(StandInSession.visibleTexts(event.getWindow().getDecorView()).contains("Wycieczka do planetarium"));
    }
}
