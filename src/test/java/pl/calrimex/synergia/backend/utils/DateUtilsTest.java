/*
 * Checks the day arithmetic in DateUtils and its conversions between dates and strings, building
 * every input with stringToDate.
 */
package pl.calrimex.synergia.backend.utils;

import org.junit.Test;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static pl.calrimex.synergia.backend.utils.DateUtils.stringToDate;

/**
 * The day rules the timetable and the synchronization rest on.
 */
public class DateUtilsTest {

    @Test
    public void daysAreCountedFromMondayAndBothEndsOfARange() {
        // 2024-03-04 is a Monday and 2024-03-10 a Sunday, so days are numbered 0 to 6 from Monday;
        // the 23:30 time does not move the day.
        assertEquals(0, DateUtils.dayOfTheWeek(stringToDate("2024-03-04 23:30")));
        assertEquals(6, DateUtils.dayOfTheWeek(stringToDate("2024-03-10")));
        // Duration counts calendar days with both ends included: twelve hours within one day give
        // 1, and Monday the 25th to Sunday the 31st give 7.
        assertEquals(1, DateUtils.duration(stringToDate("2024-03-04 08:00"), stringToDate("2024-03-04 20:00")));
        assertEquals(7, DateUtils.duration(stringToDate("2024-03-25"), stringToDate("2024-03-31")));
        // Ranges compare whole days: 15:00 on the end day is inside the range, and a later hour on
        // the same day is not after it.
        assertTrue(DateUtils.inRange(stringToDate("2024-03-06 15:00"), stringToDate("2024-03-04"), stringToDate("2024-03-06")));
        assertFalse(DateUtils.inRange(stringToDate("2024-03-07"), stringToDate("2024-03-04"), stringToDate("2024-03-06")));
        assertFalse(DateUtils.after(stringToDate("2024-03-06 15:00"), stringToDate("2024-03-06")));
        // Ranges that share a day intersect; a range that ends on the day before the other starts
        // does not.
        assertTrue(DateUtils.intersects(stringToDate("2024-03-01"), stringToDate("2024-03-04"), stringToDate("2024-03-04"), stringToDate("2024-03-10")));
        assertFalse(DateUtils.intersects(stringToDate("2024-03-01"), stringToDate("2024-03-03"), stringToDate("2024-03-04"), stringToDate("2024-03-10")));
        assertEquals(stringToDate("2024-03-11"), DateUtils.offsetDayFromDay(7, stringToDate("2024-03-04")));
        // 2021-01-01 is a Friday, so under ISO 8601 it falls in week 53 of 2020.
        assertEquals(2020, DateUtils.getIso8601Year(stringToDate("2021-01-01")));
        assertEquals(53, DateUtils.getWeekOfYear(stringToDate("2021-01-01")));
    }

    @Test
    public void serverDatesAreReadAndWritten() {
        Date withTime = stringToDate("2024-03-04 10:15:30");
        assertEquals("2024-03-04", DateUtils.formatDateForRestService(withTime));
        assertEquals(stringToDate("2024-03-04"), DateUtils.clearTime(withTime));
        assertEquals("04.03.2024 10:15", DateUtils.formatDateWithTime(withTime));
        // A date in dd.MM.yyyy form is not parsed and gives null rather than throwing.
        assertNull(DateUtils.stringToDate("04.03.2024"));
        assertNull(DateUtils.clearTime(null));
    }
}
