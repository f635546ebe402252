/*
 * A Timetable narrowed to one lesson or virtual class, which also holds homework assignments
 * grouped by day. The addTimetableEntry and addSubstitution overrides drop anything that
 * ScheduleFilterUtil does not match to the given LessonDetails. After super.sync, sync loads the
 * assignments for that lesson over the date range into one bucket per day. The query methods then
 * return a bucket either for a lesson slot or, for days with no matching lesson or substitution,
 * as AdHoc homework. Construct first and call sync before querying; until then every bucket is
 * empty.
 */
package pl.calrimex.synergia.backend.models.timetable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pl.calrimex.synergia.adapters.data.wrappers.LessonDetails;
import pl.calrimex.synergia.adapters.utils.ScheduleFilterUtil;
import pl.calrimex.synergia.backend.models.HomeWorkAssignment;
import pl.calrimex.synergia.backend.models.Substitution;
import pl.calrimex.synergia.backend.models.TimetableEntry;
import pl.calrimex.synergia.backend.models.User;

public class HomeworkTimetable extends Timetable {

  private final LessonDetails lessonDetails;
  /**
   * One list per day of the range, indexed by day offset from the start date. Only sync fills
   * these lists.
   */
  private final List<List<HomeWorkAssignment>> assignments;

  @SuppressWarnings("unchecked")
  protected HomeworkTimetable(Date theStartDate,
      Date theEndDate, User aUser, LessonDetails theLessonDetails) {
    super(theStartDate, theEndDate, aUser, false);
    lessonDetails = theLessonDetails;
    // Pre-filling one empty list per day lets sync and the lookups index by day offset directly,
    // without null checks or lazy creation.
    assignments = new ArrayList<>();
    for (int i = 0; i < getDurationInDays(); i++) {
      assignments.add(new ArrayList<HomeWorkAssignment>());
    }
  }

  public List<HomeWorkAssignment> getAssigmentsForLessonHourEntry(LessonHourEntry entry) {
    List<HomeWorkAssignment> result = new ArrayList<>();
    // A lessonNo of -1 marks a whole-day entry. That day's assignments are returned only when the
    // filtered timetable has neither a standard entry nor a substitution on that day.
    if (entry.lessonNo == -1) {
      // Day entry
      int targetDayOffset = getDayOffsetForDate(entry.day);
      //check if we have any timetable entry and check if it can be add as AdHoc homework
      if (!hasTimetableEntriesForDay(targetDayOffset) &&
          !hasSubstitutionEntriesForDay(targetDayOffset)) {
        result.addAll(assignments.get(targetDayOffset));
      }
    } else {
      // For a lesson slot, the whole day's bucket is added once for each standard entry whose
      // isFirstLesson holds for entry.day. If two entries match, the same assignments are added
      // twice.
      for (TimetableEntry timetableEntry : entry.standardEntries) {
        if (timetableEntry.isFirstLesson(entry.day)) {
          int targetDayOffset = getDayOffsetForDate(entry.day);
          List<HomeWorkAssignment> list = assignments.get(targetDayOffset);
          if (list != null && list.size() > 0) {
            result.addAll(list);
          }
        }
      }
      //check if we have any homeworks for substitutions, if we haven't found standard homeworks
      if (result.isEmpty()) {
        // This is a fallback used only when no standard entry produced anything. It indexes by
        // each substitution's own date rather than by entry.day.
        for (Substitution substitution : entry.substitutions) {
          int targetDayOffset = getDayOffsetForDate(substitution.date);
          List<HomeWorkAssignment> list = assignments.get(targetDayOffset);
          if (list != null && list.size() > 0) {
            result.addAll(list);
          }
        }
      }
    }

    return result;
  }

  /*
      Indicates if this HomeworkTimetable contains any HomeWorkAssignment that can be added as AdHoc
   */
  public boolean hasNotConnectedHomeWorkAssignments() {
    // Returns true at the first day that has assignments but no matching timetable or substitution
    // entry. It returns false for an empty range or when every non-empty bucket has a matching
    // entry.
    for (int i = 0; i < getDurationInDays(); i++) {
      if (!assignments.get(i).isEmpty()) {
        if (!hasTimetableEntriesForDay(i) && !hasSubstitutionEntriesForDay(i)) {
          return true;
        }
      }
    }
    return false;
  }

  @Override
  protected void sync() {
    super.sync();
    // Assignments are appended without clearing the buckets first, so running sync a second time
    // would add each assignment again.
    for (HomeWorkAssignment assignment : HomeWorkAssignment
        .getAll(lessonDetails.lessonId(), lessonDetails.virtualClassId(), getStartDate(),
            getEndDate())) {
      // Each assignment goes into the bucket of its due date.
      assignments.get(getDayOffsetForDate(assignment.getDueDate())).add(assignment);
    }
  }

  @Override
  protected void addSubstitution(Substitution substitution, int lesson, int offset) {
    // Substitutions that do not belong to this lesson are never passed to the base timetable.
    if(ScheduleFilterUtil.isSubstitutionForLesson(substitution, lessonDetails)) {
      super.addSubstitution(substitution, lesson, offset);
    }
  }

  @Override
  protected void addTimetableEntry(TimetableEntry entry, Date date) {
    // Standard entries that do not belong to this lesson are skipped in the same way.
    if(ScheduleFilterUtil.isTimetableEntryForLesson(entry, lessonDetails)) {
      super.addTimetableEntry(entry, date);
    }
  }

}
