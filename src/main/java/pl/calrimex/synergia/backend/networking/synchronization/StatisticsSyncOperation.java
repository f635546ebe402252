/*
 * Fetches attendance statistics for one or more students and passes the reply data to
 * Statistics.Attendance.updateCache on whichever thread runs the returned Runnable. A missing or
 * error reply gives null.
 */
package pl.calrimex.synergia.backend.networking.synchronization;

import java.util.Arrays;
import java.util.List;

import org.springframework.util.StringUtils;

import pl.calrimex.synergia.backend.models.Statistics;
import pl.calrimex.synergia.backend.networking.models.RestStatistics;

public class StatisticsSyncOperation extends SynchronizationOperation {
    private final String query;

    public StatisticsSyncOperation(long studentId) {
        this(Arrays.asList(studentId));
    }

    public StatisticsSyncOperation(List<Long> studentsIds) {
        // Ids are joined with commas into the request query, so 3, 8 and 12 become 3,8,12. The
        // single-id constructor first wraps its id in a one-element list.
        query = StringUtils.collectionToDelimitedString(studentsIds, ",");
    }

    @Override
    public Runnable sync() throws Exception {
        final RestStatistics.Attendances.Reply reply = Synchronization.client().getStatisticsForAttendance(query);
        if (reply == null || reply.requestCode != null)
            return null;

        return new Runnable() {
            @Override
            public void run() {
                Statistics.Attendance.updateCache(reply.data);
            }
        };
    }
}
