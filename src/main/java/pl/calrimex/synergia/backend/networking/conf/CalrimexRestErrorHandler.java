/*
 * Logs each REST client exception and turns it into a DataRetrievedEvent.ServiceError posted on
 * the system date event bus, so subscribers to that bus learn of the communication failure.
 */
package pl.calrimex.synergia.backend.networking.conf;

import org.androidannotations.rest.spring.api.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;
import org.springframework.web.client.RestClientException;

import pl.calrimex.synergia.backend.events.DataRetrievedEvent;
import pl.calrimex.synergia.backend.events.CalrimexEventBus;
import pl.calrimex.synergia.logger.Logger;

public class CalrimexRestErrorHandler implements RestErrorHandler {

    @Override
    public void onRestClientExceptionThrown(NestedRuntimeException e) {
        Logger.e("RestErrorHandler", "Error while trying to communicate with the server.", e);
        // Requires the exception to be a RestClientException; any other NestedRuntimeException
        // subtype makes this cast throw ClassCastException before the event is posted.
        RestClientException e1 = (RestClientException) e;
        DataRetrievedEvent.ServiceError errorEvent = new DataRetrievedEvent.ServiceError(e1);
        CalrimexEventBus.getSystemDateEventBus().post(errorEvent);
    }

}
