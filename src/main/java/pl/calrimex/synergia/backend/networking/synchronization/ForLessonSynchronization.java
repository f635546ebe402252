/*
 * Builds and runs the refresh needed to show one lesson on one date. run() first clears selected
 * local caches on the calling thread. It then assembles a list of operations whose mix depends on
 * the lesson's grading style, and hands the list to syncNetworkParallelWithSeparateDbThread,
 * throwing when that reports false. The nested classes are lesson-scoped operations: each makes
 * its client requests in sync() and returns either a Runnable that writes a cache or null.
 */
package pl.calrimex.synergia.backend.networking.synchronization;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pl.calrimex.synergia.adapters.data.wrappers.BaseLessonWrapper;
import pl.calrimex.synergia.adapters.data.wrappers.allocations.LessonWrapper;
import pl.calrimex.synergia.backend.controllers.BehaviourGradesController;
import pl.calrimex.synergia.backend.controllers.Controllers;
import pl.calrimex.synergia.backend.events.CalrimexEventBus;
import pl.calrimex.synergia.backend.models.Attendance;
import pl.calrimex.synergia.backend.models.DescriptiveGrade;
import pl.calrimex.synergia.backend.models.HomeWork;
import pl.calrimex.synergia.backend.models.HomeWorkAssignment;
import pl.calrimex.synergia.backend.models.Lesson;
import pl.calrimex.synergia.backend.models.PointGrade;
import pl.calrimex.synergia.backend.models.StandardGrade;
import pl.calrimex.synergia.backend.models.TextGrade;
import pl.calrimex.synergia.backend.models.events.GradeAveragesChangedEvent;
import pl.calrimex.synergia.backend.networking.models.RestAverageGrades;
import pl.calrimex.synergia.backend.networking.models.RestBehaviourGrades;
import pl.calrimex.synergia.backend.networking.models.RestCrossedOutStudent;
import pl.calrimex.synergia.backend.networking.models.RestHomeWorks;
import pl.calrimex.synergia.backend.networking.models.RestPointGrades;
import pl.calrimex.synergia.backend.networking.models.RestTextGrades;
import pl.calrimex.synergia.backend.utils.DateUtils;

public class ForLessonSynchronization extends Synchronization {
  private static final String NAME = "Synchronization for lesson";

  /**
   * The lesson supplies the id for most requests and the grading flags read through LessonWrapper.
   * Within this class, date feeds only the attendance query.
   */
  private final Lesson lesson;
  private final Date date;
  private final int lessonNo;

  public ForLessonSynchronization(Lesson lesson, Date date, int lessonNo) {
    this.lesson = lesson;
    this.date = date;
    this.lessonNo = lessonNo;
  }

  @Override
  protected void run() throws SynchronizationException {
    // The wrapper's hasDescriptiveGrades, hasDescriptiveTextGrades and isBlockLesson answers
    // decide which operation groups are queued.
    final BaseLessonWrapper<Lesson> wrapper = new LessonWrapper(lesson);
    final List<SynchronizationOperation> operations = new ArrayList<>();
    // One formatted string serves as both start and end of the attendance query, so the range
    // begins and ends on the lesson's date.
    final String formattedDate = DateUtils.formatDateForRestService(date);
    // Clear calls run immediately on this thread while operations are only being collected, so
    // every clear here happens before any download starts.
    Attendance.clearCacheOnlyClean();
    if (lesson.subject().isBlockLesson) operations.add(new AttendanceSyncOperation.BlockLesson(formattedDate, formattedDate));
    else operations.add(new AttendanceSyncOperation.RegularLesson(formattedDate, formattedDate));
    operations.add(new StatisticsSyncOperation(lesson.id));

    // This clear runs even when no descriptive operations end up queued below.
    DescriptiveGrade.clearCacheNotDirty();
    // This condition and the standard-grade condition below are exact opposites (A || B versus !A
    // && !B), so each lesson gets exactly one of the two grade groups. A block lesson, or one with
    // descriptive grades, gets the descriptive set; every other lesson gets standard, point and
    // text grades.
    if(wrapper.hasDescriptiveGrades() || wrapper.isBlockLesson()) {
      operations.add(new DescriptiveGradesSyncOperation.Grades());
      operations.add(new DescriptiveGradesSyncOperation.Skills());
      operations.add(new DescriptiveGradesSyncOperation.Phrases());
      operations.add(new DescriptiveGradesSyncOperation.Types());
      operations.add(new DescriptiveGradesSyncOperation.SubjectCompetences());
      operations.add(new DescriptiveGradesSyncOperation.Comments.All());
    }
    HomeWork.clearCacheNotDirty();
    operations.add(new HomeWorks(lesson.id));
    // Assignments are cleared and fetched only when the module is enabled; otherwise their cache
    // is left as it is.
    if (HomeWorkAssignment.isModuleEnabled()) {
      HomeWorkAssignment.clearCacheNotDirty();
      operations.add(HomeWorkAssignmentsSyncOperation.createForLesson(lesson.id));
    }
    operations.add(new NotesSyncOperation());
    StandardGrade.clearCacheNotDirty();
    if (!wrapper.hasDescriptiveGrades() &&!wrapper.isBlockLesson()) {
      operations.add(new StandardGradesSyncOperation.Scales());
      operations.add(new StandardGradesSyncOperation.Types());
      operations.add(new PointGradesSyncOperation.Categories());
      operations.add(new PointGradesSyncOperation.Categories.CountToPotMode());
      operations.add(new PointGradesSyncOperation.Categories.CountType());
      operations.add(new PointGradesSyncOperation.Categories.Dictionaries());
      operations.add(new StandardGradesSyncOperation.Comments.Lesson(lesson.id));
      operations.add(new PointGradesComments(lesson.id));
      // The category cache is cleared only in this branch, just before its lesson categories are
      // queued, so descriptive and block lessons keep their existing categories.
      StandardGrade.Category.clearCacheNotDirty();
      operations.add(new StandardGradesSyncOperation.Categories.Lesson(lesson.id));
      operations.add(new StandardGradesSyncOperation.Lesson(lesson.id));
      operations.add(new PointGradesSyncOperation.Grades.Lesson(lesson.id));
      operations.add(new TextGrades(lesson.id));
    }
    // This check is independent of the two grade groups. For example, a regular lesson with
    // descriptive text grades queues both the standard set and this one, while a block lesson gets
    // the descriptive set plus this one.
    if (wrapper.hasDescriptiveTextGrades() || wrapper.isBlockLesson()) {
      operations.add(new DescriptiveTextGradesSyncOperation.Skills());
      operations.add(new DescriptiveTextGradesSyncOperation.AllperTeacher());
    }
    // The operations from here on are queued for every lesson regardless of grading style.
    operations.add(new AverageGrades(lesson.id));
    operations.add(new BehaviourGrades(lesson.id));
    operations.add(new BehaviourGrades.Points(lesson.id));
    operations.add(new BehaviourGrades.SystemProposals(lesson.id));
    operations.add(new CrossedOutStudents());
    operations.add(new EducatorTasksSyncOperation());

    if(!syncNetworkParallelWithSeparateDbThread(operations))
      throw new SynchronizationException("Synchronization for lesson " + lesson.id + " failed");
  }

  @Override
  protected String getName() {
    return NAME;
  }

  /**
   * Not tied to the lesson: fetches the crossed-out student list with no arguments and replaces
   * the controller cache with its records.
   */
  public static class CrossedOutStudents extends SynchronizationOperation {
    @Override
    public Runnable sync() throws Exception {
      final RestCrossedOutStudent.Reply.List reply = Synchronization.client().getCrossedStudents();
      if(reply != null && reply.requestCode == null)
        return new Runnable() {
          @Override public void run() {
            Controllers.CrossedOutStudents.setNewCache(reply.records);
          }
        };
      else return null;
    }
  }

  /**
   * Fetches behaviour grades for the lesson. Its nested Points and SystemProposals fetch point
   * values and system proposals for the same lesson id into BehaviourGradesController caches.
   */
  public static class BehaviourGrades extends SynchronizationOperation {
    private final long lessonId;

    public BehaviourGrades(long lessonId) {
      this.lessonId = lessonId;
    }

    @Override
    public Runnable sync() throws Exception {
      final RestBehaviourGrades.Reply.List reply =
          Synchronization.client().getAllBehaviourGradesForLesson(lessonId);
      if(reply != null && reply.requestCode == null)
        return new Runnable() {
          @Override public void run() {
            Controllers.Grades.Behaviour.setNewCache(reply.data);
          }
        };
      else return null;
    }

    /**
     * Unlike its siblings, this operation treats a missing reply differently from an error reply
     * instead of returning null for both.
     */
    public static class SystemProposals extends SynchronizationOperation {
      private final long lessonId;

      public SystemProposals(long lessonId) {
        this.lessonId = lessonId;
      }

      @Override
      public Runnable sync() throws Exception {
        final RestBehaviourGrades.SystemProposals.Reply.List reply =
            Synchronization.client().getAllBehaviourSystemProposalsForLesson(lessonId);
        // No reply means there is nothing to store; an error code means failure
        if(reply == null) return NOTHING_TO_SAVE;
        if(reply.requestCode != null) return null;
        else return new Runnable() {
          @Override public void run() {
            BehaviourGradesController.Proposals.setNewCache(reply.data);
          }
        };
      }
    }

    public static class Points extends SynchronizationOperation {
      private final long lessonId;

      public Points(long lessonId) {
        this.lessonId = lessonId;
      }

      @Override
      public Runnable sync() throws Exception {
        final RestBehaviourGrades.Points.Reply.List reply =
            Synchronization.client().getAllBehaviourGradePointsForLesson(lessonId);
        if(reply != null && reply.requestCode == null)
          return new Runnable() {
            @Override public void run() {
              BehaviourGradesController.Points.setNewCache(reply.data);
            }
          };
        else return null;
      }
    }
  }

  /**
   * Collects four averages lists for the lesson: student and category averages for standard
   * grades, then the same two for point grades.
   */
  public static class AverageGrades extends SynchronizationOperation {
    private final long lessonId;

    public AverageGrades(long lessonId) {
      this.lessonId = lessonId;
    }

    @Override
    public Runnable sync() throws Exception {
      final RestAverageGrades.Reply.List studentAverages =
          Synchronization.client().getStudentsAveragesForLesson(lessonId);
      // The requests run one after another, and any missing or error reply returns null before the
      // Runnable is built, so either all four lists get written or none do.
      if(studentAverages == null || studentAverages.requestCode != null)
        return null;

      final RestAverageGrades.Reply.List categoriesAverages =
          Synchronization.client().getCategoriesAveragesForLesson(lessonId);
      if(categoriesAverages == null || categoriesAverages.requestCode != null)
        return null;

      final RestAverageGrades.Reply.List studentPointAverages =
          Synchronization.client().getStudentsPointAveragesForLesson(lessonId);
      if(studentPointAverages == null || studentPointAverages.requestCode != null)
        return null;

      final RestAverageGrades.Reply.List categoriesPointAverages =
          Synchronization.client().getCategoriesPointAveragesForLesson(lessonId);
      if(categoriesPointAverages == null || categoriesPointAverages.requestCode != null)
        return null;

      return new Runnable() {
        @Override
        public void run() {
          // setNewCache is called first with the student averages, and the other three lists are
          // appended with addToCache. Each list is tagged with the grade class it belongs to,
          // StandardGrade or PointGrade.
          Controllers.Grades.Average.setNewCache(studentAverages.records, StandardGrade.class);
          Controllers.Grades.Average.addToCache(categoriesAverages.records, StandardGrade.class);
          Controllers.Grades.Average.addToCache(studentPointAverages.records, PointGrade.class);
          Controllers.Grades.Average.addToCache(categoriesPointAverages.records, PointGrade.class);
          // The change event is posted only after all four writes, so listeners read the complete
          // set of averages.
          CalrimexEventBus.getLocalDataEventBus()
              .post(new GradeAveragesChangedEvent());
        }
      };
    }
  }

  /**
   * Queued only for lessons that have no descriptive grades and are not block lessons; it replaces
   * TextGrade's cache with the lesson's text grades.
   */
  public static class TextGrades extends SynchronizationOperation {
    private final long lessonId;

    public TextGrades(long lessonId) {
      this.lessonId = lessonId;
    }

    @Override
    public Runnable sync() throws Exception {
      final RestTextGrades.Reply.List reply =
          Synchronization.client().getAllTextGradesForLesson(lessonId);
      if(reply != null && reply.requestCode == null)
        return new Runnable() {
          @Override public void run() {
            TextGrade.setNewCache(reply.data);
          }
        };
      else return null;
    }
  }

  /**
   * Point-grade comments for the lesson go into the PointGrade.Comment cache through setNewCache.
   */
  public static class PointGradesComments extends SynchronizationOperation {
    private final long lessonId;

    public PointGradesComments(long lessonId) {
      this.lessonId = lessonId;
    }

    @Override
    public Runnable sync() throws Exception {
      final RestPointGrades.Comments.Reply.List reply =
          Synchronization.client().getAllPointGradeCommentsForLesson(lessonId);
      if(reply != null && reply.requestCode == null)
        return new Runnable() {
          @Override public void run() {
            PointGrade.Comment.setNewCache(reply.data);
          }
        };
      else return null;
    }
  }

  /**
   * The lesson's homework replaces the Homework controller cache; run() clears HomeWork's
   * non-dirty entries before queuing this operation.
   */
  public static class HomeWorks extends SynchronizationOperation {
    private long lessonId;

    public HomeWorks(long lessonId) {
      this.lessonId = lessonId;
    }

    @Override
    public Runnable sync() throws Exception {
      final RestHomeWorks.Reply.List reply =
          Synchronization.client().getAllHomeWorksForLesson(lessonId);
      if(reply != null && reply.requestCode == null)
        return new Runnable() {
          @Override public void run() {
            Controllers.Homework.setNewCache(reply.records);
          }
        };
      else return null;
    }
  }
}
