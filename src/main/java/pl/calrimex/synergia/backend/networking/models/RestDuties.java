/*
 * Binds a duty assignment, which holds a student pointer and a class pointer over a period, and
 * wraps lists of these from replies keyed Duties. Unknown keys are skipped when reading and null
 * fields are left out when writing.
 */
package pl.calrimex.synergia.backend.networking.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown=true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RestDuties extends BaseModelClass
{
    @JsonProperty("Id") public long id = -1;
    @JsonProperty("Student") public User.Pointer student = null;
    @JsonProperty("Class") public Class.Pointer clazz = null;
    /**
     * Both ends are java.util.Date values converted by the JSON mapper's date handling, unlike the
     * string dates in RestCrossedOutStudent.
     */
    @JsonProperty("DateFrom") public Date dateFrom = null;
    @JsonProperty("DateTo") public Date dateTo = null;

    public static class Reply
    {
        @JsonIgnoreProperties(ignoreUnknown=true)
        @JsonInclude(JsonInclude.Include.NON_NULL)
        public static class List extends BaseModelClassWithResources
        {
            @JsonProperty("Duties") public java.util.List<RestDuties> records = null;
        }
    }

    public static class Pointer extends BasePointerClass<RestDuties> {}
}
