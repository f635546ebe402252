package pl.calrimex.synergia.fragments.main_lesson;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.viewpager.widget.ViewPager;

import com.fasterxml.jackson.databind.JsonNode;
import com.inqbarna.tablefixheaders.TableFixHeaders;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.StandInSession;
import pl.calrimex.synergia.activities.AddEditBehaviourGradesActivity;
import pl.calrimex.synergia.activities.MainLessonActivity;
import pl.calrimex.synergia.backend.models.User;
import pl.calrimex.synergia.state.MainLessonState;

/**
 * The behaviour tab of last week's Wednesday maths lesson of 4a, reached from the schedule, on the
 * stand-in's data: the unit starts everyone at 100 points, Maria has 5 points of "Pomoc koleżeńska"
 * (pk), Jan a proposed "bardzo dobre"; the register proposes "dobre" from 100 points and
 * "poprawne" from 50.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = StandInSession.TABLET)
public class BehaviourFragmentTest {

    private ActivityController<MainLessonActivity> lesson;

    @After
    public void closeLesson() {
        lesson.pause().stop().destroy();
    }

    private void openBehaviourTab() throws Exception {
        lesson = StandInSession.openLastWeeksLesson(2, 2);
        ((ViewPager) lesson.get().findViewById(R.id.viewpager)).setCurrentItem(MainLessonState.BEHAVIOUR.ordinal());
        StandInSession.idleUntil(() -> table() != null && table().getAdapter() != null);
    }

    private TableFixHeaders table() {
        return lesson.get().findViewById(R.id.tfh_behaviour_grades);
    }

    /** The cells of the table's row that starts with the student, from the left. */
    private List<View> cells(String student) {
        List<View> all = new ArrayList<>();
        for (int i = 0; i < table().getChildCount(); i++)
            all.add(table().getChildAt(i));
        int top = all.stream().filter(c -> StandInSession.visibleTexts(c).contains(student)).findFirst().get().getTop();
        all.removeIf(c -> c.getTop() != top);
        all.sort(Comparator.comparingInt(View::getLeft));
        return all;
    }

    /** The row's texts: student, start points, points, proposal, proposed grade, grade. */
    private List<String> row(String student) {
        List<String> texts = new ArrayList<>();
        for (View cell : cells(student))
            texts.add(String.join(" ", StandInSession.visibleTexts(cell)));
        return texts;
    }

    /** Waits, as time goes by (the tab asks again for the proposals after a form), until the row shows the texts. */
    private void assertRow(String student, String... texts) throws InterruptedException {
        for (int i = 0; i < 200 && !row(student).equals(asList(texts)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
        assertEquals(asList(texts), row(student));
    }

    /** Clicks a view of the table that opens the form, and shows the form. */
    private AddEditBehaviourGradesActivity open(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (AddEditBehaviourGradesActivity) StandInSession.started(lesson.get());
    }

    private AddEditBehaviourGradesActivity addFor(String student) {
        return open(cells(student).get(0).findViewById(R.id.tv_add_grade));
    }

    /** Fills the form (category by its place in the list, value, comment) and presses its button. */
    private static void submit(AddEditBehaviourGradesActivity form, int category, String value, String comment, int button) {
        ((Spinner) form.findViewById(R.id.sp_category)).setSelection(category);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) form.findViewById(R.id.et_value)).setText(value);
        ((EditText) form.findViewById(R.id.et_comment)).setText(comment);
        form.findViewById(button).performClick();
    }

    /** Picks the date in the form's date dialog. */
    private static void pickDate(AddEditBehaviourGradesActivity form, Date date) {
        form.findViewById(R.id.tv_date).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        DateTime day = new DateTime(date);
        dialog.updateDate(day.getYear(), day.getMonthOfYear() - 1, day.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Back on the lesson's screen after a form. */
    private void returnFrom(AddEditBehaviourGradesActivity form) {
        assertTrue(form.isFinishing());
        lesson.pause().resume();
    }

    @Test
    public void aPointAddedWithItsCommentReachesTheStandInAndShowsInTheTableWithTheNewProposal() throws Exception {
        openBehaviourTab();
        assertRow("1. Jan Kowalski", "1. Jan Kowalski +", "100", "", "dobre", "bardzo dobre", "");
        assertRow("3. Tomasz Wójcik", "3. Tomasz Wójcik +", "100", "", "dobre", "", "");

        AddEditBehaviourGradesActivity form = addFor("3. Tomasz Wójcik");
        submit(form, 1, "-3", "Rozmawiał na lekcji", R.id.btn_add);

        JsonNode point = StandInSession.onStandIn("BehaviourGrades/Points", 2).get(1);
        assertEquals(asList("23", "2", "-3", "1"), asList(point.get("Student").get("Id").asText(),
                point.get("Category").get("Id").asText(), point.get("Value").asText(), point.get("Semester").asText()));
        JsonNode comment = StandInSession.onStandIn("BehaviourGrades/Points/Comments", 1).get(0);
        assertEquals(point.get("Id").asText(), comment.get("Grade").get("Id").asText());
        assertEquals("Rozmawiał na lekcji", comment.get("Text").asText());

        returnFrom(form);
        assertRow("3. Tomasz Wójcik", "3. Tomasz Wójcik +", "100", "pl", "poprawne", "", "");
    }

    /**
     * A value out of the category's range and a date out of the school year are refused; a date
     * past the first semester's end puts the point, and the proposal it makes, in the second.
     */
    @Test
    public void theFormRefusesValuesAndDatesOutOfRangeAndADateCountsToItsSemester() throws Exception {
        openBehaviourTab();
        pl.calrimex.synergia.backend.models.Class clazz = User.getUser(23).clazz();
        AddEditBehaviourGradesActivity form = addFor("3. Tomasz Wójcik");

        submit(form, 0, "11", "", R.id.btn_add);
        assertEquals("Wartość dla „Pomoc koleżeńska” musi być z zakresu 1 - 10",
                ((EditText) form.findViewById(R.id.et_value)).getError().toString());

        pickDate(form, new DateTime(clazz.endSchoolYear).plusDays(1).toDate());
        submit(form, 1, "-3", "", R.id.btn_add);
        assertNull(((EditText) form.findViewById(R.id.et_value)).getError());
        assertEquals(form.getString(R.string.wrong_behaviour_grade_date),
                ((EditText) form.findViewById(R.id.tv_date_error)).getError().toString());
        assertFalse(form.isFinishing());

        pickDate(form, new DateTime(clazz.endFirstSemester).plusDays(1).toDate());
        submit(form, 1, "-3", "", R.id.btn_add);
        assertEquals("2", StandInSession.onStandIn("BehaviourGrades/Points", 2).get(1).get("Semester").asText());
        returnFrom(form);
        assertRow("3. Tomasz Wójcik", "3. Tomasz Wójcik +", "100", "", "dobre", "", "");

        lesson.get().findViewById(R.id.rb_semester_2).performClick();
        assertRow("3. Tomasz Wójcik", "3. Tomasz Wójcik +", "100", "pl", "poprawne", "", "");
        assertRow("2. Maria Lewandowska", "2. Maria Lewandowska +", "100", "", "dobre", "", "");
    }

    /** Editing a point gives it a comment, or changes the one it has; deleting it takes it away. */
    @Test
    public void aPointsCommentIsAddedThenChangedAndThePointDeleted() throws Exception {
        openBehaviourTab();
        AddEditBehaviourGradesActivity form = open(cells("2. Maria Lewandowska").get(2).findViewById(R.id.tv_grades));
        assertEquals("5", ((EditText) form.findViewById(R.id.et_value)).getText().toString());
        submit(form, 0, "7", "Pomogła koledze", R.id.btn_edit);
        JsonNode comment = StandInSession.onStandIn("BehaviourGrades/Points/Comments", 1).get(0);
        assertEquals("601", comment.get("Grade").get("Id").asText());
        StandInSession.idleUntil(() -> StandInSession.server.records("BehaviourGrades/Points").get(0).get("Value").asInt() == 7);
        returnFrom(form);

        assertRow("2. Maria Lewandowska", "2. Maria Lewandowska +", "100", "pk", "dobre", "", "");
        form = open(cells("2. Maria Lewandowska").get(2).findViewById(R.id.tv_grades));
        assertEquals("Pomogła koledze", ((EditText) form.findViewById(R.id.et_comment)).getText().toString());
        submit(form, 0, "7", "Pomogła dwóm kolegom", R.id.btn_edit);
        StandInSession.idleUntil(() -> StandInSession.server.records("BehaviourGrades/Points/Comments").get(0).get("Text").asText().equals("Pomogła dwóm kolegom"));
        assertEquals(comment.get("Id"), StandInSession.onStandIn("BehaviourGrades/Points/Comments", 1).get(0).get("Id"));
        returnFrom(form);

        form = open(cells("2. Maria Lewandowska").get(2).findViewById(R.id.tv_grades));
        form.findViewById(R.id.btn_delete).performClick();
        StandInSession.onStandIn("BehaviourGrades/Points", 0);
        returnFrom(form);
        assertRow("2. Maria Lewandowska", "2. Maria Lewandowska +", "100", "", "dobre", "", "");
    }
}
