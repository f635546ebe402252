/*
 * Maps a lesson realization record: which lesson and virtual class it belongs to, its number and
 * date, topic, content, subject areas, skills and links to other realizations. The nested
 * TypeOfDays and TypeOfClasses each have a pointer and a list reply, and Realizations.Pointer uses
 * a string id base. Reply.SaveReply can hold a single saved record under Realization or a list
 * under Realizations. Reply.List reads records under that same plural key.
 */
package pl.calrimex.synergia.backend.networking.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Realizations extends BaseModelClassStringId {
    @JsonProperty("Lesson")
    public Lesson.Pointer lesson = null;
    @JsonProperty("VirtualClass")
    public VirtualClass.Pointer virtualClass = null;
    /**
     * Primitive fields keep their initializers when the key is absent, and NON_NULL never drops
     * primitives, so an unset lessonNo is written out as -1.
     */
    @JsonProperty("LessonNo")
    public int lessonNo = -1;
    @JsonProperty("Date")
    public Date date = null;
    @JsonProperty("Topic")
    public String topic = null;
    @JsonProperty("IsTrip")
    public boolean isTrip = false;
    @JsonProperty("SupportTeachers")
    public java.util.List<User.Pointer> supportTeachers = null;
    /**
     * A single int, unlike the TeachingProgramTopics list on Lesson. -1 marks it unset and is
     * still serialized.
     */
    @JsonProperty("TeachingProgramTopic")
    public int teachingProgramTopic = -1;
    /**
     * These two flags are kept as strings defaulting to "0", so they are always sent, even when
     * unset, and must be compared with equals.
     */
    @JsonProperty("CountInStatistics")
    public String countInStatistics = "0";
    @JsonProperty("CountInRPN")
    public String countInRPN = "0";
    @JsonProperty("TypeOfClasses")
    public TypeOfClasses.Pointer typeOfClasses = null;
    @JsonProperty("TypeOfDays")
    public TypeOfDays.Pointer typeOfDay = null;
    @JsonProperty("TopicOfTheDay")
    public String topicOfTheDay = null;
    @JsonProperty("ImplementedContent")
    public String implementedContent = "";
    @JsonProperty("Substitution")
    public Substitution.Pointer substitution = null;
    @JsonProperty("ImplementedSubjectAreas")
    public java.util.List<SubjectArea> implementedSubjectAreas = null;
    @JsonProperty("AddedBy")
    public User.Pointer addedBy = null;
    /**
     * Pointer resolves to the nested Realizations.Pointer below, so connected entries point back
     * at this same model.
     */
    @JsonProperty("ConnectedRealizations")
    public java.util.List<Pointer> connectedRealizations = null;
    @JsonProperty("ImplementedSkills")
    public java.util.List<RestImplementedSkill.Pointer> implementedSkills = null;

    /**
     * A plain entry rather than a model, with no id: just a subject pointer, minutes and content
     * text. Minutes defaults to 0.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class SubjectArea {
        @JsonProperty("Subject")
        public Subject.Pointer subject = null;
        @JsonProperty("Minutes")
        public int minutes = 0;
        @JsonProperty("Content")
        public String content = "";
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class TypeOfDays extends BaseModelClass {
        @JsonProperty("Name")
        public String name = "";

        @JsonInclude(JsonInclude.Include.NON_NULL)
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class Pointer extends BasePointerClass<TypeOfDays> {
        }

        public static class Reply {
            @JsonInclude(JsonInclude.Include.NON_NULL)
            @JsonIgnoreProperties(ignoreUnknown = true)
            public static class List extends BaseModelClassWithResources {
                /**
                 * Read from TypesOfDays; TypeOfClasses below reads TypesOfClasses.
                 */
                @JsonProperty("TypesOfDays")
                public java.util.List<TypeOfDays> types = null;
            }
        }
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class TypeOfClasses extends BaseModelClass {
        @JsonProperty("Name")
        public String name = "";

        @JsonInclude(JsonInclude.Include.NON_NULL)
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class Pointer
                extends BasePointerClass<TypeOfClasses> {
        }

        public static class Reply {
            @JsonInclude(JsonInclude.Include.NON_NULL)
            @JsonIgnoreProperties(ignoreUnknown = true)
            public static class List extends BaseModelClassWithResources {
                @JsonProperty("TypesOfClasses")
                public java.util.List<TypeOfClasses> types = null;
            }
        }
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Pointer extends BasePointerClassWithStringId<Realizations> {
    }

    public static class Reply {
        @JsonInclude(JsonInclude.Include.NON_NULL)
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class SaveReply extends BaseModelClassWithResources {
            /**
             * Only the key the server sends is filled. The other stays null and is omitted by
             * NON_NULL if this reply is written back.
             */
            @JsonProperty("Realization")
            public Realizations savedOne = null;
            @JsonProperty("Realizations")
            public java.util.List<Realizations> savedList = null;
        }

        @JsonInclude(JsonInclude.Include.NON_NULL)
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class List extends BaseModelClassWithResources {
            /**
             * Uses the same Realizations key as SaveReply.savedList, so either class can read a
             * plural reply.
             */
            @JsonProperty("Realizations")
            public java.util.List<Realizations> records = null;
        }
    }
}
