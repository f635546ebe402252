package pl.calrimex.synergia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.backend.events.CalrimexEventBus;
import pl.calrimex.synergia.backend.events.CredentialsInvalidEvent;
import pl.calrimex.synergia.backend.models.ApplicationUser;
import pl.calrimex.synergia.fragments.LoginAddUserFragment;
import pl.calrimex.synergia.fragments.LoginListFragment;
import pl.calrimex.synergia.fragments.LoginUserFragment;

/** The app's start: the launcher of the manifest opens the sign-in on the saved users, and the way back to it. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private FragmentActivity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        FragmentActivity activity = (FragmentActivity) Robolectric.buildActivity(launcher, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Fragment shown(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_content);
    }

    @Test
    public void theLauncherListsTheSavedUsers() throws Exception {
        ApplicationUser user = new ApplicationUser();
        user.login = "teacher";
        user.description = "Jan Kowalski";
        user.save();

        FragmentActivity activity = launch();

        assertTrue(shown(activity) instanceof LoginListFragment);
        ListView users = activity.findViewById(R.id.lv_login_users);
        assertEquals(1, users.getAdapter().getCount());
        TextView row = users.getAdapter().getView(0, null, users).findViewById(R.id.tv_username_item);
        assertEquals("Jan Kowalski", row.getText().toString());
    }

    @Test
    public void withNoSavedUsersItOpensAddingOne() throws Exception {
        assertTrue(shown(launch()) instanceof LoginAddUserFragment);
    }

    @Test
    public void aSignInOpensTheScheduleWhoseLogoutReturnsToTheList() throws Exception {
        ApplicationUser user = new ApplicationUser();
        user.login = "teacher";
        user.save();
        LoginActivity login = (LoginActivity) launch();

        login.onUserSelected(user);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(login) instanceof LoginUserFragment);
        assertEquals("teacher", shown(login).getArguments().getString(LoginUserFragment.USERNAME));

        login.onLoginSucceed();
        ShadowActivity.IntentForResult schedule = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(ScheduleActivity_.class.getName(), schedule.intent.getComponent().getClassName());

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
        FragmentActivity screen = Robolectric.buildActivity(HelpActivity.class).setup().get();

        CalrimexEventBus.ReloggingEventBus.get().postSticky(new CredentialsInvalidEvent(100L));
        Intent relogin = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity_.class.getName(), relogin.getComponent().getClassName());

        LoginActivity login = (LoginActivity) Robolectric.buildActivity(LoginActivity_.class, relogin).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("teacher", shown(login).getArguments().getString(LoginUserFragment.USERNAME));
        TextView reason = login.findViewById(R.id.tv_error_msg);
        assertEquals(login.getString(R.string.err_login_user_have_to_relogin), reason.getText().toString());
        // back leads to the saved users
        assertEquals(1, login.getSupportFragmentManager().getBackStackEntryCount());

        login.onLoginSucceed();
        assertNull(CalrimexEventBus.ReloggingEventBus.get().getStickyEvent(CredentialsInvalidEvent.class));
    }
}
