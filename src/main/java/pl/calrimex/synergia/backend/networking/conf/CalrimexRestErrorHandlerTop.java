/*
 * Logs the details of an HTTP error response and then hands it to Spring's default error handling.
 * handleError reads the whole body into a string once and logs the status code, status type and
 * reason. It then tries to parse the body as a RestErrorTemplate JSON object and logs its Status,
 * Message, Code and decoded Url. A body that cannot be parsed is only logged, and the method ends
 * by delegating to DefaultResponseErrorHandler.handleError.
 */
package pl.calrimex.synergia.backend.networking.conf;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLDecoder;

import org.springframework.http.HttpStatus;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.web.client.DefaultResponseErrorHandler;

import pl.calrimex.synergia.logger.Logger;

public class CalrimexRestErrorHandlerTop extends DefaultResponseErrorHandler {

    private static final String TAG = ".  RestErrorHandler";
    private static final String NO_BODY_MESSAGE = "--- There was no body in the reply!";

    @Override
    public void handleError(ClientHttpResponse response) throws IOException {

        int code = response.getRawStatusCode();
        HttpStatus type = response.getStatusCode();
        String reason = response.getStatusText();
        // readBody returns null when the stream cannot be read, and that null selects the
        // NO_BODY_MESSAGE branch below.
        String responseBody = readBody(response);

        log("Status code: %d, HTTP type: %s (Reason: %s)", code, type.toString(), reason);
        if (responseBody != null) {
            log("Response (if any): %s", responseBody);
        } else {
            log("Response (if any): %s", NO_BODY_MESSAGE);
        }

        if (responseBody != null) {
            ObjectMapper objectMapper = new ObjectMapper();
            try {
                // Unknown properties are ignored by the template's annotation, so any JSON object
                // parses; a property the body omits keeps its "n/a" default.
                RestErrorTemplate restErrorTemplate = objectMapper.readValue(responseBody, RestErrorTemplate.class);
                if (restErrorTemplate != null) {
                    log(".          Status : %s", restErrorTemplate.status);
                    log(".   Error message : %s", restErrorTemplate.message);
                    log(".      Error code : %s", restErrorTemplate.code);
                    // The Url value is percent-decoded as UTF-8 for the log; a JSON null there is
                    // logged as null.
                    log(".             URL : %s", restErrorTemplate.url != null
                            ? URLDecoder.decode(restErrorTemplate.url, "UTF-8") : null);
                }
            } catch (IOException e) {
                log("Response body could not be parsed: %s", e.getMessage());
            }
        }

        // Delegation comes after all logging, so the default handler still decides how the status
        // is treated.
        super.handleError(response);
    }

    /**
     * Joins every line of the body with the line breaks dropped, so a body of "{\n}" becomes "{}".
     * The reader uses the platform default charset. Any exception while reading yields null
     * instead of propagating.
     */
    private static String readBody(ClientHttpResponse response) {
        try {
            InputStreamReader isr = new InputStreamReader(response.getBody());
            BufferedReader bufferedReader = new BufferedReader(isr);
            StringBuilder sb = new StringBuilder();
            String line = bufferedReader.readLine();
            while (line != null) {
                sb.append(line);
                line = bufferedReader.readLine();
            }
            bufferedReader.close();
            isr.close();
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Passes the format string and its arguments on to Logger.e under TAG, so every message from
     * this class goes out at error level.
     */
    private static void log(String str, Object... params) {
        Logger.e(TAG, str, params);
    }

    /****
     * UTILITY CLASS
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class RestErrorTemplate {
        /**
         * Default for each template field, kept whenever the error JSON omits that property.
         */
        private static final String NA = "n/a";
        @JsonProperty("Status")  public String status  = NA;
        @JsonProperty("Message") public String message = NA;
        @JsonProperty("Code")    public String code    = NA;
        @JsonProperty("Url")     public String url     = NA;
    }


}
