/*
 * Declares an empty class with no fields or methods, so instances carry no data.
 */
package pl.calrimex.synergia.backend.models.events;

public class AttendanceStatsChangedEvent {
}
