/*
 * Creates an AsyncTask that loads a Timetable or a HomeworkTimetable for a date range. The
 * factories check the dates and build the timetable with times cleared and the logged-in user, but
 * they do not start the task, so the caller must call execute. doInBackground runs the timetable's
 * sync off the main thread. onPostExecute then hands the loaded timetable to the listener on the
 * main thread. The regular and main-schedule factories differ only in the boolean passed as the
 * fourth Timetable argument.
 */
package pl.calrimex.synergia.backend.models.timetable;

import android.os.AsyncTask;

import java.security.InvalidParameterException;
import java.util.Date;

import pl.calrimex.synergia.adapters.data.wrappers.LessonDetails;
import pl.calrimex.synergia.backend.models.User;
import pl.calrimex.synergia.backend.utils.DateUtils;

public class PrepareTimetableTask<T extends Timetable> extends AsyncTask<Object, Void, T> {

    private static final String TAG = "PrepareTimetableTask";

    private final TimetableReadyListener<T> listener;
    private final T timetable;

    public static PrepareTimetableTask<Timetable> getRegularTimetable(TimetableReadyListener<Timetable> listener,
                                                                      Date dateFrom, Date dateTo) {
        validateDates(dateFrom, dateTo);
        // The private constructor takes a raw TimetableReadyListener, so a raw new is used here
        // and the unchecked warning is suppressed.
        @SuppressWarnings("unchecked")
        PrepareTimetableTask<Timetable> timetableTask =
                new PrepareTimetableTask(listener,
                        new Timetable(DateUtils.clearTime(dateFrom), DateUtils.clearTime(dateTo), User.getLoggedUser(), false));

        return timetableTask;
    }


    public static PrepareTimetableTask<Timetable> getMainScheduleTimetable(TimetableReadyListener<Timetable> listener,
                                                                      Date dateFrom, Date dateTo) {
        validateDates(dateFrom, dateTo);

        @SuppressWarnings("unchecked")
        PrepareTimetableTask<Timetable> timetableTask =
                new PrepareTimetableTask(listener,
                        new Timetable(DateUtils.clearTime(dateFrom), DateUtils.clearTime(dateTo), User.getLoggedUser(), true));

        return timetableTask;
    }


    public static PrepareTimetableTask<HomeworkTimetable> getForHomeworkTimetable(TimetableReadyListener<HomeworkTimetable> listener,
                                                                                  Date dateFrom, Date dateTo, LessonDetails lessonDetails) {
        validateDates(dateFrom, dateTo);
        // For the homework variant, the diamond infers the HomeworkTimetable type parameter from
        // the arguments.
        return new PrepareTimetableTask<>(listener,
                new HomeworkTimetable(DateUtils.clearTime(dateFrom), DateUtils.clearTime(dateTo), User.getLoggedUser(), lessonDetails));
    }

    /**
     * Throws InvalidParameterException if either date is null or if the start is after the end;
     * equal dates pass. The check runs on the raw dates before clearTime. So a start at 10:00 and
     * an end at 09:00 on the same day are rejected, even though the cleared dates would be equal.
     */
    private static void validateDates(Date dateFrom, Date dateTo) {
        if ((dateFrom == null) || (dateTo == null)) {
            throw new InvalidParameterException(TAG + ":requestTimetableForDates - Both Start and End dates need to be set.");
        }
        if (dateFrom.after(dateTo)) {
            throw new InvalidParameterException(TAG + ":requestTimetableForDates - Start date have to be before end specified end date!");
        }
    }

    private PrepareTimetableTask(TimetableReadyListener listener, T timetable) {
        this.listener = listener;
        this.timetable = timetable;
    }

    @Override
    protected T doInBackground(Object... params) {
        // Runs on the background thread; the params passed to execute are ignored.
        timetable.sync();
        return timetable;
    }

    @Override
    protected void onPostExecute(T timetable) {
        // Runs on the main thread after doInBackground; the listener is called without a null
        // check.
        listener.onTimetableReady(timetable);
    }
}
