/*
 * Compares and converts time-of-day strings of the form hours:minutes by turning each into minutes
 * since midnight, so "8:30" becomes 510.
 */
package pl.calrimex.synergia.backend.utils;

import android.util.Log;

import java.security.InvalidParameterException;

public class StringTimeUtil {

    private static final String TAG = "StringTimeUtil";
    private static final String CRAP_TIME_SEPARATOR = ":";
    private static final int MIN_IN_HOUR = 60;

    private StringTimeUtil(){}

    public static int compareTo(String date1, String date2){
        // The sign works like a Comparator: "08:30" against "09:15" gives 510 - 555 = -45.
        return crapToMinutes(date1) - crapToMinutes(date2);
    }

    public static boolean isBetween(String middleDate, String beforeDate, String afterDate){
        int middle = crapToMinutes(middleDate);
        int before = crapToMinutes(beforeDate);
        int after = crapToMinutes(afterDate);
        // Both ends are inclusive, so a time equal to beforeDate or afterDate counts as between.
        return (middle - before) >= 0 && (middle - after) <= 0;
    }

    public static boolean isBefore(String date1, String date2){
        // Equal times count as before, and through isAfter also as after.
        return (crapToMinutes(date1) - crapToMinutes(date2)) <= 0;
    }

    public static boolean isAfter(String date1, String date2){
        return isBefore(date2, date1);
    }

    public static int toMinutes(String crapTime){
        return crapToMinutes(crapTime);
    }

    private static int crapToMinutes(String date){
        if(date == null)
            throw new InvalidParameterException("None arguments to this compare function can be null");
        int hours, minutes;
        try {
            String hourDate[] = date.split(CRAP_TIME_SEPARATOR);
            // A string with no separator leaves hourDate with a single element. Reading index 1
            // then throws ArrayIndexOutOfBoundsException, which this catch does not log.
            hours = Integer.valueOf(hourDate[0]);
            minutes = Integer.valueOf(hourDate[1]);
        } catch (NumberFormatException e) {
            Log.e(TAG, "Trying to convert time: " + date);
            throw e;
        }
        return hours * MIN_IN_HOUR + minutes;
    }

}
