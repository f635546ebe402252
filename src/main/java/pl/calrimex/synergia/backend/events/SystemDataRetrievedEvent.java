package pl.calrimex.synergia.backend.events;

import java.util.Date;

public class SystemDataRetrievedEvent extends BaseEventClass<Date>
{
    // server time of event
    public final Date serverTime;
    // local time of event
    public final Date localTime;
    // delta of time between server and client
    public final long delta;

    public SystemDataRetrievedEvent(long requestTime, Date serverTime, Date localTime, long delta)
    {
        // The server time doubles as the base element, so handlers working with the base class
        // receive it too.
        super(requestTime, serverTime);
        this.serverTime = serverTime;
        this.localTime = localTime;
        this.delta = delta;
    }
}
