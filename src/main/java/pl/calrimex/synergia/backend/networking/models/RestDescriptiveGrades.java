/*
 * Binds descriptive grades and the objects around them: comments on a grade, subject competences,
 * grade types, text grades, phrases and skills. Every nested model pairs a data class with a Reply
 * namespace and a Pointer subclass. The Reply namespace holds wrappers named after the top-level
 * JSON key that carries one item or a list, and Comment's also carries a just-saved item. Grades
 * and phrases refer to a skill through Skills.Pointer, and comments point back at their grade
 * through RestDescriptiveGrades.Pointer. Unknown keys are skipped when reading, and null fields
 * are omitted when writing.
 */
package pl.calrimex.synergia.backend.networking.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown=true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RestDescriptiveGrades extends BaseModelClass
{
    /**
     * Lesson, subject, student, skill and author are held as pointer objects rather than embedded
     * models, and each stays null when its key is absent.
     */
    @JsonProperty("Lesson") public Lesson.Pointer lesson = null;
    @JsonProperty("Subject") public Subject.Pointer subject = null;
    @JsonProperty("Student") public User.Pointer student = null;
    @JsonProperty("Skill") public Skills.Pointer skill = null;
    @JsonProperty("AddedBy") public User.Pointer addedBy = null;
    /**
     * A missing Grade key leaves -1, not 0, and RealGradeValue is read separately as a string,
     * with no link to this int in this class.
     */
    @JsonProperty("Grade") public int grade = -1;
    @JsonProperty("Map") public String map = null;
    @JsonProperty("RealGradeValue") public String realGradeValue = null;
    /**
     * Date and AddDate stay unparsed strings, unlike the java.util.Date fields in RestConferences
     * and RestDuties.
     */
    @JsonProperty("Date") public String date = null;
    @JsonProperty("AddDate") public String addDate = null;
    /**
     * Defaults to 0 when absent, and as a primitive it is always written, even if it was never
     * set.
     */
    @JsonProperty("Semester") public int semester = 0;
    @JsonProperty("Phrase") public String phrase = null;
    /**
     * Is -1 when the key is absent, and is written out as -1 because the NON_NULL rule drops only
     * null references, not primitives.
     */
    @JsonProperty("PhraseId") public long phraseId = -1;

    /**
     * The Grade field here is a pointer to the commented RestDescriptiveGrades, not a grade value.
     */
    @JsonIgnoreProperties(ignoreUnknown=true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class Comment extends BaseModelClass
    {
        @JsonProperty("AddedBy") public User.Pointer addedBy = null;
        @JsonProperty("Grade") public RestDescriptiveGrades.Pointer grade = null;
        @JsonProperty("Text") public String text = null;

        public static class Reply
        {
            @JsonIgnoreProperties(ignoreUnknown=true)
            @JsonInclude(JsonInclude.Include.NON_NULL)
            public static class SaveReply extends BaseModelClass {
                /**
                 * SaveReply and Single both read their object from the Comment key, so the same
                 * JSON fits either wrapper and only the Java field name differs.
                 */
                @JsonProperty("Comment") public Comment savedOne = null;
            }

            @JsonIgnoreProperties(ignoreUnknown=true)
            @JsonInclude(JsonInclude.Include.NON_NULL)
            public static class Single extends BaseModelClass
            {
                @JsonProperty("Comment") public Comment item = null;
            }

            @JsonIgnoreProperties(ignoreUnknown=true)
            @JsonInclude(JsonInclude.Include.NON_NULL)
            public static class List extends BaseModelClass
            {
                /**
                 * Reads the Comments key into records, while the other list wrappers in this class
                 * use a field named data.
                 */
                @JsonProperty("Comments") public java.util.List<Comment> records = null;
            }
        }

        @JsonIgnoreProperties(ignoreUnknown=true)
        @JsonInclude(JsonInclude.Include.NON_NULL)
        public static class Pointer extends BasePointerClass<Comment> {}
    }

    /**
     * This class declares only the Name key, so other keys in a competence object are skipped when
     * reading unless a superclass declares them.
     */
    @JsonIgnoreProperties(ignoreUnknown=true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class SubjectCompetences extends BaseModelClass
    {
        @JsonProperty("Name") public String name = null;

        public static class Reply
        {
            @JsonIgnoreProperties(ignoreUnknown=true)
            @JsonInclude(JsonInclude.Include.NON_NULL)
            public static class Single extends BaseModelClass
            {
                /**
                 * The single item comes under SubjectCompetence and the list under the plural
                 * SubjectCompetences, so each wrapper matches only its own reply shape.
                 */
                @JsonProperty("SubjectCompetence") public SubjectCompetences item = null;
            }

            @JsonIgnoreProperties(ignoreUnknown=true)
            @JsonInclude(JsonInclude.Include.NON_NULL)
            public static class List extends BaseModelClass
            {
                @JsonProperty("SubjectCompetences") public java.util.List<SubjectCompetences> data = null;
            }
        }

        @JsonIgnoreProperties(ignoreUnknown=true)
        @JsonInclude(JsonInclude.Include.NON_NULL)
        public static class Pointer extends BasePointerClass<SubjectCompetences> {}
    }


    @JsonIgnoreProperties(ignoreUnknown=true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class Types extends BaseModelClass
    {
        @JsonProperty("Name") public String name = null;
        @JsonProperty("Value") public String value = null;
        /**
         * GradeRange defaults to -1 and EditOnly to false when their keys are absent, and both are
         * always written because they are primitives.
         */
        @JsonProperty("GradeRange") public int gradeRange = -1;
        @JsonProperty("EditOnly") public boolean editOnly = false;

        public static class Reply
        {
            @JsonIgnoreProperties(ignoreUnknown=true)
            @JsonInclude(JsonInclude.Include.NON_NULL)
            public static class Single extends BaseModelClass
            {
                @JsonProperty("Type") public Types item = null;
            }

            @JsonIgnoreProperties(ignoreUnknown=true)
            @JsonInclude(JsonInclude.Include.NON_NULL)
            public static class List extends BaseModelClass
            {
                @JsonProperty("Types") public java.util.List<Types> data = null;
            }
        }

        @JsonIgnoreProperties(ignoreUnknown=true)
        @JsonInclude(JsonInclude.Include.NON_NULL)
        public static class Pointer extends BasePointerClass<Types> {}
    }

    /**
     * Declares no fields of its own, so a text grade read here carries only what its superclass
     * maps, and every other key is skipped.
     */
    @JsonIgnoreProperties(ignoreUnknown=true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class Text extends BaseModelClass
    {
        public static class Reply
        {
            @JsonIgnoreProperties(ignoreUnknown=true)
            @JsonInclude(JsonInclude.Include.NON_NULL)
            public static class Single extends BaseModelClass
            {
                /**
                 * Uses the same Grade key as RestDescriptiveGrades.Reply.Single, so the wrapper
                 * class chosen decides which model the JSON becomes.
                 */
                @JsonProperty("Grade") public Text item = null;
            }

            @JsonIgnoreProperties(ignoreUnknown=true)
            @JsonInclude(JsonInclude.Include.NON_NULL)
            public static class List extends BaseModelClass
            {
                /**
                 * Shares the Grades key with RestDescriptiveGrades.Reply.List, which means the
                 * same JSON can be read into either element type.
                 */
                @JsonProperty("Grades") public java.util.List<Text> data = null;
            }
        }

        @JsonIgnoreProperties(ignoreUnknown=true)
        @JsonInclude(JsonInclude.Include.NON_NULL)
        public static class Pointer extends BasePointerClass<Text> {}
    }

    @JsonIgnoreProperties(ignoreUnknown=true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class Phrases extends BaseModelClass
    {
        @JsonProperty("Content") public String content = null;
        /**
         * ClassLevel defaults to 0 when absent.
         */
        @JsonProperty("ClassLevel") public int classLevel = 0;
        /**
         * Unlike Types, GradeRange here defaults to 0 rather than -1, so a missing value cannot be
         * told apart from a sent 0.
         */
        @JsonProperty("GradeRange") public int gradeRange = 0;
        @JsonProperty("Skill") public Skills.Pointer skill = null;

        public static class Reply
        {
            @JsonIgnoreProperties(ignoreUnknown=true)
            @JsonInclude(JsonInclude.Include.NON_NULL)
            public static class Single extends BaseModelClass
            {
                @JsonProperty("Phrase") public Phrases item = null;
            }

            @JsonIgnoreProperties(ignoreUnknown=true)
            @JsonInclude(JsonInclude.Include.NON_NULL)
            public static class List extends BaseModelClass
            {
                @JsonProperty("Phrases") public java.util.List<Phrases> data = null;
            }
        }

        @JsonIgnoreProperties(ignoreUnknown=true)
        @JsonInclude(JsonInclude.Include.NON_NULL)
        public static class Pointer extends BasePointerClass<Phrases> {}
    }


    @JsonIgnoreProperties(ignoreUnknown=true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class Skills extends BaseModelClass
    {
        /**
         * Color is a pointer to a separate color model, not a color value.
         */
        @JsonProperty("Color") public Color.Pointer color = null;
        @JsonProperty("Name") public String name = null;
        /**
         * Weight defaults to 0 when the key is absent.
         */
        @JsonProperty("Weight") public int weight = 0;
        /**
         * A skill whose JSON omits CountToTheAverage keeps true and is treated as counted, and
         * renaming this Java field would leave the JSON key unchanged because the annotation fixes
         * it.
         */
        @JsonProperty("CountToTheAverage") public boolean countToTHeAverage = true;
        @JsonProperty("Subject") public Subject.Pointer subject = null;

        public static class Reply
        {
            @JsonIgnoreProperties(ignoreUnknown=true)
            @JsonInclude(JsonInclude.Include.NON_NULL)
            public static class Single extends BaseModelClass
            {
                @JsonProperty("Skill") public Skills item = null;
            }

            @JsonIgnoreProperties(ignoreUnknown=true)
            @JsonInclude(JsonInclude.Include.NON_NULL)
            public static class List extends BaseModelClass
            {
                @JsonProperty("Skills") public java.util.List<Skills> data = null;
            }
        }

        @JsonIgnoreProperties(ignoreUnknown=true)
        @JsonInclude(JsonInclude.Include.NON_NULL)
        public static class Pointer extends BasePointerClass<Skills> {}
    }

    public static class Reply
    {
        @JsonIgnoreProperties(ignoreUnknown=true)
        @JsonInclude(JsonInclude.Include.NON_NULL)
        public static class SaveReply extends BaseModelClass {
            /**
             * The grade returned after a save is read from the Grade key, the same key Single
             * reads.
             */
            @JsonProperty("Grade") public RestDescriptiveGrades savedOne = null;
        }

        @JsonIgnoreProperties(ignoreUnknown=true)
        @JsonInclude(JsonInclude.Include.NON_NULL)
        public static class Single extends BaseModelClass
        {
            @JsonProperty("Grade") public RestDescriptiveGrades item = null;
        }

        @JsonIgnoreProperties(ignoreUnknown=true)
        @JsonInclude(JsonInclude.Include.NON_NULL)
        public static class List extends BaseModelClass
        {
            /**
             * Reads the Grades key into data, while the list wrappers of RestConferences and
             * RestDuties name their field records.
             */
            @JsonProperty("Grades") public java.util.List<RestDescriptiveGrades> data = null;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown=true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class Pointer extends BasePointerClass<RestDescriptiveGrades> {}
}
