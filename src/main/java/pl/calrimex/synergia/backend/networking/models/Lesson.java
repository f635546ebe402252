/*
 * Maps a lesson record that links a teacher, a subject and a class through pointers, plus optional
 * support teachers and teaching program topics. Reply.Single reads one record from the Lesson key
 * and Reply.List reads many from the Lessons key. Lesson.Pointer is the form other models, such as
 * realizations and averages, use to refer to a lesson.
 */
package pl.calrimex.synergia.backend.networking.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class Lesson extends BaseModelClass {
    @JsonProperty("Teacher")
    public User.Pointer teacher = null;
    @JsonProperty("Subject")
    public Subject.Pointer subject = null;
    @JsonProperty("Class")
    public Class.Pointer clazz = null;

    @JsonProperty("SupportTeachers")
    public java.util.List<User.Pointer> supportTeachers = null;
    @JsonProperty("TeachingProgramTopics")
    public java.util.List<TeachingProgramTopic> teachingProgramTopics = null;

    public static class Reply {
        @JsonInclude(JsonInclude.Include.NON_NULL)
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class Single extends BaseModelClassWithResources {
            @JsonProperty("Lesson")
            public Lesson lesson = null;
        }

        @JsonInclude(JsonInclude.Include.NON_NULL)
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class List extends BaseModelClassWithResources {
            /**
             * Fully qualified because inside this class the simple name List refers to Reply.List
             * itself.
             */
            @JsonProperty("Lessons")
            public java.util.List<Lesson> lessons = null;
        }
    }

    public static class Pointer extends BasePointerClass<Lesson> {
    }
}
