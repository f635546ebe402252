/*
 * Intercepts each outgoing REST request to attach a bearer token, a client id header and an
 * Accept-Encoding header, then executes the request and inspects the reply. Each response is
 * wrapped in OwnClientHttpResponse, which buffers the body once. The body can then be read as a
 * string here and still be read as a stream afterwards. A 503 posts a TechnicalBreakEvent. A 401,
 * or a 500 whose Message is "Request is denied", gets one retry with a forcibly renewed token. If
 * the retry fails the same way, a sticky CredentialsInvalidEvent is posted. Any other status is
 * returned unchanged.
 */
package pl.calrimex.synergia.backend.networking.conf;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpRequest;
import org.springframework.http.HttpStatus;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

import pl.calrimex.synergia.backend.events.CredentialsInvalidEvent;
import pl.calrimex.synergia.backend.events.CalrimexEventBus;
import pl.calrimex.synergia.backend.events.TechnicalBreakEvent;
import pl.calrimex.synergia.backend.models.User;
import pl.calrimex.synergia.backend.networking.CalrimexAuthService;
import pl.calrimex.synergia.backend.networking.models.BaseModelClass;
import pl.calrimex.synergia.logger.Logger;

public class CalrimexRestInterceptor implements ClientHttpRequestInterceptor {
	
	 public static final String TAG = "[HTTP REQUESTER]";
	 public static final String AUTHENTICATION_HEADER = "Authorization";
	 public static final String CALRIMEX_CLIENT_ID_HEADER = "X-Calrimex-Client-Id";
	 public static final String TOKEN_TYPE = "Bearer ";

	 //accept gzip and deflate compression
	 public static final String ACCEPT_ENCODING_HEADER = "Accept-Encoding";
	 public static final String ACCEPT_GZIP_VALUE = "gzip, deflate";

	 @Override
	 public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution) throws IOException {
	  //add token before we run request.
	  String access_token = CalrimexAuthService.getValidAccessToken();
	  // add appends a value, so an Authorization header already on the request would gain a second
	  // value; the retry path below uses set to replace it.
	  request.getHeaders().add(AUTHENTICATION_HEADER, TOKEN_TYPE + access_token);
	  // Send id of client
	  request.getHeaders().add(CALRIMEX_CLIENT_ID_HEADER, "28");
	  // gzip all communication to save some data
	  request.getHeaders().set(ACCEPT_ENCODING_HEADER, ACCEPT_GZIP_VALUE);

	  Logger.d(TAG, getLogRequestMessage(request));
	  /*****
	   * An error with message "Request is denied" means the token is expired
	   * and the request is repeated once with a renewed token.
	   */

	  OwnClientHttpResponse response = null;
	  // Counts token refreshes already done; the loop allows one, so a request is executed at most
	  // twice.
	  int refreshCounter = 0;
	  String responseBody = null;
	  int responseCode = 0;
	  while (true) {
	   // Wrapping buffers the body, so reading responseBody here does not use up the stream the
	   // caller receives.
	   response = new OwnClientHttpResponse(execution.execute(request, body));
	   responseCode = response.getRawStatusCode();
	   responseBody = response.getBodyAsString();

	   // Any 2xx response leaves at once, with no token check.
	   if (responseCode >= 200 && responseCode <= 299) {
	    return response;
	   } else if (responseCode == 503) {
	    Logger.e("--------", "Sending TechnicalBreakEvent with content: %s", responseBody);
	    // Posted on the relogging bus; the 503 response itself is still returned to the caller.
	    CalrimexEventBus.ReloggingEventBus.get().post(new TechnicalBreakEvent(responseBody));
	    return response;
	   } else if ((responseCode == 401 || responseCode == 500) && checkIfNeedTokenRefresh(responseCode, responseBody)) {
	    // The first failure that needs a refresh closes the response, forces a new token with
	    // getValidAccessToken(true), replaces the header and loops to execute again. A second such
	    // failure breaks out holding the last failed response.
	    if (refreshCounter < 1) {
	     response.close();
	     String access_token2 = CalrimexAuthService.getValidAccessToken(true);
	     request.getHeaders().set(AUTHENTICATION_HEADER, TOKEN_TYPE + access_token2);
	     refreshCounter++;
	    } else {
	     break;
	    }
	   } else {
	    return response;
	   }
	  }
	  // The loop only exits by break after one refresh, so this check always holds here. The
	  // logged-out state is posted with postSticky, carrying the logged user's id.
	  if (refreshCounter >= 1) {
	   Logger.e(TAG, "Logging out user during %s", getLogRequestMessage(request));
	   Logger.d(TAG, "Request status code %d body %s", responseCode, responseBody);
	   CalrimexEventBus.ReloggingEventBus.get().postSticky(new CredentialsInvalidEvent(User.getLoggedUser().getId()));
	  }

	  return response;
	 }

	 private String getLogRequestMessage(HttpRequest request) {
	  return String.format("Running request of type [%s] for url = [%s]",request.getMethod().toString(), request.getURI().toASCIIString());
	 }

	 /**
	  * Any 401 needs a refresh whatever the body says; other codes need one only when Message is
	  * exactly "Request is denied". An empty or unparseable body becomes a default BaseModelClass
	  * whose null errorMessage is mapped to "" before equals is called. For example, (401, "")
	  * returns true and (500, "") returns false.
	  */
	 public static boolean checkIfNeedTokenRefresh(int responseCode, String response) {
	  ObjectMapper objectMapper = new ObjectMapper();
	  BaseModelClass bmc = null;
	  try {
	   bmc = objectMapper.readValue(response, BaseModelClass.class);
	  } catch (Exception ex) {
	   /*
	    * Empty body will cause the error here.
		* We want such case also to be handled!
		*/
	   bmc = new BaseModelClass();
	  }
	  if ( bmc.errorMessage == null ) bmc.errorMessage = "";
	  return responseCode == 401 || bmc.errorMessage.equals("Request is denied");
	 }

	 /**
	  * Builds a response that reports status 503 and a fixed maintenance JSON body whatever the
	  * wrapped response said. getRawStatusCode is derived from the overridden getStatusCode, so
	  * both report 503. getBody still streams the wrapped response's real body, because only
	  * getBodyAsString is replaced.
	  */
	 protected OwnClientHttpResponse testTechnicalBreak(final ClientHttpResponse response) {
	  return new OwnClientHttpResponse(response) {
	   @Override
	   public HttpStatus getStatusCode() throws IOException {
	    return HttpStatus.SERVICE_UNAVAILABLE;
	   }

	   @Override
	   public int getRawStatusCode() throws IOException {
	    return getStatusCode().value();
	   }

	   @Override
	   public String getBodyAsString() {
	    return "{\"Status\":\"Maintenance\",\"Messages\":[{\"Description\":\"Aktualnie trwa przerwa\",\"Color\":\"2F9307\"},{\"Description\":\"Druga wiadomosc\",\"Color\":\"FF0000\"}]}";
	   }
	  };
	 }

	 private void logRequestToFlurry(HttpRequest request) {
	  HttpMethod method = request.getMethod();
	  if (method == HttpMethod.DELETE || method == HttpMethod.POST || method == HttpMethod.PUT) {
	   String url = request.getURI().toASCIIString();
	   Map<String, String> params = new HashMap<>();
	   params.put("uri", url);
	   params.put("method", method.toString());
	  }
	 }

	 /**
	  * Delegates status, status text, headers and close to the wrapped response. The body is read
	  * lazily, at most once, into memory, so getBody and getBodyAsString can both be called any
	  * number of times.
	  */
	 private static class OwnClientHttpResponse implements ClientHttpResponse {
	  private static final int BUFFER_SIZE = 0x10000; // 64k
	  /**
	   * Set after the first read, so the wrapped response's stream is consumed only once.
	   */
	  protected boolean wasBodyReaded = false;
	  protected String mBodyString = null;
	  protected ByteArrayInputStream mBody = null;
	  final ClientHttpResponse mOriginal;

	  private OwnClientHttpResponse(ClientHttpResponse original) {
	   mOriginal = original;
	  }

	  @Override
	  public HttpStatus getStatusCode() throws IOException {
	   return mOriginal.getStatusCode();
	  }

	  @Override
	  public int getRawStatusCode() throws IOException {
	   return mOriginal.getRawStatusCode();
	  }

	  @Override
	  public String getStatusText() throws IOException {
	   return mOriginal.getStatusText();
	  }

	  @Override
	  public void close() {
	   mOriginal.close();
	  }

	  @Override
	  public InputStream getBody() throws IOException {
	   if (!wasBodyReaded) {
	    readBodyStream();
	   }
	   return getBodyStream();
	  }

	  public String getBodyAsString() {
	   if (!wasBodyReaded) {
	    readBodyStream();
	   }
	   return mBodyString;
	  }

	  @Override
	  public HttpHeaders getHeaders() {
	   return mOriginal.getHeaders();
	  }

	  private InputStream getBodyStream() {
	   // Rewinds the one shared stream to the mark at its start, so each getBody call returns the
	   // body from its first byte.
	   mBody.reset();
	   return mBody;
	  }

	  private void readBodyStream() {
	   try {
	    // The \A delimiter matches only at the start of input, so next() returns the whole body as
	    // one UTF-8 decoded token; an empty body makes hasNext false and gives "".
	    final Scanner scanner  = new Scanner(mOriginal.getBody(),"UTF-8").useDelimiter("\\A");
	    mBodyString = scanner.hasNext() ? scanner.next() : "";
	   } catch (Exception exc) {
	    // A read failure is treated like an empty body, so mBodyString is never null once read.
	    mBodyString = "";
	   }
	   // getBytes uses the platform default charset, so non-ASCII text is re-encoded in that
	   // charset, not in UTF-8.
	   mBody = new ByteArrayInputStream(mBodyString.getBytes());
	   // Marks position 0 for the reset in getBodyStream; ByteArrayInputStream ignores the read
	   // limit passed to mark.
	   mBody.mark(0);
	   mBody.reset();
	   wasBodyReaded = true;
	  }
	 }

}
