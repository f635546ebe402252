/*
 * Drives the teacher's lesson screen in Robolectric and checks the homework tab and the add, show,
 * edit and delete form against what StandInSession's server records. Each test signs in first,
 * then homeworkTab() opens the lesson on its homework tab before anything else. The helpers work
 * on the views the tests reach. tab() finds the HomeworkFragment page nested in the pager, step()
 * moves the date bar a week and waits for the list, and entry() finds a clickable row by its text.
 * pick() and pickDate() fill the form's student list and date pickers, and sent() reads back the
 * assignments the server received, filtered by topic.
 */
package pl.calrimex.synergia.fragments.main_lesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fasterxml.jackson.databind.JsonNode;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.StandInSession;
import pl.calrimex.synergia.activities.details.AddHomeWorkActivity;
import pl.calrimex.synergia.activities.details.AddHomeWorkActivity_;
import pl.calrimex.synergia.dialogs.DatePickerFragment;
import pl.calrimex.synergia.state.MainLessonState;

/**
 * Homework of 4a's mathematics (Monday's first lesson and Wednesday's second) against the stand-in:
 * the lesson's homework tab, a week to a page, and the form that adds, shows, edits and deletes an
 * assignment for some of the class's students (Jan, Maria and Tomasz).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = StandInSession.TABLET)
public class HomeworkFragmentTest {

    /**
     * Spinner positions, not counts. Position 1 of spin_deadline gives a due date of today plus 7
     * days, as the first test asserts. Position 3 lets tv_deadline open a date picker.
     */
    private static final int AFTER_ONE_WEEK = 1, CHOOSE_DATE = 3;

    /** The signed-in teacher's lesson screen, started with a topic, on its homework tab showing this week. */
    private static FragmentActivity homeworkTab() throws Exception {
        Activity topic = StandInSession.openLesson(StandInSession.openSchedule(), 1, 0);
        FragmentActivity lesson = (FragmentActivity) StandInSession.startLesson(topic, "Potęgi", R.id.btn_start_lesson);
        StandInSession.clickTab(lesson, MainLessonState.HOMEWORK);
        // Waits until the tab's list shows at least one text, so no caller reads the tab before
        // the week's rows are in.
        StandInSession.runUntil(lesson, () -> !tabTexts(lesson).isEmpty());
        return lesson;
    }

    private static View tab(FragmentActivity lesson) {
        // Searches two levels: the activity's fragments, then each one's child fragments, because
        // the homework page lives inside a pager fragment. A page whose view is not yet created is
        // skipped, and if none matches the test fails with an AssertionError.
        for (Fragment pager : lesson.getSupportFragmentManager().getFragments())
            for (Fragment page : pager.getChildFragmentManager().getFragments())
                if (page instanceof HomeworkFragment && page.getView() != null)
                    return page.getView();
        throw new AssertionError("no homework tab");
    }

    private static List<String> tabTexts(FragmentActivity lesson) {
        return StandInSession.visibleTexts(tab(lesson).findViewById(R.id.slv_schedule_list));
    }

    /** Clicks a button of the tab's date bar and waits until the week it leads to is shown. */
    private static void step(FragmentActivity lesson, int button) {
        ListView list = tab(lesson).findViewById(R.id.slv_schedule_list);
        // The current adapter is kept so the wait below ends only once the list has been given a
        // different adapter object. A week change that reused the adapter would never end the
        // wait.
        Object shown = list.getAdapter();
        tab(lesson).findViewById(button).performClick();
        StandInSession.runUntil(lesson, () -> list.getAdapter() != shown);
        StandInSession.shown();
    }

    /** The clickable view that holds the text. */
    private static View entry(View root, String text) {
        // Depth-first search whose first exact text match wins. It climbs to the nearest ancestor
        // with a click listener. If no ancestor has one, the climb fails with an exception instead
        // of returning null.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            while (!root.hasOnClickListeners())
                root = (View) root.getParent();
            return root;
        }
        // The instanceof test sits in the loop condition, so a leaf that is not a match ends the
        // loop at once and returns null.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = entry(((ViewGroup) root).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }

    /** Clicks the row of the form's student list that shows the text. */
    private static void pick(Activity form, String student) {
        ListView students = form.findViewById(R.id.lv_students);
        // Only rows currently laid out as children are checked, so a student scrolled out of view
        // is not clicked. Every row whose visible texts include the exact label is clicked.
        for (int i = 0; i < students.getChildCount(); i++)
            if (StandInSession.visibleTexts(students.getChildAt(i)).contains(student))
                students.performItemClick(students.getChildAt(i), students.getPositionForView(students.getChildAt(i)), 0);
        StandInSession.shown();
    }

    /** Picks a date for the form's date or deadline field (its id) in the picker that it opens. */
    private static void pickDate(FragmentActivity form, int field, LocalDate date) {
        // Clicking the field shows a DatePickerFragment under DatePickerFragment.TAG, which is
        // looked up only after shown().
        form.findViewById(field).performClick();
        StandInSession.shown();
        DialogFragment picker = (DialogFragment) form.getSupportFragmentManager().findFragmentByTag(DatePickerFragment.TAG);
        DatePickerDialog dialog = (DatePickerDialog) picker.getDialog();
        // DatePickerDialog counts months from zero, so March is passed as 2.
        dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandInSession.shown();
    }

    /** Fills the form of a new assignment for Jan and Tomasz, due in a week. */
    private static void fill(Activity add, String topic, String text) {
        ((Spinner) add.findViewById(R.id.spin_deadline)).setSelection(AFTER_ONE_WEEK);
        ((Spinner) add.findViewById(R.id.spin_categories)).setSelection(1);
        StandInSession.shown();
        // Labels are matched with their list number. Jan and Tomasz are sent as student ids 21 and
        // 23 in the first test.
        pick(add, "1. Jan Kowalski");
        pick(add, "3. Tomasz Wójcik");
        ((EditText) add.findViewById(R.id.et_assignment_topic)).setText(topic);
        ((EditText) add.findViewById(R.id.et_assignment_content)).setText(text);
    }

    /** The stand-in's assignments with the topic, once the save queue has sent all. */
    private static List<JsonNode> sent(String topic) {
        // Jackson's path() gives a missing node rather than null for an absent field, so records
        // without a Topic are filtered out instead of failing. No match gives an empty list, which
        // the delete check relies on.
        return StandInSession.sent("HomeWorkAssignments").stream()
                .filter(assignment -> assignment.path("Topic").asText().equals(topic)).toList();
    }

    @Test
    public void homeworkForTwoStudentsReachesTheStandInAndShowsInTheTab() throws Exception {
        StandInSession.signInTeacher();
        FragmentActivity lesson = homeworkTab();
        Activity add = StandInSession.open(lesson, tab(lesson).findViewById(R.id.ib_add));
        fill(add, "Potęgi", "Zadania 1-5 ze strony 84.");
        add.findViewById(R.id.btn_add_new).performClick();
        // A finishing form means the input passed its checks. The refusal test asserts the
        // opposite.
        assertTrue(add.isFinishing());

        // get(0) throws if nothing with the topic reached the server.
        JsonNode assignment = sent("Potęgi").get(0);
        assertEquals("[{\"Id\":21},{\"Id\":23}]", assignment.path("Student").toString());
        assertEquals(LocalDate.now().plusDays(7).toString(), assignment.path("DueDate").asText());
        // The lesson, category and teacher ids are joined into one string so that one failure
        // message shows all three.
        assertEquals("1 1 1", assignment.path("Lesson").path("Id").asText() + " " + assignment.path("Category").path("Id").asText()
                + " " + assignment.path("Teacher").path("Id").asText());
        // The assignment is due a week from today, so it shows in the tab only after stepping one
        // week forward.
        step(lesson, R.id.ib_next_date);
        assertTrue(tabTexts(lesson).toString(), tabTexts(lesson).contains("Zadania 1-5 ze strony 84."));

        // opened from the tab, shown, then edited
        Activity details = StandInSession.open(lesson, entry(tab(lesson), "Zadania 1-5 ze strony 84."));
        assertEquals("Zadanie domowe", ((TextView) details.findViewById(R.id.tv_header_title)).getText().toString());
        assertEquals("Potęgi", ((EditText) details.findViewById(R.id.et_assignment_topic)).getText().toString());
        // The details screen opens read-only, and the topic field becomes editable only after
        // btn_edit.
        assertFalse(details.findViewById(R.id.et_assignment_topic).isEnabled());
        details.findViewById(R.id.btn_edit).performClick();
        StandInSession.shown();
        // Maria is added to Jan and Tomasz, giving ids 21, 22 and 23 in the edited record.
        pick(details, "2. Maria Lewandowska");
        ((EditText) details.findViewById(R.id.et_assignment_content)).setText("Zadania 1-8 ze strony 84.");
        details.findViewById(R.id.btn_save).performClick();
        assertTrue(details.isFinishing());
        JsonNode edited = sent("Potęgi").get(0);
        // An unchanged Id shows that the edit updated the record rather than adding a new one.
        assertEquals(assignment.path("Id"), edited.path("Id"));
        assertEquals("Zadania 1-8 ze strony 84. [{\"Id\":21},{\"Id\":22},{\"Id\":23}]", edited.path("Text").asText() + " " + edited.path("Student"));
        // step() waits for a new adapter, so the same week is reloaded by stepping back and
        // forward again rather than in one move.
        step(lesson, R.id.ib_previous_date);
        step(lesson, R.id.ib_next_date);
        assertTrue(tabTexts(lesson).toString(), tabTexts(lesson).contains("Zadania 1-8 ze strony 84."));

        // and deleted
        Activity deleted = StandInSession.open(lesson, entry(tab(lesson), "Zadania 1-8 ze strony 84."));
        deleted.findViewById(R.id.btn_delete).performClick();
        assertTrue(deleted.isFinishing());
        // After the delete, no record with the topic remains on the server.
        assertTrue(sent("Potęgi").isEmpty());
        step(lesson, R.id.ib_previous_date);
        step(lesson, R.id.ib_next_date);
        assertFalse(tabTexts(lesson).toString(), tabTexts(lesson).contains("Zadania 1-8 ze strony 84."));

        // Monday's lesson in the week after next opens a new assignment due on that day
        step(lesson, R.id.ib_next_date);
        Activity monday = StandInSession.open(lesson, entry(tab(lesson), "Matematyka"));
        Date due = (Date) monday.findViewById(R.id.tv_deadline).getTag();
        // tv_deadline's tag holds a Date, read in the system zone. with(MONDAY) goes to the Monday
        // of the current ISO week, so on a Wednesday it goes back two days before 14 days are
        // added.
        assertEquals(LocalDate.now().with(DayOfWeek.MONDAY).plusWeeks(2), due.toInstant().atZone(ZoneId.systemDefault()).toLocalDate());
    }

    @Test
    public void anEmptyTopicAndADeadlineBeforeTheHomeworkDateAreRefused() throws Exception {
        StandInSession.signInTeacher();
        FragmentActivity lesson = homeworkTab();
        FragmentActivity add = (FragmentActivity) StandInSession.open(lesson, tab(lesson).findViewById(R.id.ib_add));
        // The empty topic is refused with an error set on the topic field.
        fill(add, "", "Zadania 1-5 ze strony 84.");
        add.findViewById(R.id.btn_add_new).performClick();
        assertFalse(add.isFinishing());
        assertEquals("Wpisz temat zadania", ((EditText) add.findViewById(R.id.et_assignment_topic)).getError().toString());

        // due in a week, given two weeks from now
        ((EditText) add.findViewById(R.id.et_assignment_topic)).setText("Potęgi");
        // The homework date becomes today plus 14 days while the deadline stays at today plus 7,
        // so the deadline precedes the date and a dialog refuses it.
        pickDate(add, R.id.tv_date, LocalDate.now().plusDays(14));
        add.findViewById(R.id.btn_add_new).performClick();
        StandInSession.shown();
        assertFalse(add.isFinishing());
        // The dialog's texts are checked in order: title, message and button.
        assertEquals(List.of("Nieprawidłowa data", "Termin oddania nie może być wcześniejszy niż data zadania.", "OK"), StandInSession.dialogTexts());

        // a deadline of the past is refused even on the given day
        ShadowDialog.getLatestDialog().dismiss();
        // The date is set back to today before a past deadline is chosen.
        pickDate(add, R.id.tv_date, LocalDate.now());
        ((Spinner) add.findViewById(R.id.spin_deadline)).setSelection(CHOOSE_DATE);
        StandInSession.shown();
        pickDate(add, R.id.tv_deadline, LocalDate.now().minusDays(1));
        add.findViewById(R.id.btn_add_new).performClick();
        StandInSession.shown();
        assertFalse(add.isFinishing());
        // Only checks that the past-date message is among the dialog's texts, not the full list.
        assertTrue(StandInSession.dialogTexts().contains("Data nie może być wcześniejsza niż dzisiaj."));
        assertTrue(sent("Potęgi").isEmpty());
    }

    @Test
    public void withTheSchoolsHomeworkModuleOffNoHomeworkIsAddedOrOpened() throws Exception {
        StandInSession.start();
        // The module is switched off before signIn().
        StandInSession.server.setModule("HomeWorkAssignments", false);
        StandInSession.signIn();
        FragmentActivity lesson = homeworkTab();

        tab(lesson).findViewById(R.id.ib_add).performClick();
        StandInSession.shown();
        assertEquals(List.of("Zadania domowe niedostępne", "Moduł zadań domowych jest wyłączony w tej szkole.", "OK"), StandInSession.dialogTexts());
        // The add button shows the dialog and starts no activity.
        assertNull(shadowOf(lesson).getNextStartedActivity());
        // the form, as the lesson summary opens an assignment, closes at once
        Activity form = Robolectric.buildActivity(AddHomeWorkActivity_.class, AddHomeWorkActivity.prepareIntent(lesson, 1)).create().get();
        assertTrue(form.isFinishing());
    }
}
