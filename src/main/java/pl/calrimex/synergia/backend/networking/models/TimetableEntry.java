/*
 * Maps a timetable entry from JSON: lesson and virtual-class pointers, a date range, a weekday and
 * a lesson number. Reply.List reads the array under the key TimetableEntries.
 */
package pl.calrimex.synergia.backend.networking.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

public class TimetableEntry extends BaseModelClass {

    public static class Pointer extends BasePointerClass<TimetableEntry> {
    }

    public static class Reply {
        public static class List extends BaseModelClassWithResources {
            @JsonProperty("TimetableEntries")
            public java.util.List<TimetableEntry> entries = null;
        }
    }

    @JsonProperty("Lesson")
    public Lesson.Pointer lesson = null;
    @JsonProperty("VirtualClass")
    public VirtualClass.Pointer virtualClass = null;

    @JsonProperty("DateFrom")
    public Date dateFrom = null;
    @JsonProperty("DateTo")
    public Date dateTo = null;
    /**
     * Weekday and lesson number both default to 1, not -1, so an absent key looks like a real
     * first slot.
     */
    @JsonProperty("DayOfTheWeek")
    public int dayOfTheWeek = 1;
    @JsonProperty("LessonNo")
    public int lessonNumber = 1;
}
