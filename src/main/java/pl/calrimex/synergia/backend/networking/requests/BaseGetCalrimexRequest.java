/*
 * Base for authenticated GET calls whose JSON reply is read into a fixed type. A subclass gives
 * the path through getUrl and the reply class through the constructor. execute builds the URL from
 * the root URL setting, the service version and that path, then sends it with a bearer token. It
 * reacts to a 503 reply, to a 401 or 500 reply that needs a new token, and to any other non-2xx
 * reply, then parses the body. One OkHttpClient and one ObjectMapper are shared by every request.
 * Any failure posts a ServiceError event and returns null.
 */
package pl.calrimex.synergia.backend.networking.requests;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.springframework.web.client.RestClientException;

import pl.calrimex.synergia.backend.events.CredentialsInvalidEvent;
import pl.calrimex.synergia.backend.events.DataRetrievedEvent;
import pl.calrimex.synergia.backend.events.CalrimexEventBus;
import pl.calrimex.synergia.backend.events.TechnicalBreakEvent;
import pl.calrimex.synergia.backend.models.User;
import pl.calrimex.synergia.backend.networking.CalrimexAuthService;
import pl.calrimex.synergia.backend.networking.conf.CalrimexRestInterceptor;
import pl.calrimex.synergia.logger.Logger;
import pl.calrimex.synergia.settings.BuildTimeSettings;
import pl.calrimex.synergia.settings.RunTimeSettings;

public abstract class BaseGetCalrimexRequest<T> {

	private static final String HEADER_ACCEPT = "Accept";

	private static final String TAG = BaseGetCalrimexRequest.class.getSimpleName();

	/**
	 * Counts token refreshes done by this instance; execute allows one, which ends the recursive
	 * retry.
	 */
	private int retryCounter = 0;
	private static final OkHttpClient client;
	protected static final ObjectMapper objectMapper;

	static {
		// Shared by all subclasses: 5 seconds to connect, 20 seconds each to read and write.
		client = new OkHttpClient();
		client.setConnectTimeout(5, TimeUnit.SECONDS);
		client.setReadTimeout(20, TimeUnit.SECONDS);
		client.setWriteTimeout(20, TimeUnit.SECONDS);

		objectMapper = new ObjectMapper();
	}

	/**
	 * By default the whole body maps to clazz; subclasses can override this for other reply
	 * shapes.
	 */
	protected T parseResponse(String response) throws Exception {
		return objectMapper.readValue(response, clazz);
	}

	private final Class<T> clazz;

	public BaseGetCalrimexRequest(Class<T> clazz) {
		this.clazz = clazz;
	}

	public T execute() {
		Logger.d("[HTTP REQUESTER]", getRequestLogMessage());

		// The token is read for each attempt, so the retry after a refresh sends the new token.
		String bearerTokenHeaderValue = "Bearer " + CalrimexAuthService.getValidAccessToken();
		Request request = new Request.Builder()
				.get().url(getAbsoluteUrl())
				.addHeader("Authorization", bearerTokenHeaderValue)
				.addHeader("X-Calrimex-Client-Id", "YOUR_CLIENT_ID")
				.addHeader("Accept", "application/json").build();
		try {
			Response response = null;
			// Blocks the calling thread; network errors and timeouts go to the catch below.
			response = client.newCall(request).execute();
			// The body can be read only once, so it is kept as a string for the events, the token
			// check and parsing.
			String responseBody = response.body().string();

			// There is no return here; the status check before parsing ends a 503 call.
			if (response.code() == 503) {
				Logger.e("--------", "Sending TechnicalBreakEvent with content: %s", responseBody);
				// Goes to the same relogging bus as CredentialsInvalidEvent.
				CalrimexEventBus.ReloggingEventBus.get().post(new TechnicalBreakEvent(responseBody));
			}

			if (response.code() == 401 || response.code() == 500) {
				// If the interceptor says no refresh is needed, the reply falls through to the
				// status check and throws.
				if (CalrimexRestInterceptor.checkIfNeedTokenRefresh(response.code(), responseBody)) {
					if (retryCounter < 1) {
						// Example: first 401, counter 0, so refresh, counter 1 and execute again;
						// a second 401 then posts CredentialsInvalidEvent, throws below and
						// returns null.
						CalrimexAuthService.refreshToken(RunTimeSettings.Authentication.refreshToken.value());
						retryCounter++;
						return execute();
					}
					Logger.e(TAG, "Logging out user during %s", getRequestLogMessage());
					Logger.d(TAG, "Request status code %d body %s", response.code(), responseBody);
					// postSticky keeps the event for subscribers that register later.
					CalrimexEventBus.ReloggingEventBus.get().postSticky(new CredentialsInvalidEvent(User.getLoggedUser().getId()));
				}
			}
			// Any status outside 2xx is thrown here so that the catch reports it.
			if (!response.isSuccessful()) {
				throw new Exception("Unexpected status code " + response.code());
			}
			// Jackson parse errors also land in the catch.
			return parseResponse(responseBody);
		} catch (Exception e) {
			// The message uses the relative path from getUrl, not the absolute URL.
			DataRetrievedEvent.ServiceError serviceErrorEvent = new DataRetrievedEvent.ServiceError(new RestClientException("Error with request " + getUrl(), e));
			CalrimexEventBus.getSystemDateEventBus().post(serviceErrorEvent);
			Logger.e("RestErrorHandler", "Error while trying to communicate with the server.", e);
			// Callers get null on any failure and must check for it.
			return null;
		}
	}

	public String getRequestLogMessage() {
		return String.format("Running request of type [%s] for url = [%s]", "GET", getAbsoluteUrl());
	}

	private String getAbsoluteUrl() {
		// Parts are joined with no separator; with a path such as "/Subjects" the result is root
		// URL, version, then "/Subjects".
		return RunTimeSettings.Server.rootUrl.value() + BuildTimeSettings.WEBSERVICE_VERSION + getUrl();
	}

	/**
	 * Unsafe in meaning that it accepts every certificate.
	 *
	 * @return unsafe ({@code com.squareup.okhttp.OkHttpClient})
	 */
	private static OkHttpClient getUnsafeOkHttpClient() {
		try {
			// Create a trust manager that does not validate certificate chains
			final TrustManager[] trustAllCerts = new TrustManager[]{
					new X509TrustManager() {
						@Override
						public void checkClientTrusted(java.security.cert.X509Certificate[] chain, String authType) throws CertificateException {}

						@Override
						public void checkServerTrusted(java.security.cert.X509Certificate[] chain, String authType) throws CertificateException {}

						@Override
						public X509Certificate[] getAcceptedIssuers() {
							return null;
						}
					}
			};

			// Install the all-trusting trust manager
			final SSLContext sslContext = SSLContext.getInstance("SSL");
			sslContext.init(null, trustAllCerts, new SecureRandom());

			// Create an ssl socket factory with our all-trusting manager
			final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

			OkHttpClient okHttpClient = new OkHttpClient();
			okHttpClient.setSslSocketFactory(sslSocketFactory);
			okHttpClient.setHostnameVerifier(new HostnameVerifier() {

				@Override
				public boolean verify(String hostname, SSLSession session) {
					return true;
				}
			});
			return okHttpClient;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Path after the version segment; used both for the request URL and for the error message.
	 */
	protected abstract String getUrl();

}
