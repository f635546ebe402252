/*
 * Under Robolectric, the application's start opens the database, and the test saves a Unit whose
 * lesson ranges form a list field. It then reads the Unit back by its Name column and checks that
 * the same row, with its nested range, comes back.
 */
package pl.calrimex.synergia;

import static org.junit.Assert.assertEquals;

import com.activeandroid.query.Select;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pl.calrimex.synergia.backend.models.Unit;

/** The database that the application class opens at start, with the project's serializers. */
@RunWith(RobolectricTestRunner.class)
public class CalrimexApplicationTest {

    @Test
    public void aModelIsSavedAndReadAfterTheStart() {
        Unit unit = new Unit();
        unit.name = "Szkoła Podstawowa";
        unit.lessonRanges = new Unit.LessonRangeList();
        Unit.LessonRange range = new Unit.LessonRange();
        range.from = 480;
        range.to = 525;
        unit.lessonRanges.add(range);
        unit.save();

        // The query goes through the Name column, so a match proves the row was written and not
        // only the object in memory.
        Unit read = new Select().from(Unit.class).where("Name = ?", "Szkoła Podstawowa").executeSingle();
        assertEquals(unit.getId(), read.getId());
        // The nested range's end coming back shows the list field was stored and rebuilt, not just
        // the plain columns.
        assertEquals(525, read.lessonRanges.get(0).to);
    }
}
