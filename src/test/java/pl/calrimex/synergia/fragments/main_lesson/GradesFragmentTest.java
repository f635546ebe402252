/*
 * Robolectric tests that sign a teacher in through StandInSession, open a lesson from the schedule
 * on a tablet layout and switch its pager to the grades page before each test. Each test drives
 * the app's real screens: it clicks cells of the grades table or of a form, fills fields and then
 * waits. It checks two things: the records that StandInSession's server holds, and the text the
 * table shows afterwards. Cells are read back by row and by header prefix through the adapter. The
 * `open` and `close` helpers pause and resume the lesson controller around each screen a click
 * starts, so the lesson's lifecycle follows the one the device would give it.
 */
package pl.calrimex.synergia.fragments.main_lesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.fasterxml.jackson.databind.JsonNode;
import com.inqbarna.tablefixheaders.TableFixHeaders;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
import pl.calrimex.synergia.fragments.grades.add.AddTextGradeFragment;
import pl.calrimex.synergia.fragments.grades.batch.BatchAddPointGradeFragment;
import pl.calrimex.synergia.fragments.grades.batch.BatchAddStandardGradeFragment;
import pl.calrimex.synergia.state.MainLessonState;

/**
 * The grades tab of the week's first lesson (mathematics, class 4a: 1. Jan Kowalski, 2. Maria
 * Lewandowska, 3. Tomasz Wójcik), reached from the schedule. Each change goes through the app's
 * save queue to the stand-in and comes back in the table with the stand-in's averages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = StandInSession.TABLET)
public class GradesFragmentTest {
    /**
     * Kept beside `lesson` because `open` and `close` must pause and resume the lesson screen
     * through its controller.
     */
    private ActivityController<MainLessonActivity> lessonScreen;
    private Activity lesson;
    private TableFixHeaders table;

    @Before
    public void openTheGradesTab() throws Exception {
        StandInSession.signInTeacher();
        // The schedule activity is passed on to pick the lesson, and the topic screen it returns
        // is then skipped to reach the lesson screen itself.
        Activity topic = StandInSession.openLesson(StandInSession.openSchedule(), 1, 0);
        lessonScreen = StandInSession.skipToLesson(topic);
        lesson = lessonScreen.get();
        ((ViewPager) lesson.findViewById(R.id.viewpager)).setCurrentItem(MainLessonState.GRADES.ordinal());
        table = lesson.findViewById(R.id.tfh_grades);
        // The table gets its adapter only after the data loads, and every helper below reads cells
        // through the adapter, so no test may start before it is set.
        StandInSession.idleUntil(() -> table.getAdapter() != null);
    }

    private static void idle() {
        // Runs the main looper's queued tasks, so posted clicks, dialogs and list updates take
        // effect before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A cell as the table's adapter gives it; row and column -1 are the headers. */
    private static View cell(TableFixHeaders table, int row, int column) {
        // A null convert view makes the adapter build a fresh view each call, so the result
        // reflects the current data rather than what is laid out on screen, and clicks on it run
        // the cell's own listeners.
        return table.getAdapter().getView(row, column, null, table);
    }

    private static String text(TableFixHeaders table, int row, int column) {
        // Joins all visible texts of the cell; a cell holding a grade 4 and the add button reads
        // "4 +", and an empty cell reads just "+".
        return String.join(" ", StandInSession.visibleTexts(cell(table, row, column)));
    }

    private String text(int row, int column) {
        return text(table, row, column);
    }

    private List<String> headers() {
        List<String> headers = new ArrayList<>();
        // Column -1 holds the student names and is left out, so index c in this list is the same c
        // that `text(row, c)` takes.
        for (int c = 0; c < table.getAdapter().getColumnCount(); c++) headers.add(text(-1, c));
        return headers;
    }

    /** The text of a row's cell under a header, or null while the table has no such column. */
    private String text(int row, String header) {
        List<String> headers = headers();
        for (int c = 0; c < headers.size(); c++)
            if (headers.get(c).startsWith(header)) return text(row, c);
        // Returning null keeps `shown.equals(text(...))` in waits false, not failing, until the
        // column appears.
        return null;
    }

    private int column(String header) {
        List<String> headers = headers();
        for (int c = 0; c < headers.size(); c++)
            if (headers.get(c).startsWith(header)) return c;
        // Unlike `text`, a click needs a real column, so a missing header fails the test here with
        // the headers seen.
        throw new AssertionError("no column " + header + " in " + headers);
    }

    /** Does what opens another screen, and shows that screen; the lesson screen is paused under it. */
    private Activity open(Runnable click) {
        click.run();
        idle();
        // Taken as the screen the lesson screen started, after idling lets the click's start go
        // through.
        Activity next = StandInSession.started(lesson);
        // Pausing keeps the lesson screen in the state it has under another screen until `close`
        // resumes it.
        lessonScreen.pause();
        return next;
    }

    private Activity open(int row, int column, int view) {
        return open(() -> cell(table, row, column).findViewById(view).performClick());
    }

    /** Clicks the button that closes a screen, and the lesson screen is back. */
    private void close(Activity screen, View button) {
        button.performClick();
        // Waiting for `isFinishing` proves the button both validated and finished the screen; a
        // refused form never reaches this.
        StandInSession.idleUntil(screen::isFinishing);
        // Resuming makes the lesson screen run its resume steps, as when it comes back to the
        // front.
        lessonScreen.resume();
    }

    /** The view of the shown page (or of the page of the given class) of a grade screen. */
    private static View page(Activity screen, java.lang.Class<?> type) {
        for (Fragment page : ((FragmentActivity) screen).getSupportFragmentManager().getFragments())
            if (type == null ? page.isMenuVisible() && page.getView() != null : type.isInstance(page))
                return page.getView();
        throw new AssertionError("no page");
    }

    /** The rows of the shown grade form. */
    private static ListView form(Activity screen) {
        return page(screen, null).findViewById(R.id.lv_add_grades);
    }

    private static Spinner spinner(Activity screen, int row) {
        // `getChildAt` counts laid-out rows, so the row index equals the form position only while
        // the list is scrolled to its top; tests use row 1 for the category, 2 for the value and 4
        // for the comment.
        return form(screen).getChildAt(row).findViewById(R.id.spin_detail);
    }

    private static void select(Activity screen, int row, String item) {
        Spinner spinner = spinner(screen, row);
        for (int i = 0; i < spinner.getCount(); i++)
            if (spinner.getItemAtPosition(i).toString().equals(item)) spinner.setSelection(i);
        // Setting the selection reaches the listeners only once the looper runs, hence the wait
        // rather than a single idle.
        StandInSession.idleUntil(() -> spinner.getSelectedItem().toString().equals(item));
    }

    private static EditText field(Activity screen, int row) {
        return form(screen).getChildAt(row).findViewById(R.id.et_detail);
    }

    private static String error(TextView field) {
        return field.getError() == null ? null : field.getError().toString();
    }

    private static List<JsonNode> records(String resource) {
        // Records of one resource path, such as "Grades" or "Grades/Comments", in the order the
        // server holds them.
        return StandInSession.server.records(resource);
    }

    /** Waits for the stand-in to hold so many records of a resource, and for the cell to show the text. */
    private void sent(String resource, int count, int row, String header, String shown) {
        // Both conditions share one wait because a record can reach the server before the table
        // refreshes.
        StandInSession.idleUntil(() -> records(resource).size() == count && shown.equals(text(row, header)));
    }

    @Test
    public void aGradeAddedInItsCellReachesTheServerAndShowsWithTheAverages() {
        String test = "Sprawdzian";
        // Row 2 is the third student; the name cell also carries the add button, hence the
        // trailing "+".
        assertEquals("3. Tomasz Wójcik +", text(2, -1));
        // the summary rows count and average each their own kind of grades (the categories' ids are alike)
        assertEquals("2 / 4.25 | -", text(3, test) + " | " + text(4, test));
        // Rows 3 and 4 are summary rows that read "count / average" or "-" when a category has
        // none of that kind of grade.
        assertEquals("- | 1 / 15.00", text(3, "Test punktowy") + " | " + text(4, "Test punktowy"));
        // The add button in the third student's Sprawdzian cell opens the grade form.
        Activity add = open(2, column(test), R.id.tv_add_grade);
        // The form comes preset to the category of the cell's column.
        assertEquals("Sprawdzian", spinner(add, 1).getSelectedItem().toString());
        select(add, 2, "4");
        field(add, 4).setText("Poprawić zadanie 3");
        close(add, add.findViewById(R.id.btn_add));

        // Waiting for the comment also waits for its grade, since the comment carries the grade's
        // id as checked below.
        sent("Grades/Comments", 1, 2, test, "4 +");
        JsonNode grade = StandInSession.lastRecord("Grades");
        assertEquals("4", grade.get("Grade").asText());
        assertEquals(23, grade.get("Student").get("Id").asInt());
        assertEquals(1, grade.get("Category").get("Id").asInt());
        assertEquals("Poprawić zadanie 3", StandInSession.lastRecord("Grades/Comments").get("Text").asText());
        assertEquals(grade.get("Id").asLong(), StandInSession.lastRecord("Grades/Comments").get("Grade").get("Id").asLong());
        // the student's average and the category's count and average
        StandInSession.idleUntil(() -> "4.0".equals(text(2, "Średnia")));
        // Two grades averaging 4.25 sum to 8.5; adding a 4 gives 12.5 over 3, shown as 4.17.
        assertEquals("3 / 4.17", text(3, test));
    }

    @Test
    public void aGradeOpenedFromItsCellIsChangedAndAnotherDeleted() {
        String quiz = "Kartkówka", test = "Sprawdzian";
        assertEquals("4 +", text(0, quiz));
        // a cell's only grade opens its form at once
        Activity edit = open(0, column(quiz), R.id.tv_grades);
        select(edit, 2, "5");
        close(edit, edit.findViewById(R.id.btn_save));
        StandInSession.idleUntil(() -> "5.0".equals(text(0, "Średnia")));
        // Reading the third record shows the edit changed a stored record in place.
        assertEquals("5", records("Grades").get(2).get("Grade").asText());
        assertEquals("5 +", text(0, quiz));

        assertEquals("3+ +", text(1, test));
        Activity delete = open(1, column(test), R.id.tv_grades);
        close(delete, delete.findViewById(R.id.btn_delete));
        // Four grades were held before, the edit kept four, and the delete leaves three.
        sent("Grades", 3, 1, test, "+");
        assertEquals(301, records("Grades").get(0).get("Id").asInt());
        // Only the category's other grade is left, so the summary reads one grade averaging 5.00.
        StandInSession.idleUntil(() -> "1 / 5.00".equals(text(3, test)));
    }

    @Test
    public void batchGradesOfACategoryReachTheServerAndShowForEachStudent() {
        String test = "Sprawdzian";
        // Row -1 is the header row, whose add button opens the batch screen for that column's
        // category.
        Activity batch = open(-1, column(test), R.id.tv_add_grade);
        // The batch screen holds several pages, so the standard-grade page is looked up by its
        // class.
        View standard = page(batch, BatchAddStandardGradeFragment.class);
        assertEquals("Sprawdzian", ((Spinner) standard.findViewById(R.id.spin_detail)).getSelectedItem().toString());
        TableFixHeaders students = standard.findViewById(R.id.tfh_grades);
        StandInSession.idleUntil(() -> students.getAdapter() != null);
        // row 0 is the room under the form's settings; column 3 is the grade "3", column 5 "5"
        assertEquals("1. Jan Kowalski", text(students, 1, -1));
        // This gives the first student a 3 and the third student a 5.
        cell(students, 1, 3).performClick();
        cell(students, 3, 5).performClick();
        ((EditText) standard.findViewById(R.id.et_detail)).setText("Ułamki");
        close(batch, standard.findViewById(R.id.btn_add));

        // Four grades plus the two from the batch make six.
        sent("Grades", 6, 2, test, "5 +");
        // The first student's earlier 5 stays, and the new 3 is listed after it.
        assertEquals("5, 3 +", text(0, test));
        assertEquals("3", records("Grades").get(4).get("Grade").asText());
        // The batch's one description text is stored as a comment for each of the two grades.
        assertEquals(2, records("Grades/Comments").size());
    }

    @Test
    public void aNewCategoryForChosenLessonsReachesTheServerWithItsDatesAndTakesGrades() {
        // The header of the "+ Nowa kategoria" column opens the new-category form.
        Activity form = open(() -> cell(table, -1, column("+ Nowa kategoria")).performClick());
        ((EditText) form.findViewById(R.id.et_category_name)).setText("Projekt");
        ((EditText) form.findViewById(R.id.et_short_name)).setText("pr");
        ((Spinner) form.findViewById(R.id.spin_weight)).setSelection(1);
        form.findViewById(R.id.tv_realization_date).performClick();
        idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate realization = LocalDate.now().plusDays(9);
        // DatePicker months start at 0, hence the minus one.
        picker.updateDate(realization.getYear(), realization.getMonthValue() - 1, realization.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        form.findViewById(R.id.btn_pick_allocations).performClick();
        idle();
        AlertDialog lessons = (AlertDialog) ShadowDialog.getLatestDialog();
        // Three lessons are offered, and the first two are ticked below.
        assertEquals(3, lessons.getListView().getCount());
        lessons.getListView().performItemClick(lessons.getListView().getChildAt(0), 0, 0);
        lessons.getListView().performItemClick(lessons.getListView().getChildAt(1), 1, 1);
        lessons.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Arrays.asList("4a SP1 - Matematyka", "5b SP1 - Matematyka"),
                StandInSession.visibleTexts(form.findViewById(R.id.ll_assignments_list)));
        close(form, form.findViewById(R.id.btn_add));

        // Five categories are held before this, so six means the new one arrived.
        StandInSession.idleUntil(() -> records("Grades/Categories").size() == 6);
        JsonNode category = StandInSession.lastRecord("Grades/Categories");
        assertEquals("pr", category.get("Short").asText());
        // The weight spinner's second item is stored as weight 2.
        assertEquals(2, category.get("Weight").asInt());
        assertEquals(realization.toString(), category.get("RealizationDate").asText());
        assertEquals(LocalDate.now().toString(), category.get("AnnouncementDate").asText());
        assertEquals("[{\"Id\":1},{\"Id\":2}]", category.get("ForLessons").toString());

        // the lesson's grade form offers it, and its first grade gives it a column
        Activity add = open(0, -1, R.id.tv_add_grade);
        select(add, 1, "Projekt");
        select(add, 2, "6");
        close(add, add.findViewById(R.id.btn_add));
        // The category column with its "+" appears only once a grade of the category exists.
        StandInSession.idleUntil(() -> records("Grades").size() == 5 && headers().contains("Projekt +"));
        assertEquals("6 +", text(0, "Projekt"));
        assertEquals(category.get("Id").asLong(), StandInSession.lastRecord("Grades").get("Category").get("Id").asLong());
    }

    @Test
    public void aPointGradeOutOfItsRangeAndAnEmptyTextGradeAreRefused() {
        String points = "Test punktowy";
        Activity add = open(2, column(points), R.id.tv_add_grade);
        // A point category shows its allowed range in the spinner.
        assertEquals("Test punktowy (0-20)", spinner(add, 1).getSelectedItem().toString());
        // Each pair is an entry and the error it must set; the screen stays open after each
        // refused entry.
        for (String[] refused : new String[][]{{"", "Wybierz ocenę"}, {"dużo", "Wartość musi być liczbą"},
                {"20.5", "Wartość musi być z zakresu 0.0 - 20.0"}}) {
            field(add, 2).setText(refused[0]);
            add.findViewById(R.id.btn_add).performClick();
            idle();
            assertEquals(refused[1], error(field(add, 2)));
            assertFalse(add.isFinishing());
        }
        field(add, 2).setText("20");
        close(add, add.findViewById(R.id.btn_add));
        // The student's one earlier point grade plus this one make two records.
        sent("PointGrades", 2, 2, points, "20.00 +");
        StandInSession.idleUntil(() -> "20.0".equals(text(2, "Wynik")));

        Activity text = open(2, column("Sprawdzian"), R.id.tv_add_grade);
        ((ViewPager) text.findViewById(R.id.viewpager)).setCurrentItem(2);
        idle();
        // Several pages may each have an add button, so it is taken from the text-grade page
        // itself.
        View addText = page(text, AddTextGradeFragment.class).findViewById(R.id.btn_add);
        // Text of only spaces is refused like an empty one.
        field(text, 2).setText("  ");
        addText.performClick();
        idle();
        assertEquals("Wybierz ocenę", error(field(text, 2)));
        field(text, 2).setText("zwolniony");
        close(text, addText);
        // A text grade shows in the table as "T".
        StandInSession.idleUntil(() -> records("TextGrades").size() == 1 && "T +".equals(text(2, "Sprawdzian")));
        assertEquals("zwolniony", StandInSession.lastRecord("TextGrades").get("Grade").asText());
    }

    @Test
    public void batchValuesOutOfTheScaleOrTheRangeAreRefused() {
        Activity points = open(-1, column("Test punktowy"), R.id.tv_add_grade);
        View page = page(points, BatchAddPointGradeFragment.class);
        TableFixHeaders students = page.findViewById(R.id.tfh_grades);
        StandInSession.idleUntil(() -> students.getAdapter() != null);
        ((EditText) cell(students, 1, 0).findViewById(R.id.et_grade)).setText("25");
        ((EditText) cell(students, 3, 0).findViewById(R.id.et_grade)).setText("17.5");
        page.findViewById(R.id.btn_add).performClick();
        idle();
        // A toast asks to fix the values, and only the out-of-range field gets an error.
        assertEquals("Popraw błędne wartości.", ShadowToast.getTextOfLatestToast());
        assertEquals("Wartość musi być z zakresu 0.0 - 20.0", error(cell(students, 1, 0).findViewById(R.id.et_grade)));
        assertFalse(points.isFinishing());
        ((EditText) cell(students, 1, 0).findViewById(R.id.et_grade)).setText("19");
        close(points, page.findViewById(R.id.btn_add));
        // One earlier point grade plus the two corrected values make three records.
        sent("PointGrades", 3, 0, "Test punktowy", "19.00 +");
        assertEquals("17.50 +", text(2, "Test punktowy"));

        Activity standard = open(-1, column("Sprawdzian"), R.id.tv_add_grade);
        page = page(standard, BatchAddStandardGradeFragment.class);
        TableFixHeaders grades = page.findViewById(R.id.tfh_grades);
        StandInSession.idleUntil(() -> grades.getAdapter() != null);
        ((TextView) cell(grades, 2, 0)).setText("7");
        page.findViewById(R.id.btn_add).performClick();
        idle();
        assertEquals("Nieprawidłowa ocena „7” dla: Maria Lewandowska", ShadowToast.getTextOfLatestToast());
        assertFalse(standard.isFinishing());
        // No grade of the refused batch is stored; the four records are the ones held before.
        assertEquals(4, records("Grades").size());
    }

    @Test
    public void aCategoryWithoutANameOrWithOneInUseIsRefused() {
        Activity form = open(() -> cell(table, -1, column("+ Nowa kategoria")).performClick());
        EditText name = form.findViewById(R.id.et_category_name);
        EditText shortName = form.findViewById(R.id.et_short_name);
        // name, short name, and the errors that they get
        String[][] refused = {{"", "", "Wpisz nazwę kategorii", null}, {"Zadanie", "", null, "Wpisz skrót kategorii"},
                {"Zadanie", "zadanie", null, "Skrót jest za długi"}, {"z".repeat(71), "zad", "Nazwa jest za długa", null},
                {"Zadanie", "spr", null, "Skrót jest już używany"},
                {"Kartkówka", "zad", "Kategoria o tej nazwie już istnieje", null}};
        for (String[] entry : refused) {
            name.setText(entry[0]);
            shortName.setText(entry[1]);
            // Errors are cleared so each case checks only the errors its own entries set.
            name.setError(null);
            shortName.setError(null);
            form.findViewById(R.id.btn_add).performClick();
            // The entered name is the assertion message, so a failure shows which case broke.
            assertEquals(entry[0], entry[2], error(name));
            assertEquals(entry[1], entry[3], error(shortName));
        }
        assertFalse(form.isFinishing());
        // No refused form may add a category; five are held before.
        assertEquals(5, records("Grades/Categories").size());
    }

    @Test
    public void semesterGradesGoToTheirColumnAndTheSecondSemesterShowsTheYear() {
        String semester = "Ocena śródroczna";
        assertEquals("+", text(2, semester));
        Activity add = open(2, column(semester), R.id.tv_add_grade);
        assertEquals("Ocena śródroczna", spinner(add, 1).getSelectedItem().toString());
        // A semester grade's category cannot be changed in its form.
        assertFalse(spinner(add, 1).isEnabled());
        select(add, 2, "5");
        close(add, add.findViewById(R.id.btn_add));
        // Once the semester grade is given, its cell has no add button, so it reads "5" without
        // "+".
        sent("Grades", 5, 2, semester, "5");
        assertTrue(StandInSession.lastRecord("Grades").get("IsSemester").asBoolean());
        // it is no ordinary grade, and has no category column
        assertFalse(headers().contains("Ocena śródroczna +"));

        lesson.findViewById(R.id.rb_semester_2).performClick();
        StandInSession.runUntil(() -> "4.6".equals(text(0, "Średnia roczna")));
        assertEquals(Arrays.asList("+ Nowa kategoria", "Średnia", "Wynik", "Punkty śródroczne", "Ocena śródroczna",
                "Średnia roczna", "Wynik roczny", "Punkty roczne", "Ocena roczna"), headers());
        // In the second semester's view the plain "Średnia" column reads "-" for the first
        // student.
        assertEquals("-", text(0, "Średnia"));
        assertEquals("+", text(2, "Ocena roczna"));
    }
}
