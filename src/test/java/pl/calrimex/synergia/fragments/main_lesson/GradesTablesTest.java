/*
 * Fills the app's model caches straight from JSON replies, with automatic synchronization off, and
 * launches the lesson screen on its grades tab through an intent like the one the schedule builds.
 * The tests then check the laid-out table view: where its header, name and grade cells sit before
 * and after scrolling. They also check the dialogs that the grade and add buttons open, and the
 * screen each dialog choice would start, read from Robolectric's record of started activities.
 * `openGradesTab` must run first in each test, since the controller it sets is what `closeLesson`
 * destroys.
 */
package pl.calrimex.synergia.fragments.main_lesson;

import static org.junit.Assert.assertEquals;
import static pl.calrimex.synergia.backend.models.RestReplies.reply;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.activities.AddDescriptiveTextGradeActivity_;
import pl.calrimex.synergia.activities.EditGradeActivity_;
import pl.calrimex.synergia.activities.MainLessonActivity;
import pl.calrimex.synergia.adapters.data.wrappers.schedule.TimetableEntryWrapper;
import pl.calrimex.synergia.backend.models.Class;
import pl.calrimex.synergia.backend.models.Lesson;
import pl.calrimex.synergia.backend.models.RestReplies;
import pl.calrimex.synergia.backend.models.StandardGrade;
import pl.calrimex.synergia.backend.models.Subject;
import pl.calrimex.synergia.backend.models.TimetableEntry;
import pl.calrimex.synergia.backend.models.Unit;
import pl.calrimex.synergia.backend.models.timetable.LessonHourEntry;
import pl.calrimex.synergia.backend.networking.models.RestGrades;
import pl.calrimex.synergia.backend.utils.DateUtils;
import pl.calrimex.synergia.settings.RunTimeSettings;
import pl.calrimex.synergia.state.MainLessonState;

/**
 * The grades tab of a lesson: the grades table (its adapter in the table view with fixed headers)
 * and the option dialogs it opens. Class 3b has three students; the teacher gave Adam a 4 and a 5.
 */
@RunWith(RobolectricTestRunner.class)
public class GradesTablesTest {

    private ActivityController<MainLessonActivity> lesson;

    /** The screen goes, as when the teacher leaves it, so that it hears no later test's events. */
    @After
    public void closeLesson() {
        // Destroying the screen after each test keeps its listeners from reacting to later tests'
        // cache changes.
        lesson.pause().stop().destroy();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the lesson's screen on its grades tab, as the schedule does; a descriptive subject gets the descriptive table. */
    private TableFixHeaders openGradesTab(boolean descriptive) throws Exception {
        RunTimeSettings.General.autoSynchronization.set(false);
        // The server address is a local port with nothing serving on it, so the screen works only
        // from the caches filled below.
        RunTimeSettings.Server.rootUrl.set("http://127.0.0.1:9");
        // The descriptive flag in the unit's grade settings decides which table the tab shows.
        Unit.setNewCache(reply(pl.calrimex.synergia.backend.networking.models.Unit.Reply.List.class,
                "{'Units':[{'Id':1,'Name':'Liceum','ShortName':'LO','GradesSettings':{'StandardGradesEnabled':true,'DescriptiveGradesEnabled':"
                        + descriptive + "},'LessonSettings':{'MaxLessonNumber':2},"
                        + "'LessonsRange':[{'RawFrom':430,'RawTo':475},{'RawFrom':480,'RawTo':525},{'RawFrom':535,'RawTo':580}]}]}").units);
        Class.setNewCache(reply(pl.calrimex.synergia.backend.networking.models.Class.Reply.List.class, "{'Classes':[{'Id':10,'Number':3,'Symbol':'b',"
                + "'BeginSchoolYear':{d:2024-09-01},'EndFirstSemester':{d:2025-01-31},'EndSchoolYear':{d:2025-06-30},'Unit':{'Id':1}}]}").classes);
        // Id 100 is the teacher the lesson names; the other three make up class 3b by register
        // number.
        RestReplies.users("{'Id':100,'FirstName':'Jan','LastName':'Kowalski'},{'Id':200,'FirstName':'Adam','LastName':'Lis','Class':{'Id':10},'ClassRegisterNumber':1},"
                + "{'Id':201,'FirstName':'Ewa','LastName':'Wilk','Class':{'Id':10},'ClassRegisterNumber':2},"
                + "{'Id':202,'FirstName':'Ola','LastName':'Sowa','Class':{'Id':10},'ClassRegisterNumber':3}");
        RestReplies.me();
        // A descriptive subject also names a descriptive grade category.
        Subject.setCache(reply(pl.calrimex.synergia.backend.networking.models.Subject.Reply.List.class,
                "{'Subjects':[{'Id':3,'Name':'Matematyka'" + (descriptive ? ",'DescriptiveGradeCategory':{'Id':2}" : "") + "}]}").subjects);
        Lesson.setNewCache(reply(pl.calrimex.synergia.backend.networking.models.Lesson.Reply.List.class,
                "{'Lessons':[{'Id':7,'Class':{'Id':10},'Subject':{'Id':3},'Teacher':{'Id':100}}]}").lessons);
        TimetableEntry.setCache(reply(pl.calrimex.synergia.backend.networking.models.TimetableEntry.Reply.List.class,
                "{'TimetableEntries':[{'Id':50,'Lesson':{'Id':7},'DayOfTheWeek':2,'LessonNo':1}]}").entries);
        // One category, Sprawdzian, is given for lesson 7, so the table has a single grade column.
        StandardGrade.Category.setNewCache(reply(RestGrades.Categories.Reply.List.class,
                "{'Categories':[{'Id':1,'Name':'Sprawdzian','Short':'spr','Weight':3,'CountToTheAverage':true,'ForLessons':[{'Id':7}]}]}").records);
        // The grade cache is emptied first, so the table holds only the two grades that follow.
        StandardGrade.setNewCache(new ArrayList<RestGrades>());
        StandardGrade.newGrade(DateUtils.stringToDate("2024-11-05"), 7, 200, 1, "4", null);
        // Both grades go to student 200 in category 1, so Adam's cell shows "4, 5".
        StandardGrade.newGrade(DateUtils.stringToDate("2024-11-06"), 7, 200, 1, "5", null);

        TimetableEntryWrapper details = new TimetableEntryWrapper(new LessonHourEntry(DateUtils.stringToDate("2024-11-12"), 2, 1));
        // The wrapper is linked to timetable entry 50, which ties the screen to lesson 7.
        details.setData(TimetableEntry.getWithId(50));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainLessonActivity.class)
                .putExtra(MainLessonActivity.LESSON_DETAILS_EXTRA, details)
                .putExtra(MainLessonActivity.INIT_STATE_EXTRA, MainLessonState.GRADES);
        // `setup` carries the screen through create, start and resume, and idling then lets the
        // table lay out.
        lesson = Robolectric.buildActivity(MainLessonActivity.class, intent).setup();
        idle();
        return lesson.get().findViewById(R.id.tfh_grades);
    }

    /** The table's cell (a direct child of the table) that shows the text. */
    private static View cell(ViewGroup table, String text) {
        // Only direct children are searched, so these are the table's laid-out views with real
        // positions, not fresh adapter views.
        for (int i = 0; i < table.getChildCount(); i++) {
            if (shows(table.getChildAt(i), text)) return table.getChildAt(i);
        }
        throw new AssertionError("no cell shows " + text);
    }

    private static boolean shows(View view, String text) {
        // A TextView must show exactly the text; any other view group is searched depth first, and
        // other views never match.
        if (view instanceof TextView) return text.equals(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    private static void assertAt(int left, int top, int width, int height, View cell) {
        // All four values go into one string, so a failure shows the whole frame at once.
        assertEquals(left + "," + top + " " + width + "x" + height,
                cell.getLeft() + "," + cell.getTop() + " " + cell.getWidth() + "x" + cell.getHeight());
    }

    @Test
    public void theTableKeepsItsHeadersFixedWhileTheGradesScrollUnderThem() throws Exception {
        TableFixHeaders table = openGradesTab(false);
        BaseTableAdapter adapter = table.getAdapter();
        // Width -1 is the name column and height -1 the header row, the fixed parts of the table.
        int firstWidth = adapter.getWidth(-1);
        int headerHeight = adapter.getHeight(-1);

        // A header cell starts right of the name column at the top; a name cell starts under the
        // header at the left.
        assertAt(firstWidth, 0, adapter.getWidth(0), headerHeight, cell(table, "Sprawdzian"));
        assertAt(0, headerHeight, firstWidth, adapter.getHeight(0), cell(table, "1. Adam Lis"));
        assertAt(0, headerHeight + adapter.getHeight(0), firstWidth, adapter.getHeight(1), cell(table, "2. Ewa Wilk"));
        assertAt(firstWidth, headerHeight, adapter.getWidth(0), adapter.getHeight(0), cell(table, "4, 5"));

        // Scrolling by 30 across and 20 down moves the grade cells by both amounts.
        table.scrollBy(30, 20);
        assertEquals(20, table.getActualScrollY());
        // The header moves only sideways and stays at the top.
        assertEquals(firstWidth - 30, cell(table, "Sprawdzian").getLeft());
        assertEquals(0, cell(table, "Sprawdzian").getTop());
        assertEquals(0, cell(table, "1. Adam Lis").getLeft());
        // The name column moves only up and stays at the left; Adam's cell now starts 20 above the
        // header's bottom edge.
        assertEquals(headerHeight - 20, cell(table, "1. Adam Lis").getTop());
        assertAt(firstWidth - 30, headerHeight - 20, adapter.getWidth(0), adapter.getHeight(0), cell(table, "4, 5"));
    }

    @Test
    public void aCellWithTwoGradesOffersBothAndEditsThePickedOne() throws Exception {
        TableFixHeaders table = openGradesTab(false);

        // A cell with two grades asks which one to open instead of opening a form at once.
        cell(table, "4, 5").findViewById(R.id.tv_grades).performClick();
        idle();
        ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(2, options.getCount());
        TextView second = (TextView) options.getAdapter().getView(1, null, options);
        // Each option shows the value, its date and the category name.
        assertEquals("5   (06.11.2024, Sprawdzian)", second.getText().toString());

        shadowOf(options).performItemClick(1);
        // Robolectric records the intent instead of running the started screen, so it is read back
        // here.
        Intent edit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EditGradeActivity_.class.getName(), edit.getComponent().getClassName());
        // The extra carries the grade's internal id, which finds Adam's 5 in the cache.
        StandardGrade picked = StandardGrade.getWithInternalId(edit.getLongExtra(EditGradeActivity_.GRADE_ID_EXTRA, -1));
        assertEquals("5", picked.getShortValue());
    }

    @Test
    public void theDescriptiveTableAsksForTheKindOfGradeToAdd() throws Exception {
        TableFixHeaders table = openGradesTab(true);

        // In the descriptive table the add button sits in the student's name cell.
        cell(table, "2. Ewa Wilk").findViewById(R.id.tv_add_grade).performClick();
        idle();
        ListView kinds = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Two kinds of grade are offered, and the second opens the descriptive text grade screen.
        assertEquals(2, kinds.getCount());

        shadowOf(kinds).performItemClick(1);
        Intent add = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AddDescriptiveTextGradeActivity_.class.getName(), add.getComponent().getClassName());
        // 201 is Ewa's user id, so the started screen is for the student whose row was clicked.
        assertEquals(201, add.getLongExtra(AddDescriptiveTextGradeActivity_.SELECTED_STUDENT_ID_EXTRA, -1));
    }
}
