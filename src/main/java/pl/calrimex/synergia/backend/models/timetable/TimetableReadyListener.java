/*
 * Callback that receives a loaded timetable; PrepareTimetableTask calls it from onPostExecute.
 */
package pl.calrimex.synergia.backend.models.timetable;

public interface TimetableReadyListener<T extends Timetable> {

    void onTimetableReady(T t);

}
