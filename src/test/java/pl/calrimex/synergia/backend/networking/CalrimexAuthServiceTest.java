/*
 * Runs the token client against a local HTTP server whose /OAuth/Token handler records each form
 * body it receives. The handler replies with whatever status and body the current test has put in
 * the fields. The tests cover three cases: exchanging an authorization code, refreshing an expired
 * access token, and mapping error replies and an unreachable server to Response.Error values. They
 * check both the request bodies sent and the tokens kept in RunTimeSettings.
 */
package pl.calrimex.synergia.backend.networking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pl.calrimex.synergia.backend.networking.CalrimexAuthService.Response;
import pl.calrimex.synergia.settings.RunTimeSettings;

/** The token client against a token endpoint on 127.0.0.1 that answers what each test sets. */
@RunWith(RobolectricTestRunner.class)
public class CalrimexAuthServiceTest {

    private HttpServer server;
    /**
     * Request bodies in arrival order; a test reads the first one to check the form fields, and
     * the size to check that no further call was made.
     */
    private final List<String> requests = new ArrayList<>();
    /**
     * The handler reads this on every request, so a test can change it between calls to alter only
     * the later replies.
     */
    private int status = 200;
    /**
     * This is null until a test assigns it, and the handler calls getBytes on it, so each test
     * sets it before any request reaches the server.
     */
    private String reply;

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/OAuth/Token", exchange -> {
            requests.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Each test gets a new port, so the root URL is set again before every test.
        RunTimeSettings.Server.rootUrl.set("http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void exchangesTheCodeForTokensAndKeepsThem() {
        reply = "{\"access_token\":\"A1\",\"token_type\":\"Bearer\",\"expires_in\":3600,\"refresh_token\":\"R1\"}";

        Response response = CalrimexAuthService.authenticate("C1");

        assertEquals(Response.Error.NoError, response.getError());
        assertEquals("grant_type=authorization_code&code=C1&client_id=28", requests.get(0));
        assertEquals("A1", RunTimeSettings.Authentication.accessToken.value());
        assertEquals("R1", RunTimeSettings.Authentication.refreshToken.value());
        assertTrue(RunTimeSettings.Authentication.expires.value().after(new Date()));
        // a valid token is used without asking the server again
        assertEquals("A1", CalrimexAuthService.getValidAccessToken());
        // A single request in total means getValidAccessToken returned the kept token instead of
        // contacting the server.
        assertEquals(1, requests.size());
    }

    @Test
    public void refreshesAnExpiredToken() {
        RunTimeSettings.Authentication.accessToken.set("OLD");
        RunTimeSettings.Authentication.refreshToken.set("R1");
        // An expiry one second in the past makes getValidAccessToken refresh, sending the stored
        // refresh token R1.
        RunTimeSettings.Authentication.expires.set(new Date(System.currentTimeMillis() - 1000));
        reply = "{\"access_token\":\"A2\",\"token_type\":\"Bearer\",\"expires_in\":3600,\"refresh_token\":\"R2\"}";

        assertEquals("A2", CalrimexAuthService.getValidAccessToken());
        assertEquals("grant_type=refresh_token&refresh_token=R1&client_id=28", requests.get(0));
        assertEquals("R2", RunTimeSettings.Authentication.refreshToken.value());

        // a reply without a new refresh token keeps the stored one
        RunTimeSettings.Authentication.expires.set(new Date(System.currentTimeMillis() - 1000));
        reply = "{\"access_token\":\"A3\",\"token_type\":\"Bearer\",\"expires_in\":3600}";
        assertEquals("A3", CalrimexAuthService.getValidAccessToken());
        assertEquals("R2", RunTimeSettings.Authentication.refreshToken.value());
    }

    @Test
    public void mapsErrorsAndKeepsTheStoredTokens() {
        RunTimeSettings.Authentication.accessToken.set("A1");
        status = 400;
        reply = "{\"error\":\"invalid_grant\"}";
        // A 400 reply with invalid_grant maps to WrongCredentials; with invalid_client it maps to
        // InvalidClient.
        assertEquals(Response.Error.WrongCredentials, CalrimexAuthService.authenticate("bad").getError());
        reply = "{\"error\":\"invalid_client\"}";
        assertEquals(Response.Error.InvalidClient, CalrimexAuthService.authenticate("C1").getError());
        status = 500;
        reply = "<html>Server error</html>";
        // A non-JSON body with status 500 gives UnknownError, here reached through refreshToken
        // rather than authenticate.
        assertEquals(Response.Error.UnknownError, CalrimexAuthService.refreshToken("R1").getError());
        // The test expects nothing to accept connections on loopback port 1, so the call maps to
        // ConnectionError.
        RunTimeSettings.Server.rootUrl.set("http://127.0.0.1:1");
        assertEquals(Response.Error.ConnectionError, CalrimexAuthService.authenticate("C1").getError());
        // None of the failed calls replaced the access token set at the start of the test.
        assertEquals("A1", RunTimeSettings.Authentication.accessToken.value());
    }
}
