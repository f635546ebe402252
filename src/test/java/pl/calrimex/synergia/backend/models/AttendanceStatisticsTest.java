/*
 * Robolectric test of attendance statistics, from the updater storing them to the loader reading
 * them back. Setup caches four students and registers the test on the local data bus, so each
 * AttendanceStatsChangedEvent raises the changes counter. The update helper wraps per-student
 * counts in a LessonsStatistics reply and passes its data to updateCache. The test then loads
 * entries for three of the students and checks their order and counts.
 */
package pl.calrimex.synergia.backend.models;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import pl.calrimex.synergia.backend.events.CalrimexEventBus;
import pl.calrimex.synergia.backend.loaders.AttendanceStatisticsLoader;
import pl.calrimex.synergia.backend.models.events.AttendanceStatsChangedEvent;
import pl.calrimex.synergia.backend.networking.models.RestStatistics;

import static org.junit.Assert.assertEquals;
import static pl.calrimex.synergia.backend.models.RestReplies.reply;

/** The attendance statistics the updater stores and the statistics loader reads. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceStatisticsTest {

    /**
     * JUnit makes a new instance for each test, so the count starts at 0 every time.
     */
    private int changes = 0;

    @Before
    public void setUp() throws Exception {
        RestReplies.users("{'Id':200,'FirstName':'Adam','LastName':'Tomczak'},{'Id':201,'FirstName':'Ewa','LastName':'Śliwa'},"
                + "{'Id':202,'FirstName':'Jan','LastName':'Lis'},{'Id':203,'FirstName':'Ola','LastName':'Nowak'}");
        // Registered here and unregistered in tearDown, so this instance stops receiving events
        // once its test ends.
        CalrimexEventBus.getLocalDataEventBus().register(this);
    }

    @After
    public void tearDown() {
        CalrimexEventBus.getLocalDataEventBus().unregister(this);
    }

    /**
     * Counts each statistics change the local data bus delivers to this registered instance.
     */
    public void onEvent(AttendanceStatsChangedEvent event) {
        changes++;
    }

    @Test
    public void countsAreKeptPerStudentAndListedByName() throws Exception {
        update("{'Student':{'Id':200},'Attendances':10,'Absences':2},{'Student':{'Id':201},'Attendances':5,'Absences':1},"
                + "{'Student':{'Id':202},'Attendances':8,'Absences':0},{'Student':{'Id':203},'Attendances':1,'Absences':1}");
        // a later count replaces the student's earlier one
        update("{'Student':{'Id':200},'Attendances':11,'Absences':3}");
        // Each of the two updateCache calls posts one change, so the count is 2.
        assertEquals(2, changes);

        List<Statistics.Attendance.Entry> entries =
                new AttendanceStatisticsLoader(RuntimeEnvironment.getApplication(), Arrays.asList(200L, 201L, 202L)).loadInBackground();
        assertEquals(3, entries.size());
        assertEquals(202, entries.get(0).studentId);
        assertEquals(201, entries.get(1).studentId);
        assertEquals(200, entries.get(2).studentId);
        // Student 200 has the counts of the second update, 11 and 3; the first update's 10 and 2
        // are replaced.
        assertEquals(11, entries.get(2).attendances);
        assertEquals(3, entries.get(2).absences);
        assertEquals(5, entries.get(1).attendances);
    }

    private static void update(String counts) throws Exception {
        // The counts go into the LessonsStatistics array of a statistics reply, and its data is
        // passed to updateCache.
        Statistics.Attendance.updateCache(reply(RestStatistics.Attendances.Reply.class,
                "{'LessonsStatistics':[" + counts + "]}").data);
    }
}
