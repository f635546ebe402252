/*
 * Base for models whose Id is a string. Its fields hide the same-named fields of BaseModelClass,
 * and Status, Message, Code and Url carry @JsonIgnore here. Through Java field hiding, code that
 * reads errorMessage via a BaseModelClass reference sees the parent's field, not the one declared
 * here.
 */
package pl.calrimex.synergia.backend.networking.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BaseModelClassStringId extends BaseModelClass {
	@JsonProperty("Id")  			public String   id = "";
	@JsonIgnore @JsonProperty("Status")    		public String   requestStatus = "Ok";
	@JsonIgnore @JsonProperty("Message")		public String   errorMessage = null;
	@JsonIgnore @JsonProperty("Code") 	       	public String 	requestCode = null;
	@JsonIgnore @JsonProperty("Url") 	       	public String 	resourceUrl = "";
}
