package pl.calrimex.synergia.fragments.main_lesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.StandInSession;
import pl.calrimex.synergia.activities.MainLessonActivity;

/**
 * The grades tab of a descriptively graded lesson (Plastyka, first on the shown week's Wednesday):
 * grades added, edited, deleted and added for the class through the real screens are queued, reach
 * the stand-in and show in the table when the lesson's screen is back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = StandInSession.TABLET)
public class DescriptiveGradesFragmentTest {

    /**
     * The lesson's screen opened before each test; tableShownAgain pauses and resumes it so that
     * it shows again after a form has finished.
     */
    private ActivityController<MainLessonActivity> lesson;

    /**
     * Signs in, opens the schedule's lesson at 1, 2, and goes on to the lesson's screen. It then
     * picks the tab by its "Oceny" label and waits, because the grades page's view may not exist
     * yet when the tab is chosen.
     */
    @Before
    public void openGradesOfDescriptiveLesson() throws Exception {
        StandInSession.signInTeacher();
        Activity realization = StandInSession.openLesson(StandInSession.openSchedule(), 1, 2);
        lesson = StandInSession.skipToLesson(realization);
        click(text(lesson.get().findViewById(R.id.sliding_tabs), "Oceny"));
        StandInSession.idleUntil(() -> table() != null);
    }

    private View table() {
        // Needs the pager fragment attached under MainLessonPagerFragment.TAG; the grades page is
        // one of its child fragments.
        Fragment pager = lesson.get().getSupportFragmentManager().findFragmentByTag(MainLessonPagerFragment.TAG);
        // Pages that are not descriptive-grade pages, or whose view is not built yet, are skipped,
        // so this returns null until the page exists; the wait in the @Before method relies on
        // that null.
        for (Fragment page : pager.getChildFragmentManager().getFragments())
            if (page instanceof DescriptiveGradesFragment && page.getView() != null)
                return page.getView().findViewById(R.id.tfh_grades);
        return null;
    }

    /** The first view under root that passes the test. */
    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View root, Predicate<View> test) {
        // Depth-first and pre-order: a matching parent wins over its children, and children are
        // searched from the first to the last. The unchecked cast means the caller's T must fit
        // whatever the test accepts.
        if (test.test(root))
            return (T) root;
        // The instanceof check in the condition ends the loop at once for a leaf view.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), test);
            if (found != null)
                return found;
        }
        return null;
    }

    private static TextView text(View root, String text) {
        // An exact match, so "Wspaniale" does not find a cell showing "Wspaniale, Popracuj"; null
        // when no text matches.
        return find(root, v -> v instanceof TextView && ((TextView) v).getText().toString().equals(text));
    }

    /** The view of that id beside the text, e.g. a student's "+". */
    private static <T extends View> T beside(View root, String text, int id) {
        // Goes to the text's direct parent, such as a student's row or a list item, and takes the
        // first view with the id in that parent's subtree. For "3. Tomasz Wójcik" with
        // tv_add_grade, that is the "+" of Tomasz's row.
        return ((View) text(root, text).getParent()).findViewById(id);
    }

    private static void click(View view) {
        view.performClick();
        // click, pick, select, leftAndShownAgain and tableShownAgain all end with this same wait,
        // so each step of a test follows the previous one's idling.
        StandInSession.idleUntil(() -> true);
    }

    /** Clicks the option of the dialog last shown. */
    private static void pick(String option) {
        // Items are compared with option.equals, so the dialog's list items must equal the option
        // string, such as "Opisowe". Every matching position is clicked; if none matches, nothing
        // is clicked and the later started() finds no form.
        ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < options.getCount(); i++)
            if (option.equals(options.getItemAtPosition(i)))
                options.performItemClick(null, i, i);
        StandInSession.idleUntil(() -> true);
    }

    /** Selects the spinner's item shown with that text. */
    private static void select(Spinner spinner, String shown) {
        // Each item is rendered through getView to read the text it shows, since the items
        // themselves need not be strings. If several items match, the last one stays selected; if
        // none does, the selection is unchanged.
        SpinnerAdapter items = spinner.getAdapter();
        for (int i = 0; i < items.getCount(); i++)
            if (((TextView) items.getView(i, null, spinner)).getText().toString().equals(shown))
                spinner.setSelection(i, false);
        StandInSession.idleUntil(() -> true);
    }

    /** Selects the type, and then a phrase once the phrases are those of the skill and type. */
    private static void grade(Activity form, String type, int phrasesShown, String phrase) {
        // Choosing a type reloads the phrase list.
        select(form.findViewById(R.id.spin_grade_scale), type);
        // Waits for the new phrase list before selecting; otherwise the phrase would be looked for
        // among the old phrases. For example, "Wspaniale" with 2 phrases, then "Rysuje starannie".
        StandInSession.idleUntil(() -> ((Spinner) form.findViewById(R.id.spin_phrases)).getAdapter().getCount() == phrasesShown);
        select(form.findViewById(R.id.spin_phrases), phrase);
    }

    /** The user leaves the form for a moment and comes back to it: what was chosen stays. */
    private static void leftAndShownAgain(Activity form) {
        // Pauses and resumes the form itself, so a test can check that choices made before the
        // pause survive it.
        Instrumentation screen = InstrumentationRegistry.getInstrumentation();
        screen.callActivityOnPause(form);
        screen.callActivityOnResume(form);
        StandInSession.idleUntil(() -> true);
    }

    private Activity started() {
        // Each form opened here is started from the lesson's screen, so it is looked up from that
        // activity.
        return StandInSession.started(lesson.get());
    }

    /**
     * Joins the values at the JSON pointers with single spaces. For example, "/Student/Id",
     * "/Skill/Id" and "/RealGradeValue" give "21 1 P".
     */
    private static String fields(JsonNode record, String... pointers) {
        StringBuilder values = new StringBuilder();
        for (String pointer : pointers)
            values.append(values.length() > 0 ? " " : "").append(record.at(pointer).asText());
        return values.toString();
    }

    /** Back at the lesson's screen, the texts of its table. */
    private List<String> tableShownAgain() {
        lesson.pause().resume();
        StandInSession.idleUntil(() -> true);
        return StandInSession.visibleTexts(table());
    }

    /**
     * The text-grade form is first submitted without any text, which must be refused with a toast
     * and keep the form open; the second submit, with text, closes it.
     */
    @Test
    public void addsADescriptiveGradeWithCommentAndATextGradeForAStudent() {
        click(beside(table(), "3. Tomasz Wójcik", R.id.tv_add_grade));
        pick("Opisowe");
        Activity add = started();
        grade(add, "Wspaniale", 2, "Rysuje starannie");
        leftAndShownAgain(add);
        ((EditText) add.findViewById(R.id.et_grade_comment)).setText("Ładna kreska");
        click(add.findViewById(R.id.btn_add));
        assertTrue(add.isFinishing());

        click(beside(table(), "3. Tomasz Wójcik", R.id.tv_add_grade));
        pick("Tekstowe");
        Activity addText = started();
        select(addText.findViewById(R.id.spin_skills), "Malarstwo");
        click(addText.findViewById(R.id.btn_add));
        assertEquals(addText.getString(R.string.toast_descriptive_grades_valid_error), ShadowToast.getTextOfLatestToast());
        assertFalse(addText.isFinishing());
        ((EditText) addText.findViewById(R.id.text_grade_scale)).setText("Ciekawa kompozycja");
        click(addText.findViewById(R.id.btn_add));
        assertTrue(addText.isFinishing());

        List<JsonNode> grades = StandInSession.sent("DescriptiveGrades"), comments = StandInSession.sent("DescriptiveGrades/Comments"), texts = StandInSession.sent("DescriptiveTextGrades");
        assertEquals("23 1 W 1 Wspaniale", fields(grades.get(1), "/Student/Id", "/Skill/Id", "/RealGradeValue", "/PhraseId", "/Map"));
        // The comment's expected grade id is read from the sent grade record, which ties the
        // comment to that grade.
        assertEquals("Ładna kreska " + grades.get(1).get("Id"), fields(comments.get(1), "/Text", "/Grade/Id"));
        assertEquals("23 2 Ciekawa kompozycja", fields(texts.get(1), "/Student/Id", "/Skill/Id", "/Grade"));
        List<String> shown = tableShownAgain();
        // Frequency counts exact texts only, so a combined cell such as "Wspaniale, Popracuj"
        // would not count here.
        assertEquals(2, Collections.frequency(shown, "Wspaniale"));
        assertEquals(2, Collections.frequency(shown, "T"));
    }

    /**
     * Edits the existing "Wspaniale" grade (commented "Brawo") and the text grade "Ładne kolory",
     * then deletes the edited grade.
     */
    @Test
    public void editsDescriptiveAndTextGradesAndDeletesOne() {
        click(text(table(), "Wspaniale"));
        Activity edit = started();
        assertEquals("Brawo", ((EditText) edit.findViewById(R.id.et_grade_comment)).getText().toString());
        // Three grade types are offered, and "Popracuj" is one of them.
        assertEquals(3, ((Spinner) edit.findViewById(R.id.spin_grade_scale)).getCount());
        grade(edit, "Popracuj", 2, "Rysuje niestarannie");
        ((EditText) edit.findViewById(R.id.et_grade_comment)).setText("Popraw cieniowanie");
        click(edit.findViewById(R.id.btn_save));
        assertTrue(edit.isFinishing());

        click(text(table(), "T"));
        Activity editText = started();
        EditText written = editText.findViewById(R.id.text_grade_scale);
        assertEquals("Ładne kolory", written.getText().toString());
        written.setText("Żywe kolory");
        leftAndShownAgain(editText);
        click(editText.findViewById(R.id.btn_save));
        assertTrue(editText.isFinishing());

        // The edited grade keeps its id of 901; only its value, phrase id and phrase change.
        assertEquals("901 P 2 Rysuje niestarannie", fields(StandInSession.sent("DescriptiveGrades").get(0), "/Id", "/RealGradeValue", "/PhraseId", "/Phrase"));
        assertEquals("Popraw cieniowanie", fields(StandInSession.sent("DescriptiveGrades/Comments").get(0), "/Text"));
        assertEquals("902 Żywe kolory", fields(StandInSession.sent("DescriptiveTextGrades").get(0), "/Id", "/Grade"));
        assertTrue(tableShownAgain().contains("Popracuj"));

        click(text(table(), "Popracuj"));
        Activity delete = started();
        click(delete.findViewById(R.id.btn_delete));
        assertTrue(delete.isFinishing());
        // After the deletion no descriptive grade record is left, while the text grade's "T" still
        // shows below.
        assertTrue(StandInSession.sent("DescriptiveGrades").isEmpty());
        List<String> shown = tableShownAgain();
        assertFalse(shown.contains("Popracuj"));
        assertTrue(shown.contains("T"));
    }

    @Test
    public void addsDescriptiveAndTextGradesForTheWholeClass() {
        // "«" is the header's add control, which grades the whole class at once.
        click(beside(table(), "«", R.id.tv_add_grade));
        pick("Opisowe");
        Activity batch = started();
        ListView students = batch.findViewById(R.id.lv_add_grades);
        assertEquals(3, ((Spinner) beside(students, "1. Jan Kowalski", R.id.spin_grade_scale)).getCount());
        select(beside(students, "1. Jan Kowalski", R.id.spin_grade_scale), "Popracuj");
        select(beside(students, "3. Tomasz Wójcik", R.id.spin_grade_scale), "Wspaniale");
        ((EditText) students.findViewById(R.id.et_grade_comment)).setText("Konkurs");
        leftAndShownAgain(batch);
        click(batch.findViewById(R.id.btn_add));
        assertTrue(batch.isFinishing());

        click(beside(table(), "«", R.id.tv_add_grade));
        pick("Tekstowe");
        Activity batchText = started();
        click(beside(batchText.findViewById(R.id.lv_add_grades), "2. Maria Lewandowska", R.id.text_grade_scale));
        AlertDialog write = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) find(write.getWindow().getDecorView(), v -> v instanceof EditText)).setText("Pomysłowa praca");
        click(write.getButton(AlertDialog.BUTTON_POSITIVE));
        click(batchText.findViewById(R.id.btn_add));
        assertTrue(batchText.isFinishing());

        List<JsonNode> grades = StandInSession.sent("DescriptiveGrades"), comments = StandInSession.sent("DescriptiveGrades/Comments"), texts = StandInSession.sent("DescriptiveTextGrades");
        // Three records, of which entries 1 and 2 are Jan's (21) and Tomasz's (23); Maria (22),
        // given no type, gets none.
        assertEquals(3, grades.size());
        assertEquals("21 1 P", fields(grades.get(1), "/Student/Id", "/Skill/Id", "/RealGradeValue"));
        assertEquals("23 1 W", fields(grades.get(2), "/Student/Id", "/Skill/Id", "/RealGradeValue"));
        assertEquals("Konkurs Konkurs", fields(comments.get(1), "/Text") + " " + fields(comments.get(2), "/Text"));
        assertEquals(2, texts.size());
        assertEquals("22 1 Pomysłowa praca", fields(texts.get(1), "/Student/Id", "/Skill/Id", "/Grade"));
        List<String> shown = tableShownAgain();
        // A student with two descriptive grades shows them in one cell, joined by ", ".
        assertTrue(shown.contains("Wspaniale, Popracuj"));
        assertEquals(2, Collections.frequency(shown, "T"));
    }
}
