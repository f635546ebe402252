/*
 * Splits a span of time into back-to-back periods of a fixed number of days and picks the period
 * that contains the current moment. The Builder sets the start, the stop and the period length.
 * generate fills the interval list and the selection, and it proposes a school-year span when
 * either bound is missing. getIntervals and getSelection then read the result.
 */
package pl.calrimex.synergia.helpers;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.MutableDateTime;
import org.joda.time.MutableInterval;

import pl.calrimex.synergia.adapters.data.DateInterval;
import pl.calrimex.synergia.backend.models.School;

public class DateRangeGenerator {
    private DateTime startTime;
    private DateTime stopTime;
    private int selection;
    private int rangeOfDays;
    private List<DateInterval> intervals;

    private static final int JULY_NO = 7;
    private static final int OCT_NO = 10;
    private static final int SEPT_NO = 9;
    private static final int DAYS_IN_YEAR = 365;
    private static final int MAX_HOUR = 23;
    private static final int MAX_MIN = 59;
    private static final int MAX_SEC = 59;

    private DateRangeGenerator() {
    }

    public DateRangeGenerator generate() {

        if (startTime == null || stopTime == null) {
            // The default span runs from the Monday of the week holding September 1 of the current
            // school's year up to September 1 of the next year.
            proposeStartStopDates();
        }

        DateTime now = DateTime.now();
        MutableDateTime start = new MutableDateTime(startTime);
        MutableDateTime stop = new MutableDateTime(startTime);

        // we want the end to be the last day before the beginning of the next period.
        stop.addDays(rangeOfDays - 1);
        // With 7 days, a period that starts on a Monday at 00:00 ends on Sunday at 23:59:59.
        stop.addHours(MAX_HOUR);
        stop.addMinutes(MAX_MIN);
        stop.addSeconds(MAX_SEC);

        MutableInterval interval = new MutableInterval(start.getMillis(), stop.getMillis());
        selection = 0;
        int i = 0;
        // A period is kept only while its end falls before stopTime, so a final period that would
        // reach or pass stopTime is dropped.
        while (stop.isBefore(stopTime.toInstant())) {

            intervals.add(new DateInterval(interval));

            if (interval.contains(now)) {
                // Selection stays 0 when no period contains the current moment.
                selection = i;
            }

            i++;
            start.addDays(rangeOfDays);
            stop.addDays(rangeOfDays);
            // The end moves before the start because MutableInterval rejects an end earlier than
            // its start, and the new start lies past the old end.
            interval.setEndMillis(stop.getMillis());
            interval.setStartMillis(start.getMillis());
        }

        return this;
    }

    public int getSelection() {
        return selection;
    }

    public List<DateInterval> getIntervals() {
        return intervals;
    }

    private void proposeStartStopDates() {
        int year = fetchYearFromShools();

        DateTime september1 = new DateTime(year, SEPT_NO, 1, 0, 0, 0);
        stopTime = new DateTime(september1.getYear() + 1, SEPT_NO, 1, MAX_HOUR, MAX_MIN, MAX_SEC);
        // getDayOfWeek counts Monday as 1, so a Thursday (4) steps back 3 days to Monday.
        startTime = september1.minusDays(september1.getDayOfWeek() - 1);
    }

    private int fetchYearFromShools() {
        School school = School.getCurrentSchool();

        return school.schoolYear;
    }


    public static class Builder {
        private DateTime startTime;
        private DateTime stopTime;
        private int rangeOfDays;

        public Builder() {
        }

        public Builder startDate(DateTime startDate) {
            this.startTime = startDate;
            return this;
        }

        public Builder stopDate(DateTime stopDate) {
            this.stopTime = stopDate;
            return this;
        }

        /**
         * This must be called before create, which divides by this value.
         */
        public Builder timeSpan(int timeSpan) {
            if (timeSpan <= 0) {
                throw new InvalidParameterException("Range of days must be positive");
            }
            rangeOfDays = timeSpan;
            return this;
        }

        public DateRangeGenerator create() {
            DateRangeGenerator dateRangeGenerator = new DateRangeGenerator();
            dateRangeGenerator.startTime = startTime;
            dateRangeGenerator.stopTime = stopTime;
            dateRangeGenerator.rangeOfDays = rangeOfDays;
            // This is only a capacity estimate: 365 / 7 gives room for 52 weekly periods.
            dateRangeGenerator.intervals = new ArrayList<>(DAYS_IN_YEAR / rangeOfDays);
            return dateRangeGenerator;
        }

    }

}
