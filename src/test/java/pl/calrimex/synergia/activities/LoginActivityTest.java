package pl.calrimex.synergia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.StandInSession;
import pl.calrimex.synergia.backend.events.AuthEvent;
import pl.calrimex.synergia.backend.events.CalrimexEventBus;
import pl.calrimex.synergia.backend.events.CredentialsInvalidEvent;
import pl.calrimex.synergia.backend.events.DataRetrievedEvent;
import pl.calrimex.synergia.backend.models.ApplicationUser;
import pl.calrimex.synergia.fragments.LoginListFragment;
import pl.calrimex.synergia.fragments.LoginUserFragment;

/** The app's start: the launcher of the manifest opens the sign-in on the saved users, and the way back to it. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private static Fragment shown(FragmentActivity activity) {
        // Returns the fragment now in fl_content: LoginListFragment for the saved users,
        // LoginUserFragment for one user's sign-in.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_content);
    }

    /** A new teacher: the empty list, the authorization page, the first synchronization, the schedule. */
    @Test
    @Config(qualifiers = StandInSession.TABLET)
    public void aNewTeacherSignsInOnTheAuthorizationPageAndGetsTheSchedule() throws Exception {
        StandInSession.start();
        FragmentActivity login = (FragmentActivity) StandInSession.launch();
        ListView users = login.findViewById(R.id.lv_login_users);
        // A fresh start has no saved users, so the list's adapter is empty.
        assertEquals(0, users.getAdapter().getCount());

        StandInSession.signInThroughPage(login);

        // The authorization page sign-in ends with the schedule started from login. The schedule's
        // list then gets a subject from the server's data.
        ScheduleActivity schedule = (ScheduleActivity) StandInSession.started(login);
        StandInSession.idleUntil(() -> StandInSession.visibleTexts(schedule.findViewById(R.id.slv_schedule_list)).contains("Matematyka"));
        // The saved user's description is filled in by the sign-in from the server's data.
        assertEquals("Anna Nowak", ApplicationUser.findUser("teacher").description);
    }

    /**
     * On the next start the saved teacher signs in again with the password; a wrong password, a
     * user who is no teacher, a failing synchronization and no server each show their reason.
     */
    @Test
    public void theSavedUserSignsInAgainOrIsToldWhyNot() throws Exception {
        StandInSession.signInTeacher();
        LoginActivity login = (LoginActivity) StandInSession.launch();
        ListView users = login.findViewById(R.id.lv_login_users);
        // Tapping the first saved user swaps in its sign-in fragment. Idling the main looper runs
        // that change, so et_password exists.
        shadowOf(users).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        TextView password = login.findViewById(R.id.et_password);
        password.setText("teacher1");

        login.findViewById(R.id.btn_ok).performClick();
        StandInSession.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        // The right password starts ScheduleActivity_. getNextStartedActivity also takes the
        // intent off the queue, so the final assertNull sees only later starts.
        assertEquals(ScheduleActivity_.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        password.setText("any");
        // A wrong password keeps the screen open with the wrong-credentials reason.
        assertReason(login, R.string.err_login_wrong_credentials);

        ApplicationUser pupil = new ApplicationUser();
        pupil.login = "pupil";
        pupil.save();
        signInAs(login, pupil, "pupil1");
        // A locally saved user named pupil signs in and is refused with the not-allowed reason.
        assertReason(login, R.string.err_user_not_allowed_for_tutor_app_short);

        signInAs(login, ApplicationUser.findUser("teacher"), "teacher1");
        // Stopping the server on the Me result lets the credentials pass but makes the
        // synchronization after them fail.
        CalrimexEventBus.getLocalDataEventBus().register(new ServerGoneAfterMe());
        assertReason(login, R.string.err_login_sync_error);

        // The server is still stopped from the last step, so this attempt can't connect. No
        // schedule was started after the first success.
        assertReason(login, R.string.err_login_connection_error);
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** The saved user's sign-in, opened from the list, with the password typed. */
    private static void signInAs(LoginActivity login, ApplicationUser user, String password) {
        // Opens the user's sign-in directly, without the list. Idling runs the fragment change
        // before the password field is looked up.
        login.onUserSelected(user);
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) login.findViewById(R.id.et_password)).setText(password);
    }

    private static void assertReason(LoginActivity login, int reason) {
        login.findViewById(R.id.btn_ok).performClick();
        TextView shown = login.findViewById(R.id.tv_error_msg);
        // Waits until the error text equals this reason and the view is shown, so a stale reason
        // or a hidden view keeps it waiting.
        StandInSession.idleUntil(() -> shown.getText().toString().equals(login.getString(reason)) && shown.isShown());
    }

    /** The server goes away once the user is known, before the first synchronization. */
    public static class ServerGoneAfterMe {
        public void onEvent(DataRetrievedEvent.Me event) {
            // Called by the event bus once this subscriber is registered. Stopping the server
            // inside the delivery means the sign-in's later requests find it gone.
            StandInSession.server.stop();
        }
    }

    /** The server goes away once the tokens are given, before the user is known. */
    public static class ServerGoneAfterTokens {
        /**
         * Stops the server as soon as the tokens arrive, so the user can't be fetched afterwards.
         */
        public void onEvent(AuthEvent.GotResponse event) {
            StandInSession.server.stop();
        }
    }

    /**
     * A teacher added with login and password is saved, synchronized and gets the schedule; an
     * account whose user can't be fetched is not saved and the reason is shown.
     */
    @Test
    public void aTeacherAddedWithLoginAndPasswordGetsTheSchedule() throws Exception {
        StandInSession.start();
        LoginActivity login = (LoginActivity) StandInSession.launch();
        // The floating button opens the add-account form. Idling runs its fragment change so the
        // fields exist.
        login.findViewById(R.id.floatingActionButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        add(login, "teacher", "teacher1");
        StandInSession.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        // A correct new account is saved and leads to ScheduleActivity_.
        assertEquals(ScheduleActivity_.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Anna Nowak", ApplicationUser.findUser("teacher").description);

        CalrimexEventBus.getAuthenticationEventBus().register(new ServerGoneAfterTokens());
        add(login, "pupil", "pupil1");
        TextView shown = login.findViewById(R.id.tv_error_msg);
        StandInSession.idleUntil(() -> shown.getText().toString().equals(login.getString(R.string.err_user_not_allowed_for_tutor_app_short)) && shown.isShown());
        // Because the server stops after the tokens, the account is refused and pupil is never
        // saved.
        assertNull(ApplicationUser.findUser("pupil"));
    }

    /** Types the account into the add form and chooses to sign in with it in the dialog that OK opens. */
    private static void add(LoginActivity login, String user, String password) {
        ((TextView) login.findViewById(R.id.et_user_login)).setText(user);
        ((TextView) login.findViewById(R.id.et_password)).setText(password);
        // OK opens a dialog only once the looper is idled. Its positive button chooses to sign in
        // with the typed account.
        login.findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aSignInOpensTheScheduleWhoseLogoutReturnsToTheList() throws Exception {
        ApplicationUser user = new ApplicationUser();
        user.login = "teacher";
        // The user is only saved locally, and the callbacks below are called directly, so no
        // password check or server call takes place.
        user.save();
        LoginActivity login = (LoginActivity) StandInSession.launch();

        login.onUserSelected(user);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(login) instanceof LoginUserFragment);
        assertEquals("teacher", shown(login).getArguments().getString(LoginUserFragment.USERNAME));

        // A successful sign-in starts the schedule for a result, which the test then hands back by
        // hand.
        login.onLoginSucceed();
        ShadowActivity.IntentForResult schedule = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(ScheduleActivity_.class.getName(), schedule.intent.getComponent().getClassName());

        // An OK result from the schedule brings back the user list and empties the fragment back
        // stack.
        shadowOf(login).receiveResult(schedule.intent, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(login) instanceof LoginListFragment);
        assertEquals(0, login.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void invalidCredentialsBringBackTheUsersSignInWithTheReason() throws Exception {
        ApplicationUser user = new ApplicationUser();
        user.login = "teacher";
        user.save();
        // A HelpActivity is on screen when the sticky CredentialsInvalidEvent is posted on the
        // relogging bus. It is expected to start LoginActivity_.
        FragmentActivity screen = Robolectric.buildActivity(HelpActivity.class).setup().get();

        CalrimexEventBus.ReloggingEventBus.get().postSticky(new CredentialsInvalidEvent(100L));
        Intent relogin = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity_.class.getName(), relogin.getComponent().getClassName());

        // The re-login intent opens the saved user's sign-in with the re-login reason already
        // shown.
        LoginActivity login = (LoginActivity) Robolectric.buildActivity(LoginActivity_.class, relogin).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("teacher", shown(login).getArguments().getString(LoginUserFragment.USERNAME));
        TextView reason = login.findViewById(R.id.tv_error_msg);
        assertEquals(login.getString(R.string.err_login_user_have_to_relogin), reason.getText().toString());
        // back leads to the saved users
        assertEquals(1, login.getSupportFragmentManager().getBackStackEntryCount());

        login.onLoginSucceed();
        // A successful sign-in removes the sticky event, so it no longer reaches screens
        // registered afterwards.
        assertNull(CalrimexEventBus.ReloggingEventBus.get().getStickyEvent(CredentialsInvalidEvent.class));
    }
}
