/*
 * Before a schedule is loaded, fifteen REST fetches run together: system time, the current school,
 * units, timetable entries, teachers, lessons, several kinds of free days, classes, virtual
 * classes, subjects and substitutions. Each nested operation makes its request inside sync() on a
 * pool thread. It hands back a Runnable that writes the reply into a model cache or the database,
 * and the base class runs those Runnables one at a time on a single save thread. Afterwards run()
 * requires lesson ranges to exist, clears class links on lessons whose class is unknown, and only
 * then reports a failed fetch.
 */
package pl.calrimex.synergia.backend.networking.synchronization;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pl.calrimex.synergia.backend.events.CalrimexEventBus;
import pl.calrimex.synergia.backend.events.SystemDataRetrievedEvent;
import pl.calrimex.synergia.backend.models.ApplicationUser;
import pl.calrimex.synergia.backend.models.Lesson;
import pl.calrimex.synergia.backend.models.School;
import pl.calrimex.synergia.backend.models.Unit;
import pl.calrimex.synergia.backend.networking.models.FreeDays;
import pl.calrimex.synergia.backend.networking.models.RestSchool;
import pl.calrimex.synergia.backend.networking.models.User;
import pl.calrimex.synergia.backend.utils.DatabaseUtils;
import pl.calrimex.synergia.backend.utils.DateUtils;
import pl.calrimex.synergia.backend.utils.Utils;
import pl.calrimex.synergia.settings.RunTimeSettings;

/**
 * Synchronizes critical data before fetching a schedule.
 *
 */
public class PreScheduleSynchronization extends Synchronization {
    private static final String NAME = "Pre schedule synchronization";

    /**
     * Passed to the SystemData operation and carried in every SystemDataRetrievedEvent that this
     * run posts.
     */
    private final long requestId;
    /**
     * Login of the ApplicationUser whose schoolName the Schools operation updates.
     */
    private final String userLogin;

    public PreScheduleSynchronization(long requestId, String username) {
        this.requestId = requestId;
        userLogin = username;
    }

    @Override
    protected void run() throws SynchronizationException {
        // Drops cached School data before the Schools operation saves the freshly fetched school.
        School.clearCache();
        final List<SynchronizationOperation> preSyncOperations = new ArrayList<>();

        // The list order only sets the submission order. With four pool threads, replies, and so
        // the save Runnables, are handled in whatever order the requests finish.
        preSyncOperations.add(new SystemData(requestId));
        preSyncOperations.add(new Schools(userLogin));
        preSyncOperations.add(new Units());
        preSyncOperations.add(new TimetableEntry());
        preSyncOperations.add(new TeachersOnly());
        preSyncOperations.add(new Lessons());
        preSyncOperations.add(new ClassFreeDaysTypes());
        preSyncOperations.add(new TeacherFreeDays());
        preSyncOperations.add(new SchoolFreeDays());
        preSyncOperations.add(new ClassesFreeDays());
        preSyncOperations.add(new Class());
        preSyncOperations.add(new VirtualClass());
        preSyncOperations.add(new Subject());
        preSyncOperations.add(new Substitution.Types());
        preSyncOperations.add(new Substitution());

        // False if any request threw or returned null, or if any save Runnable failed. The outcome
        // is held until the checks below have run.
        boolean result = syncNetworkParallelWithSeparateDbThread(preSyncOperations);

        // Checked before the result flag, so missing lesson ranges surface as NoLessonRanges even
        // when another fetch also failed. The lesson fix below is then skipped.
        if (!Unit.lessonRangesAreSet()) {
            throw new SynchronizationException.NoLessonRanges();
        }
        // Reached even after a partly failed pass, so the lesson clean-up still runs over whatever
        // Class.getAll and Lesson.getAll return before the generic failure is thrown.
        Utils.profile("Fixing lessons with not existing classes", new Runnable() {
            @Override
            public void run() {
                fixLessonsWithNotExistingClasses();
            }
        });
        if (!result) {
            throw new SynchronizationException(getName() + " ended with failure");
        }
    }

    /**
     * Builds a set of known class ids, then resets classId to -1 on each lesson that points at an
     * id outside that set. Only those lessons are written back, in one DatabaseUtils.updateAll
     * call. Example: with classes 5 and 7, lessons with classId 5, 9 and -1 give one change, 9
     * becoming -1; 5 is known and -1 is skipped as already unassigned.
     */
    private void fixLessonsWithNotExistingClasses() {
        List<pl.calrimex.synergia.backend.models.Class> allClasses = pl.calrimex.synergia.backend.models.Class.getAll();
        // A HashSet keeps each lookup constant-time instead of scanning the class list once per
        // lesson.
        Set<Long> classesIds = new HashSet<>();
        for (pl.calrimex.synergia.backend.models.Class c  : allClasses) {
            classesIds.add(c.id);
        }
        List<Lesson> allLessons = Lesson.getAll();
        List<Lesson> lessonsToFix = new ArrayList<>();
        for (Lesson lesson : allLessons) {
            if (lesson.classId != -1L && !classesIds.contains(lesson.classId)) {
                lesson.classId = -1L;
                lessonsToFix.add(lesson);
            }
        }
        // Called even when no lesson changed, in which case the list is empty.
        DatabaseUtils.updateAll(lessonsToFix);
    }

    @Override
    protected String getName() {
        return NAME;
    }

    /**
     * Fetches every substitution; the Runnable hands the reply records to Substitution.setCache.
     */
    public static class Substitution extends SynchronizationOperation {
        @Override
        public Runnable sync() throws Exception {
            final pl.calrimex.synergia.backend.networking.models.Substitution.Reply.List reply = client().getAllSubstitutions();

            // A missing reply, or one carrying a requestCode, counts as failure. Returning null
            // makes the parallel runner mark the whole pass failed and discard saves from results
            // taken after it.
            if (reply == null || reply.requestCode != null) {
                return null;
            }

            // The Runnable captures the reply, so the cache is written on the save thread rather
            // than on the pool thread that made the request.
            return new Runnable() {
                @Override
                public void run() {
                    pl.calrimex.synergia.backend.models.Substitution.setCache(reply.records);
                }
            };
        }

        /**
         * A separate operation despite the nesting: it fetches substitution types and passes them
         * to Substitution.Type.setCache.
         */
        public static class Types extends SynchronizationOperation {
            @Override
            public Runnable sync() throws Exception {
                final pl.calrimex.synergia.backend.networking.models.Substitution.Type.Reply.List reply = client().getAllSubstitutionTypes();

                if (reply == null || reply.requestCode != null) {
                    return null;
                }

                return new Runnable() {
                    @Override
                    public void run() {
                        pl.calrimex.synergia.backend.models.Substitution.Type.setCache(reply.types);
                    }
                };
            }
        }
    }

    /**
     * Same fetch-then-save pattern for timetable entries, written through TimetableEntry.setCache.
     */
    public static class TimetableEntry extends SynchronizationOperation {
        @Override
        public Runnable sync() throws Exception {
            final pl.calrimex.synergia.backend.networking.models.TimetableEntry.Reply.List reply = client().getAllTimetableEntries();
            if (reply == null || reply.requestCode != null) {
                return null;
            }

            return new Runnable() {
                @Override
                public void run() {
                    pl.calrimex.synergia.backend.models.TimetableEntry.setCache(reply.entries);
                }
            };
        }
    }

    /**
     * Subjects follow the same pattern, passed to Subject.setCache.
     */
    public static class Subject extends SynchronizationOperation {
        @Override
        public Runnable sync() throws Exception {
            final pl.calrimex.synergia.backend.networking.models.Subject.Reply.List reply = client().getAllSubjects();

            if (reply == null || reply.requestCode != null) {
                return null;
            }

            return new Runnable() {
                @Override public void run() {
                    pl.calrimex.synergia.backend.models.Subject.setCache(reply.subjects);
                }
            };
        }
    }

    /**
     * Virtual classes are passed to VirtualClass.setNewCache on the save thread.
     */
    public static class VirtualClass extends SynchronizationOperation {
        @Override
        public Runnable sync() {
            final pl.calrimex.synergia.backend.networking.models.VirtualClass.Reply.List reply = client().getAllVirtualClasses();
            if (reply == null || reply.requestCode != null) {
                return null;
            }

            return new Runnable() {
                @Override
                public void run() {
                    pl.calrimex.synergia.backend.models.VirtualClass.setNewCache(reply.classes);
                }
            };

        }
    }

    /**
     * Classes go to Class.setNewCache; fixLessonsWithNotExistingClasses reads classes through
     * Class.getAll after this pass.
     */
    public static class Class extends SynchronizationOperation {
        @Override
        public Runnable sync() {
            final pl.calrimex.synergia.backend.networking.models.Class.Reply.List reply = client().getAllClasses();
            if (reply == null || reply.requestCode != null)
                return null;

            return new Runnable() {
                @Override
                public void run() {
                    pl.calrimex.synergia.backend.models.Class.setNewCache(reply.classes);
                }
            };

        }
    }

    /**
     * Teacher free days are passed to FreeDays.Teacher.setNewCache.
     */
    public static class TeacherFreeDays extends SynchronizationOperation {
        @Override
        public Runnable sync() {
            final FreeDays.Teacher.Reply.List reply = client().getAllTeachersFreeDays();
            if (reply == null || reply.requestCode != null)
                return null;

            return new Runnable() {
                @Override
                public void run() {
                    pl.calrimex.synergia.backend.models.FreeDays.Teacher.setNewCache(reply.freeDays);
                }
            };

        }
    }

    /**
     * School-wide free days are passed to FreeDays.School.setNewCache.
     */
    public static class SchoolFreeDays extends SynchronizationOperation {
        @Override
        public Runnable sync() {
            final FreeDays.School.Reply.List reply = client().getAllSchoolFreeDays();
            if (reply == null || reply.requestCode != null)
                return null;

            return new Runnable() {
                @Override
                public void run() {
                    pl.calrimex.synergia.backend.models.FreeDays.School.setNewCache(reply.freeDays);
                }
            };

        }
    }

    /**
     * Per-class free days are passed to FreeDays.Class.setNewCache.
     */
    public static class ClassesFreeDays extends SynchronizationOperation {
        @Override
        public Runnable sync() {
            final FreeDays.Class.Reply.List reply = client().getAllClassesFreeDays();
            if (reply == null || reply.requestCode != null)
                return null;

            return new Runnable() {
                @Override
                public void run() {
                    pl.calrimex.synergia.backend.models.FreeDays.Class.setNewCache(reply.freeDays);
                }
            };

        }
    }

    /**
     * Class free-day types are passed to FreeDays.Class.Type.setNewCache.
     */
    public static class ClassFreeDaysTypes extends SynchronizationOperation {
        @Override
        public Runnable sync() {
            final FreeDays.Class.Type.Reply.List reply = client().getClassesFreeDayTypes();
            if (reply == null || reply.requestCode != null)
                return null;

            return new Runnable() {
                @Override
                public void run() {
                    pl.calrimex.synergia.backend.models.FreeDays.Class.Type.setNewCache(reply.types);
                }
            };
        }
    }

    /**
     * Teacher free-day types are passed to FreeDays.Teacher.Type.setNewCache.
     */
    public static class TeacherFreeDaysTypes extends SynchronizationOperation {
        @Override
        public Runnable sync() {
            final FreeDays.Teacher.Type.Reply.List reply = client().getTeacherFreeDayTypes();
            if (reply == null || reply.requestCode != null)
                return null;

            return new Runnable() {
                @Override
                public void run() {
                    pl.calrimex.synergia.backend.models.FreeDays.Teacher.Type.setNewCache(reply.types);
                }
            };

        }
    }


    /**
     * Lessons are passed to Lesson.setNewCache, which run() later checks against the known
     * classes.
     */
    public static class Lessons extends SynchronizationOperation {
        @Override
        public Runnable sync() {
            final pl.calrimex.synergia.backend.networking.models.Lesson.Reply.List reply = client().getAllLessons();
            if (reply == null || reply.requestCode != null)
                return null;

            return new Runnable() {
                @Override
                public void run() {
                    Lesson.setNewCache(reply.lessons);
                }
            };
        }
    }

    /**
     * Requests only teacher users and passes them to User.setNewUsersCache.
     */
    public static class TeachersOnly extends SynchronizationOperation {
        @Override
        public Runnable sync() {
            final User.Reply.List reply = client().getTeachersOnly();

            if (reply == null || reply.requestCode != null)
                return null;

            return new Runnable() {
                @Override
                public void run() {
                    pl.calrimex.synergia.backend.models.User.setNewUsersCache(reply.users);
                }
            };
        }
    }

    /**
     * Units are passed to Unit.setNewCache; run() then asks Unit whether lesson ranges are set.
     */
    public static class Units extends SynchronizationOperation {
        @Override
        public Runnable sync() throws Exception {
            final pl.calrimex.synergia.backend.networking.models.Unit.Reply.List reply = client().getAllUnits();

            if (reply == null || reply.requestCode != null)
                return null;

            return new Runnable() {
                @Override
                public void run() {
                    Unit.setNewCache(reply.units);
                }
            };
        }
    }

    /**
     * Fetches the current school and links its name to the logged-in application user.
     */
    public static class Schools extends SynchronizationOperation {
        private final String userLogin;

        public Schools(String userLogin) {
            this.userLogin = userLogin;
        }

        @Override
        public Runnable sync() throws Exception {
            final RestSchool.Reply.Single reply = client().getCurrentSchool();
            if (reply == null || reply.requestCode != null)
                return null;

            // On the save thread, this converts the REST school to a School and saves it. It then
            // copies the school's name onto the ApplicationUser found by login and saves that
            // user, so the school is written before the user's field is set from it.
            return new Runnable() {
                @Override
                public void run() {
                    School school = School.fromRest(reply.school);
                    school.save();
                    String schoolName = school.name;
                    ApplicationUser user = ApplicationUser.findUser(userLogin);
                    user.schoolName = schoolName;
                    user.save();
                }
            };
        }
    }

    /**
     * Unlike the other operations, this does its real work inside sync() on the pool thread: it
     * stores server time settings and posts an event there.
     */
    public static class SystemData extends SynchronizationOperation {

        private final long reqestId;

        public SystemData(long reqestId) {
            this.reqestId = reqestId;
        }

        @Override
        public Runnable sync() throws Exception {
            final pl.calrimex.synergia.backend.networking.models.SystemData systemData = client().getSystemData();
            if (systemData == null) {
                return null;
            } else if (systemData.requestCode == null) {
                final Date localTime = DateUtils.localTime();
                final Date onlineTime = DateUtils.stringToDate(String.format("%s %s", systemData.date, systemData.time));
                // Positive when the server clock is ahead of the device. Example: server 10:00:05
                // and local 10:00:00 give 5000 ms.
                final long deltaMillis = onlineTime.getTime() - localTime.getTime();

                // The three values are stored together: the server time, the local moment it was
                // matched to, and their difference.
                RunTimeSettings.Server.dateTime.set(onlineTime);
                RunTimeSettings.Server.dateTimeSavedAt.set(localTime);
                RunTimeSettings.Server.dateTimeDelta.set(deltaMillis);


                SystemDataRetrievedEvent event = new SystemDataRetrievedEvent(reqestId, onlineTime, localTime, deltaMillis);
                event.success = true;
                CalrimexEventBus.getSystemDateEventBus().postSticky(event);

                // An empty Runnable rather than null, so the runner counts this operation as
                // successful even though it has nothing to save.
                return new Runnable() {
                    @Override
                    public void run() {
                    }
                };
            } else {
                // A reply with a requestCode posts a failed event with null times and zero delta
                // before returning null. A null reply returns null without posting any event.
                SystemDataRetrievedEvent event = new SystemDataRetrievedEvent(reqestId, null, null, 0L);
                event.success = false;
                CalrimexEventBus.getSystemDateEventBus().postSticky(event);
                return null;
            }
        }
    }
}
