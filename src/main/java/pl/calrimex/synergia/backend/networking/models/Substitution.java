/*
 * Maps timetable substitutions from JSON. Each record points to a teacher, type, lesson and
 * virtual class, holds cancellation and move flags, and lists timetable entries through Entries,
 * each a timetable-entry pointer with a date. Type is a named lookup whose Reply.List reads the
 * key Types, and Substitution.Reply.List reads Substitutions.
 */
package pl.calrimex.synergia.backend.networking.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

public class Substitution extends BaseModelClass {
    public static class Pointer extends BasePointerClass<Substitution> {
    }

    public static class Entries extends BaseModelClass {
        @JsonProperty("TimetableEntry")
        public TimetableEntry.Pointer timetableEntry = null;
        @JsonProperty("Date")
        public Date date = null;
    }

    public static class Type extends BaseModelClass {
        public static class Pointer extends BasePointerClass<Type> {
        }

        public static class Reply {
            public static class List extends BaseModelClassWithResources {
                @JsonProperty("Types")
                public java.util.List<Type> types = null;
            }
        }

        @JsonProperty("Name")
        public String name = "";
    }

    public static class Reply {
        public static class List extends BaseModelClassWithResources {
            @JsonProperty("Substitutions")
            public java.util.List<Substitution> records = null;
        }
    }

    @JsonProperty("Teacher")
    public User.Pointer teacher = null;
    /**
     * The JSON key is the plural Types, yet it fills a single Type.Pointer.
     */
    @JsonProperty("Types")
    public Type.Pointer type = null;
    @JsonProperty("Lesson")
    public Lesson.Pointer lesson = null;
    @JsonProperty("VirtualClass")
    public VirtualClass.Pointer virtualClass = null;
    @JsonProperty("Note")
    public String note = "";
    @JsonProperty("IsCancellation")
    public boolean isCancellation = false;
    @JsonProperty("IsMove")
    public boolean isMove = false;
    /**
     * lessonNumber stays -1 when LessonNo is absent, while Note and ClassRoom default to empty
     * strings.
     */
    @JsonProperty("LessonNo")
    public int lessonNumber = -1;
    @JsonProperty("Date")
    public Date date = null;
    @JsonProperty("ClassRoom")
    public String classRoom = "";
    @JsonProperty("TimetableEntries")
    public java.util.List<Entries> timetableEntries = null;
}
