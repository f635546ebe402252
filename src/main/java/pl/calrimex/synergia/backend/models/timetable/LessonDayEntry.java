/*
 * Holds one calendar day together with its day-of-week number, which the constructor computes with
 * DateUtils.dayOfTheWeek. The school, teacher and class free-day lists start null and are left for
 * callers to set.
 */
package pl.calrimex.synergia.backend.models.timetable;

import java.util.Date;
import java.util.List;

import pl.calrimex.synergia.backend.models.FreeDays;
import pl.calrimex.synergia.backend.utils.DateUtils;

public class LessonDayEntry {

  public Date day = null;
  public int dayOfTheWeek = 0;

  public List<FreeDays.School> schoolFreeDays = null;
  public List<FreeDays.Teacher> teachersFreeDays = null;
  public List<FreeDays.Class> classesFreeDays = null;

  protected LessonDayEntry(Date aDay) {
    day = aDay;
    dayOfTheWeek = DateUtils.dayOfTheWeek(aDay);
  }

}
