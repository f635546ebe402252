/*
 * Maps a school subject from JSON: its names, number, two flags and a pointer to a
 * descriptive-grade competence set. Reply.List reads the array under the key Subjects.
 */
package pl.calrimex.synergia.backend.networking.models;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Subject extends BaseModelClass {
    @JsonProperty("Name")
    public String name = "";
    /**
     * number stays -1 when No is absent, while Name and Short default to empty strings rather than
     * null.
     */
    @JsonProperty("No")
    public int number = -1;
    @JsonProperty("Short")
    public String shortName = "";
    @JsonProperty("IsExtracurricular")
    public boolean isExtracurricular = false;
    @JsonProperty("IsBlockLesson")
    public boolean isBlockLesson = false;
    @JsonProperty("DescriptiveGradeCategory")
    public RestDescriptiveGrades.SubjectCompetences.Pointer gradeCategory = null;

    public static class Reply {
        public static class List extends BaseModelClassWithResources {
            @JsonProperty("Subjects")
            public java.util.List<Subject> subjects = null;
        }
    }

    public static class Pointer extends BasePointerClass<Subject> {
    }
}
