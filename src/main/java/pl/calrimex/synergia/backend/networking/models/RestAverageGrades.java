/*
 * Maps one student's average grades for a lesson and a grade category, with separate values for
 * each semester and the full year. Reply.List reads them from the Averages key.
 */
package pl.calrimex.synergia.backend.networking.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class RestAverageGrades extends BaseModelClass {
    @JsonProperty("Student")
    public User.Pointer student = null;
    @JsonProperty("Category")
    public RestGrades.Categories.Pointer category = null;
    @JsonProperty("Lesson")
    public Lesson.Pointer lesson = null;
    @JsonProperty("VirtualClass")
    public VirtualClass.Pointer vc = null;
    /**
     * -1 stays when a value is absent. Because the field is a primitive, NON_NULL still writes it,
     * so -1 is what an unset average looks like.
     */
    @JsonProperty("Semester1")
    public float semester1 = -1;
    @JsonProperty("Semester2")
    public float semester2 = -1;
    @JsonProperty("FullYear")
    public float fullYear = -1;

    public static class Reply {
        @JsonInclude(JsonInclude.Include.NON_NULL)
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class List extends BaseModelClassWithResources {
            @JsonProperty("Averages")
            public java.util.List<RestAverageGrades> records = null;
        }
    }
}
