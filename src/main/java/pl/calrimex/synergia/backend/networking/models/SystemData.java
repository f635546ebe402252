/*
 * Maps a reply that carries a date and a time as two separate, unparsed strings, on top of
 * BaseModelClassWithResources.
 */
package pl.calrimex.synergia.backend.networking.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class SystemData extends BaseModelClassWithResources {
    @JsonProperty("Date")
    public String date = null;
    @JsonProperty("Time")
    public String time = null;
}
