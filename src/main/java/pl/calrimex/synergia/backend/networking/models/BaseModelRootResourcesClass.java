/*
 * Maps a reply's Resources object, whose ".." key holds the parent resource link as a nested
 * object with a Url.
 */
package pl.calrimex.synergia.backend.networking.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BaseModelRootResourcesClass {
    @JsonProperty("..") public InternalAnonymousClass parent = null;

    /**
     * NON_DEFAULT leaves out properties equal to their default value, so a null url is not
     * written.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_DEFAULT)
    public static class InternalAnonymousClass {
        @JsonProperty("Url")  public String url = null;
    }
}
