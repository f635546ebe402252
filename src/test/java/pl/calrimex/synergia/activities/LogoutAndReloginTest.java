/*
 * Robolectric tests of the ways a teacher leaves the schedule, each run on the session and server
 * that StandInSession provides. Before each test a teacher is signed in. The tests build the
 * schedule and login activities, then click dialog buttons or let the server reply. Work that
 * finishes on background threads is waited for with StandInSession.idleUntil, which polls the
 * given condition. Results reach the login screen through StandInSession.deliverResult or
 * StandInSession.started, and the test then checks what that screen shows.
 */
package pl.calrimex.synergia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.StandInSession;
import pl.calrimex.synergia.backend.events.CalrimexEventBus;
import pl.calrimex.synergia.backend.events.CredentialsInvalidEvent;
import pl.calrimex.synergia.backend.models.Unit;
import pl.calrimex.synergia.backend.networking.synchronization.PreScheduleSynchronization;
import pl.calrimex.synergia.fragments.LoginListFragment;
import pl.calrimex.synergia.settings.RunTimeSettings;

/**
 * Leaving the schedule: the teacher's logout, signing in again when the server ends the session,
 * and the server's technical break.
 */
@RunWith(RobolectricTestRunner.class)
public class LogoutAndReloginTest {

    @Before
    public void signedIn() throws Exception {
        // Every test needs a signed-in teacher, so the schedule can open without a login step.
        StandInSession.signInTeacher();
    }

    @Test
    public void aConfirmedLogoutForgetsTheTokensAndShowsTheSavedUsers() {
        // The login screen is created and told its sign-in succeeded before the schedule opens, so
        // it exists to receive the schedule's result later.
        LoginActivity login = (LoginActivity) Robolectric.buildActivity(LoginActivity_.class).setup().get();
        login.onLoginSucceed();
        ScheduleActivity schedule = StandInSession.openSchedule();

        // Back on the schedule asks for confirmation instead of leaving; the expected message is
        // the variant saying no data is left.
        schedule.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(schedule.getString(R.string.logout_confirm_dialog_message_no_data_left),
                ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The tokens are forgotten on the background thread, one after the other.
        StandInSession.idleUntil(() -> schedule.isFinishing() && RunTimeSettings.Authentication.accessToken.value().isEmpty()
                && RunTimeSettings.Authentication.refreshToken.value().isEmpty());

        // Once the schedule's result is handed over, the login screen shows the list of saved
        // users, and exactly one user is listed.
        StandInSession.deliverResult(schedule, login);
        assertTrue(login.getSupportFragmentManager().findFragmentById(R.id.fl_content) instanceof LoginListFragment);
        ListView users = login.findViewById(R.id.lv_login_users);
        assertEquals(1, users.getAdapter().getCount());
    }

    @Test
    public void whenTheServerEndsTheSessionTheTeacherSignsInAgain() throws Exception {
        // Sessions are ended before the schedule is built, so its first requests to the server
        // fail; the test waits until the schedule has started another activity.
        StandInSession.server.endSessions();
        ScheduleActivity schedule = Robolectric.buildActivity(ScheduleActivity_.class).setup().get();
        StandInSession.idleUntil(() -> shadowOf(schedule).peekNextStartedActivity() != null);

        // The activity the schedule started must be the login screen, and it explains that the
        // user has to sign in again.
        LoginActivity login = (LoginActivity) StandInSession.started(schedule);
        TextView reason = login.findViewById(R.id.tv_error_msg);
        assertEquals(login.getString(R.string.err_login_user_have_to_relogin), reason.getText().toString());
        // Cancel leads to the sign-in page, and the test waits for the logWithCA view to exist
        // before signing in through it.
        login.findViewById(R.id.btn_cancel).performClick();
        StandInSession.idleUntil(() -> login.findViewById(R.id.logWithCA) != null);
        StandInSession.signInThroughPage(login);

        // A successful sign-in opens the schedule again, and no CredentialsInvalidEvent is left
        // sticky on the relogging bus.
        assertEquals(ScheduleActivity_.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertNull(CalrimexEventBus.ReloggingEventBus.get().getStickyEvent(CredentialsInvalidEvent.class));
    }

    @Test
    public void aTechnicalBreakShowsTheServersMessage() throws Exception {
        // Every reply from the server becomes a technical break carrying this message, so the
        // schedule's first synchronization shows a dialog.
        StandInSession.server.technicalBreak("Aktualnie trwa przerwa");
        ScheduleActivity schedule = Robolectric.buildActivity(ScheduleActivity_.class).setup().get();
        StandInSession.idleUntil(() -> ShadowDialog.getLatestDialog() != null);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(schedule.getString(R.string.technical_break_dialog_title),
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // The message is the first child of the dialog's custom view, and it is trimmed before
        // comparing because whitespace around it is not part of the check.
        TextView message = (TextView) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        assertEquals("Aktualnie trwa przerwa", message.getText().toString().trim());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // the break's reply holds no data, so the stored units stay
        int units = Unit.getAll().size();
        // fetchAndSave runs off the main thread and returns false for the break's reply; the unit
        // count taken before the call is unchanged afterwards.
        assertFalse(StandInSession.offMainThread(() -> new PreScheduleSynchronization.Units().fetchAndSave()));
        assertEquals(units, Unit.getAll().size());
    }
}
