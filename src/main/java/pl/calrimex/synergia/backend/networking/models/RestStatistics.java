/*
 * Maps per-student attendance statistics. RestStatistics itself is only a namespace, and
 * Attendances holds a student pointer with attendance and absence counts. Attendances.Reply reads
 * the list under the key LessonsStatistics.
 */
package pl.calrimex.synergia.backend.networking.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class RestStatistics {

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Attendances extends BaseModelClass {
        @JsonProperty("Student")
        public User.Pointer student = null;

        /**
         * Both counts default to 0, so a missing key reads the same as a count of zero.
         */
        @JsonProperty("Attendances")
        public int attendancesCount = 0;

        @JsonProperty("Absences")
        public int absencesCount = 0;

        public static class Reply extends BaseModelClass {

            @JsonProperty("LessonsStatistics")
            public List<Attendances> data = null;

        }

        public static class Pointer extends BasePointerClass<Attendances> {

        }

    }

}
