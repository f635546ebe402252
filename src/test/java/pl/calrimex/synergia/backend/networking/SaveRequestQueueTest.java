/*
 * Drives the queue of unsent changes under Robolectric. The device's connection is switched
 * through a shadowed ConnectivityManager plus the connectivity broadcast. The tests then either
 * wait on the synchronization status or call queue entries by hand off the main thread. They check
 * four things: offline changes wait and go out in creation order, a change answered with NotFound
 * is retried four times before it lands in the failures report, a refused deletion is dropped at
 * once, and a sticky CredentialsInvalidEvent empties the queue.
 */
package pl.calrimex.synergia.backend.networking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.StandInSession;
import pl.calrimex.synergia.activities.FailuresReportActivity_;
import pl.calrimex.synergia.backend.controllers.FailuresController;
import pl.calrimex.synergia.backend.events.CalrimexEventBus;
import pl.calrimex.synergia.backend.events.CredentialsInvalidEvent;
import pl.calrimex.synergia.backend.events.SynchronizationStatusChangedEvent;
import pl.calrimex.synergia.backend.models.Attendance;
import pl.calrimex.synergia.backend.models.ResourcesToSaveOnServer;
import pl.calrimex.synergia.settings.RunTimeSettings;

/**
 * Unsent changes: the save queue waits for the connection and sends the oldest first; a change the
 * server refuses is tried four times, then kept for the failures report.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveRequestQueueTest {

    @Test
    public void changesMadeWithoutConnectionAreSentOldestFirstWhenItReturns() throws Exception {
        StandInSession.signInTeacher();
        // The server may already hold attendances, so later checks compare against this count
        // rather than an absolute number.
        int before = StandInSession.server.records("Attendances").size();
        connection(false);
        Attendance absent = Attendance.newAttendance(new Date(), 1, 1, 21, 2, "");
        Attendance late = Attendance.newAttendance(new Date(), 1, 1, 22, 3, "Autobus");
        // With no connection both new attendances stay queued, the status is WAITING and the
        // server's records are unchanged.
        assertEquals(SynchronizationStatusChangedEvent.Status.WAITING, SynchronizationStatusChangedEvent.getCurrentStatus());
        assertEquals(2, ResourcesToSaveOnServer.getCount());
        assertEquals(before, StandInSession.server.records("Attendances").size());

        connection(true);
        StandInSession.idleUntil(() -> SynchronizationStatusChangedEvent.getCurrentStatus() == SynchronizationStatusChangedEvent.Status.CLEAR);
        List<JsonNode> sent = StandInSession.server.records("Attendances");
        assertEquals(before + 2, sent.size());
        // The first new record is student 21's and the second carries the other attendance's
        // comment, so sending order equals creation order.
        assertEquals(21, sent.get(before).path("Student").path("Id").asInt());
        assertEquals("Autobus", sent.get(before + 1).path("Comment").asText());
        // The Id the server gave the record is stored on the local attendance, which is looked up
        // by its internal id.
        assertEquals(sent.get(before).path("Id").asText(), Attendance.getWithInternalId(absent.getId()).id);
        assertFalse(Attendance.getWithInternalId(late.getId()).dirty);
    }

    @Test
    public void aChangeTheServerRefusesIsShownInTheFailuresReportThenExportedAndCleared() throws Exception {
        StandInSession.signInTeacher();
        // The attendance is sent and then deleted on the server, so the change saved below refers
        // to a record the server no longer has.
        Attendance attendance = goneFromServer(Attendance.newAttendance(new Date(), 1, 1, 21, 2, ""));
        attendance.typeId = 1;
        attendance.saveToRestService();
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The test waits for the single notification that the recorded failure raises.
        StandInSession.idleUntil(() -> shadowOf(notifications).size() == 1);

        // The notification's content intent is the one used to open the report activity.
        Intent open = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        Activity report = Robolectric.buildActivity(FailuresReportActivity_.class, open).setup().get();
        ListView list = report.findViewById(R.id.list_view);
        assertEquals(1, list.getAdapter().getCount());
        TextView message = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_message);
        assertTrue(message.getText().toString().startsWith("Nie udało się ustawić obecności \"Obecność\" uczniowi Jan Kowalski"));

        report.findViewById(R.id.btn_export).performClick();
        // Export starts a chooser, and the intent it wraps carries the CSV text.
        Intent csv = shadowOf(report).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/csv", csv.getType());
        // The row has semicolon-separated fields: the student's name, the message shown in the
        // list, and the server's status and error code.
        assertTrue(csv.getStringExtra(Intent.EXTRA_TEXT).contains("Jan Kowalski;" + message.getText() + ";Status: Error  |  Error code: NotFound"));

        // Clearing empties the list, shows the no-items overlay, cancels the notification and
        // resets the failure count to zero.
        report.findViewById(R.id.btn_clear).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, report.findViewById(R.id.overlay_no_items).getVisibility());
        assertEquals(0, shadowOf(notifications).size());
        assertEquals(0, FailuresController.getCurrentFailuresCount());
    }

    @Test
    public void aRefusedChangeIsTriedFourTimesThenReportedAndARefusedDeletionIsDroppedAtOnce() throws Exception {
        StandInSession.signInTeacher();
        Attendance changed = goneFromServer(Attendance.newAttendance(new Date(), 1, 1, 21, 2, ""));
        Attendance deleted = goneFromServer(Attendance.newAttendance(new Date(), 1, 1, 22, 2, ""));
        // Offline, the queue does not send on its own, so each try below is made by hand.
        connection(false);
        changed.typeId = 1;
        changed.saveToRestService();

        // Each processAndSend returns false, and the failure count only reaches 1 on the fourth
        // try. After that the entry has left the queue and the attendance is marked failedOnSave.
        for (int tries = 1; tries <= 4; tries++) {
            assertFalse(StandInSession.offMainThread(ResourcesToSaveOnServer.getNext()::processAndSend));
            assertEquals(tries < 4 ? 0 : 1, FailuresController.getCurrentFailuresCount());
        }
        assertNull(ResourcesToSaveOnServer.getNext());
        assertTrue(Attendance.getWithInternalId(changed.getId()).failedOnSave);

        // A refused deletion leaves the queue after one try and removes the local attendance. It
        // adds no failure, so the count stays at 1.
        deleted.deleteFromRestService();
        assertFalse(StandInSession.offMainThread(ResourcesToSaveOnServer.getNext()::processAndSend));
        assertNull(ResourcesToSaveOnServer.getNext());
        assertNull(Attendance.getWithInternalId(deleted.getId()));
        assertEquals(1, FailuresController.getCurrentFailuresCount());
        // the connection returns with nothing left to send
        connection(true);
        StandInSession.idleUntil(() -> SynchronizationStatusChangedEvent.getCurrentStatus() == SynchronizationStatusChangedEvent.Status.CLEAR);
    }

    @Test
    public void invalidCredentialsDropTheUnsentChanges() throws Exception {
        StandInSession.signInTeacher();
        int before = StandInSession.server.records("Attendances").size();
        connection(false);
        Attendance.newAttendance(new Date(), 1, 1, 21, 2, "");
        // The event is posted sticky, so subscribers that register later still receive it.
        CalrimexEventBus.ReloggingEventBus.get().postSticky(new CredentialsInvalidEvent(1L));

        connection(true);
        StandInSession.idleUntil(() -> SynchronizationStatusChangedEvent.getCurrentStatus() == SynchronizationStatusChangedEvent.Status.CLEAR);
        // The queue is empty and the server unchanged, so the offline attendance was dropped
        // rather than sent.
        assertEquals(0, ResourcesToSaveOnServer.getCount());
        assertEquals(before, StandInSession.server.records("Attendances").size());
    }

    /** The device's connection as Android reports it, and the broadcast that Android sends when it changes. */
    static void connection(boolean connected) {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection; when connected, a Wi-Fi network in the
        // CONNECTED state is reported.
        shadowOf(manager).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        // Registered receivers only learn of the change through this broadcast, so setting the
        // network info alone would not wake the queue.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        StandInSession.idleUntil(() -> true);
    }

    /** Waits until the queue has sent the attendance, then removes it on the server as another client would. */
    static Attendance goneFromServer(Attendance attendance) throws Exception {
        // Once the status is CLEAR the creation has been sent, so the reloaded attendance carries
        // the server Id used in the URL.
        StandInSession.idleUntil(() -> SynchronizationStatusChangedEvent.getCurrentStatus() == SynchronizationStatusChangedEvent.Status.CLEAR);
        attendance = Attendance.getWithInternalId(attendance.getId());
        HttpURLConnection delete = (HttpURLConnection) new URL(RunTimeSettings.Server.rootUrl.value() + "/2.0/Attendances/" + attendance.id).openConnection();
        delete.setRequestMethod("DELETE");
        delete.setRequestProperty("Authorization", "Bearer " + RunTimeSettings.Authentication.accessToken.value());
        // Asserting 200 stops the test here if the server did not delete the record.
        assertEquals(200, delete.getResponseCode());
        return attendance;
    }
}
