package pl.calrimex.synergia.backend.events;

/**
 * Event informing when logging process begins and when it does stop
 */
public class EventLoggingProcessStateChanged {
}
