/*
 * Maps school notices from JSON: an id, start and end dates, subject and content text, and a
 * pointer to the author. Reply.List reads the array under the key SchoolNotices.
 */
package pl.calrimex.synergia.backend.networking.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.Date;

import pl.calrimex.synergia.backend.networking.utils.ToStringConverter;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class RestSchoolNotices extends BaseModelClass {

    public static class Pointer extends BasePointerClass<RestSchoolNotices> {
    }

    public static class Reply {

        public static class List extends BaseModelClassWithResources {
            @JsonProperty("SchoolNotices")
            public java.util.List<RestSchoolNotices> records = null;
        }

    }

    /**
     * The raw Id value goes through ToStringConverter while reading. With no Id key, the field
     * stays an empty string.
     */
    @JsonProperty("Id")
    @JsonDeserialize(converter = ToStringConverter.class)
    public String id = "";

    @JsonProperty("StartDate")
    public Date startDate = null;

    @JsonProperty("EndDate")
    public Date endDate = null;

    /**
     * JSON Subject fills title and Content fills message. Both default to empty strings rather
     * than null, so NON_NULL still writes them.
     */
    @JsonProperty("Subject")
    public String title = "";

    @JsonProperty("Content")
    public String message = "";

    @JsonProperty("AddedBy")
    public User.Pointer creator = null;

}
