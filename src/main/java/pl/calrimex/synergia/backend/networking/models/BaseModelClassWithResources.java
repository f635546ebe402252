/*
 * Base for replies that carry a Resources object next to the common status fields; resources stays
 * null when the reply has none.
 */
package pl.calrimex.synergia.backend.networking.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BaseModelClassWithResources extends BaseModelClass {

    @JsonProperty("Resources") public BaseModelRootResourcesClass resources = null;

}
