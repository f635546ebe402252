/*
 * Logout confirmation event with payload true and request id -1.
 */
package pl.calrimex.synergia.backend.events;

public class LogoutConfirmedEvent extends BaseEventClass<Boolean> {

	public LogoutConfirmedEvent() {
		super(-1, Boolean.valueOf(true));
	}
}
