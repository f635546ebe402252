/*
 * Binds a crossed-out student entry, which links a student pointer to a virtual class pointer over
 * a date span, and holds the list reply keyed CrossedOutStudents. Unknown keys are ignored when
 * reading and null fields are dropped when writing.
 */
package pl.calrimex.synergia.backend.networking.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown=true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RestCrossedOutStudent extends BaseModelClass
{
    @JsonProperty("Id") public long id = -1;
    /**
     * Both dates are kept as the raw JSON strings, with no parsing.
     */
    @JsonProperty("DateFrom") public String dateFrom = null;
    @JsonProperty("DateTo") public String dateTo = null;
    @JsonProperty("Student") public User.Pointer student = null;
    @JsonProperty("VirtualClass") public VirtualClass.Pointer virtualClass = null;

    public static class Reply
    {
        @JsonIgnoreProperties(ignoreUnknown=true)
        @JsonInclude(JsonInclude.Include.NON_NULL)
        public static class List extends BaseModelClassWithResources
        {
            @JsonProperty("CrossedOutStudents") public java.util.List<RestCrossedOutStudent> records = null;
        }
    }
}
