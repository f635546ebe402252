/*
 * Each grant method fills a form with its grant type and passes it to requestToken. requestToken
 * adds the client id, posts the form to the server root URL plus the OAuth endpoint, and reads the
 * JSON reply into a Response. Only on NoError does it write the tokens and expiry into
 * RunTimeSettings.Authentication. getValidAccessToken reads that same stored state and, when due,
 * refreshes it through the same path before returning the stored access token. Both synchronized
 * methods lock the class, so a refresh never overlaps another token request, and the nested call
 * from getValidAccessToken re-enters the lock it already holds.
 */
package pl.calrimex.synergia.backend.networking;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import pl.calrimex.synergia.logger.Logger;
import pl.calrimex.synergia.settings.BuildTimeSettings;
import pl.calrimex.synergia.settings.RunTimeSettings;

/**
 * OAuth 2 token client: exchanges an authorization code or a refresh token for tokens at the
 * server's OAUTH_20_ENDPOINT and keeps them in RunTimeSettings.Authentication. Never throws; a
 * failure comes back as a Response with an error.
 */
public class CalrimexAuthService {

    private static final String TAG = "CalrimexAuthService";

    /**
     * One client and one mapper serve every request; the static block below sets a 5 second
     * connect timeout and a 20 second read timeout before first use.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private static final ObjectMapper objectMapper = new ObjectMapper();

    static {
        client.setConnectTimeout(5, TimeUnit.SECONDS);
        client.setReadTimeout(20, TimeUnit.SECONDS);
    }

    /**
     * The authorization code grant; like the other grants it returns the parsed Response and
     * stores tokens only when the reply has no error.
     */
    public static Response authenticate(String code) {
        return requestToken(new FormEncodingBuilder().add("grant_type", "authorization_code").add("code", code));
    }

    /**
     * The sign-in with a typed login and password (the password grant).
     */
    public static Response authenticate(String username, String password) {
        return requestToken(new FormEncodingBuilder().add("grant_type", "password").add("username", username).add("password", password));
    }

    public static Response refreshToken(String refreshToken) {
        return requestToken(new FormEncodingBuilder().add("grant_type", "refresh_token").add("refresh_token", refreshToken));
    }

    public static String getValidAccessToken() {
        return getValidAccessToken(false);
    }

    /**
     * The stored access token, refreshed first when it has expired or when forced.
     */
    public static synchronized String getValidAccessToken(boolean forceRefresh) {
        // An expiry equal to the current moment counts as expired. The refresh's Response is not
        // checked: when the refresh fails nothing is stored and the old token is returned.
        if (forceRefresh || !RunTimeSettings.Authentication.expires.value().after(new Date()))
            refreshToken(RunTimeSettings.Authentication.refreshToken.value());
        return RunTimeSettings.Authentication.accessToken.value();
    }

    /**
     * Posts the grant and stores the tokens of a successful reply.
     */
    private static synchronized Response requestToken(FormEncodingBuilder form) {
        Response response = new Response();
        String body;
        try {
            Request request = new Request.Builder()
                    .url(RunTimeSettings.Server.rootUrl.value() + BuildTimeSettings.OAUTH_20_ENDPOINT)
                    .post(form.add("client_id", BuildTimeSettings.CLIENT_ID).build())
                    .build();
            // The body is read whatever the HTTP status, so an OAuth error reply is parsed below
            // like a success; only a transport failure reaches this catch.
            body = client.newCall(request).execute().body().string();
        } catch (IOException e) {
            Logger.e(TAG, "Token request failed", e);
            response.error = Response.Error.ConnectionError;
            return response;
        }
        try {
            Map<?, ?> json = objectMapper.readValue(body, Map.class);
            response.accessToken = (String) json.get("access_token");
            response.refreshToken = (String) json.get("refresh_token");
            // A missing or non-numeric expires_in gives 0, which makes the stored expiry the
            // current time, so the next getValidAccessToken refreshes; with 3600 the expiry
            // becomes now plus 3,600,000 ms.
            response.expiresIn = json.get("expires_in") instanceof Number ? ((Number) json.get("expires_in")).longValue() : 0;
            response.error = Response.Error.fromOAuthError((String) json.get("error"), response.accessToken);
        } catch (Exception e) {
            Logger.e(TAG, "Unreadable token reply: %s", body);
            response.error = Response.Error.UnknownError;
        }
        if (response.error == Response.Error.NoError) {
            RunTimeSettings.Authentication.accessToken.set(response.accessToken);
            // A reply without a refresh token keeps the one already stored.
            if (response.refreshToken != null)
                RunTimeSettings.Authentication.refreshToken.set(response.refreshToken);
            RunTimeSettings.Authentication.expires.set(new Date(System.currentTimeMillis() + response.expiresIn * 1000));
        }
        return response;
    }

    public static class Response {
        public String accessToken;
        public String refreshToken;
        public long expiresIn;
        private Error error;

        public Error getError() {
            return error;
        }

        public enum Error {
            NoError,
            ConnectionError,
            WrongCredentials,
            InvalidClient,
            UnknownError;

            /**
             * Maps the OAuth 2 error code of a reply; a reply with no error and no token is unknown.
             */
            static Error fromOAuthError(String oauthError, String accessToken) {
                // With no error field the access token decides: {"access_token":"x"} gives NoError
                // and {} gives UnknownError, while {"error":"invalid_grant"} gives
                // WrongCredentials.
                if (oauthError == null)
                    return accessToken != null ? NoError : UnknownError;
                switch (oauthError) {
                    case "invalid_grant":
                        return WrongCredentials;
                    case "invalid_client":
                    case "unauthorized_client":
                        return InvalidClient;
                    default:
                        return UnknownError;
                }
            }
        }
    }
}
