package pl.calrimex.synergia.activities.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.activities.LoginActivity_;
import pl.calrimex.synergia.backend.events.CalrimexEventBus;
import pl.calrimex.synergia.backend.events.CredentialsInvalidEvent;
import pl.calrimex.synergia.backend.events.TechnicalBreakEvent;
import pl.calrimex.synergia.backend.models.ApplicationUser;
import pl.calrimex.synergia.dialogs.TechnicalBreakDialog;
import pl.calrimex.synergia.fragments.LoginUserFragment;

/**
 * Base of the app's screens. While resumed, a screen listens on the relogging bus: a technical
 * break shows its dialog, and invalid credentials send the user back to sign in again (a screen
 * such as ScheduleActivity adds its own handlers, e.g. for the confirmed logout). It sets no
 * layout: the subclasses and their `_` classes do that after onCreate.
 */
public class BaseFragmentActivity extends AppCompatActivity {

    protected boolean isInPortraitMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isInPortraitMode = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    protected void onResume() {
        super.onResume();
        CalrimexEventBus.ReloggingEventBus.listen(this);
    }

    @Override
    protected void onPause() {
        CalrimexEventBus.ReloggingEventBus.unregister(this);
        super.onPause();
    }

    /**
     * The "synchronizing" bar shown on the anchor while the save queue works; it stays until it
     * is dismissed.
     */
    protected Snackbar createSnackBar(View anchor) {
        return Snackbar.make(anchor, R.string.pb_data_sync, Snackbar.LENGTH_INDEFINITE);
    }

    public void onEventMainThread(TechnicalBreakEvent event) {
        TechnicalBreakDialog.showDialog(this, event.getResponse());
    }

    /**
     * Opens the sign-in of the last signed-in user, with the reason shown, in place of every open
     * screen. The event stays sticky until a sign-in succeeds, so the save queue keeps dropping
     * its requests until then.
     */
    public void onEventMainThread(CredentialsInvalidEvent event) {
        ApplicationUser user = ApplicationUser.getLatestLoggedUser();
        LoginActivity_.intent(this)
                .flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .extra(LoginUserFragment.USERNAME, user != null ? user.login : null)
                .extra(event.oldApplication ? LoginUserFragment.OLD_APP_ERROR : LoginUserFragment.AUTH_ERROR, true)
                .start();
    }
}
