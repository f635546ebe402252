/*
 * Model for an implemented skill keyed by a string id, with a Pointer type and one shared Pointer
 * instance, NULL, built with the no-argument constructor.
 */
package pl.calrimex.synergia.backend.networking.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class RestImplementedSkill extends BaseModelClassStringId
{
	public static class Pointer extends BasePointerClassWithStringId<RestImplementedSkill>
	{
		static public final Pointer NULL = new Pointer();
	}
}
