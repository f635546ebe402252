/*
 * Jackson model for a lucky number with its day and the class it belongs to, plus a List reply
 * under LuckyNumbers and a Pointer type. luckyNumber stays -1 when its key is absent, and because
 * it is an int it is always written.
 */
package pl.calrimex.synergia.backend.networking.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class RestLuckyNumber extends BaseModelClass
{
	@JsonProperty("LuckyNumber")
	public int luckyNumber = -1;

	@JsonProperty("LuckyNumberDay")
	public Date luckyNumberDay = null;

	@JsonProperty("Class")
	public Class.Pointer clazz = null;

	public static class Reply
	{
		@JsonInclude(JsonInclude.Include.NON_NULL)
		@JsonIgnoreProperties(ignoreUnknown = true)
		public static class List extends BaseModelClassWithResources
		{
			@JsonProperty("LuckyNumbers")
			public java.util.List<RestLuckyNumber> records = null;
		}
	}

	public static class Pointer extends BasePointerClass<RestLuckyNumber>
	{

	}
}
