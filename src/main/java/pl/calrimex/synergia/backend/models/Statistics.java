/*
 * Keeps each student's attendance and absence counts from the server in the AttendanceStatistics
 * table. updateCache writes one Entry per student inside a single database transaction. It reuses
 * the row already stored for that student id, so a refresh overwrites the counts instead of adding
 * rows. Only after the transaction has ended does it post AttendanceStatsChangedEvent on the local
 * data bus. StandardComparator orders entries for display by looking up each entry's User.
 */
package pl.calrimex.synergia.backend.models;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.text.Collator;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import pl.calrimex.synergia.backend.events.CalrimexEventBus;
import pl.calrimex.synergia.backend.models.events.AttendanceStatsChangedEvent;
import pl.calrimex.synergia.backend.networking.models.RestStatistics;
import pl.calrimex.synergia.backend.utils.DatabaseUtils;

/**
 * Statistics the server counts for the lessons' students.
 */
public class Statistics {

    /**
     * Serves only as a holder for the nested statistics kinds and is never instantiated.
     */
    private Statistics() {
    }

    public static class Attendance {

        private Attendance() {
        }

        /**
         * Stores each student's counts, replacing that student's earlier ones, then tells the
         * statistics loaders on the local data bus.
         */
        public static void updateCache(List<RestStatistics.Attendances> data) {
            // setTransactionSuccessful is reached only when every lookup and save returns without
            // throwing, so a failure rolls back the whole batch; the finally block always ends the
            // transaction.
            ActiveAndroid.beginTransaction();
            try {
            for (RestStatistics.Attendances rest : data) {
                // A reply without a student maps to NULL_ID, so all such replies land on the same
                // stored row and the last one's counts win.
                long studentId = rest.student != null ? rest.student.id : BaseModelClass.NULL_ID;
                // The lookup by StudentId makes this an upsert: student 17, seen in two refreshes,
                // keeps a single row whose counts are overwritten.
                Entry entry = new Select().from(Entry.class).where("StudentId = ?", studentId).executeSingle();
                if (entry == null) {
                    entry = new Entry();
                    entry.studentId = studentId;
                }
                entry.attendances = rest.attendancesCount;
                entry.absences = rest.absencesCount;
                DatabaseUtils.save(entry);
            }
            ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }
            // Posted after the commit, so listeners read the stored counts; it is skipped when a
            // save throws.
            CalrimexEventBus.getLocalDataEventBus().post(new AttendanceStatsChangedEvent());
        }

        /**
         * One student's numbers of lessons attended and missed.
         */
        @Table(name = "AttendanceStatistics")
        public static class Entry extends BaseModelClass {

            /**
             * By the students' last names, then first names, in Polish order.
             */
            public static Comparator<Entry> StandardComparator = new Comparator<Entry>() {
                // A Polish collator sorts letters with diacritics next to their base letters, not
                // after z by code point.
                private final Collator collator = Collator.getInstance(new Locale("pl", "PL"));

                @Override
                public int compare(Entry a, Entry b) {
                    User first = a.student();
                    User second = b.student();
                    // When either student is not stored locally, the entries are ordered by raw
                    // student id instead of by name.
                    if (first == null || second == null) {
                        return Long.compare(a.studentId, b.studentId);
                    }
                    int byLastName = collator.compare(first.lastName, second.lastName);
                    return byLastName != 0 ? byLastName : collator.compare(first.firstName, second.firstName);
                }
            };

            @Column(index = true, name = "StudentId")
            public long studentId = NULL_ID;

            @Column(name = "Attendances")
            public int attendances = 0;

            @Column(name = "Absences")
            public int absences = 0;

            /**
             * Looks the user up on every call, and the comparator makes two such calls per
             * comparison.
             */
            public User student() {
                return User.getUser(studentId);
            }
        }
    }
}
