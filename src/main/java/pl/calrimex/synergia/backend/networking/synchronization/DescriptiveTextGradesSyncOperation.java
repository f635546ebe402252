/*
 * Queues the descriptive text grade downloads: skills, all text grades from the teacher-wide
 * request, and text grades for one lesson. Each sync() makes one client request. When the reply is
 * present and has no request code, it returns a Runnable that replaces the matching cache;
 * otherwise it returns null.
 */
package pl.calrimex.synergia.backend.networking.synchronization;

import pl.calrimex.synergia.backend.models.DescriptiveGrade;
import pl.calrimex.synergia.backend.models.DescriptiveTextGrade;
import pl.calrimex.synergia.backend.networking.models.RestDescriptiveGrades;
import pl.calrimex.synergia.backend.networking.models.RestDescriptiveTextGrades;

public class DescriptiveTextGradesSyncOperation {
  /**
   * Reuses the descriptive-grade reply type and stores into DescriptiveGrade.Skill, the same cache
   * DescriptiveGradesSyncOperation.Skills fills. It does so from a separate text-grade skills
   * request.
   */
  public static class Skills extends SynchronizationOperation {
    @Override
    public Runnable sync() throws Exception {
      final RestDescriptiveGrades.Skills.Reply.List reply =
          Synchronization.client().getAllDescriptiveTextGradeSkills();
      if(reply != null && reply.requestCode == null)
        return new Runnable() {
          @Override public void run() {
            DescriptiveGrade.Skill.setNewCache(reply.data);
          }
        };
      else return null;
    }
  }

  public static class AllperTeacher extends SynchronizationOperation {
    @Override
    public Runnable sync() throws Exception {
      final RestDescriptiveTextGrades.Reply.List reply =
          Synchronization.client().getAllDescriptiveTextGrades();
      if(reply != null && reply.requestCode == null)
        return new Runnable() {
          @Override public void run() {
            DescriptiveTextGrade.setNewCache(reply.data);
          }
        };
      else return null;
    }
  }

  /**
   * Writes the same DescriptiveTextGrade cache as AllperTeacher; only the request scope narrows to
   * one lesson id.
   */
  public static class Lesson extends SynchronizationOperation {
    private final long lessonId;

    public Lesson(long lessonId) {
      this.lessonId = lessonId;
    }

    @Override
    public Runnable sync() throws Exception {
      final RestDescriptiveTextGrades.Reply.List reply =
          Synchronization.client().getAllDescriptiveTextGradesForLesson(lessonId);
      if(reply != null && reply.requestCode == null)
        return new Runnable() {
          @Override public void run() {
            DescriptiveTextGrade.setNewCache(reply.data);
          }
        };
      else return null;
    }
  }
}
