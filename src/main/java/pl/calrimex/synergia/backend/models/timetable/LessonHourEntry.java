/*
 * Collects everything known about one lesson slot (a day and a lesson number): standard timetable
 * entries, substitutions, and class, teacher and school free days. It also records the ids of
 * lessons and virtual classes whose attendance or realization has been filled. The addFilled
 * methods append ids, and the matching isXFilled methods test membership. Substitutions are
 * filtered by date, lesson number and, optionally, teacher. The filtered list for the logged-in
 * teacher is cached lazily, and isEmpty reads that cache. The class is Serializable; the cache is
 * transient, so it is rebuilt after deserialization.
 */
package pl.calrimex.synergia.backend.models.timetable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pl.calrimex.synergia.backend.models.FreeDays;
import pl.calrimex.synergia.backend.models.Substitution;
import pl.calrimex.synergia.backend.models.TimetableEntry;
import pl.calrimex.synergia.backend.models.User;
import pl.calrimex.synergia.backend.utils.DateUtils;
import pl.calrimex.synergia.logger.LoggerTree;

public class LessonHourEntry implements Serializable {

  //---------------------------------------------------------------------------------------------
  //  Public knowledge
  //---------------------------------------------------------------------------------------------
  public Date day = null;
  public int dayOfTheWeek = 0;
  /**
   * A value of -1 is treated by HomeworkTimetable as a whole-day entry rather than a real lesson
   * hour.
   */
  public int lessonNo = 0;
  /**
   * Every list starts empty in the constructor. These fields are public and non-final, so callers
   * fill them directly and could replace them.
   */
  public List<TimetableEntry> standardEntries = null;
  public List<Substitution> substitutions = null;
  public List<FreeDays.Class> classFreeDays = null;
  public List<FreeDays.Teacher> teacherFreeDays = null;
  public List<FreeDays.School> schoolFreeDays = null;

  /**
   * Lazy cache for substitutionsAddingNewContentForSignedTeacher. It is filled on first use and
   * never reset. All substitutions must therefore be added before the first call to that method or
   * to isEmpty, or later ones are missed.
   */
  private transient List<Substitution> substitutionsAddingNewContent = null;

  /**
   * Plain lists with no deduplication: recording the same id twice stores it twice. Only the
   * contains checks below read them.
   */
  public final List<Long> lessonsWithRealizations;
  public final List<Long> vcWithRealizations;
  public final List<Long> lessonsWithAttendance;
  public final List<Long> vcWithAttendance;

  //---------------------------------------------------------------------------------------------
  //  Constructor
  //---------------------------------------------------------------------------------------------
  public LessonHourEntry(Date aDay, int aDayOfTheWeek, int aLessonNo) {
    day = aDay;
    dayOfTheWeek = aDayOfTheWeek;
    lessonNo = aLessonNo;
    standardEntries = new ArrayList<>();
    classFreeDays = new ArrayList<>();
    teacherFreeDays = new ArrayList<>();
    schoolFreeDays = new ArrayList<>();
    substitutions = new ArrayList<>();
    lessonsWithRealizations = new ArrayList<>();
    vcWithRealizations = new ArrayList<>();
    lessonsWithAttendance = new ArrayList<>();
    vcWithAttendance = new ArrayList<>();
  }

  public void addFilledLessonAttendance(long lessonId) {
    lessonsWithAttendance.add(lessonId);
  }

  public void addFilledLessonRealization(long lessonId) {
    lessonsWithRealizations.add(lessonId);
  }

  public void addFilledVcAttendance(long virtualClassId) {
    vcWithAttendance.add(virtualClassId);
  }

  public void addFilledVcRealization(long virtualClassId) {
    vcWithRealizations.add(virtualClassId);
  }

  //---------------------------------------------------------------------------------------------
  //  Helpers
  //---------------------------------------------------------------------------------------------

  public boolean isAttendanceFilledForLesson(long lessonId) {
    // The long argument is autoboxed to Long, so contains matches stored ids by value.
    return lessonsWithAttendance.contains(lessonId);
  }

  public boolean isRealizationFilledForLesson(long lessonId) {
    boolean value = lessonsWithRealizations.contains(lessonId);
    lessonsWithRealizations.isEmpty();
    return value;
  }

  public boolean isAttendanceFilledForVc(long vcId) {
    return vcWithAttendance.contains(vcId);
  }

  public boolean isRealizationFilledForVc(long vcId) {
    return vcWithRealizations.contains(vcId);
  }

  public List<Substitution> substitutionsAddingNewContentForSignedTeacher() {
    if (substitutionsAddingNewContent == null) {
      // Reads the logged-in user once; a later change of user does not refresh the cached result.
      substitutionsAddingNewContent = substitutionsAddingNewContent(User.getLoggedUser().id);
    }
    return substitutionsAddingNewContent;
  }

  public List<Substitution> substitutionsAddingNewContentForAnyTeacher() {
    // Not cached: each call rebuilds the list from the current substitutions.
    return substitutionsAddingNewContent(null);
  }

  /**
   * A null teacherId turns off the teacher filter. Example: with day D and lessonNo 3, a
   * substitution dated D with lessonNumber 3 is kept. One with lessonNumber 4, a different day or
   * a null date is dropped.
   */
  private List<Substitution> substitutionsAddingNewContent(Long teacherId) {
    List<Substitution> result = new ArrayList<>();
    for (Substitution substitution : substitutions) {
      // filter substitutions by date
      if (substitution.date != null && DateUtils.same(substitution.date, day)
          // filter substitutions by lesson no
          && lessonNo == substitution.lessonNumber
          // filter substitutions by teacher id (if provided)
          && (teacherId == null || substitution.teacherId == teacherId)) {
        // add substitutions to result list
        result.add(substitution);
      }
    }
    return result;
  }

  public boolean isEmpty() {
    // True when there are no standard entries and either no substitutions at all or none that
    // match this day and slot for the logged-in teacher. Example: zero standard entries and two
    // substitutions that both belong to another teacher gives true. Evaluating the second part
    // fills the cache.
    return standardEntries.size() <= 0
        && (substitutions.size() <= 0
        || substitutionsAddingNewContentForSignedTeacher().size() <= 0);
  }

  //---------------------------------------------------------------------------------------------
  //  toString
  //---------------------------------------------------------------------------------------------
  @Override
  public String toString() {
    // Builds a multi-line dump of the slot, its standard entries and its substitutions.
    StringBuilder result = new StringBuilder();
    result.append(String.format("\n. LessonHourEntry:\n"));

    result.append(String.format(".  +- date: %s\n", day));
    result.append(String.format(".  +- DOW: %d\n", dayOfTheWeek));
    result.append(String.format(".  +- Lesson No: %d\n", lessonNo));

    result.append(
        String.format(".  +- Standard Entries count: %d entries:\n", standardEntries.size()));
    for (int i = 0; i < standardEntries.size(); i++) {
      TimetableEntry item = standardEntries.get(i);
      // Teacher and subject are printed only for lesson-based entries. For the class line, entries
      // without a lesson fall back to the virtual class name.
      if (item.lesson() != null) {
        result.append(String.format(".     +- Teacher: %s\n", item.lesson().teacher().description()));
      }
      result.append(String.format(".     +- Class: %s\n",
          item.lesson() != null ? item.lesson().clazz().shortName() : item.virtualClass().name()));
      if (item.lesson() != null) {
        result.append(String.format(".     +- Subject: %s\n", item.lesson().subject().name));
      }

      result.append(String.format(".     +- DOW: %s\n", item.dayOfTheWeek));
      result.append(String.format(".     +- Lesson No: %s\n", item.lessonNumber));
      result.append(String.format(".     +- Start date: %s\n", item.dateFrom));
      result.append(String.format(".     +- End date: %s\n", item.dateTo));

    }

    result.append(String.format(".  +- Substitutions count: %d entries:\n", substitutions.size()));
    for (int i = 0; i < substitutions.size(); i++) {
      Substitution item = substitutions.get(i);
      result.append(String.format(".     +- Target teacher: %s\n", item.teacher().description()));
      if (item.date != null) {
        result.append(String.format(".     +- Target date: %s\n", item.date));
      }
      result.append(String.format(".     +- Target lesson no: %d\n", item.lessonNumber));

      result.append(String.format(".     +- Target classroom: %s\n", item.classRoom));
      result.append(String.format(".     +- Substitution type: %s\n", item.getTypeDescription()));
      // A value of -1 marks an absent lesson or virtual class id, so that line is skipped.
      if (item.lessonId != -1) {
        result.append(String.format(".     +- Lesson: %s\n", item.lesson().subject().name));
      }
      if (item.virtualClassId != -1) {
        result.append(String.format(".     +- Virtual Class: %s\n", item.virtualClass().name()));
      }

      result.append(String.format(".     +- Cancelation: %b\n", item.isCancellation));
      result.append(String.format(".     +- Move: %b\n", item.isMove));

    }

    return result.toString();
  }

  //---------------------------------------------------------------------------------------------
  //  Logging
  //---------------------------------------------------------------------------------------------
  public void logMe(LoggerTree logs) {

  }

  //---------------------------------------------------------------------------------------------
  //  Interfaces
  //---------------------------------------------------------------------------------------------
  public interface EntriesIterator {

    /**
     * Single-method callback receiving one LessonHourEntry at a time, so it can be written as a
     * lambda.
     */
    void nextEntry(LessonHourEntry anEntry);
  }

}
