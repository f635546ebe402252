package pl.calrimex.synergia.backend.utils;

import org.junit.Test;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The day rules the timetable and the synchronization rest on.
 */
public class DateUtilsTest {

    private static Date d(String text) {
        return DateUtils.stringToDate(text);
    }

    @Test
    public void daysAreCountedFromMondayAndBothEndsOfARange() {
        assertEquals(0, DateUtils.dayOfTheWeek(d("2024-03-04 23:30")));
        assertEquals(6, DateUtils.dayOfTheWeek(d("2024-03-10")));
        assertEquals(1, DateUtils.duration(d("2024-03-04 08:00"), d("2024-03-04 20:00")));
        assertEquals(7, DateUtils.duration(d("2024-03-25"), d("2024-03-31")));
        assertTrue(DateUtils.inRange(d("2024-03-06 15:00"), d("2024-03-04"), d("2024-03-06")));
        assertFalse(DateUtils.inRange(d("2024-03-07"), d("2024-03-04"), d("2024-03-06")));
        assertFalse(DateUtils.after(d("2024-03-06 15:00"), d("2024-03-06")));
        assertTrue(DateUtils.intersects(d("2024-03-01"), d("2024-03-04"), d("2024-03-04"), d("2024-03-10")));
        assertFalse(DateUtils.intersects(d("2024-03-01"), d("2024-03-03"), d("2024-03-04"), d("2024-03-10")));
        assertEquals(d("2024-03-11"), DateUtils.offsetDayFromDay(7, d("2024-03-04")));
        assertEquals(2020, DateUtils.getIso8601Year(d("2021-01-01")));
        assertEquals(53, DateUtils.getWeekOfYear(d("2021-01-01")));
    }

    @Test
    public void serverDatesAreReadAndWritten() {
        Date withTime = d("2024-03-04 10:15:30");
        assertEquals("2024-03-04", DateUtils.formatDateForRestService(withTime));
        assertEquals(d("2024-03-04"), DateUtils.clearTime(withTime));
        assertEquals("04.03.2024 10:15", DateUtils.formatDateWithTime(withTime));
        assertNull(DateUtils.stringToDate("04.03.2024"));
        assertNull(DateUtils.clearTime(null));
    }
}
