/*
 * Runs a one-off synchronization for a single virtual class on a given date. run() clears the
 * relevant model caches, builds a list of operations chosen by what the class uses (descriptive
 * grades, block lessons, standard and point grades, the homework-assignment module) and passes it
 * to syncNetworkParallelWithSeparateDbThread. If that call reports failure, run() throws. Every
 * nested operation has the same two-phase shape: sync() performs the REST request and, on success,
 * returns a Runnable that writes the reply into a cache when run. A missing reply or one carrying
 * a requestCode makes sync() return null instead.
 */
package pl.calrimex.synergia.backend.networking.synchronization;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pl.calrimex.synergia.adapters.data.wrappers.allocations.VirtualClassWrapper;
import pl.calrimex.synergia.backend.controllers.Controllers;
import pl.calrimex.synergia.backend.events.CalrimexEventBus;
import pl.calrimex.synergia.backend.models.Attendance;
import pl.calrimex.synergia.backend.models.DescriptiveGrade;
import pl.calrimex.synergia.backend.models.HomeWork;
import pl.calrimex.synergia.backend.models.HomeWorkAssignment;
import pl.calrimex.synergia.backend.models.PointGrade;
import pl.calrimex.synergia.backend.models.StandardGrade;
import pl.calrimex.synergia.backend.models.TextGrade;
import pl.calrimex.synergia.backend.models.VirtualClass;
import pl.calrimex.synergia.backend.models.events.GradeAveragesChangedEvent;
import pl.calrimex.synergia.backend.networking.models.RestAverageGrades;
import pl.calrimex.synergia.backend.networking.models.RestBehaviourGrades;
import pl.calrimex.synergia.backend.networking.models.RestCrossedOutStudent;
import pl.calrimex.synergia.backend.networking.models.RestHomeWorks;
import pl.calrimex.synergia.backend.networking.models.RestPointGrades;
import pl.calrimex.synergia.backend.networking.models.RestTextGrades;
import pl.calrimex.synergia.backend.utils.DateUtils;

public class ForVirtualClassSynchronization extends Synchronization
{
    private static final String NAME = "For virtual class synchronization";
    /**
     * Supplies the id for every class-scoped request and the subLessons list handed to the
     * statistics operation.
     */
    private final VirtualClass vc;
    private final Date date;
    private final int lessonNo;

    public ForVirtualClassSynchronization(VirtualClass vc, Date date, int lessonNo)
    {
        this.vc = vc;
        this.date = date;
        this.lessonNo = lessonNo;
    }

    @Override
    protected void run() throws SynchronizationException
    {
        List<SynchronizationOperation> list = new ArrayList<>();

        // The same formatted date is passed as both ends of the attendance range, so only that
        // single day's regular-lesson attendance is requested.
        String formattedDate = DateUtils.formatDateForRestService(date);

        Attendance.clearCacheOnlyClean();
        list.add(new AttendanceSyncOperation.RegularLesson(formattedDate, formattedDate));
        list.add(new StatisticsSyncOperation(vc.subLessons));

        // The wrapper's two flags choose between the descriptive and the standard/point grade
        // branches below, which never both run.
        VirtualClassWrapper wrapper = new VirtualClassWrapper(vc);

        // This cache is cleared even when the descriptive operations below are not queued.
        DescriptiveGrade.clearCacheNotDirty();
        // A class with descriptive grades gets these six operations and none of the thirteen
        // standard/point ones. A block lesson gets these six plus the two descriptive-text
        // operations further down.
        if(wrapper.hasDescriptiveGrades() ||
                wrapper.isBlockLesson()) {
            list.add(new DescriptiveGradesSyncOperation.Grades());
            list.add(new DescriptiveGradesSyncOperation.Skills());
            list.add(new DescriptiveGradesSyncOperation.Phrases());
            list.add(new DescriptiveGradesSyncOperation.Types());
            list.add(new DescriptiveGradesSyncOperation.SubjectCompetences());
            list.add(new DescriptiveGradesSyncOperation.Comments.All());
        }

        HomeWork.clearCacheNotDirty();
        list.add(new HomeWorks(vc.id));

        // Assignments are queued only while the module flag is on. The operation itself switches
        // the flag off on an HTTP 403, so later syncs skip it until something turns it back on.
        if(HomeWorkAssignment.isModuleEnabled()) {
            HomeWorkAssignment.clearCacheNotDirty();
            list.add(HomeWorkAssignmentsSyncOperation.createForVc(vc.id));
        }

        // Notes are requested without the class id, so this fetch is not limited to this class.
        list.add(new NotesSyncOperation());

        // StandardGrade is cleared unconditionally, while its category cache is cleared only
        // inside the branch, just before the category operation is queued.
        StandardGrade.clearCacheNotDirty();
        // Taken only when the class has neither descriptive grades nor block lessons. A plain
        // graded class then queues scales, types, four point-category operations, both comment
        // sets, categories, standard grades, point grades and text grades.
        if(!wrapper.hasDescriptiveGrades() &&
                !wrapper.isBlockLesson())
        {
            list.add(new StandardGradesSyncOperation.Scales());
            list.add(new StandardGradesSyncOperation.Types());
            list.add(new PointGradesSyncOperation.Categories());
            list.add(new PointGradesSyncOperation.Categories.CountToPotMode());
            list.add(new PointGradesSyncOperation.Categories.CountType());
            list.add(new PointGradesSyncOperation.Categories.Dictionaries());
            list.add(new StandardGradesSyncOperation.Comments.VirtualClass(vc.id));
            list.add(new PointGradesComments(vc.id));
            StandardGrade.Category.clearCacheNotDirty();
            list.add(new StandardGradesSyncOperation.Categories.VirtualClass(vc.id));
            list.add(new StandardGradesSyncOperation.VirtualClass(vc.id));
            list.add(new PointGradesSyncOperation.Grades.VirtualClass(vc.id));
            list.add(new TextGrades(vc.id));
        }

        // Block lessons add descriptive text-grade skills and the lesson's text grades on top of
        // the descriptive branch.
        if(wrapper.isBlockLesson()) {
            list.add(new DescriptiveTextGradesSyncOperation.Skills());
            list.add(new DescriptiveTextGradesSyncOperation.Lesson(vc.id));
        }

        // From here on the operations are queued for every class, whatever the grade branch chose.
        list.add(new AverageGrades(vc.id));
        list.add(new BehaviourGrades(vc.id));
        list.add(new BehaviourGrades.Points(vc.id));
        list.add(new BehaviourGrades.SystemProposals(vc.id));
        list.add(new CrossedOutStudents());
        list.add(new EducatorTasksSyncOperation());

        // One failure result covers the whole list. The message appends the class id directly
        // after NAME.
        if(!syncNetworkParallelWithSeparateDbThread(list))
            throw new SynchronizationException(NAME + vc.id + " failed");
    }

    @Override
    protected String getName()
    {
        return NAME;
    }

    /**
     * Fetches four average lists for one class: student and category averages for standard grades,
     * then the same two for point grades.
     */
    public static class AverageGrades extends SynchronizationOperation
    {
        private final long virtualClassId;

        public AverageGrades(long virtualClassId)
        {
            this.virtualClassId = virtualClassId;
        }

        @Override
        public Runnable sync() throws Exception
        {
            final RestAverageGrades.Reply.List studentAverages = client().getStudentsAveragesForVirtualClass(
                    virtualClassId
            );

            // Each of the four replies is checked before the next request. Any null or error reply
            // returns null before the Runnable is built, so no averages are written from a partial
            // set.
            if(studentAverages == null || studentAverages.requestCode != null)
                return null;

            final RestAverageGrades.Reply.List categoriesAverages = client()
                    .getCategoriesAveragesForVirtualClass(
                            virtualClassId
                    );
            if(categoriesAverages == null || categoriesAverages.requestCode != null)
                return null;

            final RestAverageGrades.Reply.List studentPointAverages = client()
                    .getStudentsPointAveragesForVirtualClass(
                            virtualClassId
                    );
            if(studentPointAverages == null || studentPointAverages.requestCode != null)
                return null;

            final RestAverageGrades.Reply.List categoriesPointAverages = client()
                    .getCategoriesPointAveragesForVirtualClass(
                            virtualClassId
                    );
            if(categoriesPointAverages == null || categoriesPointAverages.requestCode != null)
                return null;

            // The first list goes through setNewCache and the other three through addToCache, each
            // tagged StandardGrade or PointGrade. The change event is posted only after all four
            // are stored.
            return new Runnable() {
                @Override
                public void run() {
                    Controllers.Grades.Average.setNewCache(studentAverages.records, StandardGrade.class);
                    Controllers.Grades.Average.addToCache(categoriesAverages.records, StandardGrade.class);
                    Controllers.Grades.Average.addToCache(studentPointAverages.records, PointGrade.class);
                    Controllers.Grades.Average.addToCache(categoriesPointAverages.records, PointGrade.class);
                    CalrimexEventBus.getLocalDataEventBus().post(new GradeAveragesChangedEvent());
                }
            };
        }
    }

    /**
     * Fetches all behaviour grades of one class and replaces the behaviour grade cache with
     * reply.data.
     */
    public static class BehaviourGrades extends SynchronizationOperation
    {
        private final long vcId;

        public BehaviourGrades(long vcId)
        {
            this.vcId = vcId;
        }

        @Override
        public Runnable sync() throws Exception
        {
            final RestBehaviourGrades.Reply.List reply = client().getAllBehaviourGradesForVirtualClass(vcId);

            if(reply == null || reply.requestCode != null)
                return null;

            return new Runnable() {
                @Override
                public void run() {
                    Controllers.Grades.Behaviour.setNewCache(reply.data);
                }
            };
        }

        /**
         * Same pattern for behaviour grade points, stored in the Points cache.
         */
        public static class Points extends SynchronizationOperation
        {
            private final long vcId;

            public Points(long vcId)
            {
                this.vcId = vcId;
            }

            @Override
            public Runnable sync() throws Exception
            {
                final RestBehaviourGrades.Points.Reply.List reply = client().
                        getAllBehaviourGradePointsForVirtualClass(vcId);

                if(reply == null || reply.requestCode != null)
                    return null;

                return new Runnable() {
                    @Override
                    public void run() {
                        Controllers.Grades.Behaviour.Points.setNewCache(reply.data);
                    }
                };
            }
        }


        /**
         * Fetches the system-generated behaviour proposals for one class.
         */
        public static class SystemProposals extends SynchronizationOperation
        {
            private final long vcId;

            public SystemProposals(long vcId)
            {
                this.vcId = vcId;
            }

            @Override
            public Runnable sync() throws Exception
            {
                final RestBehaviourGrades.SystemProposals.Reply.List reply = client().
                        getAllBehaviourSystemProposalsForVirtualClass(vcId);

                // Unlike its sibling operations, a null reply here yields NOTHING_TO_SAVE rather
                // than null; only a reply carrying a requestCode returns null.
                if(reply == null)
                    return NOTHING_TO_SAVE;

                if(reply.requestCode != null)
                    return null;

                return new Runnable() {
                    @Override
                    public void run() {
                        Controllers.Grades.Behaviour.Proposals.setNewCache(reply.data);
                    }
                };
            }
        }

    }

    /**
     * The request takes no class id, so the cache is replaced with the crossed-out students of all
     * virtual classes the reply contains.
     */
    public static class CrossedOutStudents extends SynchronizationOperation
    {
        @Override
        public Runnable sync() throws Exception
        {
            final RestCrossedOutStudent.Reply.List reply =  client().getCrossedStudentsForVirtualClasses();

            if(reply == null || reply.requestCode != null)
                return null;

            return new Runnable() {
                @Override
                public void run() {
                    Controllers.CrossedOutStudents.setNewCache(reply.records);
                }
            };
        }
    }

    /**
     * Replaces the homework cache with every homework the server returns for this class.
     */
    public static class HomeWorks extends SynchronizationOperation
    {
        private long vcId;

        public HomeWorks(long vcId)
        {
            this.vcId = vcId;
        }

        @Override
        public Runnable sync() throws Exception
        {
            final RestHomeWorks.Reply.List reply = client().getAllHomeWorksForVc(vcId);

            if(reply == null || reply.requestCode != null)
                return null;

            return new Runnable() {
                @Override
                public void run() {
                    Controllers.Homework.setNewCache(reply.records);
                }
            };
        }
    }

    /**
     * Replaces the point-grade comment cache with the comments for this class.
     */
    public static class PointGradesComments extends SynchronizationOperation
    {
        private final long vcId;

        public PointGradesComments(long vcId)
        {
            this.vcId = vcId;
        }

        @Override
        public Runnable sync() throws Exception
        {
            final RestPointGrades.Comments.Reply.List reply = client().getAllPointGradeCommentsForVc(vcId);

            if(reply == null || reply.requestCode != null)
                return null;

            return new Runnable() {
                @Override
                public void run() {
                    PointGrade.Comment.setNewCache(reply.data);
                }
            };
        }
    }

    /**
     * Replaces the text-grade cache with the text grades for this class.
     */
    public static class TextGrades extends SynchronizationOperation
    {
        private final long vcId;

        public TextGrades(long vcId)
        {
            this.vcId = vcId;
        }

        @Override
        public Runnable sync() throws Exception
        {
            final RestTextGrades.Reply.List reply = client().getAllTextGradesForVirtualClass(vcId);

            if(reply == null || reply.requestCode != null)
                return null;

            return new Runnable() {
                @Override
                public void run() {
                    TextGrade.setNewCache(reply.data);
                }
            };
        }
    }


}
