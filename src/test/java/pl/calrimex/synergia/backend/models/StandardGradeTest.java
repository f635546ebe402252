/*
 * Checks standard grades against the local database. It creates grades as the forms do, reads them
 * back through GradeQuery as the grades table does, holds them in the save queue, merges server
 * replies with unsent local grades and stores averages. setUp turns automatic synchronization off
 * and fills every cache a grade touches: the unit, classes with their school-year dates, users and
 * the signed-in teacher, lessons, grade types, scales and categories. It also empties the grade
 * and comment caches, so each test starts with no grades. The helpers turn type lists into their
 * values, query one lesson's grades for one semester, and run a save to the server on a separate
 * thread.
 */
package pl.calrimex.synergia.backend.models;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pl.calrimex.synergia.backend.controllers.AverageGradesController;
import pl.calrimex.synergia.backend.controllers.Controllers;
import pl.calrimex.synergia.backend.controllers.GradeQuery;
import pl.calrimex.synergia.backend.networking.models.RestAverageGrades;
import pl.calrimex.synergia.backend.networking.models.RestGrades;
import pl.calrimex.synergia.backend.utils.DateUtils;
import pl.calrimex.synergia.settings.RunTimeSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static pl.calrimex.synergia.backend.models.RestReplies.reply;

/**
 * Standard grades as the grades table, the add and edit forms, the save queue and the averages
 * read them: a lesson of class 10 (students 200 and 201) taught by the signed-in teacher 100,
 * and a lesson of class 11 (student 300).
 */
@RunWith(RobolectricTestRunner.class)
public class StandardGradeTest {

    /**
     * Maps each grade type to its shown value, so the assertions compare plain strings in order.
     */
    private static List<String> values(List<? extends SimpleGradeType> types) {
        List<String> values = new ArrayList<>();
        for (SimpleGradeType type : types) values.add(type.getValue());
        return values;
    }

    /**
     * The grades table's query: the standard grades of one lesson for semester 1 or 2.
     */
    private static List<IGrade> gradesTable(long lessonId, int semester) {
        return new GradeQuery(StandardGrade.class).forLesson(Lesson.getWithId(lessonId)).forSemester(semester).execute();
    }

    /** Runs a save to the server as the save queue does, off the main thread. */
    private static boolean saveToRest(final RestSavingFunctionality resource) throws Exception {
        // A one-element array carries the result out of the lambda, which may only capture
        // effectively final locals. join makes the read wait until the save has finished.
        final boolean[] result = new boolean[1];
        Thread thread = new Thread(() -> result[0] = resource.saveToRest());
        thread.start();
        thread.join();
        return result[0];
    }

    @Before
    public void setUp() throws Exception {
        RunTimeSettings.General.autoSynchronization.set(false);
        // School-year fields shared by both classes. The end of the first semester decides whether
        // gradesTable puts a grade in semester 1 or 2.
        String year = "'BeginSchoolYear':{d:2024-09-01},'EndFirstSemester':{d:2025-01-31},'EndSchoolYear':{d:2025-06-30},'Unit':{'Id':1}";
        Unit.setNewCache(reply(pl.calrimex.synergia.backend.networking.models.Unit.Reply.List.class,
                "{'Units':[{'Id':1,'Name':'Liceum','ShortName':'LO'}]}").units);
        Class.setNewCache(reply(pl.calrimex.synergia.backend.networking.models.Class.Reply.List.class,
                "{'Classes':[{'Id':10,'Number':3,'Symbol':'b'," + year + "},{'Id':11,'Number':2,'Symbol':'a'," + year + "}]}").classes);
        RestReplies.users("{'Id':100,'FirstName':'Jan','LastName':'Kowalski'},"
                + "{'Id':200,'FirstName':'Adam','LastName':'Lis','Class':{'Id':10},'ClassRegisterNumber':1},"
                + "{'Id':201,'FirstName':'Ewa','LastName':'Wilk','Class':{'Id':10},'ClassRegisterNumber':2},"
                + "{'Id':300,'FirstName':'Ola','LastName':'Sowa','Class':{'Id':11},'ClassRegisterNumber':1}");
        RestReplies.me();
        Lesson.setNewCache(reply(pl.calrimex.synergia.backend.networking.models.Lesson.Reply.List.class,
                "{'Lessons':[{'Id':7,'Class':{'Id':10},'Subject':{'Id':3},'Teacher':{'Id':100}},"
                        + "{'Id':8,'Class':{'Id':11},'Subject':{'Id':3},'Teacher':{'Id':100}}]}").lessons);
        // the dictionaries the grades dictionaries fetcher and the lesson synchronization load
        StandardGrade.Type.setNewCache(reply(RestGrades.Types.Reply.List.class,
                "{'Types':[{'Id':1,'Name':'niedostateczny','Value':'1'},{'Id':6,'Name':'celujący','Value':'6'},"
                        + "{'Id':4,'Name':'dobry','Value':'4'},{'Id':7,'Name':'dobry plus','Value':'4+'},{'Id':5,'Name':'bardzo dobry','Value':'5'}]}").records);
        // The scale lists its values in its own order and includes x, which no type has.
        StandardGrade.Scale.setNewCache(reply(RestGrades.Scales.Reply.List.class,
                "{'Scales':[{'Id':2,'Name':'Dobre','Types':['5','4+','4','x']}]}").records);
        // Category 1 serves lesson 7 and category 2 serves lesson 8. Categories 4 and 5 are
        // flagged semestral and final, and no lesson is listed for them.
        StandardGrade.Category.setNewCache(reply(RestGrades.Categories.Reply.List.class,
                "{'Categories':[{'Id':1,'Name':'Sprawdzian','Short':'spr','Weight':3,'Scale':{'Id':2},'CountToTheAverage':true,'ForLessons':[{'Id':7}]},"
                        + "{'Id':2,'Name':'Kartkówka','Short':'k','Weight':1,'ForLessons':[{'Id':8}]},"
                        + "{'Id':4,'Name':'Ocena śródroczna','Short':'śr','IsSemestral':true,'ForLessons':[]},"
                        + "{'Id':5,'Name':'Ocena roczna','Short':'r','IsFinal':true,'ForLessons':[]}]}").records);
        // Empty replies clear grades and comments, so each test starts from none.
        StandardGrade.setNewCache(new ArrayList<RestGrades>());
        StandardGrade.Comment.setNewCache(new ArrayList<RestGrades.Comments>());
    }

    @Test
    public void gradeGivenInALessonIsReadBackByTheGradesTableWithItsCategoryScaleAndComment() {
        StandardGrade.Category test = StandardGrade.Category.getWithId(1);
        StandardGrade given = StandardGrade.newGrade(DateUtils.stringToDate("2024-11-05"), 7, 200, test.getId(), "4+", "Poprawić wykresy");
        StandardGrade.newGrade(DateUtils.stringToDate("2025-03-03"), 7, 201, test.getId(), "5", "");
        // Only the first grade's comment is non-empty, which is why the queue ends with four rows:
        // three grades and one comment.
        StandardGrade.newGrade(DateUtils.stringToDate("2024-11-05"), 8, 300, StandardGrade.Category.getWithId(2).getId(), "1", null);

        List<IGrade> table = gradesTable(7, 1);
        // Only the first grade matches lesson 7 in semester 1. The second falls after the first
        // semester, and the third belongs to lesson 8.
        assertEquals(1, table.size());
        StandardGrade read = (StandardGrade) table.get(0);
        // The row read back is the same local record, matched by internal id.
        assertEquals(given.getInternalId(), read.getInternalId());
        assertEquals("4+", read.getShortValue());
        assertEquals(GradeType.STANDARD, read.getType());
        assertEquals("Adam Lis", read.getStudent().description());
        assertEquals("Jan Kowalski", read.getTeacher().description());
        assertEquals("Sprawdzian", read.getCategory().getName());
        assertEquals("Poprawić wykresy", read.getComment());
        assertTrue(read.isStandardGradeType());
        // the form offers the category's scale, in the scale's order, and the batch form the numbers
        assertEquals(Arrays.asList("5", "4+", "4"), values(read.getCategory().getScale().getTypes()));
        // The numeric types come out ascending although the reply lists them out of order, and 4+
        // is excluded.
        assertEquals(Arrays.asList("1", "4", "5", "6"), values(StandardGrade.Type.getStandardNumericTypes()));
        assertTrue(StandardGrade.Type.isGradeAllowed("4+"));
        // A value is allowed only if some type carries it: 4+ exists, 4- does not.
        assertFalse(StandardGrade.Type.isGradeAllowed("4-"));
        // the second semester's grade of the lesson, and the other lesson's grade
        assertEquals(201, gradesTable(7, 2).get(0).getStudent().id);
        assertEquals(300, gradesTable(8, 1).get(0).getStudent().id);
        // each grade and each comment waits in the save queue
        assertEquals(4, ResourcesToSaveOnServer.getCount());
    }

    @Test
    public void gradeInACategoryNotYetOnTheServerWaitsForItsId() throws Exception {
        // The new category exists only locally, and its lesson list names lesson 7 alone.
        StandardGrade.Category created = StandardGrade.Category.newCategory("Projekt", "pr", -1, true, false, 2,
                DateUtils.stringToDate("2024-11-10"), DateUtils.stringToDate("2024-11-01"), Arrays.asList(7L), 2);
        StandardGrade grade = StandardGrade.newGrade(DateUtils.stringToDate("2024-11-05"), 7, 200, created.getId(), "5", "Dobra praca");
        // Before any sync, the grades table already resolves the grade to the local category.
        assertEquals("Projekt", gradesTable(7, 1).get(0).getCategory().getName());
        assertTrue(StandardGrade.Category.getNormalForLesson(Lesson.getWithId(7)).contains(created));
        assertFalse(StandardGrade.Category.getNormalForLesson(Lesson.getWithId(8)).contains(created));

        // neither the grade nor its comment goes out before the category and the grade have ids
        assertFalse(saveToRest(grade));
        // newGrade also created the grade's comment from its text argument. That comment is the
        // first one listed.
        assertFalse(saveToRest(grade.getComments().get(0)));
        assertEquals(-1, grade.categoryId);
        // the save queue finds each queued row by its class and local id
        ResourcesToSaveOnServer request = ResourcesToSaveOnServer.getNext();
        // Three rows are queued, for the category, the grade and its comment. Each queued class
        // must offer a static getWithInternalId(Long) that returns the queued object.
        for (int i = 0; i < 3; i++) {
            java.lang.Class<?> queued = java.lang.Class.forName(request.className);
            assertTrue(queued.getDeclaredMethod("getWithInternalId", Long.class).invoke(null, request.internalId) instanceof RestSavingFunctionality);
            // Deleting the row moves getNext on to the next one. After three rows the queue is
            // empty and getNext returns null.
            request.delete();
            request = ResourcesToSaveOnServer.getNext();
        }
        assertNull(request);
    }

    @Test
    public void semesterAndFinalCategoriesAndGradesAreKeptApart() {
        List<String> normal = new ArrayList<>();
        // Only ordinary categories of lesson 7 are offered here, so the semester and final ones
        // are left out.
        for (StandardGrade.Category c : StandardGrade.Category.getNormalForLesson(Lesson.getWithId(7))) normal.add(c.getName());
        assertEquals(Arrays.asList("Sprawdzian"), normal);
        // getAllForLesson adds the semester and final categories, though their lesson lists are
        // empty, which gives three.
        assertEquals(3, StandardGrade.Category.getAllForLesson(Lesson.getWithId(7)).size());

        // The summary picks the semester and final categories by their flags. No category is
        // marked as a proposition, so those two are null.
        SemesterFinalCategories summary = new SemesterFinalCategories(StandardGrade.Category.getAll());
        assertEquals("Ocena śródroczna", summary.getSemesterCategory().getName());
        assertEquals("Ocena roczna", summary.getFinalCategory().getName());
        assertNull(summary.getSemesterPropositionCategory());
        assertNull(summary.getFinalPropositionCategory());

        // a grade given in the semester column is a semester grade, shown in the summary column
        StandardGrade.newGrade(DateUtils.stringToDate("2025-01-20"), 7, 200,
                summary.getSemesterCategory().getId(), "5", null);
        assertTrue(summary.getSemesterCategory().isSemesterOrFinal());
        // Wrapped for display, a grade in the semester category is not a standard-type grade, and
        // its stats order number is 1.
        IGradeDisplay display = new SimpleGradeDisplay(gradesTable(7, 1).get(0));
        assertFalse(display.isStandardGradeType());
        assertEquals(1, display.getStatsOrderNumber());
    }

    @Test
    public void syncedGradesKeepUnsentOnesAndImprovementsCountWithTheGradesTheyImprove() throws Exception {
        StandardGrade.newGrade(DateUtils.stringToDate("2024-11-05"), 7, 201,
                StandardGrade.Category.getWithId(1).getId(), "4", null);
        // The template takes the id, the grade value, the day digit and an optional extra field.
        // Grade 12 uses the extra field to link to grade 11 as the grade it improves.
        String grade = "{'Id':%d,'Lesson':{'Id':7},'Student':{'Id':200},'Category':{'Id':1},'AddedBy':{'Id':100},"
                + "'Grade':'%s','Date':{d:2024-10-0%d},'Semester':1%s}";
        // Replacing the cache with server grades 11 and 12 must still keep the local grade for
        // student 201 that has not been sent.
        StandardGrade.setNewCache(reply(RestGrades.Reply.List.class, "{'Grades':[" + String.format(grade, 11, "2", 1, "") + ","
                + String.format(grade, 12, "4", 8, ",'Improvement':{'Id':11}") + "]}").records);

        // the unsent local grade is kept beside the server's
        assertEquals(3, gradesTable(7, 1).size());
        StandardGrade improving = StandardGrade.getWithId(12);
        assertTrue(improving.isImprovement());
        assertEquals(11, improving.getPreviousGradeId());
        // The group shows the improving grade with the improved one in brackets, "4 (2)", and
        // counts both as standard grades and none as point grades.
        IGradeDisplay group = new GroupGradeDisplay(improving, Arrays.<IGrade>asList(StandardGrade.getWithId(11)));
        assertEquals("4 (2)", group.getShortValue());
        assertEquals(2, group.getTypeCount(GradeType.STANDARD));
        assertEquals(0, group.getTypeCount(GradeType.POINT));
        assertEquals(2, group.getGrades().size());
    }

    @Test
    public void standardAveragesAreKeptPerStudentAndPerCategoryApartFromPointOnes() throws Exception {
        // One controller keeps per-student and per-category averages, separately for standard and
        // point grades. The class passed with each reply chooses the kind.
        AverageGradesController averages = Controllers.Grades.Average;
        // setNewCache starts the cache afresh and addToCache adds to it. A reply naming a Student
        // fills the per-student map, and one naming a Category fills the per-category map.
        averages.setNewCache(reply(RestAverageGrades.Reply.List.class,
                "{'Averages':[{'Student':{'Id':200},'Lesson':{'Id':7},'Semester1':4.5,'Semester2':-1,'FullYear':4.5}]}").records, StandardGrade.class);
        averages.addToCache(reply(RestAverageGrades.Reply.List.class,
                "{'Averages':[{'Category':{'Id':1},'Lesson':{'Id':7},'Semester1':3.25,'Semester2':-1,'FullYear':3.25}]}").records, StandardGrade.class);
        averages.addToCache(reply(RestAverageGrades.Reply.List.class,
                "{'Averages':[{'Student':{'Id':200},'Lesson':{'Id':7},'Semester1':15,'Semester2':-1,'FullYear':15}]}").records, PointGrade.class);

        AverageGradesController.AllAveragesCache all = averages.getAverages();
        assertEquals(4.5f, all.getStandardAveragesPerStudent().get(200).semester1, 0);
        assertEquals(15f, all.getPointAveragesPerStudent().get(200).semester1, 0);
        AverageGrade perCategory = all.getStandardAveragesPerCategory().get(1);
        assertEquals(3.25f, perCategory.semester1, 0);
        // The per-category average resolves its category, which carries the CountToTheAverage flag
        // from the category reply.
        assertEquals("Sprawdzian", perCategory.getCategory().getName());
        assertTrue(perCategory.getCategory().countToAverage());
        // The only point reply named a student, so the point per-category map stays empty.
        assertEquals(0, all.getPointAveragesPerCategory().size());
    }
}
