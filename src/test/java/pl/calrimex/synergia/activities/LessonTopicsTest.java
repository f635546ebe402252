package pl.calrimex.synergia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;


import pl.calrimex.synergia.R;
import pl.calrimex.synergia.StandInSession;
import pl.calrimex.synergia.activities.base.BaseRealizationActivity;
import pl.calrimex.synergia.state.MainLessonState;

/**
 * Lesson topics (realizations) against the stand-in, from the schedule of school.json's teacher:
 * Wednesday's lesson 2 is mathematics in 4a (its topic of last week is on the server), Friday's
 * lessons 1-2 are one block of early education in 1c.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = StandInSession.TABLET)
public class LessonTopicsTest {

    /**
     * Weekday indexes for openLesson, counted from Monday as 0, so 2 is Wednesday and 4 is Friday.
     */
    private static final int WEDNESDAY = 2, FRIDAY = 4;

    /** Presses a start button and waits for the lesson's synchronization that runs before it acts. */
    private static void press(Activity form, int button) {
        form.findViewById(button).performClick();
        // The overlay turning GONE marks the end of the synchronization. Checking before that
        // would read the form while it is still busy.
        StandInSession.idleUntil(() -> form.findViewById(R.id.progress_overlay).getVisibility() == View.GONE);
    }

    private static EditText topic(Activity form) {
        return form.findViewById(R.id.et_suggested_topic);
    }

    private static String texts(View view) {
        // Joins the view's visible texts into one string. This serves the contains checks and also
        // gives a readable failure message.
        return StandInSession.visibleTexts(view).toString();
    }

    @Test
    public void aTopicAddedForALessonReachesTheServerAndTheLessonScreenOpensWithItsTabs() throws Exception {
        StandInSession.signInTeacher();
        ScheduleActivity schedule = StandInSession.openSchedule();
        Activity add = StandInSession.openLesson(schedule, 2, WEDNESDAY);
        // This week's Wednesday lesson 2 has no topic yet, so opening it gives the add form.
        assertTrue(add instanceof AddRealizationActivity);

        topic(add).setText("Ułamki – powtórzenie");
        add.findViewById(R.id.btn_start_lesson).performClick();
        // There are two separate waits. The lesson screen is started first, and the server's
        // latest Realizations record gets the topic afterwards.
        StandInSession.idleUntil(() -> shadowOf(add).peekNextStartedActivity() != null);
        StandInSession.idleUntil(() -> StandInSession.lastRecord("Realizations").path("Topic").asText().equals("Ułamki – powtórzenie"));
        // The record's lesson number matches the schedule row that was opened.
        assertEquals(2, StandInSession.lastRecord("Realizations").path("LessonNo").asInt());

        MainLessonActivity lesson = (MainLessonActivity) StandInSession.started(add);
        TextView title = lesson.getSupportActionBar().getCustomView().findViewById(R.id.tv_ab_title);
        // The action bar title is the main-lesson title string formatted with the topic.
        assertEquals(lesson.getString(R.string.title_activity_main_lesson, "Ułamki – powtórzenie"), title.getText().toString());
        // school.json gives 4a the lucky number 13 on every day of the week, so today too.
        String bar = texts(lesson.getSupportActionBar().getCustomView());
        // In the bar's joined texts, the lucky number label is followed by ", 13".
        assertTrue(bar, bar.contains(lesson.getString(R.string.tv_lucky_number_label) + ", 13"));
        String tabs = texts(lesson.findViewById(R.id.sliding_tabs));
        // Every MainLessonState must have a tab titled with its fragmentTitleResource.
        for (MainLessonState tab : MainLessonState.values())
            assertTrue(tabs, tabs.contains(lesson.getString(tab.fragmentTitleResource())));
        // The pager opens on the SUMMARY tab, whose list shows the lesson number, a dot and the
        // topic.
        assertEquals(MainLessonState.SUMMARY.ordinal(), ((ViewPager) lesson.findViewById(R.id.viewpager)).getCurrentItem());
        assertTrue(texts(lesson.findViewById(R.id.elv_summary)).contains("2. Ułamki – powtórzenie"));
    }

    @Test
    public void anEmptyTopicIsRefusedAndAnEditReachesTheServerAndTheLessonSummary() throws Exception {
        StandInSession.signInTeacher();
        ScheduleActivity schedule = StandInSession.openSchedule();

        Activity add = StandInSession.openLesson(schedule, 2, WEDNESDAY);
        // With no topic typed, the start is refused: the field shows the error and no activity
        // starts. The server still holds only the one record it had before.
        press(add, R.id.btn_start_lesson);
        assertEquals(add.getString(R.string.err_add_realization_set_topic), topic(add).getError().toString());
        assertNull(shadowOf(add).peekNextStartedActivity());
        assertEquals(1, StandInSession.server.records("Realizations").size());
        // The add form is finished before the date is stepped back, so it doesn't stay over the
        // schedule.
        add.finish();

        // Last week's lesson has its topic: its details, and the lesson screen from there.
        StandInSession.stepDate(schedule, R.id.ib_previous_date);
        // A week back, the same lesson already has a topic, so openLesson gives its details
        // screen, which shows it.
        Activity details = StandInSession.openLesson(schedule, 2, WEDNESDAY);
        assertTrue(texts(details.getWindow().getDecorView()).contains("Dodawanie ułamków"));
        // skipToLesson returns a controller, so the test can pause and resume the lesson screen
        // around the screens opened above it.
        ActivityController<MainLessonActivity> lesson = StandInSession.skipToLesson(details);

        // The summary's row opens the details again, and they lead to the edit.
        ExpandableListView summary = lesson.get().findViewById(R.id.elv_summary);
        // The first child of the first group is turned into a flat list position. That row's view
        // is then clicked, as a tap would be.
        int row = summary.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        summary.performItemClick(summary.getChildAt(row), row, summary.getItemIdAtPosition(row));
        Activity rowDetails = StandInSession.started(lesson.get());
        // The lesson screen is paused while the details and the edit are on top. It is only
        // resumed after their results are delivered.
        lesson.pause();
        rowDetails.findViewById(R.id.btn_edit).performClick();
        Activity edit = StandInSession.started(rowDetails);

        // An empty topic keeps the edit open, with the same error the add form shows.
        topic(edit).setText("");
        edit.findViewById(R.id.btn_save).performClick();
        assertEquals(edit.getString(R.string.err_add_realization_set_topic), topic(edit).getError().toString());
        assertFalse(edit.isFinishing());

        topic(edit).setText("Dodawanie ułamków o różnych mianownikach");
        edit.findViewById(R.id.btn_save).performClick();
        // A valid save finishes the edit at once, but the server's first record gets the new topic
        // only later, hence the wait.
        assertTrue(edit.isFinishing());
        StandInSession.idleUntil(() -> StandInSession.server.records("Realizations").get(0).path("Topic").asText()
                .equals("Dodawanie ułamków o różnych mianownikach"));

        // The edit's result closes the details, whose result the lesson's summary reads.
        StandInSession.deliverResult(edit, rowDetails);
        assertTrue(rowDetails.isFinishing());
        StandInSession.deliverResult(rowDetails, lesson.get());
        lesson.resume();
        StandInSession.idleUntil(() -> texts(summary).contains("2. Dodawanie ułamków o różnych mianownikach"));
    }

    @Test
    public void aBlockLessonTakesATopicOfTheDayAndMinutesOfItsSubjectAreasThenShowsItsRealization() throws Exception {
        StandInSession.signInTeacher();
        ScheduleActivity schedule = StandInSession.openSchedule();
        Activity add = StandInSession.openLesson(schedule, 1, FRIDAY);
        // Friday's lesson 1 opens a block whose end spinner is already at lesson 2. The available
        // time reads 90 minutes for lessons 1 to 2.
        assertEquals("2", ((Spinner) add.findViewById(R.id.spin_lesson_no_end)).getSelectedItem());
        assertEquals(add.getString(R.string.realization_progress_total, 90), ((TextView) add.findViewById(R.id.text_available_time)).getText().toString());

        // Without a topic of the day the form goes back to its first screen.
        ViewSwitcher screens = add.findViewById(R.id.screenSwitcher);
        add.findViewById(R.id.btn_back).performClick();
        press(add, R.id.btn_start_lesson);
        // A block needs a topic of the day, so this error differs from the single-lesson topic
        // error, and the switcher stays on child 0.
        assertEquals(add.getString(R.string.err_add_realization_set_topic_day), topic(add).getError().toString());
        assertEquals(0, screens.getDisplayedChild());

        topic(add).setText("Zima w mieście");
        add.findViewById(R.id.btn_back).performClick();
        press(add, R.id.btn_start_lesson);
        // With a topic but no subject area filled in, the start shows the no-subjects dialog. The
        // dialog is dismissed before the next try.
        assertTrue(StandInSession.dialogTexts().toString().contains(add.getString(R.string.realization_block_time_no_subjects)));
        ShadowDialog.getLatestDialog().dismiss();

        // The one subject area of 1c: a text without minutes is refused outright.
        View area = ((ListView) add.findViewById(R.id.list_view)).getChildAt(0);
        ((EditText) area.findViewById(R.id.content_description)).setText("Czytanie ze zrozumieniem");
        press(add, R.id.btn_start_lesson);
        // A description without minutes gives the not-full-subject dialog instead.
        assertTrue(StandInSession.dialogTexts().toString().contains(add.getString(R.string.realization_block_not_full_subject_message)));
        ShadowDialog.getLatestDialog().dismiss();

        // 60 of the block's 90 minutes: confirmed, the block is saved as it is.
        ((EditText) area.findViewById(R.id.duration_text)).setText("60");
        press(add, R.id.btn_start_lesson);
        // 60 minutes against 90 available gives the mismatch message formatted with 60 and 90. Its
        // positive button saves the block anyway.
        assertTrue(StandInSession.dialogTexts().toString().contains(add.getString(R.string.realization_block_time_mismatch_message, 60, 90)));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandInSession.idleUntil(() -> shadowOf(add).peekNextStartedActivity() != null);
        assertEquals(MainLessonActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
        // The lesson screen starts first, and the ThematicTeaching record reaches the server
        // later, so each is awaited separately.
        StandInSession.idleUntil(() -> !StandInSession.server.records("Realizations/ThematicTeaching").isEmpty());
        JsonNode block = StandInSession.lastRecord("Realizations/ThematicTeaching");
        assertEquals("Zima w mieście", block.path("TopicOfTheDay").asText());
        // The block spans lessons 1 to 2 from the spinner. Its first implemented area carries the
        // 60 minutes typed.
        assertEquals(1, block.path("LessonNoFrom").asInt());
        assertEquals(2, block.path("LessonNoTo").asInt());
        assertEquals(60, block.path("ImplementedSubjectAreas").path(0).path("Minutes").asInt());

        // Opened again, a block lesson shows its realization on the same form, to be looked at.
        Activity preview = StandInSession.openLesson(schedule, 1, FRIDAY);
        // The same block opened again gives the add form, not a details screen.
        assertTrue(preview instanceof AddRealizationActivity);
        // mode_extra holds the Mode ordinal, with -1 when it is missing, and here it must be
        // PREVIEW. The header shows the realization title and the saved topic of the day.
        assertEquals(BaseRealizationActivity.Mode.PREVIEW.ordinal(), preview.getIntent().getIntExtra("mode_extra", -1));
        assertEquals(preview.getString(R.string.realization_title), ((TextView) preview.findViewById(R.id.tv_header_title)).getText().toString());
        assertEquals("Zima w mieście", topic(preview).getText().toString());
    }
}
