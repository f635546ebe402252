/*
 * Jackson model holding only an error id from the ErrorId key; a null id is left out on write,
 * which gives an empty object.
 */
package pl.calrimex.synergia.backend.networking.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class RestLogErrorCode
{
	@JsonProperty("ErrorId")
	public String errorCode;
}
