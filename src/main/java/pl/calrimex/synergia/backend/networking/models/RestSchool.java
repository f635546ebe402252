/*
 * Maps a school record from JSON with Jackson: its id, name, town, lesson ranges, school year and
 * a nested Service holding a flag and a URL. Reply.Single wraps it under the key School and
 * extends BaseModelClassWithResources.
 */
package pl.calrimex.synergia.backend.networking.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RestSchool extends BaseModelClass {

    /**
     * Id is a long and SchoolYear an int, and both default to -1. A -1 therefore shows the key was
     * absent, unless the server itself sent -1.
     */
    @JsonProperty("Id")
    public long id = -1;

    @JsonProperty("Name")
    public String name = null;

    @JsonProperty("Town")
    public String town = null;

    @JsonProperty("LessonsRange")
    public List<Unit.LessonRange> lessonRange = null;

    @JsonProperty("SchoolYear")
    public int schoolYear = -1;

    @JsonProperty("Service")
    public Service service = null;


    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class Service extends BaseModelClass {

        @JsonProperty("IsSynergy")
        public boolean isSynergy = false;

        @JsonProperty("Url")
        public String url = null;

    }

    /**
     * Pointer has no Jackson annotations of its own, unlike the model classes around it.
     */
    public static class Pointer extends BasePointerClass<RestSchool> {

    }


    public static class Reply {

        @JsonInclude(JsonInclude.Include.NON_NULL)
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class Single extends BaseModelClassWithResources {

            @JsonProperty("School")
            public RestSchool school = null;

        }

    }


}
