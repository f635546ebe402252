/*
 * Common base for the JSON models, holding the id plus the Status, Message, MessagePL, Code and
 * Url fields a reply can carry. toString renders any instance as its JSON. A missing Status
 * defaults to "Ok" and a missing Url to empty.
 */
package pl.calrimex.synergia.backend.networking.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BaseModelClass extends BaseModelEmptyClass implements Serializable {
	private static final String OK_STATUS = "Ok";
	private static final String DEFAULT_URL = "";

	/**
	 * One mapper shared by all toString calls; an ObjectMapper can be used from many threads once
	 * it is configured.
	 */
	private static final ObjectMapper objectMapper = new ObjectMapper();

	@JsonProperty("Id")  			public long     id = -1L;
	@JsonProperty("Status")    		public String   requestStatus = OK_STATUS;
	/**
	 * CalrimexRestInterceptor.checkIfNeedTokenRefresh reads this field to detect "Request is
	 * denied".
	 */
	@JsonProperty("Message")		public String   errorMessage = null;
	@JsonProperty("MessagePL")		public String   errorMessagePL = null;
	@JsonProperty("Code") 	       	public String 	requestCode = null;
	@JsonProperty("Url") 	       	public String 	resourceUrl = DEFAULT_URL;

	@Override
	public String toString() {
		String result;
		try {
			// Serializes the runtime subclass, so subclasses print their own fields; a failure
			// returns an error text instead of throwing.
			result = objectMapper.writeValueAsString(this);
		} catch (Exception e) {
			result = "Error while parsing to JSON: " + e.getMessage();
		}
		return result;
	}
}
