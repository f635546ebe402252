package pl.calrimex.synergia.backend.networking;

import java.io.IOException;

import org.springframework.http.client.ClientHttpResponse;
import org.springframework.web.client.DefaultResponseErrorHandler;
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.RestClientException;

import pl.calrimex.synergia.CalrimexApplication;

/**
 * The client the models' saveToRest methods use. Unlike the shared client it keeps errors: an HTTP
 * error reaches the caller as a RestClientException whose cause is a CalrimexApiException holding
 * the JSON error body, which BaseModelClass.handleSyncError reads.
 */
public class CalrimexApi {

    private static CalrimexRestClient client = null;

    public static synchronized CalrimexRestClient getClient() {
        if (client == null) {
            client = new CalrimexRestClient_(CalrimexApplication.getContext());
            client.getRestTemplate().setErrorHandler(new DefaultResponseErrorHandler() {
                @Override
                public void handleError(ClientHttpResponse response) throws IOException {
                    try {
                        super.handleError(response);
                    } catch (HttpStatusCodeException e) {
                        throw new RestClientException(e.getMessage(), new CalrimexApiException(e.getResponseBodyAsString()));
                    }
                }
            });
        }
        return client;
    }

    /**
     * Carries the raw JSON body of an error reply.
     */
    public static class CalrimexApiException extends RuntimeException {
        private final String calrimexMessage;

        public CalrimexApiException(String calrimexMessage) {
            super(calrimexMessage);
            this.calrimexMessage = calrimexMessage;
        }

        public String getCalrimexMessage() {
            return calrimexMessage;
        }
    }
}
