/*
 * Result of a realization check for a request. It carries the Realization found, or null from the
 * one-argument constructor, which haveRealizationForRequestedLesson reports as false.
 */
package pl.calrimex.synergia.backend.events;

import pl.calrimex.synergia.backend.models.Realization;

public class RealizationCheckResultEvent extends BaseEventClass<Realization> {

	public RealizationCheckResultEvent(long requestId, Realization realization) {
		super(requestId, realization);
	}

	public RealizationCheckResultEvent(long requestId) {
		super(requestId, null);
	}
	
	public boolean haveRealizationForRequestedLesson() {
		return !(value == null);
	}
}
