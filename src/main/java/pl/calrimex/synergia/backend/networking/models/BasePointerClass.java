/*
 * Reference to another model by a numeric Id and a Url. value is ignored by Jackson, so it stays
 * null unless code assigns the resolved target.
 */
package pl.calrimex.synergia.backend.networking.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BasePointerClass<T extends BaseModelClass> extends BaseModelClass {
	/**
	 * Hides BaseModelClass.id; -1 marks an id the reply did not supply.
	 */
	@JsonProperty("Id")   public long   	id 		= -1L;
	@JsonProperty("Url")  public String 	url 	= null;

	//resolved pointed value, not serialized.
	@JsonIgnore public T value = null;
}
