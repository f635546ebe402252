package pl.calrimex.synergia.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.activities.base.BaseFragmentActivity;
import pl.calrimex.synergia.backend.events.CalrimexEventBus;
import pl.calrimex.synergia.backend.events.CredentialsInvalidEvent;
import pl.calrimex.synergia.backend.models.ApplicationUser;
import pl.calrimex.synergia.fragments.LoginAddUserFragment_;
import pl.calrimex.synergia.fragments.LoginListFragment;
import pl.calrimex.synergia.fragments.LoginListFragment_;
import pl.calrimex.synergia.fragments.LoginUserFragment;
import pl.calrimex.synergia.fragments.LoginUserFragment_;
import pl.calrimex.synergia.fragments.base.BaseLoginFragment;

/**
 * The sign-in screen, the app's start. It opens on the saved users; with a USERNAME extra (a
 * relogin) it opens that user's sign-in on top, the LoginUserFragment error flags taken from the
 * extras too. A successful sign-in opens the schedule, whose logout brings the user back to the
 * list.
 */
public class LoginActivity extends BaseFragmentActivity implements BaseLoginFragment.OnLoginListener, LoginListFragment.OnUserListInteractListener {

    private static final int SCHEDULE_REQUEST = 1;

    /**
     * Bound by LoginActivity_ after onCreate.
     */
    View mProgressBar;
    TextView pbTextView;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs once the layout is set; a recreated activity gets its fragments back by itself.
        if (savedInstanceState == null) {
            // Even empty, the list is where a new user signs in on the authorization page.
            showFragment(LoginListFragment_.builder().build(), false);
            if (getIntent().getStringExtra(LoginUserFragment.USERNAME) != null) {
                showFragment(LoginUserFragment_.builder().arg(getIntent().getExtras()).build(), true);
            }
        }
    }

    private void showFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_content, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    public void showProgress() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        mProgressBar.setVisibility(View.GONE);
    }

    public void setProgressText(int resId) {
        pbTextView.setText(resId);
    }

    /**
     * Drops every screen stacked on the first one and shows the saved users.
     */
    public void goToLoginList() {
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        showFragment(LoginListFragment_.builder().build(), false);
    }

    @Override
    public void onUserSelected(ApplicationUser user) {
        showFragment(LoginUserFragment_.builder().arg(LoginUserFragment.USERNAME, user.login).build(), true);
    }

    @Override
    public void onAddUserClicked() {
        showFragment(LoginAddUserFragment_.builder().build(), true);
    }

    /**
     * Signs in on the authorization page; a null login lets the user choose how to sign in there.
     */
    @Override
    public void onLogWithCAClicked(String login) {
        startActivityForResult(new Intent(this, AuthActivity.class).putExtra(AuthActivity.LOGIN, login), AuthActivity.OPEN_CA);
    }

    @Override
    public void onLoginSucceed() {
        // A relogin is over: the sticky event would otherwise send the next screen back here.
        CalrimexEventBus.ReloggingEventBus.clearEventBus();
        startActivityForResult(new Intent(this, ScheduleActivity.getAnnotatedClass()), SCHEDULE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The shown fragment clears its password field on RESULT_OK.
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.fl_content);
        if (shown != null) {
            shown.onActivityResult(requestCode, resultCode, data);
        }
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == SCHEDULE_REQUEST) {
            // The schedule sets RESULT_OK when the user logged out.
            goToLoginList();
        } else if (requestCode == AuthActivity.OPEN_CA) {
            if (data != null && data.getBooleanExtra(AuthActivity.LOGIN, false)) {
                onLoginSucceed();
            } else {
                Toast.makeText(this, R.string.err_login_sync_error, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * This screen is where the relogin happens, so it doesn't open itself again.
     */
    @Override
    public void onEventMainThread(CredentialsInvalidEvent event) {
    }
}
