/*
 * Starts a local HTTP server on a free loopback port that answers every path with status 500 and a
 * JSON error body. It points the app's root URL at that server, stores an access token that is
 * still valid, and saves a note marked for deletion through it. The test checks that the save
 * reports failure and that the note keeps the body's MessagePL text behind a fixed Polish prefix.
 */
package pl.calrimex.synergia.backend.networking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pl.calrimex.synergia.StandInSession;
import pl.calrimex.synergia.backend.models.Note;
import pl.calrimex.synergia.settings.RunTimeSettings;

/** A save that fails on the server reports the server's own reason, as the failures report shows it. */
@RunWith(RobolectricTestRunner.class)
public class CalrimexApiTest {

    @Test
    public void aSaveThatFailsOnTheServerCarriesItsReason() throws Exception {
        // Port 0 lets the system pick a free port; the port is read back when the root URL is set.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "{\"Status\":\"Error\",\"Code\":\"ServerError\",\"Message\":\"Database down\",\"MessagePL\":\"Baza danych nie działa\"}"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(500, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        RunTimeSettings.Server.rootUrl.set("http://127.0.0.1:" + server.getAddress().getPort());
        RunTimeSettings.Authentication.accessToken.set("A1");
        // 3600000 ms puts the expiry one hour ahead, so the stored token is not expired when the
        // save runs.
        RunTimeSettings.Authentication.expires.set(new Date(System.currentTimeMillis() + 3600000));
        final Note note = new Note();
        note.id = 7;
        note.date = new Date();
        note.isForDeletion = true;

        // saves run off the main thread
        boolean sent = StandInSession.offMainThread(note::saveToRest);
        // The server is stopped before the asserts, so a failing assert does not leave the port
        // bound.
        server.stop(0);

        assertFalse(sent);
        assertEquals("Przyczyna błędu: Baza danych nie działa", note.lastTechnicalPLError);
    }
}
