/*
 * Binds a text grade, whose Grade value is a string, with pointers to its lesson, subject,
 * student, skill and author, plus wrappers for save, single and list replies. Its skill pointer
 * reuses RestDescriptiveGrades.Skills.Pointer, so both kinds of grade refer to the same skill
 * model.
 */
package pl.calrimex.synergia.backend.networking.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown=true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RestDescriptiveTextGrades extends BaseModelClass
{
    @JsonProperty("Lesson") public Lesson.Pointer lesson = null;
    @JsonProperty("Subject") public Subject.Pointer subject = null;
    @JsonProperty("Student") public User.Pointer student = null;
    @JsonProperty("Skill") public RestDescriptiveGrades.Skills.Pointer skill = null;
    @JsonProperty("AddedBy") public User.Pointer addedBy = null;
    /**
     * Grade is a string here, unlike the int grade in RestDescriptiveGrades.
     */
    @JsonProperty("Grade") public String grade = null;
    @JsonProperty("Date") public String date = null;
    @JsonProperty("AddDate") public String addDate = null;
    /**
     * Defaults to 0 when absent, and is always written because it is a primitive.
     */
    @JsonProperty("Semester") public int semester = 0;
    /**
     * Defaults to true, so a grade whose JSON omits ShowInGradesView keeps this flag set.
     */
    @JsonProperty("ShowInGradesView") public boolean showInGradesView = true;

    @JsonIgnoreProperties(ignoreUnknown=true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class Categories extends RestGrades.Categories
    {
        // All properties are inherited from RestGrades.Categories
    }

    public static class Reply
    {
        @JsonIgnoreProperties(ignoreUnknown=true)
        @JsonInclude(JsonInclude.Include.NON_NULL)
        public static class SaveReply extends BaseModelClass {
            /**
             * The saved grade comes under DescriptiveTextGrade, while Single reads it under Grade,
             * so the two wrappers cannot be swapped for the same reply.
             */
            @JsonProperty("DescriptiveTextGrade") public RestDescriptiveTextGrades savedOne = null;
        }

        @JsonIgnoreProperties(ignoreUnknown=true)
        @JsonInclude(JsonInclude.Include.NON_NULL)
        public static class Single extends BaseModelClass
        {
            @JsonProperty("Grade") public RestDescriptiveTextGrades item = null;
        }

        @JsonIgnoreProperties(ignoreUnknown=true)
        @JsonInclude(JsonInclude.Include.NON_NULL)
        public static class List extends BaseModelClass
        {
            @JsonProperty("Grades") public java.util.List<RestDescriptiveTextGrades> data = null;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown=true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class Pointer extends BasePointerClass<RestDescriptiveTextGrades> {}
}
