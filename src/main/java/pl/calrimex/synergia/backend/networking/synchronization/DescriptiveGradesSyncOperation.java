/*
 * Fetches descriptive-grade data (grades, comments, skills, phrases, types and subject
 * competences) and turns each reply into a deferred cache write. Every operation follows the same
 * two steps: sync() makes one client request, then returns a Runnable that calls setNewCache on
 * the matching model cache. It returns null instead when the reply is missing or carries a request
 * code. Nothing is written until the caller runs the returned Runnable, so a rejected reply leaves
 * the cache untouched.
 */
package pl.calrimex.synergia.backend.networking.synchronization;

import pl.calrimex.synergia.backend.models.DescriptiveGrade;
import pl.calrimex.synergia.backend.networking.models.RestDescriptiveGrades;

public class DescriptiveGradesSyncOperation {
  /**
   * The three comment operations differ only in request scope: one virtual class, one lesson, or
   * everything. All of them hand their records to the same DescriptiveGrade.Comment cache, so
   * queuing more than one makes them write that same target.
   */
  public static class Comments {
    public static class VirtualClass extends SynchronizationOperation {
      private final long virtualClassId;

      public VirtualClass(long virtualClassId) {
        this.virtualClassId = virtualClassId;
      }

      @Override
      public Runnable sync() throws Exception {
        final RestDescriptiveGrades.Comment.Reply.List reply =
            Synchronization.client().getDescriptiveGradeCommentsForVc(virtualClassId);
        // Comment replies carry their list in the records field, while the other descriptive
        // replies below expose it as data.
        if(reply != null && reply.requestCode == null)
          return new Runnable() {
            @Override public void run() {
              DescriptiveGrade.Comment.setNewCache(reply.records);
            }
          };
        else return null;
      }
    }

    public static class Lesson extends SynchronizationOperation {
      private final long lessonId;

      public Lesson(long lessonId) {
        this.lessonId = lessonId;
      }

      @Override
      public Runnable sync() throws Exception {
        final RestDescriptiveGrades.Comment.Reply.List reply =
            Synchronization.client().getDescriptiveGradeCommentsForLesson(lessonId);
        if(reply != null && reply.requestCode == null)
          return new Runnable() {
            @Override public void run() {
              DescriptiveGrade.Comment.setNewCache(reply.records);
            }
          };
        else return null;
      }
    }

    /**
     * The no-argument variant is the one ForLessonSynchronization queues for descriptive and block
     * lessons.
     */
    public static class All extends SynchronizationOperation {
      @Override
      public Runnable sync() throws Exception {
        final RestDescriptiveGrades.Comment.Reply.List reply =
            Synchronization.client().getAllDescriptiveGradeComments();
        if(reply != null && reply.requestCode == null)
          return new Runnable() {
            @Override public void run() {
              DescriptiveGrade.Comment.setNewCache(reply.records);
            }
          };
        else return null;
      }
    }
  }

  /**
   * Grades write to DescriptiveGrade's own cache; the remaining operations target its nested
   * caches: SubjectCompetence, Type, Skill and Phrase.
   */
  public static class Grades extends SynchronizationOperation {
    @Override
    public Runnable sync() throws Exception {
      final RestDescriptiveGrades.Reply.List reply =
          Synchronization.client().getAllDescriptiveGrades();
      if(reply != null && reply.requestCode == null)
        return new Runnable() {
          @Override public void run() {
            DescriptiveGrade.setNewCache(reply.data);
          }
        };
      else return null;
    }
  }

  public static class SubjectCompetences extends SynchronizationOperation {
    @Override
    public Runnable sync() throws Exception {
      final RestDescriptiveGrades.SubjectCompetences.Reply.List reply =
          Synchronization.client().getAllDescriptiveGradeSubjectCompetences();
      if(reply != null && reply.requestCode == null)
        return new Runnable() {
          @Override public void run() {
            DescriptiveGrade.SubjectCompetence.setNewCache(reply.data);
          }
        };
      else return null;
    }
  }

  public static class Types extends SynchronizationOperation {
    @Override
    public Runnable sync() throws Exception {
      final RestDescriptiveGrades.Types.Reply.List reply =
          Synchronization.client().getAllDescriptiveGradeTypes();
      if(reply != null && reply.requestCode == null)
        return new Runnable() {
          @Override public void run() {
            DescriptiveGrade.Type.setNewCache(reply.data);
          }
        };
      else return null;
    }
  }

  /**
   * DescriptiveTextGradesSyncOperation.Skills also writes to DescriptiveGrade.Skill, although it
   * uses a different client request.
   */
  public static class Skills extends SynchronizationOperation {
    @Override
    public Runnable sync() throws Exception {
      final RestDescriptiveGrades.Skills.Reply.List reply =
          Synchronization.client().getAllDescriptiveGradeSkills();
      if(reply != null && reply.requestCode == null)
        return new Runnable() {
          @Override public void run() {
            DescriptiveGrade.Skill.setNewCache(reply.data);
          }
        };
      else return null;
    }
  }

  public static class Phrases extends SynchronizationOperation {
    @Override
    public Runnable sync() throws Exception {
      // The reply is held in a final local so the anonymous Runnable can still read it after
      // sync() has returned.
      final RestDescriptiveGrades.Phrases.Reply.List reply =
          Synchronization.client().getAllDescriptiveGradePhrases();
      if(reply != null && reply.requestCode == null)
        return new Runnable() {
          @Override public void run() {
            DescriptiveGrade.Phrase.setNewCache(reply.data);
          }
        };
      else return null;
    }
  }
}
