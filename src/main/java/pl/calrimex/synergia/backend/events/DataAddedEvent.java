/*
 * Event for an added ApplicationUser, with its request id. The model is fully qualified because
 * the nested class shares its name.
 */
package pl.calrimex.synergia.backend.events;

public class DataAddedEvent {

	public static class ApplicationUser extends BaseEventClass<pl.calrimex.synergia.backend.models.ApplicationUser>{
		public ApplicationUser(long rid, pl.calrimex.synergia.backend.models.ApplicationUser da) {
			super(rid, da);
		}
	}
}
