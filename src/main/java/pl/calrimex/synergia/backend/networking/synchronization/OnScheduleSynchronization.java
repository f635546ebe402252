/*
 * Fetches reference data on a schedule and stores it in static caches. run() first syncs colors on
 * their own and applies them, then hands fifteen more operations to
 * syncNetworkParallelWithSeparateDbThread in one batch. Most nested operations follow one pattern:
 * sync() makes a single client request and, when the reply is usable, returns a Runnable that
 * writes the records into a cache, or returns null otherwise. HomeWorkAssignmentCategories and
 * LuckyNumbers differ and can report success without data. A failed color step or a false result
 * from the batch ends run() with SynchronizationException.
 */
package pl.calrimex.synergia.backend.networking.synchronization;

import java.util.ArrayList;
import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

import pl.calrimex.synergia.backend.controllers.Controllers;
import pl.calrimex.synergia.backend.models.Attendance;
import pl.calrimex.synergia.backend.models.BehaviourGrade;
import pl.calrimex.synergia.backend.models.Duty;
import pl.calrimex.synergia.backend.models.HomeWork;
import pl.calrimex.synergia.backend.models.HomeWorkAssignment;
import pl.calrimex.synergia.backend.models.LuckyNumber;
import pl.calrimex.synergia.backend.models.Note;
import pl.calrimex.synergia.backend.models.Realization;
import pl.calrimex.synergia.backend.models.SchoolsNotice;
import pl.calrimex.synergia.backend.models.TeacherConference;
import pl.calrimex.synergia.backend.networking.models.Attendances;
import pl.calrimex.synergia.backend.networking.models.RestBehaviourGrades;
import pl.calrimex.synergia.backend.networking.models.RestConferences;
import pl.calrimex.synergia.backend.networking.models.RestDuties;
import pl.calrimex.synergia.backend.networking.models.RestHelp;
import pl.calrimex.synergia.backend.networking.models.RestHomeWorkAssignments;
import pl.calrimex.synergia.backend.networking.models.RestHomeWorks;
import pl.calrimex.synergia.backend.networking.models.RestLuckyNumber;
import pl.calrimex.synergia.backend.networking.models.RestNotes;
import pl.calrimex.synergia.backend.networking.models.RestSchoolNotices;
import pl.calrimex.synergia.backend.networking.models.User;
import pl.calrimex.synergia.logger.Logger;

public class OnScheduleSynchronization extends Synchronization {
    private static final String NAME = "OnScheduleSynchronization";
    private static final String TAG = "OnScheduleSynchronization";

    @Override
    protected void run() throws SynchronizationException {
        // Colors are fetched and applied before anything else, so the batch below only starts once
        // the color cache has been written; any color failure returns before a single batch
        // request is made.
        SynchronizationOperation colorOp = new Color();
        try {
            Runnable colorReply = colorOp.call();
            // A null Runnable means the operation had no usable reply, and it is treated as a
            // failed run.
            if (colorReply == null) {
                onFailure();
                return;
            }
            colorReply.run();
        } catch (Exception e) {
            Logger.e(TAG, "Error during color sync", e);
            onFailure();
            return;
        }
        // SchoolsNotices is not in this list; it is the only operation defined in this class that
        // run() never uses.
        List<SynchronizationOperation> ops = new ArrayList<>();
        ops.add(new HelpGetter());
        ops.add(new Users());
        ops.add(new AttendanceTypes());
        ops.add(new Realizations.TypesOfClasses());
        ops.add(new Realizations.TypesOfDays());
        ops.add(new HomeWorkCategories());
        ops.add(new HomeWorkAssignmentCategories());
        ops.add(new BahaviourGrades.Types());
        ops.add(new BahaviourGrades.Points.Categories());
        ops.add(new BahaviourGrades.Points.Comments());
        ops.add(new Duties());
        ops.add(new LuckyNumbers());
        ops.add(new TeacherConferences());
        ops.add(new Notes.Categories());
        ops.add(new EducatorTasks());
        // Only the helper's boolean decides the outcome of the batch. A false result becomes a
        // SynchronizationException, and on success nothing more is done.
        if (!syncNetworkParallelWithSeparateDbThread(ops))
            onFailure();
    }

    /**
     * This method always throws, with NAME in the message. The return after each call in run()
     * only stops the compiler from treating the rest of the method as reachable.
     */
    private void onFailure() throws SynchronizationException {
        throw new SynchronizationException(NAME + " failed synchronization");
    }

    @Override
    protected String getName() {
        return NAME;
    }


    public static class SchoolsNotices extends SynchronizationOperation {

        @Override
        public Runnable sync() throws Exception {
            RestSchoolNotices.Reply.List reply = Synchronization.client().getSchoolsNotices();
            // A reply counts as usable only when it is non-null and its requestCode is null; a set
            // requestCode is treated the same as no reply, and null is returned. Most operations
            // below use the same test.
            if (reply != null && reply.requestCode == null) {
                // The cache write is deferred into the returned Runnable instead of being done
                // here, so fetching and storing stay separate steps and the caller decides when
                // the store runs.
                return new Runnable() {
                    @Override
                    public void run() {
                        SchoolsNotice.setCache(reply.records);
                    }
                };
            } else return null;
        }
    }

    public static class Users extends SynchronizationOperation {

        @Override
        public Runnable sync() throws Exception {
            // The imported User is the networking model, so the reply type comes from there.
            User.Reply.List reply = Synchronization.client().getAllUsers();
            if (reply != null && reply.requestCode == null) {
                return new Runnable() {
                    @Override
                    public void run() {
                        // The model-side User has the same simple name as the imported networking
                        // User, so it has to be written fully qualified.
                        pl.calrimex.synergia.backend.models.User.setNewUsersCache(reply.users);
                    }
                };
            } else return null;
        }

    }

    public static class Color extends SynchronizationOperation {

        @Override
        public Runnable sync() throws Exception {
            // This nested class is itself named Color, so both the networking Color and the model
            // Color are written with full package names.
            pl.calrimex.synergia.backend.networking.models.Color.Reply.List reply = Synchronization.client().getAllColors();
            if (reply != null && reply.requestCode == null) {
                return new Runnable() {
                    @Override
                    public void run() {
                        pl.calrimex.synergia.backend.models.Color.setCache(reply.colors);
                    }
                };
            } else return null;
        }
    }

    public static class AttendanceTypes extends SynchronizationOperation {

        @Override
        public Runnable sync() throws Exception {
            Attendances.Type.Reply.List reply = Synchronization.client().getAllAttendanceTypes();
            if (reply != null && reply.requestCode == null) {
                return new Runnable() {
                    @Override
                    public void run() {
                        // The attendance type records replace the Attendance.Type cache as a
                        // whole.
                        Attendance.Type.setCache(reply.types);
                    }
                };
            } else return null;
        }
    }

    /**
     * Only groups the two realization-type operations; it has no state or behaviour of its own.
     */
    public static class Realizations {
        public static class TypesOfDays extends SynchronizationOperation {

            @Override
            public Runnable sync() throws Exception {
                // The networking package also has a Realizations type, which clashes with this
                // nested class, so the reply type is fully qualified.
                pl.calrimex.synergia.backend.networking.models.Realizations.TypeOfDays.Reply.List reply = Synchronization.client().getAllRealizationTypesOfDay();
                if (reply != null && reply.requestCode == null) {
                    return new Runnable() {
                        @Override
                        public void run() {
                            Realization.TypesOfDays.setCache(reply.types);
                        }
                    };
                } else return null;
            }
        }

        public static class TypesOfClasses extends SynchronizationOperation {

            @Override
            public Runnable sync() throws Exception {
                pl.calrimex.synergia.backend.networking.models.Realizations.TypeOfClasses.Reply.List reply = Synchronization.client().getAllRealizationTypesOfClass();
                if (reply != null && reply.requestCode == null) {
                    return new Runnable() {
                        @Override
                        public void run() {
                            Realization.TypesOfClasses.setCache(reply.types);
                        }
                    };
                } else return null;
            }
        }
    }

    public static class HomeWorkCategories extends SynchronizationOperation {

        @Override
        public Runnable sync() throws Exception {
            RestHomeWorks.Categories.Reply.List reply = Synchronization.client().getAllHomeWorksCategories();
            if (reply != null && reply.requestCode == null) {
                return new Runnable() {
                    @Override
                    public void run() {
                        // HomeWork.Category uses setNewCache, while the earlier caches use
                        // setCache.
                        HomeWork.Category.setNewCache(reply.records);
                    }
                };
            } else return null;
        }
    }

    /**
     * A disabled module is treated as a successful sync rather than a failure. A null reply or an
     * HTTP 403 turns the module flag off and returns a no-op Runnable, so the batch still
     * succeeds.
     */
    public static class HomeWorkAssignmentCategories extends SynchronizationOperation {
        /**
         * This TAG hides the outer class's TAG, so log lines from here carry the simple class
         * name.
         */
        private static final String TAG = HomeWorkAssignmentCategories.class.getSimpleName();

        @Override
        public Runnable sync() throws Exception {
            try {
                // The flag is turned on before the request, so it reads as enabled while the fetch
                // runs. For example, a flag that was false becomes true here and then goes back to
                // false if the reply is null.
                if (!HomeWorkAssignment.isModuleEnabled()) HomeWorkAssignment.setModuleEnabled(true);

                RestHomeWorkAssignments.Categories.Reply.List reply = Synchronization.client().getAllHomeWorkAssignmentsCategories();
                // Here a null reply means the module is off, not that the sync failed, so a no-op
                // Runnable is returned instead of null.
                if (reply == null) {
                    HomeWorkAssignment.setModuleEnabled(false);
                    Logger.d(TAG, "HomeWorkAssignments module is turned of / not enabled!");
                    return new Runnable() {
                        @Override
                        public void run() { }
                    };
                }
                // A non-null reply whose requestCode is set skips this block and leaves the try.
                // It then reaches the final return null and counts as a failure.
                if (reply.requestCode == null) {
                    return new Runnable() {
                        @Override
                        public void run() {
                            HomeWorkAssignment.Category.setNewCache(reply.records);
                        }
                    };
                }
            } catch (HttpClientErrorException e) {
                // Only 403 counts as the module being turned off. Any other client error, such as
                // a 404, sets the flag back to true and falls through to return null, so the batch
                // fails.
                if (e.getStatusCode() == HttpStatus.FORBIDDEN) {
                    HomeWorkAssignment.setModuleEnabled(false);
                    Logger.d(TAG, "HomeWorkAssignments module is turned of / not enabled!");
                    return new Runnable() {
                        @Override
                        public void run() { }
                    };
                }
                HomeWorkAssignment.setModuleEnabled(true);
            } catch (Exception ignored) {}
            return null;
        }
    }


    /**
     * Groups the behaviour-grade operations. Types sits directly inside it, and the point
     * categories and comments sit one level deeper in Points.
     */
    public static class BahaviourGrades {

        public static class Types extends SynchronizationOperation {

            @Override
            public Runnable sync() throws Exception {
                RestBehaviourGrades.Types.Reply.List reply = Synchronization.client().getAllBehaviourGradeTypes();
                if (reply != null && reply.requestCode == null) {
                    return new Runnable() {
                        @Override
                        public void run() {
                            // Behaviour-grade replies carry their records in data rather than
                            // records.
                            BehaviourGrade.Type.setNewCache(reply.data);
                        }
                    };
                } else return null;
            }
        }

        public static class Points {

            public static class Categories extends SynchronizationOperation {

                @Override
                public Runnable sync() throws Exception {
                    RestBehaviourGrades.Points.Categories.Reply.List reply = Synchronization.client().getAllBehaviourGradePointCategories();
                    if (reply != null && reply.requestCode == null) {
                        return new Runnable() {
                            @Override
                            public void run() {
                                BehaviourGrade.Point.Category.setNewCache(reply.data);
                            }
                        };
                    } else return null;
                }
            }

            public static class Comments extends SynchronizationOperation {

                @Override
                public Runnable sync() throws Exception {
                    RestBehaviourGrades.Points.Comments.Reply.List reply = Synchronization.client().getAllBehaviourGradePointComments();
                    if (reply != null && reply.requestCode == null) {
                        return new Runnable() {
                            @Override
                            public void run() {
                                // The point comments go to a cache under Controllers, not under
                                // the BehaviourGrade model used by the two sibling operations.
                                Controllers.Grades.Behaviour.Points.Comments.setNewCache(reply.data);
                            }
                        };
                    } else return null;
                }
            }
        }
    }

    public static class Duties extends SynchronizationOperation {

        @Override
        public Runnable sync() throws Exception {
            RestDuties.Reply.List reply = Synchronization.client().getAllDuties();
            if (reply != null && reply.requestCode == null) {
                return new Runnable() {
                    @Override
                    public void run() {
                        Duty.setNewCache(reply.records);
                    }
                };
            } else return null;
        }
    }

    /**
     * This operation never returns null, so it never fails the batch. A missing reply or an
     * exception instead clears the lucky-number cache.
     */
    public static class LuckyNumbers extends SynchronizationOperation {

        @Override
        public Runnable sync() throws Exception {
            try {
                RestLuckyNumber.Reply.List reply = Synchronization.client().getAllLuckyNumbers();
                // requestCode is not checked here. Any non-null reply replaces the cache with its
                // records, even when requestCode is set.
                if (reply != null) {
                    return new Runnable() {
                        @Override
                        public void run() {
                            LuckyNumber.setNewCache(reply.records);
                        }
                    };
                } else {
                    //No reply - clear the cached lucky numbers
                    LuckyNumber.setNewCache(null);
                }
            } catch (Exception e) {
                // Unlike the success path, the cache is cleared right away inside sync(), before
                // the caller runs any Runnable.
                LuckyNumber.setNewCache(null);
            }
            // The no-op Runnable is reached only after a null reply or an exception, so those
            // cases count as success for the batch.
            return new Runnable() {
                @Override
                public void run() {
                    //NOP;
                }
            };
        }
    }

    public static class TeacherConferences extends SynchronizationOperation {

        @Override
        public Runnable sync() throws Exception {
            RestConferences.Reply.List reply = Synchronization.client().getAllTeacherConferences();
            // The conference records replace the TeacherConference cache only if the reply passes
            // the usual check.
            if (reply != null && reply.requestCode == null) {
                return new Runnable() {
                    @Override
                    public void run() {
                        TeacherConference.setNewCache(reply.records);
                    }
                };
            } else return null;
        }
    }

    /**
     * Only groups the note-category operation.
     */
    public static class Notes {

        public static class Categories extends SynchronizationOperation {

            @Override
            public Runnable sync() throws Exception {
                RestNotes.Categories.Reply.List reply = Synchronization.client().getAllNoteCategories();
                if (reply != null && reply.requestCode == null) {
                    return new Runnable() {
                        @Override
                        public void run() {
                            Note.Category.setNewCache(reply.records);
                        }
                    };
                } else return null;
            }
        }

    }

    public static class EducatorTasks extends SynchronizationOperation {

        @Override
        public Runnable sync() throws Exception {
            // The reply type is written with its full package name instead of being imported.
            pl.calrimex.synergia.backend.networking.models.RestEducatorTask.Type.Reply.List reply = Synchronization.client().getEducatorTaskTypes();
            if (reply != null && reply.requestCode == null) {
                return new Runnable() {
                    @Override
                    public void run() {
                        // Educator task types are written to a cache under Controllers.
                        Controllers.EducatorTasks.Types.setNewCache(reply.records);
                    }
                };
            } else return null;
        }
    }

    public static class HelpGetter extends SynchronizationOperation {
        @Override
        public Runnable sync() throws Exception {
            // The whole help content is fetched in one request, and its records replace the
            // Controllers.Help cache.
            RestHelp.Reply.List reply = Synchronization.client().getWholeHelp();
            if (reply != null && reply.requestCode == null) {
                return new Runnable() {
                    @Override
                    public void run() {
                        Controllers.Help.setNewCache(reply.records);
                    }
                };
            } else return null;
        }
    }
}
