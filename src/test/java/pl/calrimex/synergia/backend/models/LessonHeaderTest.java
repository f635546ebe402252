/*
 * Checks the per-class lookups behind the lesson screen header: duties filtered by class and day,
 * and the lucky number for the current day. setUp loads classes 10 and 11 into the class cache, so
 * both tests can resolve those ids to Class objects. Each test then fills its own cache from a
 * parsed server reply.
 */
package pl.calrimex.synergia.backend.models;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import pl.calrimex.synergia.backend.networking.models.RestDuties;
import pl.calrimex.synergia.backend.networking.models.RestLuckyNumber;
import pl.calrimex.synergia.backend.utils.DateUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static pl.calrimex.synergia.backend.models.RestReplies.reply;

/** The students on duty and the lucky number that the lesson screen shows for a class. */
@RunWith(RobolectricTestRunner.class)
public class LessonHeaderTest {

    private Class clazz;
    private Class other;

    @Before
    public void setUp() throws Exception {
        // Class here is the app's model in this package, which hides java.lang.Class, so the reply
        // type needs its full package name.
        Class.setNewCache(reply(pl.calrimex.synergia.backend.networking.models.Class.Reply.List.class,
                "{'Classes':[{'Id':10,'Number':3,'Symbol':'b'},{'Id':11,'Number':3,'Symbol':'c'}]}").classes);
        clazz = Class.getClassWithId(10);
        other = Class.getClassWithId(11);
    }

    @Test
    public void dutiesAreThoseOfTheClassCoveringTheDay() throws Exception {
        RestReplies.users("{'Id':200,'FirstName':'Adam','LastName':'Lis'},{'Id':201,'FirstName':'Ewa','LastName':'Wilk'}");
        Duty.setNewCache(reply(RestDuties.Reply.List.class, "{'Duties':["
                + "{'Id':1,'Student':{'Id':200},'Class':{'Id':10},'DateFrom':{d:2025-01-13 00:00},'DateTo':{d:2025-01-17 00:00}},"
                + "{'Id':2,'Student':{'Id':201},'Class':{'Id':11},'DateFrom':{d:2025-01-13 00:00},'DateTo':{d:2025-01-17 00:00}}]}").records);

        // the last day counts whole
        List<Duty> duties = Duty.getDutiesForClassAndDate(clazz, DateUtils.stringToDate("2025-01-17 11:40"));
        // Both duties cover the same days, so only the class filter removes duty 2, which belongs
        // to class 11.
        assertEquals(1, duties.size());
        assertEquals("Adam Lis", duties.get(0).getStudent().description());
        // The day after the duty ends returns nothing, so the range stops at the end of its last
        // day.
        assertTrue(Duty.getDutiesForClassAndDate(clazz, DateUtils.stringToDate("2025-01-18 08:00")).isEmpty());
    }

    @Test
    public void luckyNumberIsTheClassNumberForToday() throws Exception {
        // Reply days come from the current local time, so the test holds on any run day.
        // Yesterday's entries must be ignored.
        long today = DateUtils.localTime().getTime();
        long yesterday = DateUtils.offsetDayFromDay(-1, DateUtils.localTime()).getTime();
        LuckyNumber.setNewCache(reply(RestLuckyNumber.Reply.List.class, "{'LuckyNumbers':["
                + "{'LuckyNumber':9,'LuckyNumberDay':" + yesterday + ",'Class':{'Id':10}},"
                + "{'LuckyNumber':7,'LuckyNumberDay':" + today + ",'Class':{'Id':10}},"
                + "{'LuckyNumber':3,'LuckyNumberDay':" + yesterday + ",'Class':{'Id':11}}]}").records);

        assertEquals("7", LuckyNumber.getForClass(clazz).toString());
        // Class 11 only has a number for yesterday, so today's lookup for it returns null.
        assertNull(LuckyNumber.getForClass(other));

        // no reply clears them
        LuckyNumber.setNewCache(null);
        assertNull(LuckyNumber.getForClass(clazz));
    }
}
