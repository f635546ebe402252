/*
 * Pointer to a model with a string Id, bounded to BaseModelClassStringId types. Id and Url default
 * to empty strings, and value is ignored by Jackson, so it stays null unless assigned.
 */
package pl.calrimex.synergia.backend.networking.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BasePointerClassWithStringId<T extends BaseModelClassStringId> extends BaseModelClass {
	/**
	 * The static constant declared below is initialized before any instance exists, so using it
	 * here is legal.
	 */
	@JsonProperty("Id")   			public String   id 		= EMPTY_STRING;
	@JsonProperty("Url")  			public String 	url 	= EMPTY_STRING;
	//resolved pointed value, not serialized.
	@JsonIgnore public T value = null;

	private static final String EMPTY_STRING = "";
}
