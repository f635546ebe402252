/*
 * Jackson model of a named colour given as an RGB string, with a list reply and a Pointer type;
 * when absent, rgb defaults to "000000" and name to empty.
 */
package pl.calrimex.synergia.backend.networking.models;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Color extends BaseModelClass {
	@JsonProperty("RGB")   public String rgb = "000000";
	@JsonProperty("Name")  public String name = "";

	/**
	 * WRAPPER CLASS FOR REPLIES
	 */
	public static class Reply {
		/**
		 * Colors LIST reply.
		 */
		public static class List extends BaseModelClassWithResources {
			@JsonProperty("Colors")   public java.util.List<Color>  colors = null;
		}
	}

	public static class Pointer extends BasePointerClass<Color> { }
}
