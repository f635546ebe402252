package pl.calrimex.synergia.backend.utils;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.ReadableInstant;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import pl.calrimex.synergia.settings.RunTimeSettings;

/**
 * Date helpers in the device's time zone. The comparisons (same, before, after, inRange,
 * intersects) work on whole days, and a null date never compares as before or after anything.
 */
public final class DateUtils {
    private static final String REST_DATE_FORMAT = "yyyy-MM-dd";
    private static final String DATE_WITH_TIME_FORMAT = "dd.MM.yyyy HH:mm";
    /**
     * Tried in this order, so a date with a time keeps its time.
     */
    private static final String[] PARSED_FORMATS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", REST_DATE_FORMAT};

    private DateUtils() {
    }

    /**
     * Midnight of the same day; null stays null.
     */
    public static Date clearTime(Date date) {
        if (date == null) return null;

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * The same time of day, days calendar days later (earlier when negative).
     */
    public static Date offsetDayFromDay(int days, Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    public static String formatDateForRestService(Date date) {
        return new SimpleDateFormat(REST_DATE_FORMAT, Locale.US).format(date);
    }

    public static String formatDateWithTime(Date date) {
        return new SimpleDateFormat(DATE_WITH_TIME_FORMAT, Locale.US).format(date);
    }

    /**
     * Reads "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" or "yyyy-MM-dd". Null or any other text gives
     * null.
     */
    public static Date stringToDate(String text) {
        if (text == null) return null;

        for (String format : PARSED_FORMATS) {
            SimpleDateFormat parser = new SimpleDateFormat(format, Locale.US);
            parser.setLenient(false);
            try {
                return parser.parse(text.trim());
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    public static Date localTime() {
        return new Date();
    }

    /**
     * The device time moved by the server clock offset stored by the pre-schedule synchronization.
     */
    public static Date calculatedServerTime() {
        return new Date(localTime().getTime() + RunTimeSettings.Server.dateTimeDelta.value());
    }

    public static boolean same(Date first, Date second) {
        return first != null && second != null && day(first).equals(day(second));
    }

    /**
     * True when first falls on a later day than second.
     */
    public static boolean after(Date first, Date second) {
        return first != null && second != null && day(first).isAfter(day(second));
    }

    /**
     * True when first falls on an earlier day than second.
     */
    public static boolean before(Date first, Date second) {
        return first != null && second != null && day(first).isBefore(day(second));
    }

    /**
     * from and to are both included; a null bound leaves that side open.
     */
    public static boolean inRange(Date date, Date from, Date to) {
        return date != null && !before(date, from) && !after(date, to);
    }

    /**
     * Whether the day ranges start1..end1 and start2..end2, ends included, share a day.
     */
    public static boolean intersects(Date start1, Date end1, Date start2, Date end2) {
        return !after(start1, end2) && !before(end1, start2);
    }

    public static boolean isToday(ReadableInstant instant) {
        return same(new Date(instant.getMillis()), localTime());
    }

    /**
     * 0 for Monday up to 6 for Sunday.
     */
    public static int dayOfTheWeek(Date date) {
        return day(date).getDayOfWeek() - 1;
    }

    /**
     * The ISO-8601 week-based year, which differs from the calendar year around New Year.
     */
    public static int getIso8601Year(Date date) {
        return new DateTime(date).getWeekyear();
    }

    public static int getWeekOfYear(Date date) {
        return new DateTime(date).getWeekOfWeekyear();
    }

    /**
     * The number of days from from to to, both included: the same day gives 1.
     */
    public static long duration(Date from, Date to) {
        return Days.daysBetween(day(from), day(to)).getDays() + 1;
    }

    private static LocalDate day(Date date) {
        return LocalDate.fromDateFields(date);
    }
}
