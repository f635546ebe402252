/*
 * Jackson model for help entries, each with a string id, an order number, a title and a
 * description; Reply.List wraps several under the Help key. Unknown keys are ignored, and orderNo
 * stays -1 when Order is absent.
 */
package pl.calrimex.synergia.backend.networking.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class RestHelp extends BaseModelClass
{
	@JsonProperty("Id")
	public String id = null;

	@JsonProperty("Order")
	public int orderNo = -1;

	@JsonProperty("Title")
	public String title = null;

	@JsonProperty("Description")
	public String description = null;

	public static class Reply
	{
		@JsonInclude(JsonInclude.Include.NON_NULL)
		@JsonIgnoreProperties(ignoreUnknown = true)
		public static class List extends BaseModelClassWithResources
		{
			@JsonProperty("Help")
			public java.util.List<RestHelp> records = null;
		}
	}
}
