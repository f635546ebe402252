/*
 * Wraps the attendance download as synchronization operations. Each one asks the shared client for
 * attendances between two date strings and returns a Runnable that replaces the attendance cache
 * with the reply's list. The write is deferred to the caller instead of running inside sync().
 */
package pl.calrimex.synergia.backend.networking.synchronization;

import pl.calrimex.synergia.backend.models.Attendance;
import pl.calrimex.synergia.backend.networking.models.Attendances;

public class AttendanceSyncOperation {
  /**
   * Keeps the date strings exactly as given; ForLessonSynchronization passes the same formatted
   * lesson date as both bounds.
   */
  public static class RegularLesson extends SynchronizationOperation {
    private final String startDate;
    private final String endDate;

    public RegularLesson(String startDate, String endDate) {
      this.startDate = startDate;
      this.endDate = endDate;
    }

    @Override
    public Runnable sync() throws Exception {
      final Attendances.Reply.List reply = Synchronization.client().getAllAttendancesForQuery(startDate, endDate);
      // A reply is usable only when it exists and its requestCode is null; otherwise null is
      // returned and the cache is not written.
      if (reply != null && reply.requestCode == null) {
        return new Runnable() {
          @Override public void run() {
            Attendance.setCache(reply.attendances);
          }
        };
      } else return null;
    }
  }

  /**
   * Sends the same request and writes the same cache as RegularLesson; only the class that gets
   * queued differs.
   */
  public static class BlockLesson extends SynchronizationOperation {
    private final String startDate;
    private final String endDate;

    public BlockLesson(String startDate, String endDate) {
      this.startDate = startDate;
      this.endDate = endDate;
    }

    @Override
    public Runnable sync() throws Exception {
      final Attendances.Reply.List reply = Synchronization.client().getAllAttendancesForQuery(startDate, endDate);
      if (reply != null && reply.requestCode == null) {
        return new Runnable() {
          @Override public void run() {
            Attendance.setCache(reply.attendances);
          }
        };
      } else return null;
    }
  }
}
