/*
 * Maps text grades from JSON with Jackson: each grade points to its lesson, subject, student,
 * category and author, and keeps the grade, dates and semester as plain values. The category field
 * uses RestGrades.Categories.Pointer, and the nested Categories here extends RestGrades.Categories
 * without adding members. Reply.Single and Reply.List read the keys Grade and Grades, while
 * SaveReply reads TextGrade.
 */
package pl.calrimex.synergia.backend.networking.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RestTextGrades extends BaseModelClass {

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Pointer extends BasePointerClass<RestTextGrades> {

    }

    @JsonProperty("Lesson")
    public pl.calrimex.synergia.backend.networking.models.Lesson.Pointer lesson = null;

    @JsonProperty("Subject")
    public pl.calrimex.synergia.backend.networking.models.Subject.Pointer subject = null;

    @JsonProperty("Student")
    public User.Pointer student = null;

    /**
     * This is the pointer type from RestGrades, not one built on the nested Categories class
     * below.
     */
    @JsonProperty("Category")
    public RestGrades.Categories.Pointer category = null;

    @JsonProperty("AddedBy")
    public User.Pointer addedBy = null;

    @JsonProperty("Grade")
    public String grade = null;

    @JsonProperty("Date")
    public String date = null;

    @JsonProperty("AddDate")
    public String addDate = null;

    /**
     * semester stays 0 when the key is absent, and it is always written because it is a primitive.
     */
    @JsonProperty("Semester")
    public int semester = 0;

    /**
     * Defaults to true when the key is missing, and as a primitive it is written out even under
     * NON_NULL.
     */
    @JsonProperty("ShowInGradesView")
    public boolean showInGradesView = true;

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class Categories extends RestGrades.Categories {
    }


    public static class Reply {

        @JsonInclude(JsonInclude.Include.NON_NULL)
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class Single extends BaseModelClass {

            @JsonProperty("Grade")
            public RestTextGrades item = null;

        }

        @JsonInclude(JsonInclude.Include.NON_NULL)
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class List extends BaseModelClass {

            @JsonProperty("Grades")
            public java.util.List<RestTextGrades> data = null;

        }

        @JsonInclude(JsonInclude.Include.NON_NULL)
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class SaveReply extends BaseModelClass {

            @JsonProperty("TextGrade")
            public RestTextGrades savedOne = null;

        }

    }

}
