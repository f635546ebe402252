/*
 * Robolectric tests of notes about students, driven from the notes tab of a lesson started with a
 * topic. Each test builds its own lesson screen through notesTab. The helpers work together: row
 * finds a student's row, count reads its "public/all" counter, and save fills and submits the note
 * form. sent looks up a note in the server's records by its text, and assertShows checks the
 * visible texts. The tests open forms and lists as new activities and hand results back with
 * deliverResult. They then compare what the server received with what the lists show.
 */
package pl.calrimex.synergia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.StandInSession;
import pl.calrimex.synergia.state.MainLessonState;

/**
 * Notes about students against the stand-in, from the notes tab of Monday's first lesson, in 4a
 * (Jan, who has a public note of the teacher's, Maria and Tomasz); the categories are Zachowanie
 * and Nauka.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = StandInSession.TABLET)
public class StudentNotesTest {

    /**
     * Names as the rows print them, register number first.
     */
    private static final String MARIA = "2. Maria Lewandowska", TOMASZ = "3. Tomasz Wójcik";

    /** The lesson's screen, started with a topic, on its notes tab. */
    private static Activity notesTab() throws Exception {
        StandInSession.signInTeacher();
        Activity topic = StandInSession.openLesson(StandInSession.openSchedule(), 1, 0);
        Activity lesson = StandInSession.startLesson(topic, "Potęgi", R.id.btn_start_lesson);
        StandInSession.clickTab(lesson, MainLessonState.NOTES);
        StandInSession.shown();
        return lesson;
    }

    /** A student's row on the notes tab. */
    private static View row(Activity lesson, String student) {
        // Rows are matched by the exact student name; if none matches, an AssertionError naming
        // the student is thrown, so a missing row fails the test clearly.
        ViewGroup rows = lesson.findViewById(R.id.students_list);
        for (int i = 0; i < rows.getChildCount(); i++)
            if (((TextView) rows.getChildAt(i).findViewById(R.id.student_name)).getText().toString().equals(student))
                return rows.getChildAt(i);
        throw new AssertionError("no row of " + student);
    }

    /** The public and all notes of a student, as the notes tab counts them. */
    private static String count(Activity lesson, String student) {
        // The counter reads public over all notes; for example, Jan's "1/1" is one note, and it is
        // public.
        return ((TextView) row(lesson, student).findViewById(R.id.notes_count)).getText().toString();
    }

    /** Picks the category and type (their positions) on the note's form, gives the text and saves. */
    private static void save(Activity form, int category, int type, String text) {
        ((Spinner) form.findViewById(R.id.category_picker)).setSelection(category, false);
        ((Spinner) form.findViewById(R.id.type_picker)).setSelection(type, false);
        ((EditText) form.findViewById(R.id.note_text_input)).setText(text);
        // In these tests the spinner positions are fixed: category 0 is "Brak kategorii", 1 is
        // "Zachowanie" and 2 is "Nauka"; type 0 sends Positive 0 ("Negatywna"), 1 sends 1
        // ("Pozytywna") and 2 sends 2 ("Neutralna").
        form.findViewById(R.id.add_note_button).performClick();
    }

    /** The stand-in's note with the text, once the save queue has sent all. */
    private static JsonNode sent(String text) {
        // Returns the first record whose Text equals the given text; if none does, an
        // AssertionError is thrown.
        for (JsonNode note : StandInSession.sent("Notes"))
            if (note.path("Text").asText().equals(text))
                return note;
        throw new AssertionError("not sent: " + text);
    }

    private static void assertShows(Activity screen, String... texts) {
        List<String> shown = StandInSession.visibleTexts(screen.getWindow().getDecorView());
        // The whole list of visible texts is the failure message, so a failed check shows what was
        // on the screen.
        assertTrue(shown.toString(), shown.containsAll(List.of(texts)));
    }

    private static String category(Activity form) {
        // The selected category's text, which is "Brak kategorii" when the note has none.
        return ((Spinner) form.findViewById(R.id.category_picker)).getSelectedItem().toString();
    }

    @Test
    public void aNoteAddedEditedAndDeletedReachesTheStandInAndTheLists() throws Exception {
        Activity lesson = notesTab();
        // Before anything is added, Jan has his one public note and Maria has none.
        assertEquals("1/1", count(lesson, "1. Jan Kowalski"));
        assertEquals("0/0", count(lesson, MARIA));

        // The add form opens from Maria's row; with the public box ticked and category 2, type 1,
        // the note goes out as "22 2 1 true": student 22, category 2, Positive 1, public.
        Activity add = StandInSession.open(lesson, row(lesson, MARIA).findViewById(R.id.add_note));
        ((CheckBox) add.findViewById(R.id.note_public_check)).setChecked(true);
        save(add, 2, 1, "Aktywna na lekcji.");
        JsonNode note = sent("Aktywna na lekcji.");
        assertEquals("22 2 1 true", note.path("Student").path("Id").asText() + " " + note.path("Category").path("Id").asText()
                + " " + note.path("Positive").asText() + " " + note.path("Public").asBoolean());
        // After the result is delivered, the tab counts Maria's note both as public and in all:
        // "1/1".
        StandInSession.deliverResult(add, lesson);
        StandInSession.shown();
        assertEquals("1/1", count(lesson, MARIA));

        Activity notes = StandInSession.open(lesson, row(lesson, MARIA).findViewById(R.id.show_notes));
        assertShows(notes, "Pozytywna", "Publiczna: Tak", "Nauka", "Aktywna na lekcji.", "Anna Nowak");
        // The edit form opens with the note's category, Nauka, already chosen.
        Activity edit = StandInSession.open(notes, notes.findViewById(R.id.edit_note));
        assertEquals("Nauka", category(edit));
        // Saving the edit with category 1 and type 0 sends a record with the same Id, so the note
        // is changed rather than added; its category becomes 1 and Positive becomes 0.
        save(edit, 1, 0, "Przeszkadzała w lekcji.");
        assertEquals(note.path("Id"), sent("Przeszkadzała w lekcji.").path("Id"));
        assertEquals("1 0", sent("Przeszkadzała w lekcji.").path("Category").path("Id").asText() + " "
                + sent("Przeszkadzała w lekcji.").path("Positive").asText());
        StandInSession.deliverResult(edit, notes);
        StandInSession.shown();
        assertShows(notes, "Negatywna", "Publiczna: Tak", "Zachowanie", "Przeszkadzała w lekcji.");

        // Delete asks for confirmation first; after confirming, the notes screen finishes and no
        // record sent to the server has the deleted Id.
        notes.findViewById(R.id.delete_note).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(StandInSession.dialogTexts().contains("Czy na pewno chcesz usunąć uwagę?"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandInSession.shown();
        assertTrue(notes.isFinishing());
        for (JsonNode left : StandInSession.sent("Notes"))
            assertFalse(left.path("Id").equals(note.path("Id")));
        StandInSession.deliverResult(notes, lesson);
        StandInSession.shown();
        // With the note gone, Maria's counter is back to "0/0".
        assertEquals("0/0", count(lesson, MARIA));
    }

    @Test
    public void aNoteNeedsItsTextAndMayGoWithoutACategory() throws Exception {
        Activity lesson = notesTab();
        Activity add = StandInSession.open(lesson, row(lesson, TOMASZ).findViewById(R.id.add_note));
        // An empty text keeps the form open and shows "Uzupełnij opis"; the server's note records
        // still number 2, so nothing was sent.
        save(add, 0, 2, "");
        assertFalse(add.isFinishing());
        assertTrue(StandInSession.dialogTexts().contains("Uzupełnij opis"));
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(2, StandInSession.server.records("Notes").size());

        // Category position 0 sends no Category field at all, and type 2 sends Positive 2.
        save(add, 0, 2, "Zapomniał stroju.");
        JsonNode note = sent("Zapomniał stroju.");
        assertFalse(note.toString(), note.has("Category"));
        assertEquals(2, note.path("Positive").asInt());
        StandInSession.deliverResult(add, lesson);
        StandInSession.shown();
        // The note was not marked public, so Tomasz has 0 public notes out of 1: "0/1".
        assertEquals("0/1", count(lesson, TOMASZ));

        // Edited, a note without a category keeps none.
        Activity notes = StandInSession.open(lesson, row(lesson, TOMASZ).findViewById(R.id.show_notes));
        assertShows(notes, "Neutralna", "Publiczna: Nie", "Zapomniał stroju.");
        Activity edit = StandInSession.open(notes, notes.findViewById(R.id.edit_note));
        assertEquals("Brak kategorii", category(edit));
        ((EditText) edit.findViewById(R.id.note_text_input)).setText("Zapomniał stroju na WF.");
        // Saving straight away, without touching the category, still sends no Category.
        edit.findViewById(R.id.add_note_button).performClick();
        assertFalse(sent("Zapomniał stroju na WF.").has("Category"));
    }
}
