package pl.calrimex.synergia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Base64;

import androidx.appcompat.app.AlertDialog;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.List;
import java.util.zip.InflaterInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.StandInSession;
import pl.calrimex.synergia.logger.FileLogger;
import pl.calrimex.synergia.settings.RunTimeSettings;

/** About and help: the log goes to the server and the help e-mail carries its code; so after a crash. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Before
    public void signedIn() throws Exception {
        StandInSession.signInTeacher();
    }

    /** The help e-mail that the screen opens, to the help desk. */
    private static Intent mail(AboutActivity about) {
        // The mail is only started after the click's pending work runs, so the test waits for it.
        // Peeking leaves the intent queued for getNextStartedActivity on the next line.
        StandInSession.idleUntil(() -> shadowOf(about).peekNextStartedActivity() != null);
        // The started intent wraps the e-mail in its EXTRA_INTENT extra, and the e-mail's data
        // must be a mailto target.
        Intent mail = shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:support@school-app.example", mail.getDataString());
        return mail;
    }

    /** The one log the server got, inflated, once the help e-mail with its code is opened. */
    private static String uploadedLog(AboutActivity about) throws Exception {
        Intent mail = mail(about);
        List<JsonNode> logs = StandInSession.server.records("Log");
        // Exactly one record must exist, so a repeated upload or a missing one fails here. The
        // e-mail text must hold that record's Id between ": " and a newline.
        assertEquals(1, logs.size());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(": " + logs.get(0).get("Id").asText() + "\n"));
        // The record's Log field is Base64 of deflated bytes, so it is decoded and then inflated
        // back into UTF-8 text.
        byte[] deflated = Base64.decode(logs.get(0).get("Log").asText(), Base64.DEFAULT);
        return new String(new InflaterInputStream(new ByteArrayInputStream(deflated)).readAllBytes(), "UTF-8");
    }

    @Test
    public void helpUploadsTheLogAndMailsItsCode() throws Exception {
        ScheduleActivity schedule = StandInSession.openSchedule();
        shadowOf(schedule).clickMenuItem(R.id.action_settings);
        // The schedule's settings menu item is what starts AboutActivity.
        AboutActivity about = (AboutActivity) StandInSession.started(schedule);

        about.findViewById(R.id.btn_help).performClick();
        String log = uploadedLog(about);
        assertTrue(log, log.contains("Last logged user login: teacher"));
        // The expected URL is built from the configured root URL, so the check holds whatever
        // server the test points at.
        assertTrue(log, log.contains("[GET] for url = [" + RunTimeSettings.Server.rootUrl.value() + "/2.0/Me]"));
    }

    @Test
    public void aCrashOffersToSendTheLog() throws Exception {
        // Calls the handler the app installed, as a crash on this thread would. The handler is
        // expected to start an activity, and that intent builds the about screen.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("broken"));
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AboutActivity about = Robolectric.buildActivity(AboutActivity_.class, opened).setup().get();

        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        // The about screen opened this way shows an offer dialog, and its positive button sends
        // the log.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String log = uploadedLog(about);
        assertTrue(log, log.contains("java.lang.IllegalStateException: broken"));
    }

    /** Without a log file, and then without the server, the help e-mail goes without a code. */
    @Test
    public void withoutALogOrTheServerTheMailHasNoCode() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity_.class).setup().get();
        File logFile = new File(FileLogger.getLogAbsolutePath(about));
        // delete must return true, so the log file exists at the start. Without it, no Log record
        // is made and the mail lacks the code text.
        assertTrue(logFile.delete());
        about.findViewById(R.id.btn_help).performClick();
        assertFalse(mail(about).getStringExtra(Intent.EXTRA_TEXT).contains("Kod"));
        assertTrue(StandInSession.server.records("Log").isEmpty());

        // The file is recreated, so on the second press only the stopped server keeps the upload
        // from happening.
        assertTrue(logFile.createNewFile());
        StandInSession.server.stop();
        about.findViewById(R.id.btn_help).performClick();
        assertFalse(mail(about).getStringExtra(Intent.EXTRA_TEXT).contains("Kod"));
    }
}
