/*
 * Maps one parent-teacher conference record between the server's JSON and a Java object, and wraps
 * lists of these records from replies whose payload key is ParentTeacherConferences. Keys not
 * declared here are skipped when reading, and null fields are left out when writing.
 */
package pl.calrimex.synergia.backend.networking.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown=true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RestConferences extends BaseModelClass
{
    /**
     * Stays -1 when the JSON has no Id key, and as a primitive it is always written out.
     */
    @JsonProperty("Id") public long id = -1;
    @JsonProperty("Date") public Date date = null;
    @JsonProperty("Name") public String name = null;
    @JsonProperty("Teacher") public User.Pointer teacher = null;
    @JsonProperty("Class") public Class.Pointer clazz = null;
    @JsonProperty("Topic") public String topic = null;
    @JsonProperty("Room") public String room = null;
    @JsonProperty("Time") public String time = null;

    public static class Reply
    {
        @JsonIgnoreProperties(ignoreUnknown=true)
        @JsonInclude(JsonInclude.Include.NON_NULL)
        public static class List extends BaseModelClassWithResources
        {
            @JsonProperty("ParentTeacherConferences") public java.util.List<RestConferences> records = null;
        }
    }

    public static class Pointer extends BasePointerClass<RestConferences> {}
}
